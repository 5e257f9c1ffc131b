/*
 * Describes one sticker category as an effect, handing priority and thumbnail fields to EffectBase
 * and reporting categoryID as its identifier.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.model

class StickerCategoryInfo(
    var categoryID: Int? = null,
    var name: String? = null,
    var stickerType: EffectType? = EffectType.STICKER,
    thumbnailUrl: String? = null,
    thumbnailPath: String? = null,
    priority: Int? = null,
    trademark: String? = null
) : EffectBase(
    priority = priority,
    thumbnailUrl = thumbnailUrl,
    thumbnailPath = thumbnailPath
) {

    var trademark: String? = trademark

    override fun getIdentifier(): Int? = categoryID

    /**
     * Overwrites this instance in place and returns it, with -1 as both categoryID and priority
     * and the given path as both thumbnail URL and path.
     */
    fun createCustomStickerCategoryInfo(path: String?): StickerCategoryInfo {
        categoryID = -1

        this.effectName = "Custom Sticker"
        this.thumbnailUrl = path
        this.thumbnailPath = path
        this.priority = -1

        return this
    }
}
