/*
 * Holds the position, pivot point, size and rotation of a layout element as nullable floats, which
 * Gson fills from the keys named in the @SerializedName annotations. A key absent from the JSON
 * leaves its field null, so readers must handle null for each value. The companion keys repeat
 * those same names.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.response

import com.google.gson.annotations.SerializedName

data class LayoutSizeResponse(
    @SerializedName("x") var x: Float?,
    @SerializedName("y") val y: Float?,
    @SerializedName("pivotX") val pivotX: Float?,
    @SerializedName("pivotY") val pivotY: Float?,
    @SerializedName("width") val width: Float?,
    @SerializedName("height") val height: Float?,
    @SerializedName("rotate") val rotate: Float?,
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
