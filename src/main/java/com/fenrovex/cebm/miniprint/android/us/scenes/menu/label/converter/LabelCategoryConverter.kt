/*
 * Maps label category data from network response to Room entity and from entity to layout model.
 * Response fields copy one-to-one into the entity. The entity then becomes a LayoutLabelCategory
 * whose local thumbnail path is built from the category ID.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.converter

import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.entities.LabelCategoryEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.response.LabelCategoryResponse
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelCategory
import java.io.File

object LabelCategoryConverter {
    
    fun convertToEntity(categoryItem: LabelCategoryResponse) = LabelCategoryEntity(
        categoryID = categoryItem.categoryID,
        name = categoryItem.name,
        priority = categoryItem.priority,
        thumbnailUrl = categoryItem.thumbnailUrl,
        version = categoryItem.version,
        region = categoryItem.region
    )
    
    fun convertToEntities(layoutCategoryResponses: List<LabelCategoryResponse>) = layoutCategoryResponses.map {
        convertToEntity(it)
    }
    
    /**
     * thumbnailPath is the local root, then "/Effect/Label/Category", the separator, the ID and
     * ".png". For example, ID 7 gives ".../Effect/Label/Category/7.png" on Android. A null ID
     * becomes "null.png" through string concatenation.
     */
    fun convertToLabelCategory(entity: LabelCategoryEntity) = LayoutLabelCategory(
        categoryId = entity.categoryID,
        name = entity.name,
        priority = entity.priority,
        version = entity.version,
        region = entity.region,
        thumbnail = entity.thumbnailUrl,
        thumbnailPath = ILocalFileManager.getLocalRootPath() + "/Effect/Label/Category" + File.separatorChar + entity.categoryID + ".png"
    )
}
