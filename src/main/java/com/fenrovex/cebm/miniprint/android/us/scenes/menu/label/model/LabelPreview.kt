/*
 * Holds preview state for one layout label: item size, layout configs, text values, an optional
 * sticker view and frame bitmap, and a selection flag.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.model

import android.graphics.Bitmap
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutConfigEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo

/**
 * Every field but layoutLabelInfo is a var that defaults to zero, empty, null or false.
 */
data class LabelPreview(
    val layoutLabelInfo: LayoutLabelInfo,
    var widthItem: Int = 0,
    var heightItem: Int = 0,
    var listLayoutConfigEntity: List<LayoutConfigEntity> = emptyList(),
    var listTextValue: MutableList<String> = mutableListOf(),
    var stickerView: StickerView? = null,
    var isSelected: Boolean = false,
    var bitmapFrame: Bitmap? = null
)
