/*
 * Turns a numeric status code from a printer into a PrinterError, with a flag choosing between the
 * first code set and the Printer 2 set. The Int function does the lookup, and the Byte overload
 * reads a status byte as unsigned and delegates to it. The two extension functions are shorthands
 * that always use the first set. Any code not listed in the chosen set, including -1, gives
 * UNKNOWN_ERROR.
 */
@file:JvmName("PrinterErrorKt")

package com.fenrovex.cebm.miniprint.android.us.printer.model

/**
 * Each when compares code with the entries' code values from top to bottom and takes the first
 * match. Every listed code within a branch is distinct, so the order of branches does not change
 * the result.
 */
fun getPrinterError(code: Int, isPrinterII: Boolean = false): PrinterError {
  return if (isPrinterII) {
    // The flag matters because the sets overlap: code 0x12 gives PRINTER_II_HIGH_TEMPERATURE here
    // but CAPTURE_ERROR in the first set, and 0x01 gives UNKNOWN_ERROR here because no Printer 2
    // entry has that code.
    when (code) {
      // Code 0 is NO_ERROR in both sets.
      PrinterError.NO_ERROR.code               -> PrinterError.NO_ERROR
      PrinterError.PRINTER_II_PAPER_EMPTY.code -> PrinterError.PRINTER_II_PAPER_EMPTY
      PrinterError.PRINTER_II_PRINT_PAPER_EMPTY.code
                                               -> PrinterError.PRINTER_II_PRINT_PAPER_EMPTY
      PrinterError.PRINTER_II_OPEN_COVER.code  -> PrinterError.PRINTER_II_OPEN_COVER
      PrinterError.PRINTER_II_PRINT_OPEN_COVER.code
                                               -> PrinterError.PRINTER_II_PRINT_OPEN_COVER
      PrinterError.PRINTER_II_BATTERY_TOO_LOW.code
                                               -> PrinterError.PRINTER_II_BATTERY_TOO_LOW
      PrinterError.PRINTER_II_HIGH_TEMPERATURE.code
                                               -> PrinterError.PRINTER_II_HIGH_TEMPERATURE
      PrinterError.PRINTER_II_LOW_TEMPERATURE.code
                                               -> PrinterError.PRINTER_II_LOW_TEMPERATURE
      PrinterError.PRINTER_II_BUSY.code        -> PrinterError.PRINTER_II_BUSY
      PrinterError.PRINTER_II_PRINT_DATA_ERROR.code
                                               -> PrinterError.PRINTER_II_PRINT_DATA_ERROR
      PrinterError.PRINTER_II_PRINT_WRONG_SMART_SHEET.code
                                               -> PrinterError.PRINTER_II_PRINT_WRONG_SMART_SHEET
      PrinterError.PRINTER_II_CAMERA_WRITE_ERROR.code
                                               -> PrinterError.PRINTER_II_CAMERA_WRITE_ERROR
      PrinterError.PRINTER_II_WRONG_SMART_SHEET.code
                                               -> PrinterError.PRINTER_II_WRONG_SMART_SHEET

      else                                     -> PrinterError.UNKNOWN_ERROR
    }
  } else {
    // Every first-group entry that has an explicit code is listed here, while gaps such as 0x0f or
    // 0x14 fall through to UNKNOWN_ERROR.
    when (code) {
      PrinterError.NO_ERROR.code               -> PrinterError.NO_ERROR
      PrinterError.BUSY.code                   -> PrinterError.BUSY
      PrinterError.PAPER_JAM.code              -> PrinterError.PAPER_JAM
      PrinterError.PAPER_EMPTY.code            -> PrinterError.PAPER_EMPTY
      PrinterError.PAPER_MISMATCH.code         -> PrinterError.PAPER_MISMATCH
      PrinterError.DATA_ERROR.code             -> PrinterError.DATA_ERROR
      PrinterError.OPEN_COVER.code             -> PrinterError.OPEN_COVER
      PrinterError.SYSTEM_ERROR.code           -> PrinterError.SYSTEM_ERROR
      PrinterError.BATTERY_TOO_LOW.code        -> PrinterError.BATTERY_TOO_LOW
      PrinterError.BATTERY_FAULT.code          -> PrinterError.BATTERY_FAULT
      PrinterError.HIGH_TEMPERATURE.code       -> PrinterError.HIGH_TEMPERATURE
      PrinterError.LOW_TEMPERATURE.code        -> PrinterError.LOW_TEMPERATURE
      PrinterError.COOLING_MODE.code           -> PrinterError.COOLING_MODE
      PrinterError.CANCEL.code                 -> PrinterError.CANCEL
      PrinterError.WRONG_CUSTOMER.code         -> PrinterError.WRONG_CUSTOMER
      PrinterError.BATTERY_LOW.code            -> PrinterError.BATTERY_LOW
      PrinterError.CAM_INITIAL_ERROR.code      -> PrinterError.CAM_INITIAL_ERROR
      PrinterError.CAPTURE_ERROR.code          -> PrinterError.CAPTURE_ERROR
      PrinterError.SD_CARD_NOT_SUPPORT_ERROR.code
                                               -> PrinterError.SD_CARD_NOT_SUPPORT_ERROR
      PrinterError.SD_CARD_RW_ERROR.code       -> PrinterError.SD_CARD_RW_ERROR
      PrinterError.SD_CARD_NOT_EXIST.code      -> PrinterError.SD_CARD_NOT_EXIST
      PrinterError.SD_UNKNOWN_PATH_FILE.code   -> PrinterError.SD_UNKNOWN_PATH_FILE
      PrinterError.SD_CMD_FAIL.code            -> PrinterError.SD_CMD_FAIL
      PrinterError.SD_BROWSER_TIME_OUT.code    -> PrinterError.SD_BROWSER_TIME_OUT
      PrinterError.PAPER_NOT_CORRECT_ERROR.code
                                               -> PrinterError.PAPER_NOT_CORRECT_ERROR

      else                                     -> PrinterError.UNKNOWN_ERROR
    }
  }
}

/** A status byte, read unsigned. */
fun getPrinterError(code: Byte, isPrinterII: Boolean = false) = getPrinterError(code.toInt() and 0xFF, isPrinterII)

/**
 * Uses the first code set, and the call resolves to the Byte overload. Byte 0x81 is read as 129,
 * which is unlisted and gives UNKNOWN_ERROR, while 0x11 gives CAM_INITIAL_ERROR.
 */
fun Byte.getPrinterError() = getPrinterError(this)

/**
 * Uses the first code set with no masking, so a negative Int such as -1 is unlisted and gives
 * UNKNOWN_ERROR.
 */
fun Int.getPrinterError() = getPrinterError(this)
