/*
 * Fills a map of slider percentages from the basic effects applied to a photo, writing into the
 * caller's map and returning that same map. Brightness, RGB, contrast and saturation each take
 * their stored percentage when present and are reset to 50 when absent, while rotate is copied
 * only when present.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ConfigDataEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType

object PhotoUtils {

    /**
     * Used for every missing basic effect except rotate.
     */
    private const val PERCENT_DEFAULT = 50

    fun getPercentOfEffectBasic(
        listPercentOfBasicEffects: HashMap<ControlEffectType, Int>,
        applieBasicEffects: HashMap<ControlEffectType, ConfigDataEffect>
    ): HashMap<ControlEffectType, Int> {
        applieBasicEffects[ControlEffectType.BRIGHTNESS]?.run {
            val percent = this.percentage

            listPercentOfBasicEffects[ControlEffectType.BRIGHTNESS] = percent
        } ?: run {
            listPercentOfBasicEffects[ControlEffectType.BRIGHTNESS] = PERCENT_DEFAULT
        }

        // One RGB effect fills three separate entries, RGB_RED, RGB_GREEN and RGB_BLUE; with no
        // RGB effect all three become 50.
        applieBasicEffects[ControlEffectType.RGB]?.run {
            listPercentOfBasicEffects[ControlEffectType.RGB_RED] = percentageRed
            listPercentOfBasicEffects[ControlEffectType.RGB_GREEN] = percentageGreen
            listPercentOfBasicEffects[ControlEffectType.RGB_BLUE] = percentageBlue
        } ?: run {
            listPercentOfBasicEffects[ControlEffectType.RGB_RED] = PERCENT_DEFAULT
            listPercentOfBasicEffects[ControlEffectType.RGB_GREEN] = PERCENT_DEFAULT
            listPercentOfBasicEffects[ControlEffectType.RGB_BLUE] = PERCENT_DEFAULT
        }

        applieBasicEffects[ControlEffectType.CONTRAST]?.run {
            val percent = this.percentage

            listPercentOfBasicEffects[ControlEffectType.CONTRAST] = percent
        } ?: run {
            listPercentOfBasicEffects[ControlEffectType.CONTRAST] = PERCENT_DEFAULT
        }

        applieBasicEffects[ControlEffectType.SATURATION]?.run {
            val percent = this.percentage

            listPercentOfBasicEffects[ControlEffectType.SATURATION] = percent
        } ?: run {
            listPercentOfBasicEffects[ControlEffectType.SATURATION] = PERCENT_DEFAULT
        }

        // There is no default branch, so when ROTATE_MENU is absent any earlier value in the map
        // stays unchanged.
        applieBasicEffects[ControlEffectType.ROTATE_MENU]?.run {
            val percent = this.percentage

            listPercentOfBasicEffects[ControlEffectType.ROTATE_MENU] = percent
        }

        return listPercentOfBasicEffects
    }
}
