/*
 * Carries the same three effect labels as CurrentEffect and PreviousEffect.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param

enum class Effect(val value: String) {
    B_W("B&W"),
    VIVID("Vivid"),
    NONE("None"),
}
