/*
 * Sorts PrinterError values into sets that are ignored in different flows. Each check is a fixed
 * when-branch that returns true for the listed members and false for the rest.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.model

object CheckIgnoreErrorCode {
    /**
     * Check if error code is ignored
     * @param error printer error to check
     * @return true if in list ignore
     */
    fun isIgnoreErrorCodeShooting(error: PrinterError): Boolean {
        return when (error) {
            PrinterError.NO_ERROR, PrinterError.BUSY, PrinterError.BATTERY_LOW, PrinterError.COOLING_MODE -> true
            else -> false
        }
    }

    /**
     * Same as isIgnoreErrorCodeShooting except that BUSY is not ignored and returns false.
     */
    fun isIgnoreErrorCodeShootingNoBusy(error: PrinterError): Boolean {
        return when (error) {
            PrinterError.NO_ERROR, PrinterError.BATTERY_LOW, PrinterError.COOLING_MODE -> true
            else -> false
        }
    }

    fun isIgnoreErrorCodePrinterQueue(error: PrinterError): Boolean {
        return when (error) {
            PrinterError.PAPER_JAM, PrinterError.PAPER_EMPTY, PrinterError.PAPER_MISMATCH, PrinterError.DATA_ERROR,
            PrinterError.PRINTER_II_PRINT_DATA_ERROR, PrinterError.PRINTER_II_PRINT_PAPER_EMPTY
            -> true
            else -> false
        }
    }

    // Matched by position in PrinterError
    fun isIgnoreErrorCodeLiveViewHeaderResponse(error: PrinterError): Boolean {
        // Compares ordinal positions rather than constants, so adding or reordering PrinterError
        // entries changes which errors return true.
        return when (error.ordinal) {
            2, 7, 8, 10, 11 -> true
            else -> false
        }
    }
}
