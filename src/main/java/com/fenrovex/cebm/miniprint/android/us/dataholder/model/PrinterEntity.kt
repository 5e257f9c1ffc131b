package com.fenrovex.cebm.miniprint.android.us.dataholder.model

/**
 * The id lives outside the constructor, so equals, hashCode and copy compare only these printer
 * fields.
 */
data class PrinterEntity(
    /**
     * Name printer
     */
    var namePrinter: String? = "",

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
    var id: Long? = null
}
