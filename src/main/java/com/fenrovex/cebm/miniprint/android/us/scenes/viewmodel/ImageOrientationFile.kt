/*
 * Pairs each of two orientations with an angle of opposite sign.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.viewmodel

enum class ImageOrientationFile(val angle: Int) {
    LANDSCAPE(90),
    PORTRAIT(-90)
}
