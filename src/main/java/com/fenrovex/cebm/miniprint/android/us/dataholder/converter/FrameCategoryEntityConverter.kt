/*
 * Turns a cloud FrameCategoryItem into a FrameCategoryEntity by copying its fields one to one and
 * tagging the result with an effect type.
 */
package com.fenrovex.cebm.miniprint.android.us.dataholder.converter

import com.fenrovex.cebm.miniprint.android.us.dataholder.model.FrameCategoryEntity
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.FrameCategoryItem
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectType

object FrameCategoryEntityConverter {
    /**
     * The entity stores type.type, the enum's inner value, not the enum itself. With no argument
     * the category is marked as FRAME.
     */
    fun convertFromCategoryItem(
        categoryItem: FrameCategoryItem,
        type: EffectType = EffectType.FRAME
    ): FrameCategoryEntity =
        with(categoryItem) {
            FrameCategoryEntity(
                categoryID = categoryID,
                name = name,
                priority = priority,
                thumbnailUrl = thumbnailUrl,
                version = version,
                effectType = type.type,
                translation = translation,
                countries = countries
            )
        }
}
