/*
 * Maps crop ratio choices to labels: FREE gives Free, and the others give colon-separated text
 * such as 3:4.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param

enum class FrameRatio(val value: String) {
    FREE("Free"),
    ONE_ONE("1:1"),
    THREE_FIVE("3:5"),
    THREE_FOUR("3:4"),
    TOW_THREE("2:3")
}
