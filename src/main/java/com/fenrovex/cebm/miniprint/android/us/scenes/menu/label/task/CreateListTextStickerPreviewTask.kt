/*
 * Builds the text stickers of one label layout onto a StickerView, one queued entry at a time and
 * all synchronously. Each entry carries the text, its LayoutConfigEntity and the target view with
 * the item's width and height. createTextSticker turns the entry into a TextSticker placed by the
 * config's size box. countItemCreate counts processed entries, and the success callback fires
 * once, when it equals maxTextItem. A caller therefore sets maxTextItem and resets countItemCreate
 * before enqueuing a batch.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.task

import android.graphics.Color
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.ConfigurationConstant
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutConfigEntity

class CreateListTextStickerPreviewTask {
    private var isCreating = false
    private var lastCreateDoneBeforePause: (() -> Unit)? = null
    private var pauseCreate = false
    private val context = PhotoPrinterApplication.instance
    var createListTextStickerSuccess: ((Unit) -> Unit)? = null
    private val stackCreateTextSticker = mutableListOf<Triple<String, LayoutConfigEntity, Pair<StickerView, Pair<Int, Int>>>>()
    var countItemCreate = 0
    var maxTextItem = 0

    private var fonts: List<Font> = emptyList()

    fun setFonts(lisFont: List<Font>) {
        this.fonts = lisFont
    }

    fun addItemCreateTextSticker(string: String, layoutConfigEntity: LayoutConfigEntity, stickerView: StickerView
                                 , widthItem: Int, heightItem: Int) {
        stackCreateTextSticker.add(Triple(string, layoutConfigEntity, Pair(stickerView, Pair(widthItem, heightItem))))

        createTextSticker()
    }

    private fun createTextSticker() {
        if (stackCreateTextSticker.size > 0 && !isCreating) {
            isCreating = true
            countItemCreate++
            val triple = stackCreateTextSticker.removeAt(0)
            val textValue = triple.first
            val layoutConfigEntity = triple.second
            val layoutSticker = triple.third
            // A missing size box gives a 0 by 0 sticker centred at the origin.
            val stickerWidth = layoutConfigEntity.size?.width?.toInt() ?: 0
            val stickerHeight = layoutConfigEntity.size?.height?.toInt() ?: 0
            val centerX = layoutConfigEntity.size?.x ?: 0F
            val centerY = layoutConfigEntity.size?.y ?: 0F
            // Without an explicit pivot, the pivot falls on the box centre: x 10 and width 40 give
            // (20 + 40) / 2 = 30.
            val endCurX = layoutConfigEntity.size?.pivotX ?: (2 * centerX + stickerWidth) / 2
            val endCurY = layoutConfigEntity.size?.pivotY ?: (2 * centerY + stickerHeight) / 2
            // The font is chosen by a name matching fontFace; with no match or no fonts set, the
            // TEXT_STICKER_FONT typeface is used.
            val textFont = if (fonts.isNotEmpty()) fonts.firstOrNull { it.name == layoutConfigEntity.fontFace } else null
            val typeface = textFont?.getTypeface() ?: ConfigurationConstant.TEXT_STICKER_FONT.getTypeface()
            val angle = layoutConfigEntity.size?.rotate ?: 0F

            val textSticker = TextSticker(context, layoutSticker.first,
                stickerWidth, stickerHeight, layoutSticker.second.first, layoutSticker.second.second, true)
            textSticker.updateTypeface(layoutConfigEntity.fontFace, typeface)
            textSticker.updateText(textValue)
            // The stored color has no leading '#', which is prepended here. An empty value keeps
            // the sticker's default color, and Color.parseColor throws on a malformed one.
            if (layoutConfigEntity.color.isNotEmpty()) {
                textSticker.updateTextColor(Color.parseColor("#${layoutConfigEntity.color}"))
            }
            layoutSticker.first.addStickerLayout(textSticker, false, centerX, centerY, endCurX, endCurY, angle)
            isCreating = false
            // Success is reported only on the entry whose count equals maxTextItem: with
            // maxTextItem 3 it fires after the third entry, and the queue is not advanced past
            // that entry.
            if (countItemCreate == maxTextItem) {
                createListTextStickerSuccess?.invoke(Unit)
            } else {
                createNextLayout()
            }
        }
    }

    private fun createNextLayout() {
        if (pauseCreate) {
            lastCreateDoneBeforePause?.invoke()
            lastCreateDoneBeforePause = null
        }

        createTextSticker()
    }
}
