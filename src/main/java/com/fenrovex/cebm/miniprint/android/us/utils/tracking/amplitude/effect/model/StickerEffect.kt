/*
 * Records a sticker as a nullable sticker ID and category ID.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.effect.model

class StickerEffect(
    val stickerID: Int?,
    val stickerCategory: Int?
)
