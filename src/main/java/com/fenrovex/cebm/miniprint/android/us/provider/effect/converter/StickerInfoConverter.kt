/*
 * Converts a stored effect entity into a StickerInfo. The name is copied as stored, with no
 * language lookup and no null default. Both local paths are keyed by effect id and end in .png.
 * Three boolean flags are derived by comparing the entity's effect type with the EffectType
 * values.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.converter

import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.EffectEntity
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectType
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import java.io.File

object StickerInfoConverter {
    /**
     * effectID 21 gives root/Effect/Sticker/thumb/21.png and root/Effect/Sticker/21.png. The kitty
     * flag is true for either STICKER_KITTY or STICKER_KITTY_NEW. The special and color flags each
     * match a single type, so at most one of the three flags is true for a given effect type.
     */
    fun convertFromEntity(entity: EffectEntity): StickerInfo {
        return StickerInfo(
            effectID = entity.effectID,
            name = entity.effectName,
            priority = entity.priority,
            source = entity.source,
            thumbnailUrl = entity.thumbnailUrl,
            actualUrl = entity.downloadUrl,
            thumbnailPath = StringBuilder(ILocalFileManager.localRootPath)
                .append("/Effect/Sticker/thumb")
                .append(File.separatorChar)
                .append(entity.effectID)
                .append(".png")
                .toString(),
            actualPath = StringBuilder(ILocalFileManager.localRootPath)
                .append("/Effect/Sticker")
                .append(File.separatorChar)
                .append(entity.effectID)
                .append(".png")
                .toString(),
            categoryID = entity.categoryID,
            isKittySticker = entity.effectType == EffectType.STICKER_KITTY.type || entity.effectType == EffectType.STICKER_KITTY_NEW.type,
            isSpecialSticker = entity.effectType == EffectType.STICKER_SPECIAL.type,
            isColorSticker = entity.effectType == EffectType.STICKER_COLOR.type,
        )
    }
}
