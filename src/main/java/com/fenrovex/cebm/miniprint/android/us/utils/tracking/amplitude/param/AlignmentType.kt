/*
 * Pairs each of the three alignment constants with a fixed string value.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.param

enum class AlignmentType(val value: String) {
    START("Start"),
    CENTER("Center"),
    END("End")
}
