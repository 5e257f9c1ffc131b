/*
 * Lists the same three effect labels as Effect and CurrentEffect.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param

enum class PreviousEffect(var value: String) {
    B_W("B&W"),
    VIVID("Vivid"),
    NONE("None");
}
