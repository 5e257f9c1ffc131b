/*
 * Builds a text sticker from a layout layer and adds it to a sticker view. execute tags the view
 * as a text sticker and asks the view model's add-text use case for the layer's font. If that
 * yields no typeface, it falls back to the configured default. It then fills in text, default
 * style, color, typeface and alignment before placing the sticker by the layer's size. The use
 * case call is the only step that can suspend, and addTextLayerCoroutine runs all this against the
 * receiving view model.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.viewmodel

import android.graphics.Color
import android.graphics.Typeface

import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.ConfigurationConstant
import com.fenrovex.cebm.miniprint.android.us.provider.effect.converter.FontsConverter
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.data
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutConfigEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.usecase.AddTextLayerUseCase

private class LayoutEditingViewModelAddTextLayer(private val stickerView: StickerView,
                                                 private val viewModel: LayoutEditingViewModel,
                                                 private val textLayer: LayoutConfigEntity,
                                                 private val textSticker: TextSticker,
                                                 private val textCompose: String?) {

    suspend fun execute()
    {
        stickerView.stickerID = System.currentTimeMillis().toInt()
        stickerView.stickerType = StickerView.TypeSticker.TEXT
        var typeface: Typeface? = null
        val addTextLayerUseCase = viewModel.addTextLayerUseCase
        val parameters = AddTextLayerUseCase.Parameter(textLayer)
        // When the use case returns no data, the typeface stays null and the fallback below
        // applies.
        addTextLayerUseCase.invoke(parameters).data?.let { item ->
            typeface = FontsConverter.convertToFont(item).getTypeface()
        }

        // fall back to the default text sticker font
        if (typeface == null) {
            typeface = ConfigurationConstant.TEXT_STICKER_FONT.getTypeface()
        }
        textSticker.apply {
            setText(textCompose ?: textLayer.sample)
            // Layer colors are stored without the leading hash, so "FF0000" is parsed as
            // "#FF0000"; an empty color makes the default black.
            setTextDefault(textLayer.sample, if (textLayer.color.isNotEmpty()) Color.parseColor("#${textLayer.color}") else Color.BLACK, textLayer.fontFace,
                    viewModel.getAlignmentText(textLayer.align))
            if (textLayer.color.isNotEmpty()) {
                setTextColor(Color.parseColor("#${textLayer.color}"))
            }
            setTypeface(textLayer.fontFace, typeface)
            setTextAlign(viewModel.getAlignmentText(textLayer.align))
        }
        textLayer.size?.let {
            // Without explicit pivots, the pivot is the box center: x=10 and width=40 give
            // (20+40)/2 = 30. A layer with no size is styled but never added to the view.
            stickerView.addStickerLayout(textSticker, false, it.x, it.y, it.pivotX
                    ?: ((it.x * 2 + it.width) / 2), it.pivotY
                    ?: ((it.y * 2 + it.height) / 2), it.rotate)
        }
    }
}

internal suspend fun LayoutEditingViewModel.addTextLayerCoroutine(stickerView: StickerView, textLayer: LayoutConfigEntity, textSticker: TextSticker, textCompose: String?) =
    LayoutEditingViewModelAddTextLayer(stickerView, this, textLayer, textSticker, textCompose).execute()
