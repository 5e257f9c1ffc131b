/*
 * On losing focus, saves the view's current sticker's present alpha as its alpha state. It does
 * nothing while focused or when the sticker view is null.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView

class SeekbarStateChangeListener(private val stickerView: StickerView?) : ((Boolean) -> Unit) {
    override fun invoke(isFocus: Boolean) {
        if (!isFocus) stickerView?.let {
            it.saveAlphaStateCurrentSticker(it.currentSticker.alpha)
        }
    }
}
