package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every field is nullable and mutable; the converters copy values without checks.
 */
@Entity(tableName = "label_custom_category")
data class LabelCategoryEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") var categoryID: Int?,
    var name: String?,
    var thumbnailUrl: String?,
    var priority: Int?,
    var version: Int?,
    var region: String?,
)
