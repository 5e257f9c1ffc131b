/*
 * Wraps a frame drawable in a FrameSticker and sets it on a sticker view; addFrameLayerCoroutine
 * builds the helper and runs it at once, though nothing here suspends.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.viewmodel

import android.graphics.drawable.Drawable

import com.obnofen.photoprinter.coloreffect.sticker.icons.FrameSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView

private class LayoutEditingViewModelAddFrameLayer(private val frameStickerView: StickerView?,
                                                  private val frame: Drawable,
                                                  private val width: Int,
                                                  private val height: Int) {

    fun execute() {
        // A null view skips the frame entirely; otherwise setFrame is queued with post, so it runs
        // later on the view's thread instead of inside this call.
        frameStickerView?.post {
            frameStickerView.setFrame(FrameSticker(frameStickerView, frame, width, height, false, false))
        }
    }
}

internal fun addFrameLayerCoroutine(frameStickerView: StickerView?, frame: Drawable, width: Int, height: Int) =
    LayoutEditingViewModelAddFrameLayer(frameStickerView, frame, width, height).execute()
