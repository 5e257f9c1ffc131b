/*
 * Exposes a layout label category as an EffectBase. The thumbnail URL, path, drawable and name go
 * to the base class, with a null name becoming "".
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model

import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase

class LayoutLabelCategory (
    val categoryId: Int? = -1,
    val name: String? = null,
    priority: Int? = null,
    val version: Int? = null,
    val region: String? = null,
    val thumbnail: String? = null,
    thumbnailPath: String? = null,
    thumbnailDrawable: Int = -1
) : EffectBase(
    priority = priority,
    thumbnailUrl = thumbnail,
    thumbnailPath = thumbnailPath,
    thumbnailResource = thumbnailDrawable,
    effectName = name?:""
) {

    /**
     * Gives -1 when no id is passed, or null if null is passed explicitly.
     */
    override fun getIdentifier(): Int? {
        return categoryId
    }
}
