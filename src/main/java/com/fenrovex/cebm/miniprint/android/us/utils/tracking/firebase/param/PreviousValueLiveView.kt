/*
 * Mirrors CurrentValueLiveView: TRUE holds true and FALSE holds false.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param

enum class PreviousValueLiveView(val value: Boolean) {
    TRUE(true),
    FALSE(false)
}
