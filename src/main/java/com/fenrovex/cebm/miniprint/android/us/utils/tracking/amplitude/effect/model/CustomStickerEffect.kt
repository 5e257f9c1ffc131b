/*
 * Records a custom sticker with an optional ID and a required type string.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.effect.model

class CustomStickerEffect(
    val customStickerID: String? = null,
    val stickerType: String
)
