/*
 * When the alpha control loses focus, saves the alpha of the sticker captured at construction as
 * the current sticker's alpha state. Gaining focus does nothing.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import com.obnofen.photoprinter.coloreffect.sticker.icons.Sticker
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView

class DisplayControlsStateCallback(
    private val stickerView: StickerView,
    private val currentSticker: Sticker
) : ((Boolean) -> Unit) {
    override fun invoke(isFocus: Boolean) {
        if (!isFocus) stickerView.saveAlphaStateCurrentSticker(currentSticker.alpha)
    }
}
