/*
 * Pairs each color choice with a list position and a matching hex code.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.model

enum class ColorSetting(val position: Int, val hex: Int) {
    DEFAULT_COLOR(0, 0x00),
    GREEN_COLOR(1, 0x01),
    BLUE_COLOR(2, 0x02);
}
