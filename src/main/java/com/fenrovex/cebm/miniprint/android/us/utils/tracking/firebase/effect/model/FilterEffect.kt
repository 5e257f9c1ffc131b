/*
 * Holds the filter ID and strength from getFilterEffects. The collage, sticker and layout fields
 * are mutable and default to null, for callers to fill in later.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model

class FilterEffect(
    val filterID: Int,
    val filterStrength: Int,
    // Collage Mode
    var collageLayoutID: Int? = null,
    var collagePositionID: Int? = null,

    var stickerPositionID: Int? = null,

    var layoutID: Int? = null,
    var layoutPositionID: Int? = null
)
