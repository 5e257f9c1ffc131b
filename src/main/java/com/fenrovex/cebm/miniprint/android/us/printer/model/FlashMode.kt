/*
 * Pairs each flash mode with its Int code: 0, 1, 2.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.model

enum class FlashMode(val value: Int) {
    OFF(0), AUTO(1), FILL_LIGHT(2)
}
