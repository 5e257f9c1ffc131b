/*
 * Turns parsed collage template entities into the TemplateInfo objects that the selection
 * presenter returns. The id fields and the photo count are copied across, and each selection
 * rectangle becomes a CollageSelectionViewData with the same x, y, width and height.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.utils

import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.CollageSelectionEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.CollageSelectionViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.CollageTemplateEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.TemplateInfo

object CollageModelConverter {
    /**
     * CollageTemplateEntity ==> TemplateInfo
     */
    fun convertToTempleInfo(collageTemplateEntity: CollageTemplateEntity): TemplateInfo {
        // apply sets the fields on a newly built TemplateInfo and returns it; collageId lands in
        // mFolder and collageLogID in mCollageTempID.
        return TemplateInfo().apply {
            mFolder = collageTemplateEntity.collageId
            mCollageTempID = collageTemplateEntity.collageLogID
            mNumberOfPhotos = collageTemplateEntity.numberOfPhotos
            mListTemplate = convertToCollageSelectionViewData(
                collageTemplateEntity.collageSelection
            )
        }
    }

    /**
     * List<CollageSelectionEntity> ==> ArrayList<CollageSelectionViewData>
     */
    fun convertToCollageSelectionViewData(
        collageSelectionEntities: List<CollageSelectionEntity>
    ): ArrayList<CollageSelectionViewData> {
        // also fills the new list and then returns it, keeping input order; an empty input gives
        // an empty list, and two rectangles in give a two-item list in the same order.
        return arrayListOf<CollageSelectionViewData>().also { arrayList ->
            collageSelectionEntities.forEach {
                arrayList.add(
                    CollageSelectionViewData(
                        x = it.x,
                        y = it.y,
                        width = it.width,
                        height = it.height
                    )
                )
            }
        }
    }

}
