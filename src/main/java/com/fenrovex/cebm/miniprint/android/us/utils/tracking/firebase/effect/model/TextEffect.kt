/*
 * Holds three required strings (font face, text color and alignment) and returns each unchanged;
 * nothing checks what they contain.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model

class TextEffect(
    private val fontFace: String,
    private val textColor: String,
    private val textAlignment: String
) {
    fun getFontFace(): String = fontFace
    fun getTextColor(): String = textColor
    fun getTextAlignment(): String = textAlignment
}
