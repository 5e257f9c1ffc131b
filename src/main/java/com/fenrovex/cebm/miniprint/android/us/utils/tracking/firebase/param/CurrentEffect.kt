/*
 * Maps each effect choice to its label string; B_W carries the text B&W.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param

enum class CurrentEffect(val value: String) {
    B_W("B&W"),
    VIVID("Vivid"),
    NONE("None"),
}
