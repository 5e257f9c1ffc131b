/*
 * Converts a stored effect entity into a pattern background effect. Both local paths are keyed by
 * effect id and end in .png. The thumbnail sits in a thumb subfolder under root/Effect/Pattern,
 * and the full image sits directly in that folder.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.converter

import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.EffectEntity
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.PatternBackgroundEffect
import java.io.File

object PatternEffectConverter {
    /**
     * For example, effectID 9 gives root/Effect/Pattern/thumb/9.png as the thumbnail and
     * root/Effect/Pattern/9.png as the actual path.
     */
    fun convertFromEntity(entity: EffectEntity): PatternBackgroundEffect {
        return PatternBackgroundEffect(
            effectID = entity.effectID,
            priority = entity.priority,
            source = entity.source,
            thumbnailUrl = entity.thumbnailUrl,
            actualUrl = entity.downloadUrl,
            thumbnailPath = StringBuilder(ILocalFileManager.localRootPath)
                .append("/Effect/Pattern/thumb")
                .append(File.separatorChar)
                .append(entity.effectID)
                .append(".png")
                .toString(),
            actualPath = StringBuilder(ILocalFileManager.localRootPath)
                .append("/Effect/Pattern")
                .append(File.separatorChar)
                .append(entity.effectID)
                .append(".png")
                .toString()
        )
    }
}
