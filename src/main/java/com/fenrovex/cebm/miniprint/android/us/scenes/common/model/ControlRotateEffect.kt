/*
 * A ROTATE_90 control, plus helpers that convert a rotation in degrees (-180 to 180) to a 0–100
 * slider percentage and back.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common.model

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import kotlin.math.abs

class ControlRotateEffect(
) : ControlEffect(
  R.drawable.selected_icon_rotate_90,
  ControlEffectType.ROTATE_90,
) {
  companion object {
    const val MIN: Int = -180
    const val MAX: Int = 180
    const val DEFAULT = 0F
    /**
     * For example, 90° gives (90 + 180)·100/360 = 75, and getValue(75) returns 90.
     */
    fun getPercentage(degree: Float): Float = (degree - MIN) * 100f / abs(MAX - MIN)
    fun getValue(percentage: Float): Float =  percentage * abs(MAX - MIN) / 100 + MIN

  }
}
