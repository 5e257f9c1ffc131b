/*
 * Holds the two ratio labels 2:2 and 2:3, the same text as in CurrentValue.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param

enum class Ratio(val value: String) {
    TWO_TWO("2:2"),
    TWO_THREE("2:3"),
}
