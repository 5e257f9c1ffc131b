/*
 * Maps a category response to a Room entity field for field, the same way
 * LayoutCategoryConverter.convertToEntity does. It derives no local thumbnail path.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.converter

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutCategoryEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.response.LayoutCategoryResponse

object LayoutCategoryEntityConverter {
    // LayoutCategoryResponse 객체를 LayoutCategoryEntity 객체로 변환
    fun convertFromCategoryItem(categoryItem: LayoutCategoryResponse): LayoutCategoryEntity {
        // The region and version values are copied without any checks.
        return categoryItem.run {
            LayoutCategoryEntity(
                categoryID = categoryID,
                name = name,
                thumbnailUrl = thumbnailUrl,
                priority = priority,
                version = version,
                region = region
            )
        }
    }
}
