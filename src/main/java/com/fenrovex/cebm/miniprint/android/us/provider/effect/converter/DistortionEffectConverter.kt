/*
 * Maps an EffectEntity to a DistortionEffect by copying its id, priority, source, thumbnail URL
 * and download URL. It also derives a local thumbnail file and an effect folder under
 * localRootPath/Effect/Distortion, both named by the effect ID.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.converter

import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.EffectEntity
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.DistortionEffect
import java.io.File

object DistortionEffectConverter {

    fun convertFromEntity(entity: EffectEntity) : DistortionEffect {
        val id = entity.effectID
        val priority = entity.priority
        val source = entity.source
        // The remote thumbnail URL becomes imageUrl; thumb is a local file path instead.
        val image = entity.thumbnailUrl
        // With effectID 7 and separator /, thumb is localRootPath + /Effect/Distortion/thumb/7.png
        // and path is localRootPath + /Effect/Distortion/7.
        val thumb = ILocalFileManager.localRootPath + "/Effect/Distortion" +
                    "/thumb" + File.separatorChar + "${entity.effectID}.png"
        val remoteUrl = entity.downloadUrl
        var pathUrl = ILocalFileManager.localRootPath + "/Effect/Distortion" +
            "${File.separatorChar}${entity.effectID}"

        return DistortionEffect(id, priority = priority, source =  source, imageUrl = image, remoteUrl = remoteUrl,
            thumb = thumb, path = pathUrl)
    }
}
