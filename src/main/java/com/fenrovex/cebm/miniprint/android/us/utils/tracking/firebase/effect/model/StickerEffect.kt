/*
 * Holds a sticker ID and category, both nullable, and returns each unchanged through its getter.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model

class StickerEffect(
    private val stickerID: Int?,
    private val stickerCategory: Int?
) {
    fun getStickerID(): Int? = stickerID
    fun getStickerCategory(): Int? = stickerCategory
}
