/*
 * Pairs each quarter-turn orientation with a negative angle and a bit code.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.viewmodel

enum class ImageOrientation(val angle: Float, val bitValue: Int) {
    ORIENTATION_0(0.0f, 0x00),
    ORIENTATION_90(-90.0f, 0x03),
    ORIENTATION_180(-180.0f, 0x02),
    ORIENTATION_270(-270.0f, 0x01);
}
