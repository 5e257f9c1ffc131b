/*
 * Describes one frame effect, covering plain, kitty, special and animated frames, on top of the
 * shared EffectBase fields. effectID is its identifier, while categoryID decides whether animated
 * frame models are visible at all. getType and getFrameSize both read animatedFrameModels through
 * that gated getter, so outside the animation category they return an empty string or zero.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.model

import com.fenrovex.cebm.miniprint.android.us.dataholder.model.FrameOrientation
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog

import java.io.Serializable

class FrameInfo(
	var categoryID: Int? = null,
	var effectID: Int? = null,

	var name: String? = null,
	priority: Int? = null,
	source: SourceType? = null,
	thumbnailUrl: String? = null,
	actualUrl: String? = null,
	thumbnailPath: String? = null,
	actualPath: String? = null,
	effectName: String = "",
	thumbnailDrawable: Int = -1,

	var orientation: Int = FrameOrientation.VERTICAL.value,
	var isKittyFrame: Boolean = false,
	var isSpecialFrame: Boolean = false,
	var version: Int = 0
) : EffectBase(
	priority = priority,
	source = source,
	thumbnailUrl = thumbnailUrl,
	actualUrl = actualUrl,
	thumbnailPath = thumbnailPath,
	actualPath = actualPath,
	effectName = effectName,
	thumbnailResource = thumbnailDrawable
), Serializable {
	companion object {
		const val ANIMATED_FRAME_3D_TYPE = "1"
		const val ANIMATED_FRAME_2D_FRAME = "2"
		const val ANIMATED_FRAME_2D_SINGLE = "3"
		const val ANIMATED_FRAME_2D_MANY_FACE = "4"
		const val ANIMATED_FRAME_FILE_NAME = "main.config"
	}

	/**
	 * Selection state for the list, starting at NORMAL; it is not set by the constructor.
	 */
	var status: CustomFrameStatus = CustomFrameStatus.NORMAL

	var animatedFrameModels: List<AnimatedFrameModel>? = null
		get() {
			// models are only exposed for the category id 99999
			if (this.categoryID != SpecialFrameID.ANIMATION_FRAME) return null
			return field
		}
	var animatedFrameType: String? = null

	override fun getIdentifier(): Int? {
		return effectID
	}

	fun getType(): String {
		// forEach is inline, so the return exits getType at the first model whose type is one of
		// the three 2D codes. A list holding only 3D models yields an empty string.
		this.animatedFrameModels?.forEach { animatedFrameModel ->
			if (animatedFrameModel.animatedFrameType == ANIMATED_FRAME_2D_FRAME
				|| animatedFrameModel.animatedFrameType == ANIMATED_FRAME_2D_SINGLE
				|| animatedFrameModel.animatedFrameType == ANIMATED_FRAME_2D_MANY_FACE) {
				return animatedFrameModel.animatedFrameType ?: ""
			}
		}
		return ""
	}

	fun getFrameSize(): Int {
		// Only the first model is ever read, because the return leaves the method on the first
		// iteration. It yields that model's pngLite size, or 0 when pngLite is null.
		this.animatedFrameModels?.forEach { animatedFrameModel ->
			try {
				return animatedFrameModel.pngLite?.size ?: 0
			} catch (ex: Exception) {
				DebugLog.e("getFrameSize Exception: ${ex.message}")
				return 0
			}
		}
		return 0
	}
}
