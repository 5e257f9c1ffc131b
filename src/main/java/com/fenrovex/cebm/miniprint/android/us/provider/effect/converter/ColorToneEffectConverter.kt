/*
 * Converts a stored effect entity into a color tone effect model. The display name is resolved for
 * the current language by a NameByRegionConverter. Local paths are built under the app's root
 * storage, with the thumbnail at root/Effect/ColorTone/thumb/<id>.png.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.converter

import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.EffectEntity
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneEffect
import java.io.File

class ColorToneEffectConverter {
    /**
     * Each converter instance owns its own NameByRegionConverter, which reads the language codes
     * once when it is constructed.
     */
    val converter = NameByRegionConverter()

    /**
     * A null translation becomes "", so the name comes back as "" without any JSON parsing. Unlike
     * the thumbnail, the actual path has no extension: effectID 7 gives root/Effect/ColorTone/7.
     */
    fun convertFromEntity(entity: EffectEntity): ColorToneEffect {
        return ColorToneEffect(
            effectID = entity.effectID,
            effectName = converter.getEffectNameByRegion(entity.translation ?: ""),
            priority = entity.priority,
            source = entity.source,
            thumbnailUrl = entity.thumbnailUrl,
            thumbnailPath = StringBuilder(ILocalFileManager.localRootPath)
                .append("/Effect/ColorTone/thumb")
                .append(File.separatorChar)
                .append(entity.effectID)
                .append(".png")
                .toString(),
            actualUrl = entity.downloadUrl,
            actualPath = StringBuilder(ILocalFileManager.localRootPath)
                .append("/Effect/ColorTone")
                .append(File.separatorChar)
                .append(entity.effectID)
                .toString()
        )
    }
}
