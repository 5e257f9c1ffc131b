/*
 * Frame category entry keyed by categoryID. A null name becomes an empty effectName, and source,
 * actualUrl and actualPath keep the EffectBase defaults.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.model

class FrameCategoryInfo(
	var categoryID: Int? = null,

	name: String? = null,
	var frameType: EffectType? = EffectType.FRAME,
	thumbnailDrawable: Int = EffectValue.THUMBNAIL_NONE_IMAGE,
	thumbnailUrl: String? = null,
	thumbnailPath: String? = null,
	priority: Int? = null,
) : EffectBase(
	priority = priority,
	thumbnailUrl = thumbnailUrl,
	thumbnailPath = thumbnailPath,
	effectName = name ?: "",
	thumbnailResource = thumbnailDrawable,
) {
	override fun getIdentifier(): Int? {
		return categoryID
	}
}
