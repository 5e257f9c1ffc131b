/*
 * Callbacks for precut collage editing: an image is picked (Material may be null, and the flag and
 * StickerView both default to null), an item is removed by position, and the sticker selection
 * state changes.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener

import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material

interface PreCutCollageListener {
    fun onImageSelected(
        material: Material?,
        isPreCutItemNull: Boolean? = null,
        stickerView: StickerView? = null
    )

    fun onImageRemoved(position: Int)
    fun onStateSelectPreCutSticker(isSelect: Boolean)
}
