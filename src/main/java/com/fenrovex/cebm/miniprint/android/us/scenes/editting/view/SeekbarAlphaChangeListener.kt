/*
 * Applies a seekbar alpha to the current sticker unchanged, unlike the 0–100 scaling in
 * DisplayControlsAlphaCallback. A null sticker view ignores it.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView

class SeekbarAlphaChangeListener(private val stickerView: StickerView?) : ((Float) -> Unit) {
    override fun invoke(alpha: Float) {
        stickerView?.setAlphaCurrentSticker(alpha)
    }
}
