/*
 * Records text styling as font face, colour and alignment strings.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.effect.model

class TextEffect(
    val fontFace: String,
    val textColor: String,
    val textAlignment: String
)
