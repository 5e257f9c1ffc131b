package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.entities

/**
 * Only downloadUrl can be reassigned after construction.
 */
data class FontEntity(
    val id: Int?,
    val name: String?,
    val description: String?,
    val priority: Int?,
    val version: Int?,
    val region: String?,
    val fontFile: String?,
    val thumbnail: String?,
    var downloadUrl: String?,
)
