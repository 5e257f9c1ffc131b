package com.fenrovex.cebm.miniprint.android.us.provider.effect.model

/**
 * -1 matches the default thumbnailResource in EffectBase and FrameCategoryInfo.
 */
object EffectValue {
	//to locate the drawable res
	const val THUMBNAIL_NONE_IMAGE = -1
}
