/*
 * Maps a 0–100 alpha to the 0–255 range before applying it to the current sticker, so 50 becomes
 * 127.5.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView

class DisplayControlsAlphaCallback(private val stickerView: StickerView) : ((Float) -> Unit) {
    override fun invoke(alpha: Float) {
        stickerView.setAlphaCurrentSticker((alpha / 100 * 255))
    }
}
