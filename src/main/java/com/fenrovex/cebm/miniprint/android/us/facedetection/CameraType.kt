/*
 * Lists the two camera kinds a CameraFaceTracker can be created with.
 */
package com.fenrovex.cebm.miniprint.android.us.facedetection

enum class CameraType {
    Camera1,
    Camera2
}
