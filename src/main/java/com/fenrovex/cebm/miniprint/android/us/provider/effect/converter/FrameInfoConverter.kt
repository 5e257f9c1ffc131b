/*
 * Builds FrameInfo models from downloadable frame entities, user-made custom frames and animated
 * frame entities. Downloaded and animated frames get version 0 and local paths keyed by effect id
 * under root/Effect/Frame and root/Effect/AnimatedFrame. Custom frames keep the paths they already
 * carry and get version -1. Custom and animated frames get fixed SpecialFrameID categories instead
 * of one supplied by the caller.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.converter

import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.CustomFrame
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.EffectEntity
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectType
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.SpecialFrameID
import java.io.File

object FrameInfoConverter {
    /**
     * categoryId defaults to null when the caller has none. The kitty flag is true for either
     * FRAME_KITTY or FRAME_KITTY_NEW, and the special flag only for FRAME_SPECIAL. Both paths end
     * in .png: effectID 12 gives root/Effect/Frame/thumb/12.png and root/Effect/Frame/12.png.
     */
    fun convertFromEntity(entity: EffectEntity, categoryId: Int? = null): FrameInfo {
        return FrameInfo(
            categoryID = categoryId,
            effectID = entity.effectID,
            effectName = entity.effectName ?: "",
            priority = entity.priority,
            source = entity.source,
            thumbnailUrl = entity.thumbnailUrl,
            actualUrl = entity.downloadUrl,
            thumbnailPath = StringBuilder(ILocalFileManager.localRootPath)
                .append("/Effect/Frame/thumb")
                .append(File.separatorChar)
                .append(entity.effectID)
                .append(".png")
                .toString(),
            actualPath = StringBuilder(ILocalFileManager.localRootPath)
                .append("/Effect/Frame")
                .append(File.separatorChar)
                .append(entity.effectID)
                .append(".png")
                .toString(),
            version = 0,
            orientation = entity.orientation,
            isKittyFrame = entity.effectType == EffectType.FRAME_KITTY.type || entity.effectType == EffectType.FRAME_KITTY_NEW.type,
            isSpecialFrame = entity.effectType == EffectType.FRAME_SPECIAL.type
        )
    }

    /**
     * Only the category, id, paths and version are set here; every other FrameInfo field takes its
     * default value.
     */
    fun convertFromCustomFrame(customFrame: CustomFrame): FrameInfo {
        return FrameInfo(
            // fixed category id for user-made frames
            categoryID = SpecialFrameID.CUSTOM_FRAME,
            effectID = customFrame.effectID,
            thumbnailPath = customFrame.thumbnailPath,
            actualPath = customFrame.actualPath,
            version = -1
        )
    }

    /**
     * No name and no kitty or special flags are set, so those fields keep their defaults. Unlike
     * regular frames, the actual path has no extension: effectID 5 gives
     * root/Effect/AnimatedFrame/5.
     */
    fun convertFromEntityToAnimatedFrame(entity: EffectEntity): FrameInfo {
        return FrameInfo(
            // fixed category id for animated frames
            categoryID = SpecialFrameID.ANIMATION_FRAME,
            effectID = entity.effectID,
            priority = entity.priority,
            source = entity.source,
            thumbnailUrl = entity.thumbnailUrl,
            actualUrl = entity.downloadUrl,
            thumbnailPath = StringBuilder(ILocalFileManager.localRootPath)
                .append("/Effect/AnimatedFrame/thumb")
                .append(File.separatorChar)
                .append(entity.effectID)
                .append(".png")
                .toString(),
            actualPath = StringBuilder(ILocalFileManager.localRootPath)
                .append("/Effect/AnimatedFrame")
                .append(File.separatorChar)
                .append(entity.effectID)
                .toString(),
            version = 0,
            orientation = entity.orientation
        )
    }
}
