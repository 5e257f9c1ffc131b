package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One downloaded layout, a row of layout_effect. The server's layout ID is the row id, so the
 * DAO's lookups and deletes by id find it; layers holds the layout's rules as JSON.
 */
@Entity(tableName = "layout_effect")
data class LayoutEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") var layoutID: Int?,
    var title: String?,
    var category: Int?,
    var priority: Int?,
    var version: Int?,
    var max_image: Int?,
    var thumbnail_url: String?,
    var resize_thumbnail_url: String?,
    var thumbnail_image_url: String?,
    var exclusive_template: Int?,
    var layers: String?
)
