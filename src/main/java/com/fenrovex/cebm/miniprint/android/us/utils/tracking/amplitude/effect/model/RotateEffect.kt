/*
 * Records a rotation angle, with optional collage and sticker position IDs that are fixed at
 * construction.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.effect.model

class RotateEffect(
    val angle: Float,
    val collageLayoutID: Int? = null,
    val collagePositionID: Int? = null,
    val stickerPositionID: Int? = null
)
