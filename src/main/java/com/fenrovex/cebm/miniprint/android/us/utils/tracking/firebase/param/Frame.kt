/*
 * Wraps a Boolean in two constants that hold true and false.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param

enum class Frame(val value: Boolean) {
    TRUE(true),
    FALSE(false)
}
