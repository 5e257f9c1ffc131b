/*
 * Maps an EffectEntity to an AREffect by copying its id, priority, source, thumbnail URL and
 * download URL. It also derives a local thumbnail file and an effect folder under
 * localRootPath/Effect/AR, both named by the effect ID.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.converter

import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.EffectEntity
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.AREffect
import java.io.File

object AREffectConverter {

    fun convertFromEntity(entity: EffectEntity) : AREffect {
        val id = entity.effectID
        val priority = entity.priority
        val source = entity.source
        // The remote thumbnail URL becomes imageUrl, while thumb holds the local file path built
        // below.
        val image = entity.thumbnailUrl
        // With effectID 12 and separator /, thumb is localRootPath + /Effect/AR/thumb/12.png and
        // path is localRootPath + /Effect/AR/12.
        val thumb = ILocalFileManager.localRootPath + "/Effect/AR" +
                    "/thumb" + File.separatorChar + "${entity.effectID}.png"
        val remoteUrl = entity.downloadUrl
        var pathUrl = ILocalFileManager.localRootPath + "/Effect/AR" +
            "${File.separatorChar}${entity.effectID}"

        return AREffect(id, priority = priority, source =  source, imageUrl = image, remoteUrl = remoteUrl,
            thumb = thumb, path = pathUrl)
    }
}
