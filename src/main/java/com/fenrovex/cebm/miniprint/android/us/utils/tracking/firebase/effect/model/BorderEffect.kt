/*
 * Holds the border color as hex, the pattern ID, and width and radius truncated to Int.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model

class BorderEffect(
    val borderColor: String,
    val backgroundPattern: Int,
    val borderWidth: Int,
    val borderRadius: Int,
)
