package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One downloaded label, a row of label_custom. The server's label ID is the row id, so the DAO's
 * lookups and deletes by id find it; layers holds the label's rules as JSON.
 */
@Entity(tableName = "label_custom")
data class LabelEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") var labelID: Int?,
    var title: String?,
    var category: Int?,
    var priority: Int?,
    var version: Int?,
    var thumbnail_url: String?,
    var thumbnail_image_url: String?,
    var download_url: String?,
    var exclusive_template: Int?,
    var layers: String?,
    var resize_download_url: String = "",
    var resize_thumbnail_url: String? = null
)
