/*
 * Holds the adjustment percentages for one colour effect, and each setter forwards the new value
 * to effect so the filter changes on assignment. component1 to component3 let callers destructure
 * the red, green and blue values.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.model

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.DefaultFilterFactory
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter

class ConfigDataEffect(
    var effect: ColorFilterSupporter,
    percentage: Int = 100,
    percentageRed: Int = 50,
    percentageGreen: Int = 50,
    percentageBlue: Int = 50,
    val defaultValue: Int = DefaultFilterFactory.FILTER_DEFAULT_VALUE
) {

    /**
     * The constructor value goes straight into the backing field, bypassing the setter, so effect
     * is not adjusted until the property is assigned again.
     */
    var percentage: Int = percentage
        set(value) {
            field = value
            effect.adjust(value)
        }

    var percentageRed: Int = percentageRed
        set(value) {
            field = value
            effect.adjust(value)
        }

    var percentageGreen: Int = percentageGreen
        set(value) {
            field = value
            effect.adjustGreen(value)
        }

    var percentageBlue: Int = percentageBlue
        set(value) {
            field = value
            effect.adjustBlue(value)
        }

    /**
     * Allows val (r, g, b) = config, which yields percentageRed, percentageGreen and
     * percentageBlue in that order.
     */
    operator fun component1(): Int {
        return percentageRed
    }

    operator fun component2(): Int {
        return percentageGreen
    }

    operator fun component3(): Int {
        return percentageBlue
    }

}
