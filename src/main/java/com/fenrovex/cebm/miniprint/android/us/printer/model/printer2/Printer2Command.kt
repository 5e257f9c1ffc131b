/*
 * Numeric codes for the printer's request and acknowledgement commands, grouped by session,
 * status, info, settings, firmware upgrade, printing and reboot.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.model.printer2

enum class Printer2Command(val command: Int) {
    /* Initial*/
    PRINTER_2_START_SESSION(0x0000),
    /**
     * An acknowledgement carries the same code as its request, so the code alone cannot tell the
     * two apart.
     */
    PRINTER_2_START_SESSION_ACK(0x0000),

    /*Status*/
    PRINTER_2_STATUS_ACCESSORY(0x0101),
    PRINTER_2_STATUS_INFO_ACK(0x0101),

    /*Info*/
    PRINTER_2_GET_INFO_ACCESSORY(0x0102),
    PRINTER_2_INFO_ACK(0x0102),

    /*Setting*/
    PRINTER_2_SETTING_ACCESSORY(0x0103),
    PRINTER_2_SETTING_ACK(0x0103),

    /*Device upgrade*/
    PRINTER_2_UPGRADE_FIRMWARE_ACCESSORY(0x0201),
    PRINTER_2_UPGRADE_FIRMWARE_ACK(0x0201),
    PRINTER_2_UPGRADE_RECEIVE_DATA_ACK(0x0202),
    PRINTER_2_UPGRADE_COMPLETE_ACK(0x0203),

    /*Device print*/
    PRINTER_2_PRINT_READY_ACCESSORY(0x0301),
    PRINTER_2_PRINT_READY_ACK(0x0301),
    PRINTER_2_PRINT_RECEIVE_DATA_ACK(0x0302),

    /*Device reboot*/
    PRINTER_2_REBOOT(0xFFFF),
    PRINTER_2_REBOOT_ACK(0xFFFF),
}
