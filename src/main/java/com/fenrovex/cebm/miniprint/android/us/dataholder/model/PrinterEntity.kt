package com.fenrovex.cebm.miniprint.android.us.dataholder.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The id lives outside the constructor, so equals, hashCode and copy compare only these printer
 * fields.
 */
@Entity(tableName = "Printers")
data class PrinterEntity(
    /**
     * Name printer
     */
    @ColumnInfo(name = "name") var namePrinter: String? = "",

    /**
     * Mac Address printer
     */
    var macAddress: String? = "",

    /**
     * Serial printer
     */
    var serial: String? = "",

    /**
     * Order
     */
    var orderPrinter: Int? = 0,
    /**
     * Product code information
     */
    var productCode: Int? = -1,
    /**
     * ID Printer notification
     */
    var idPrinter2Notification: Int = -1
) {
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null
}
