/*
 * Collects effect emissions and draws a preview tile in the given view for each color-tone effect,
 * using the shared bitmap, effect combination and margins.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.viewmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicEffectView
import com.fenrovex.cebm.miniprint.android.us.utils.BitmapUtils

import kotlinx.coroutines.flow.FlowCollector

class LayoutEditingViewModelSubscribeObservingListEffectCollector(
    private val combineEffect: EffectCombine,
    private val effectView: BasicEffectView,
    private val bitmap: Bitmap,
    private val marginStart: Float,
    private val marginEnd: Float
) : FlowCollector<EffectBase> {

    /**
     * Collect effect color
     */
    override suspend fun emit(value: EffectBase) {
        // Any other effect type is ignored, and nothing is drawn for it.
        if (value is ColorToneEffect) {
            BitmapUtils.getBitMapView(value, combineEffect, effectView, bitmap) {
                // When the rendered bitmap is null, the effect's stored thumbnail file is decoded
                // instead; this local name shadows the constructor's bitmap.
                val bitmap = it ?: BitmapFactory.decodeFile(value.thumbnailPath)
                effectView.showSingleEffectColor(bitmap, value, marginStart, marginEnd)
            }
        }
    }
}
