/*
 * Decodes a printer queue status bitmask into single-flag checks and one error code; each check
 * masks its own bit and compares the result with that bit's value.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.model.printer2

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError

/**
 * 0x01: Cover Open
 * 0x02: No paper
 * 0x04: Wrong paper
 * 0x08: Scanning smart sheet
 * 0x10: Smart sheet error
 */
class Printer2PrintQueueFlags(val flag: Int) {
    fun isCoverOpen(): Boolean = (flag and 0x01) == 1
    fun isNoPaper(): Boolean = (flag and 0x02) == 2
    fun isWrongPaper(): Boolean = (flag and 0x04) == 4
    fun isScanningSmartSheet(): Boolean = (flag and 0x08) == 8
    fun isSmartSheetError(): Boolean = (flag and 0x10) == 16

    /**
     * Earlier checks win, so flag 0x03 gives the open-cover code and 0x12 gives paper empty, while
     * the wrong-paper or scanning bits alone give NO_ERROR.
     */
    fun getErrorCodeQueueFlag(): Int {
        if (isCoverOpen()) {
            return PrinterError.PRINTER_II_OPEN_COVER.code
        } else if (isNoPaper()) {
            return PrinterError.PRINTER_II_PAPER_EMPTY.code
        } else if (isSmartSheetError()) {
            return PrinterError.PRINTER_II_PRINT_WRONG_SMART_SHEET.code
        }
        return PrinterError.NO_ERROR.code
    }
}
