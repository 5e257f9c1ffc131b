package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model

/**
 * customStickerID is left null by getCustomStickerEffects, which sets only the type.
 */
class CustomStickerEffect(
    val customStickerID: String? = null,

    // Sticker Type (Fill, Outline, Color)
    val stickerType: String
)
