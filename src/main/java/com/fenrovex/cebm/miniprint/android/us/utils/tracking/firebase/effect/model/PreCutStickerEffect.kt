/*
 * Holds the position, ID and category of a pre-cut sticker, and every field may be null.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model

class PreCutStickerEffect(
    val stickerPositionID: Int?,

    val stickerID: Int?,
    val stickerCategory: Int?
)
