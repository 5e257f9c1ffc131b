/*
 * Records a filter ID and strength, with optional collage and sticker position IDs that can be set
 * after construction.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.effect.model

class FilterEffect(
    val filterID: Int,
    val filterStrength: Int,
    var collageLayoutID: Int? = null,
    var collagePositionID: Int? = null,
    var stickerPositionID: Int? = null
)
