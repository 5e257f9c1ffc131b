/*
 * Pairs the two orientations with the strings "Vertical" and "Horizontal".
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.param

enum class Orientation(val value: String) {
    VERTICAL("Vertical"),
    HORIZONTAL("Horizontal")
}
