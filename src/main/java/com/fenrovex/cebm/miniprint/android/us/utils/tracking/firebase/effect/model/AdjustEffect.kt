/*
 * Holds the six adjustment values from getAdjustEffects. The nullable var position and layout
 * fields stay null unless a caller assigns them afterwards.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model

class AdjustEffect(
    val brightness: Int,
    val contrast: Int,
    val saturation: Int,
    val redSknew: Int,
    val greenSknew: Int,
    val blueSknew: Int,
    // Collage Mode
    var collageLayoutID: Int? = null,
    var collagePositionID: Int? = null,

    var stickerPositionID: Int? = null,

    var layoutID: Int? = null,
    var layoutPositionID: Int? = null
)
