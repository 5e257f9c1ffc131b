/*
 * Describes where a label element sits. It holds the x and y position, the pivot it turns about,
 * its width and height, and its rotate value.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.response

import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable Float, so a key missing from the JSON leaves that field null and
 * callers need their own fallback.
 */
data class LabelSizeResponse(
    @SerializedName("x")
    var x: Float?,
    @SerializedName("y")
    val y: Float?,
    @SerializedName("pivotX")
    val pivotX: Float?,
    @SerializedName("pivotY")
    val pivotY: Float?,
    @SerializedName("width")
    val width: Float?,
    @SerializedName("height")
    val height: Float?,
    @SerializedName("rotate")
    val rotate: Float?
) {
    companion object {
        private const val X = "x"
        private const val Y = "y"
        private const val PIVOT_X = "pivotX"
        private const val PIVOT_Y = "pivotY"
        private const val WIDTH = "width"
        private const val HEIGHT = "height"
        private const val ROTATE = "rotate"
    }
}
