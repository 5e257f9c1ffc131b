/*
 * Pairs a sticker id with an undo count; both start null.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.model

class ViewStickerInfo(
    var stickerID: Int? = null,
    var countUndoOld: Int? = null
)
