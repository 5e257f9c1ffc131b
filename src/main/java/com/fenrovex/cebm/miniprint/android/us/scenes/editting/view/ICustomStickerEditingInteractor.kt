/*
 * The two outcomes of custom sticker editing: accept a StickerInfo with a background-preview flag,
 * or discard.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo

interface ICustomStickerEditingInteractor {
    fun onClickAcceptStickerEditing(sticker: StickerInfo, isPreviewInBackground: Boolean)
    fun onClickDiscard()
}
