package com.fenrovex.cebm.miniprint.android.us.dataholder.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only effectID has a default, 0; both paths and region may be null.
 */
@Entity(tableName = "frames_custom")
data class CustomFrame(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") var effectID: Int = 0,
    var thumbnailPath: String?,
    var actualPath: String?,
    var region: String?
) {
    // getAllFrameCustom lists the newest first by this column: the time the row is made.
    @ColumnInfo(name = "date_time") var dateTime: Long = System.currentTimeMillis()
}
