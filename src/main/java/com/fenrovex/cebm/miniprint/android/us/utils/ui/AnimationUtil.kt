/*
 * Holds shared animation durations, a default start scale and a layout-direction flag whose setter
 * keeps the horizontal sign multiplier at -1 for RTL and 1 otherwise.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.ui

import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper

object AnimationUtil {
    const val ANIMATION_TIME_MORPH = 300L
    const val ANIMATION_TIME_EXIT = 90L
    const val ANIMATION_TIME_ENTER = 210L
    const val ANIM_EXPAND_DOWN_WIDTH_SCALE_START_DEFAULT = 0.8f

    var isRTL = LocaleHelper.isRTL
        set(value) {
            field = value
            multiplier = if (value) -1 else 1

        }

    var multiplier = if (isRTL) -1 else 1
        private set

}
