/*
 * Takes a finished collage bitmap and hands it to the view's presenter for printing. Grid size,
 * effect IDs and tracking values are read from the view when it is invoked. When the presenter
 * runs the completion block, the shared goPrintComplete flag is set, so the caller holding the
 * same Ref sees that printing finished.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage

import android.graphics.Bitmap

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APITrackingEffect

import kotlin.jvm.internal.Ref

internal class CollageSelectorPrintCollageLambda(
    private val selectorView: CollageSelectorView,
    private val collageLayoutId: String,
    private val goPrintComplete: Ref.BooleanRef
) : (Bitmap) -> Unit {
    override fun invoke(collage: Bitmap) {
        // The product col × row is passed as well, so a 3 × 2 grid gives 6, and a missing
        // photoTrackingID is sent as an empty string.
        selectorView.presenter.printImage(
            false,
            collage,
            ArrayList(),
            selectorView.mSplitFrameView.col,
            selectorView.mSplitFrameView.row,
            APITrackingEffect.getListEffectIDString(selectorView.listEffectTemplateID),
            false,
            selectorView.photoTrackingID ?: "",
            selectorView.mSplitFrameView.col * selectorView.mSplitFrameView.row,
            null,
            socialType = selectorView.socialTypeTracking,
            collageLayoutId = collageLayoutId
        ) {
            goPrintComplete.element = true
        }
    }
}
