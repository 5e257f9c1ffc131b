/*
 * Maps each rotation to a negative display angle and a device bit code.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.viewmodel

enum class ImageOrientation(val angle: Float, val bitValue: Int) {
    ORIENTATION_0(0f, 0),
    ORIENTATION_90(-90f, 3),
    ORIENTATION_180(-180f, 2),
    ORIENTATION_270(-270f, 1),
}
