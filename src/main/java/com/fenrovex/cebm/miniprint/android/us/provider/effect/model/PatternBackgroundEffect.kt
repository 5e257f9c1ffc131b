/*
 * Pattern background effect identified by effectID. Its arguments go positionally to EffectBase,
 * so effectName stays empty.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.model

class PatternBackgroundEffect(
	var effectID: Int? = null,
	priority: Int? = null,
	source: SourceType? = null,
	thumbnailUrl: String? = null,
	actualUrl: String? = null,
	thumbnailPath: String? = null,
	actualPath: String? = null
) : EffectBase(priority, source, thumbnailUrl, actualUrl, thumbnailPath, actualPath) {

	override fun getIdentifier(): Int? {
		return effectID
	}
}
