/*
 * Models one sticker, passing priority, source and its URL and path fields to EffectBase, with
 * flags for deletion selection and sticker kind; effectID is its identifier.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.model

class StickerInfo(
    var effectID: Int? = null,
    var name: String? = null,
    priority: Int? = null,
    source: SourceType? = null,
    thumbnailUrl: String? = null,
    actualUrl: String? = null,
    thumbnailPath: String? = null,
    actualPath: String? = null,
    var categoryID: Int? = null,
    var isSelectedToDelete: Boolean = false,
    var isCustomSticker: Boolean = false,
    var isCustomStickerOutline: Boolean = false,
    var isKittySticker: Boolean = false,
    var isSpecialSticker: Boolean = false,
    var isColorSticker: Boolean = false
) : EffectBase(
    priority = priority,
    source = source,
    thumbnailUrl = thumbnailUrl,
    actualUrl = actualUrl,
    thumbnailPath = thumbnailPath,
    actualPath = actualPath
) {
    override fun getIdentifier(): Int? = effectID

    /**
     * Reuses this instance in place: the single path fills all four URL and path fields, and the
     * outline flag is cleared.
     */
    fun createCustomSticker(name: String, path: String): StickerInfo {
        this.thumbnailPath = path
        this.thumbnailUrl = path
        this.actualPath = path
        this.actualUrl = path
        this.isCustomSticker = true
        this.isCustomStickerOutline = false

        // Fixed ids mark the custom sticker; categoryID -1 matches the id
        // createCustomStickerCategoryInfo assigns.
        this.categoryID = -1
        this.effectID = 9999
        this.name = name

        return this;
    }
}
