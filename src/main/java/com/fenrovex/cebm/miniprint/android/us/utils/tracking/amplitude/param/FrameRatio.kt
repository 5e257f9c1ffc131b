/*
 * Pairs a free crop and four aspect ratios with labels such as "1:1".
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.param

enum class FrameRatio(val value: String) {
    FREE("Free"),
    ONE_ONE("1:1"),
    THREE_FIVE("3:5"),
    THREE_FOUR("3:4"),
    TOW_THREE("2:3")
}
