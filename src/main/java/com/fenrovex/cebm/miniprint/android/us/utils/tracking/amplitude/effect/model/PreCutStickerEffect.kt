/*
 * Records a sticker with nullable position, sticker and category IDs.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.effect.model

class PreCutStickerEffect(
    val stickerPositionID: Int?,
    val stickerID: Int?,
    val stickerCategory: Int?
)
