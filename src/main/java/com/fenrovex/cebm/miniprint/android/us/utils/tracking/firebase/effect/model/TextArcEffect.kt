/*
 * Holds a required font face and text color, plus a position ID that defaults to null when the
 * caller leaves it out.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model

class TextArcEffect(
    private val stickerPositionID: Int? = null,
    private val fontFace: String,
    private val textColor: String
) {
    fun getStickerPositionID(): Int? = stickerPositionID
    fun getFontFace(): String = fontFace
    fun getTextColor(): String = textColor
}
