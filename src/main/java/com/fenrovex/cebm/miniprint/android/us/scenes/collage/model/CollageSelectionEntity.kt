package com.fenrovex.cebm.miniprint.android.us.scenes.collage.model

import com.google.gson.annotations.SerializedName

/**
 * One photo box of a collage template, as the template JSON gives it.
 */
data class CollageSelectionEntity(
    @SerializedName("x")
    val x: Float,
    @SerializedName("y")
    val y: Float,
    @SerializedName("width")
    val width: Float,
    @SerializedName("height")
    val height: Float
)
