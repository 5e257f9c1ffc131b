/*
 * Adds one effect id to EffectBase's fields; getIdentifier returns it, so an effect made without
 * an id has a null identifier.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.model

/**
 * A face-distortion effect, unpacked under its path.
 */
class DistortionEffect(
	var effectID: Int? = null,
	priority: Int? = null,
	source: SourceType? = null,
	imageUrl: String? = null,
	remoteUrl: String? = null,
	thumb: String? = null,
	path: String? = null
) : EffectBase(priority, source, imageUrl, remoteUrl, thumb, path) {

	override fun getIdentifier(): Int? {
		return effectID
	}
}
