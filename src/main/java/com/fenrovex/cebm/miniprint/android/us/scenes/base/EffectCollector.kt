/*
 * Collects a flow of effects and renders each colour-tone effect as a preview in the effect view.
 * For each ColorToneEffect, BitmapUtils builds a bitmap from the source image and the combined
 * effect state. That bitmap, or the effect's thumbnail, goes to the view with the margins fixed at
 * construction. Other effect types cause no action.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicEffectView
import com.fenrovex.cebm.miniprint.android.us.utils.BitmapUtils

import kotlinx.coroutines.flow.FlowCollector

internal class EffectCollector<T>(
    private val combineEffect: EffectCombine,
    private val effectView: BasicEffectView,
    private val bitmap: Bitmap,
    private val marginStart: Float,
    private val marginEnd: Float
) : FlowCollector<EffectBase> {

    /**
     * The when has no else branch, so values other than ColorToneEffect are skipped rather than
     * failing.
     */
    override suspend fun emit(value: EffectBase) {
        when (value) {
            is ColorToneEffect -> {
                BitmapUtils.getBitMapView(
                    value,
                    combineEffect,
                    effectView,
                    bitmap
                ) {
                    // Fall back to the effect's thumbnail when no bitmap was produced
                    val bitmap =
                        it ?: BitmapFactory.decodeFile(value.thumbnailPath)
                    // This local bitmap shadows the constructor's source bitmap, so only the
                    // produced or thumbnail image reaches the view.
                    effectView.showSingleEffectColor(
                        bitmap,
                        value,
                        marginStart,
                        marginEnd
                    )
                }
            }
        }
    }
}
