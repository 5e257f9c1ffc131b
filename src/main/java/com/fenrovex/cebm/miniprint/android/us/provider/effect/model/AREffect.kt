package com.fenrovex.cebm.miniprint.android.us.provider.effect.model

import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import java.io.File

/**
 * A camera AR effect, unpacked under [path]. Its models are read from the folder's main.config
 * (the same `{"models":[…]}` file as an animated frame's); [type], [facePosition] and [numOfFace]
 * are those of the first model.
 */
class AREffect(
	var effectID: Int? = null,
	priority: Int? = null,
	source: SourceType? = null,
	imageUrl: String? = null,
	remoteUrl: String? = null,
	thumb: String? = null,
	path: String? = null
) : EffectBase(priority, source, imageUrl, remoteUrl, thumb, path) {

	val models: List<AnimatedFrameModel>? by lazy {
		actualPath?.let { folder ->
			FileUtils.readJsonFile("$folder${File.separatorChar}${FrameInfo.ANIMATED_FRAME_FILE_NAME}")
				?.optJSONArray(AnimatedFrameModel.ELEMENT_MODEL)
				?.let { AnimatedFrameModel.convertFromJsonArray(folder, it) }
		}
	}

	val type: String? get() = models?.firstOrNull()?.animatedFrameType

	val facePosition: String? get() = models?.firstOrNull()?.facePosition

	val numOfFace: Int get() = models?.firstOrNull()?.numOfFace?.toIntOrNull() ?: 0

	override fun getIdentifier(): Int? {
		return effectID
	}
}
