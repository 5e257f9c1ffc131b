/*
 * Enumerates printer and app error states, each with a numeric code that getPrinterError matches
 * against status codes read from a printer. There are two code sets, the first group and the
 * Printer 2 group, and their values overlap, so the caller must say which set a code belongs to.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.model

/**
 * Entries given no arguments keep code -1, which no branch in getPrinterError lists, so a code
 * lookup never yields them except UNKNOWN_ERROR as its fallback.
 */
enum class PrinterError(val code: Int = -1, val nameError: String = "") {
    NO_ERROR(0x00),
    BUSY(0x01, "Busy"),
    PAPER_JAM(0x02, "PaperJam"),
    PAPER_EMPTY(0x03, "PaperEmpty"),
    PAPER_MISMATCH(0x04, "PaperMismatch"),
    DATA_ERROR(0x05, "DataError"),
    OPEN_COVER(0x06, "OpenCover"),
    SYSTEM_ERROR(0x07, "SystemError"),
    BATTERY_TOO_LOW(0x08, "BatteryTooLow"),
    BATTERY_FAULT(0x09, "BatteryFault"),
    HIGH_TEMPERATURE(0x0a, "HighTemperature"),
    LOW_TEMPERATURE(0x0b, "LowTemperature"),
    COOLING_MODE(0x0c, "CoolingMode"),
    UNKNOWN_ERROR(),
    DISCONNECT(),
    UPDATE_SETTING_FAIL(),
    UPGRADE_FAIL(),
    OVER_QUEUE(),
    ADD_QUEUE_FAILED(),
    NO_CURRENT_PRINTER(),
    BLUETOOTH_DISABLE(),
    BUSY_PRINTING(),
    CANCEL(0x0d, "Cancel"),
    WRONG_CUSTOMER(0x0e, "WrongCustomer"),
    BATTERY_LOW(0x10, "BatteryLow"),
    CAM_INITIAL_ERROR(0x11, "CamInitial"),
    CAPTURE_ERROR(0x12, "Capture"),
    PAPER_NOT_CORRECT_ERROR(0x13, "PaperNotCorrect"),
    // for SD Card
    SD_CARD_NOT_SUPPORT_ERROR(0x20, "SDCardNotSupport"),
    SD_CARD_RW_ERROR(0x21, "SDCardRWError"),
    SD_CARD_NOT_EXIST(0x30, "SDCardNotExist"),
    SD_UNKNOWN_PATH_FILE(0x31, "SDCardUnKnowPathFile"),
    SD_CMD_FAIL(0x32, "SDCardCMDFail"),
    SD_BROWSER_TIME_OUT(0x33, "SDBrowserTimeOut"),
    SD_BROWSER_ACK_OFF(),
    SD_CARD_REQUEST_FILE_LIST_ERROR(),
    SD_CARD_NOT_AVAILABLE(),

    /** Printer 2 */
    PRINTER_II_BUSY(0x11, "Busy"),
    /**
     * Printer 2 codes reuse first-group values: 0x11 is also CAM_INITIAL_ERROR, 0x12
     * CAPTURE_ERROR, 0x13 PAPER_NOT_CORRECT_ERROR and 0x21 SD_CARD_RW_ERROR.
     */
    PRINTER_II_HIGH_TEMPERATURE(0x12, "HighTemperature"),
    PRINTER_II_LOW_TEMPERATURE(0x13, "LowTemperature"),
    PRINTER_II_BATTERY_TOO_LOW(0x14, "BatteryTooLow"),
    PRINTER_II_OPEN_COVER(0x15, "OpenCover"),
    PRINTER_II_PAPER_EMPTY(0x16, "PaperEmpty"),
    PRINTER_II_WRONG_SMART_SHEET(0x17, "PrintWrongSmartSheet"),
    PRINTER_II_PRINT_DATA_ERROR(0x21, "PrintDataError"),
    PRINTER_II_PRINT_OPEN_COVER(0x22, "PrintOpenCover"),
    PRINTER_II_PRINT_PAPER_EMPTY(0x23, "PrintPaperEmpty"),
    PRINTER_II_PRINT_WRONG_SMART_SHEET(0x24, "PrintWrongSmartSheet"),
    PRINTER_II_CAMERA_WRITE_ERROR(0x25, "CameraWriteError"),

    PRINTER_TROUBLE_CONNECTING_DEVICE()
}
