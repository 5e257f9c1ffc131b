/*
 * Serializable base for effect models holding priority, source, asset URLs and paths, and a name.
 * getIdentifier returns null here until a subclass overrides it.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.model

import java.io.Serializable

open class EffectBase(
	var priority: Int? = null,
	var source: SourceType? = null,
	var thumbnailUrl: String? = null,
	var actualUrl: String? = null,
	var thumbnailPath: String? = null,
	var actualPath: String? = null,

	var effectName: String = "",
	//for UI
	var thumbnailResource: Int = EffectValue.THUMBNAIL_NONE_IMAGE,
) : Serializable, Identifier {
	override fun getIdentifier(): Int? {
		return null
	}
}
