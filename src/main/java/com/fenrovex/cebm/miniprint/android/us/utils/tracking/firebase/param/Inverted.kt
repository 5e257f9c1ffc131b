/*
 * Wraps a Boolean: TRUE holds true and FALSE holds false.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param

enum class Inverted(val value: Boolean) {
    TRUE(true),
    FALSE(false)
}
