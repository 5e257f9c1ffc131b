/*
 * Byte codes that name the kind of update being sent to the printer.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task

enum class UpdatePrinterType(val hex: Byte) {
    FIRMWARE(0x02),
    @Suppress("unused")
    SHUTTER_SOUND(0x04),

    @Suppress("unused")
    POWER_ON_SOUND(0x06),

    @Suppress("unused")
    POWER_OFF_SOUND(0x07)
}
