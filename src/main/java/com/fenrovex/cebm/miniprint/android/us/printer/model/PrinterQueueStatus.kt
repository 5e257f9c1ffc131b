/*
 * Maps print queue states to their status byte values.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.model

enum class PrinterQueueStatus(val hex: Int) {
    READY(0x00),
    PRINT_PREPARATION(0x01),
    PRINT_PRINTING(0x04),
    PAPER_JAM(0x10),
    TRANSIENT_ERROR(0xf0),
    RECOVERABLE_ERROR(0xf1),
}
