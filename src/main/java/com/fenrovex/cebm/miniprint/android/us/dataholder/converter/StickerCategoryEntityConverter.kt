/*
 * Turns a cloud StickerCategoryItem into a StickerCategoryEntity by copying its fields one to one
 * and tagging it with an effect type.
 */
package com.fenrovex.cebm.miniprint.android.us.dataholder.converter

import com.fenrovex.cebm.miniprint.android.us.dataholder.model.StickerCategoryEntity
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.StickerCategoryItem
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectType

object StickerCategoryEntityConverter {
    /**
     * Same shape as the frame category conversion, except it carries trademark where that one
     * carries translation. The type defaults to STICKER and is stored as type.type.
     */
    fun convertFromCategoryItem(
        categoryItem: StickerCategoryItem,
        type: EffectType = EffectType.STICKER
    ): StickerCategoryEntity =
        with(categoryItem) {
            StickerCategoryEntity(
                categoryID = categoryID,
                name = name,
                priority = priority,
                thumbnailUrl = thumbnailUrl,
                version = version,
                effectType = type.type,
                countries = countries,
                trademark = trademark
            )
        }
}
