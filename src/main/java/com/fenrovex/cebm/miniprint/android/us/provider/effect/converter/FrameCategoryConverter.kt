/*
 * Converts a stored frame category entity into a FrameCategoryInfo. Its stored effect type is
 * turned into an EffectType through EffectType.Companion.valueOf. The category thumbnail is placed
 * at root/Effect/Frame/Category/<categoryID>.png, so categoryID 4 gives
 * root/Effect/Frame/Category/4.png.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.converter

import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.FrameCategoryEntity
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectType
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameCategoryInfo
import java.io.File

object FrameCategoryConverter {
    fun convertFromEntity(entity: FrameCategoryEntity): FrameCategoryInfo {
        return FrameCategoryInfo(
            categoryID = entity.categoryID,
            name = entity.name,
            frameType = EffectType.Companion.valueOf(entity.effectType),
            thumbnailUrl = entity.thumbnailUrl,
            thumbnailPath = StringBuilder(ILocalFileManager.localRootPath)
                .append("/Effect/Frame/Category")
                .append(File.separatorChar)
                .append(entity.categoryID)
                .append(".png")
                .toString(),
            priority = entity.priority
        )
    }
}
