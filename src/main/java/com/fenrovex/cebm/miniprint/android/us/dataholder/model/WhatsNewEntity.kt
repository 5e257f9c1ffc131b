package com.fenrovex.cebm.miniprint.android.us.dataholder.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every field is nullable, so callers must handle absent values.
 */
@Entity(tableName = "whats_new_banner")
data class WhatsNewEntity(
    @PrimaryKey(autoGenerate = true) var id: Int?,
    var title: String?,
    var region: String?,
    var order: Int?,
    @ColumnInfo(name = "is_highlight") var version: Int?,
    var bannerImage: String?
)
