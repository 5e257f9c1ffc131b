/*
 * Pairs the two camera faces with the strings "Front" and "Back".
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.param

enum class CameraFaceParam(
    val value: String
) {
    FRONT("Front"),
    BACK("Back")
}
