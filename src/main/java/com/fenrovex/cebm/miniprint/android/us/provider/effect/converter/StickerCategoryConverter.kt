/*
 * Converts a stored sticker category entity into a StickerCategoryInfo. The stored effect type
 * becomes an EffectType through EffectType.Companion.valueOf, and the trademark and priority are
 * copied unchanged. Color sticker categories are treated differently from all others, because they
 * carry no thumbnail.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.converter

import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.StickerCategoryEntity
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectType
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerCategoryInfo
import java.io.File

object StickerCategoryConverter {
    /**
     * When the effect type equals STICKER_COLOR, both the thumbnail URL and path are null, so
     * there is nothing to fetch or load. Any other category with categoryID 2 gets
     * root/Effect/Sticker/Category/2.png.
     */
    fun convertFromEntity(entity: StickerCategoryEntity): StickerCategoryInfo {
        return StickerCategoryInfo(
            categoryID = entity.categoryID,
            name = entity.name,
            stickerType = EffectType.Companion.valueOf(entity.effectType),
            thumbnailUrl = if (entity.effectType == EffectType.STICKER_COLOR.type) null else entity.thumbnailUrl,
            thumbnailPath = if (entity.effectType == EffectType.STICKER_COLOR.type) null else StringBuilder(ILocalFileManager.localRootPath)
                .append("/Effect/Sticker/Category")
                .append(File.separatorChar)
                .append(entity.categoryID)
                .append(".png")
                .toString(),
            priority = entity.priority,
            trademark = entity.trademark
        )
    }
}
