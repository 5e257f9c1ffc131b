/*
 * Wraps a Boolean in two constants: TRUE holds true and FALSE holds false.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param

enum class CurrentValueLiveView(val value: Boolean) {
    TRUE(true),
    FALSE(false)
}
