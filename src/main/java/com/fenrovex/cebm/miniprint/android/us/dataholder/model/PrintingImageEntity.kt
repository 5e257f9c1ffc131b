/*
 * Room entity for the "PrintingImages" table, with one row per image queued for printing. Each row
 * holds the source and print paths, order, effect data, status and precut flags, and print
 * counters. The status and precut flags are stored as the Int values of StatusImage and
 * StatusPrecut.
 */
package com.fenrovex.cebm.miniprint.android.us.dataholder.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.StatusImage
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.StatusPrecut

/**
 * Entity for storing image's file path
 */

@Entity(tableName = "PrintingImages")
data class PrintingImageEntity(
    @ColumnInfo(name = "path") var imagePath: String,
    @ColumnInfo(name = "printSourcePath") var printImagePath: String,
    @ColumnInfo(name = "orderImage") var order: Int?,
    var effectId: String?,
    var periodPhoto: Float?,
    @ColumnInfo(name = "status") var statusImage: Int = StatusImage.PRINT.value,
    var isPrecut: Int = StatusPrecut.NORMAL.value,
    @ColumnInfo(name = "isCloneOfId") var isCloneOf: Long = -1,
    var photoTrackingID: String,
    var splitPrintPosition: Int = 1,
    var splitPrint: Int = 1,
    var effectList: String = "",
    var socialType: String = "",
    var collageLayoutID: String = "",
    var layoutID: String = "",
    var labelID: String = "",
    var numberOfPrint: Int = 1,
    var numberOfPrinted: Int = 0,
    var orderHistory: Int = -1
) {
    /**
     * Declared in the body rather than the constructor, so the data class equals, hashCode and
     * copy leave it out; a null id lets Room generate the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null
}
