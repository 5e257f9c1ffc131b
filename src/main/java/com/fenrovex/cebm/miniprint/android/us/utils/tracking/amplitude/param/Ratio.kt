/*
 * Pairs two ratios with strings, the same two ratio entries CurrentValue holds.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.param

enum class Ratio(val value: String) {
    TWO_TWO("2:2"),
    TWO_THREE("2:3")
}
