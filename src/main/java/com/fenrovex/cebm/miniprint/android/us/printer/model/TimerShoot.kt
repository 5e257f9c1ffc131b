/*
 * Lists self-timer choices, each with its seconds as value and as hex, plus a display label.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.model

enum class TimerShoot(val value: Int, val hex: Int, val txtValue: String) {
    ALWAYS_OFF(0, 0x00, "OFF"),
    THREE_SEC(3, 0x03, "3s"),
    FIVE_SEC(5, 0x05, "5s"),
    TEN_SEC(10, 0x0a, "10s");
}
