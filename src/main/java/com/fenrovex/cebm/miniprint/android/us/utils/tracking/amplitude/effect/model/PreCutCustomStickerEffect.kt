/*
 * Records a custom sticker tied to a nullable sticker position ID.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.effect.model

class PreCutCustomStickerEffect(
    val stickerPositionID: Int?,
    val customStickerID: String? = null,
    val stickerType: String,
)
