/*
 * Builds an EffectEntity from a cloud EffectItem by copying each shown field under the same name,
 * and takes the entity's source from the caller instead of from the item.
 */
package com.fenrovex.cebm.miniprint.android.us.dataholder.converter

import com.fenrovex.cebm.miniprint.android.us.dataholder.model.EffectEntity
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.EffectItem
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.SourceType

object EffectEntityConverter {
    /**
     * sourceType defaults to CLOUD, so a caller converting items of another origin must pass it.
     * No field is checked or transformed on the way.
     */
    fun convertFromEffectItem(effectItem: EffectItem, sourceType: SourceType = SourceType.CLOUD): EffectEntity =
        with(effectItem) {
            EffectEntity(
                effectID = effectID,
                effectType = effectType,
                source = sourceType,
                effectName = effectName,
                priority = priority,
                createdDate = createdDate,
                downloadUrl = downloadUrl,
                thumbnailUrl = thumbnailUrl,
                version = version,
                categoryID = categoryID,
                orientation = orientation,
                translation = translation
            )
        }
}
