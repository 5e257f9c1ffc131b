package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model

/**
 * Same type values as CustomStickerEffect, plus the sticker's position.
 */
class PreCutCustomStickerEffect(
    val stickerPositionID: Int?,

    val customStickerID: String? = null,

    // Sticker Type (Fill, Outline, Color)
    val stickerType: String
)
