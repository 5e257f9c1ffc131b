/*
 * Color tone effect model that adds an effectID, used as its identifier, and a list of
 * ColorToneConfig entries, and passes every other field straight to EffectBase.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.model

class ColorToneEffect(
	var effectID : Int? = null,
	var effectsFormat : List<ColorToneConfig>? = null,

	effectName: String = "",
	priority: Int? = null,
	source: SourceType? = null,
	thumbnailUrl: String? = null,
	actualUrl: String? = null,
	thumbnailPath: String? = null,
	actualPath: String? = null
) : EffectBase(priority, source, thumbnailUrl, actualUrl, thumbnailPath, actualPath, effectName) {
	companion object {
		const val CONFIG_FILE_NAME = "config.json"
	}

	override fun getIdentifier(): Int? {
		return effectID
	}
}
