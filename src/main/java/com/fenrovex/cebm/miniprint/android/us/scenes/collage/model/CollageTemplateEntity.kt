/*
 * Mirrors a collage template as Gson parses it, with the JSON keys fixed by SerializedName, and
 * the collageFrames array filling collageSelection.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.model

import com.google.gson.annotations.SerializedName

data class CollageTemplateEntity(
    @SerializedName("collageId")
    val collageId: String,
    @SerializedName("collageLogID")
    val collageLogID: Int,
    @SerializedName("numberOfPhotos")
    val numberOfPhotos: Int,
    @SerializedName("collageFrames")
    val collageSelection: List<CollageSelectionEntity>
)
