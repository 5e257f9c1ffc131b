/*
 * Wraps a Boolean in two constants, TRUE and FALSE, through value.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.param

enum class Inverted(val value: Boolean) {
    TRUE(true),
    FALSE(false)
}
