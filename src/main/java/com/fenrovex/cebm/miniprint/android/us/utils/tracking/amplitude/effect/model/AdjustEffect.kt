/*
 * Records six integer adjustment values, plus collage and sticker position IDs that stay mutable
 * and optional.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.effect.model

class AdjustEffect(
    val brightness: Int,
    val contrast: Int,
    val saturation: Int,
    val redSknew: Int,
    val greenSknew: Int,
    val blueSknew: Int,
    var collageLayoutID: Int? = null,
    var collagePositionID: Int? = null,
    var stickerPositionID: Int? = null
)
