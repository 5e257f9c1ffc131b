/*
 * Describes one editing control as an EffectBase, with its thumbnail, ControlEffectType, name,
 * selection flag and alpha values that start at ENABLE_ALPHA_VALUE. SeekBarBehavior maps a 0–100
 * slider progress linearly onto a display range, and it also lists the points the slider may snap
 * to. The companion object holds ready-made behaviours for particular controls.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common.model

import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import kotlin.math.roundToInt

open class ControlEffect(
  val thumbnailDrawable: Int = -1,
  val type: ControlEffectType,
  val nameEffect: String = "",
  var alpha:Float = ENABLE_ALPHA_VALUE,
  var alphaTmp : Float = ENABLE_ALPHA_VALUE,
  var isSelected:Boolean = false
) : EffectBase() {

  data class SeekBarBehavior(
    val rangeDisplay: Pair<Int, Int> = Pair(0, 100),
    val defaultProgress: Float = 0F,
    val snappingPoints: List<SnappingPoint> = emptyList(),
    val showDefaultPoint: Boolean = false
  ) {
    /**
     * The match is inclusive on both ends, so the default point (50, 1.5) accepts any progress
     * from 48.5 to 51.5.
     */
    data class SnappingPoint(val progress: Float = 50F, val range: Float = 1.5F) {
      fun inRange(currentProgress: Float): Boolean {
        return progress - range <= currentProgress && currentProgress <= progress + range
      }
    }

    /**
     * For example, with SEEK_BAR_CENTER's range (-100, 100), a progress of 75 gives 0.25·(-100) +
     * 0.75·100 = 50, shown as "50", and a progress of 62.3 gives 24.6, which rounds to "25".
     */
    fun getDisplayValue(currentProgress: Float): String {
      return lerp(
        rangeDisplay.first.toFloat(),
        rangeDisplay.second.toFloat(),
        currentProgress / 100F
      ).roundToInt().toString()
    }

    /**
     * Same mapping without rounding; a progress outside 0–100 extrapolates past the ends of
     * rangeDisplay.
     */
    fun getInterpolatedValue(currentProgress: Float): Float {
      return lerp(
        rangeDisplay.first.toFloat(),
        rangeDisplay.second.toFloat(),
        currentProgress / 100F
      )
    }
    /**
     * Linear interpolation between [v0] and [v1] by the fraction [t].
     */
    private fun lerp(v0: Float, v1: Float, t : Float): Float {
      return (1-t)*v0 + t*v1
    }
    /**
     * True only when the range is symmetric around zero, such as (-100, 100) or (-180, 180), and
     * not for (0, 100).
     */
    val showCenterPoint: Boolean
      get() = rangeDisplay.first + rangeDisplay.second == 0
  }

  companion object {
    const val DISABLE_ALPHA_VALUE = 0.5F
    const val ENABLE_ALPHA_VALUE = 1.0F

    val SEEK_BAR_DEFAULT = SeekBarBehavior()
    /**
     * A default progress of 50 maps to 0 in this range, so the slider starts in the middle.
     */
    val SEEK_BAR_CENTER = SeekBarBehavior(
      Pair(-100, 100),
        50F,
      listOf(SeekBarBehavior.SnappingPoint()), showDefaultPoint = true
    )

    /**
     * Snapping points at each quarter of the progress map to -180, -90, 0, 90 and 180 degrees.
     */
    val SEEK_BAR_ROTATE = SeekBarBehavior(
      Pair(-180, 180), 50F, listOf(
        SeekBarBehavior.SnappingPoint(0F),
        SeekBarBehavior.SnappingPoint(25F),
        SeekBarBehavior.SnappingPoint(50F),
        SeekBarBehavior.SnappingPoint(75F),
        SeekBarBehavior.SnappingPoint(100F)
      ), showDefaultPoint = true
    )

    val SEEK_BAR_STROKE_SIZE = SeekBarBehavior(Pair(0, 100), 10F)
    val SEEK_BAR_STROKE_OFFSET = SeekBarBehavior(Pair(0, 100), 0F)
    val SEEK_BAR_STROKE_HARDNESS = SeekBarBehavior(Pair(0, 100), 70F)
    val SEEK_BAR_COLLAGE_BORDER_CORNER = SeekBarBehavior(defaultProgress = 0F)
    val SEEK_BAR_COLLAGE_BORDER_SIZE = SeekBarBehavior(defaultProgress = 0F)
    val SEEK_BAR_TEXT_ARC = SeekBarBehavior(defaultProgress = 50F)

    val SEEK_BAR_CUSTOM_STICKER_SIZE = SeekBarBehavior(Pair(0, 100), 10F)
    val SEEK_BAR_CUSTOM_STICKER_OFFSET = SeekBarBehavior(Pair(0, 100), 0F)
    val SEEK_BAR_CUSTOM_STICKER_HARDNESS = SeekBarBehavior(Pair(0, 100), 100F)
  }

  /**
   * Returns null for every ControlEffect that does not override this.
   */
  override fun getIdentifier(): Int? = null
}
