/*
 * Records curved text as an optional position ID, a font face and a text colour.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.effect.model

class TextArcEffect(
    val stickerPositionID: Int? = null,
    val fontFace: String,
    val textColor: String
)
