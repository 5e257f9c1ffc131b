/*
 * Presents a label category as an EffectBase: priority and thumbnail fields pass to the base, and
 * a null name becomes an empty effect name.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.model

import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase

class LabelCategory(
    val categoryId: Int? = null,
    val name: String? = null,
    priority: Int? = null,
    val version: Int? = null,
    val region: String? = null,
    val thumbnail: String? = null,
    thumbnailPath: String? = null,
    thumbnailDrawable: Int = -1
) : EffectBase(priority, thumbnailUrl = thumbnail, thumbnailPath = thumbnailPath, effectName = name ?: "", thumbnailResource = thumbnailDrawable) {
    /**
     * Identifies the category by categoryId, which is null when none was given.
     */
    override fun getIdentifier(): Int? {
        return categoryId
    }
}
