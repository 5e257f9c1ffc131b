/*
 * Maps the front and back camera choices to the labels Front and Back.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param

enum class CameraFaceParam(val value: String) {
    FRONT("Front"),
    BACK("Back"),
}
