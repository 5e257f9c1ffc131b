/*
 * Holds the rotation angle as a whole number, plus optional layout and position IDs. All fields
 * are immutable, and those IDs default to null.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model

class RotateEffect(
    // When user rotate
    val angle: Int,

    // Collage Mode
    val collageLayoutID: Int? = null,
    val collagePositionID: Int? = null,

    val stickerPositionID: Int? = null,

    val layoutID: Int? = null,
    val layoutPositionID: Int? = null
)
