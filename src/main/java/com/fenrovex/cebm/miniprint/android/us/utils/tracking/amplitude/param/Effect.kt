/*
 * Pairs each of three effect constants with a fixed string label.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.param

enum class Effect(val value: String) {
    B_W("B&W"),
    VIVID("Vivid"),
    NONE("None")
}
