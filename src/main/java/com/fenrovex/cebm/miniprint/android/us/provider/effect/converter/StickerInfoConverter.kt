package com.fenrovex.cebm.miniprint.android.us.provider.effect.converter

import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.EffectEntity
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectType
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import java.io.File

object StickerInfoConverter {
    /**
     * Paths are PNGs keyed by effectID, under Sticker and Sticker/thumb. Exactly one flag source
     * per type: two types count as kitty, and only STICKER_COLOR is animated, matching the
     * categories that have no thumbnail.
     */
    fun convertFromEntity(entity: EffectEntity): StickerInfo {
        return StickerInfo(
            effectId = entity.effectID,
            effectName = entity.effectName,
            order = entity.priority,
            source = entity.source,
            thumbnailOnCloudUrl = entity.thumbnailUrl,
            fileOnCloudUrl = entity.downloadUrl,
            thumbnailPath = StringBuilder(ILocalFileManager.localRootPath)
                .append("/Effect/Sticker/thumb")
                .append(File.separatorChar)
                .append(entity.effectID)
                .append(".png")
                .toString(),
            filePath = StringBuilder(ILocalFileManager.localRootPath)
                .append("/Effect/Sticker")
                .append(File.separatorChar)
                .append(entity.effectID)
                .append(".png")
                .toString(),
            categoryId = entity.categoryID,
            isKitty = entity.effectType == EffectType.STICKER_KITTY.type || entity.effectType == EffectType.STICKER_KITTY_NEW.type,
            isSpecial = entity.effectType == EffectType.STICKER_SPECIAL.type,
            isAnimated = entity.effectType == EffectType.STICKER_COLOR.type,
        )
    }
}
