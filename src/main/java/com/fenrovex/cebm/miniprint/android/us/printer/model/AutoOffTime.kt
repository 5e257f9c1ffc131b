/*
 * Pairs auto-off delays in minutes with hex codes. The PLUTO_II entries reuse the same minutes
 * with different codes.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.model

/**
 * List of device power on time.
 */
enum class AutoOffTime(val value: Int, val hex: Int) {
    ALWAYS_ON(0, 0x00),
    THREE_MIN(3, 0x04),
    FIVE_MIN(5, 0x08),
    TEN_MIN(10, 0x0C),
    PLUTO_II_THREE_MIN(3, 0x03),
    PLUTO_II_FIVE_MIN(5, 0x05),
    PLUTO_II_TEN_MIN(10, 0x0A),
}
