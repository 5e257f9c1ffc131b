/*
 * Converts layout category data in two steps: a server response becomes a Room entity, and an
 * entity becomes the display model. Fields are copied one to one. The display model also gets a
 * local thumbnail path built from the local root path and the category ID.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.converter

import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutCategoryEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelCategory
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.response.LayoutCategoryResponse
import java.io.File

object LayoutCategoryConverter {

    // LayoutCategoryResponse에서 LayoutCategoryEntity로의 변환
    fun convertToEntity(categoryItem: LayoutCategoryResponse): LayoutCategoryEntity {
        // run makes the response the receiver, so the bare names below read its properties.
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

    // LayoutCategoryResponse 목록을 LayoutCategoryEntity 목록으로 변환하는 유틸리티 함수
    fun convertToEntities(layoutCategoryResponses: List<LayoutCategoryResponse>): List<LayoutCategoryEntity> {
        // Keeps the input order, and an empty list gives an empty list.
        return layoutCategoryResponses.map { convertToEntity(it) }
    }

    // LayoutCategoryEntity에서 LayoutLabelCategory로의 변환
    fun convertToLayoutCategory(entity: LayoutCategoryEntity): LayoutLabelCategory {
        return entity.run {
            // For categoryID 5 the thumbnail path ends in "/Effect/Layout/Category/5.png" on
            // Android. Because a null categoryID goes through append(Any?), it ends in "null.png".
            LayoutLabelCategory(
                categoryId = categoryID,
                name = name,
                priority = priority,
                version = version,
                region = region,
                thumbnail = thumbnailUrl,
                thumbnailPath = StringBuilder()
                    .append(ILocalFileManager.localRootPath)
                    .append("/Effect/Layout/Category")
                    .append(File.separatorChar)
                    .append(categoryID)
                    .append(".png")
                    .toString()
            )
        }
    }
}
