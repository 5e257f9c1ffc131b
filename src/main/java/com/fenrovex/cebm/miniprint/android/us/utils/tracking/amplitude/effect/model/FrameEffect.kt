/*
 * Records a frame with nullable IDs, an orientation string and a non-null custom frame ID string.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.effect.model

class FrameEffect(
    val frameID: Int?,
    val frameCategoryID: Int?,
    val orientation: String,
    val customFrameID: String
)
