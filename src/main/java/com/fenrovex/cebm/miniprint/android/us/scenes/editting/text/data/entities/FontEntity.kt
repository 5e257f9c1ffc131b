/*
 * Room entity for table font_style, where each row describes one downloadable font.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "font_style")
data class FontEntity(
    @PrimaryKey(autoGenerate = true) val id: Int?,
    val name: String?,
    val description: String?,
    val priority: Int?,
    val version: Int?,
    val region: String?,
    val fontFile: String?,
    val thumbnail: String?,
    var downloadUrl: String?,
)
