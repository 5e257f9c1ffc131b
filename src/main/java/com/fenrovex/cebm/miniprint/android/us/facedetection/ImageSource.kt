package com.fenrovex.cebm.miniprint.android.us.facedetection

enum class ImageSource {
    /**
     * Has no mapping in FaceInfo.getPosition, which returns (0, 0) for it.
     */
    PHOTO_EDIT,
    ORIENTATION_0, // normal camera
    ORIENTATION_90, // Side of phone
    ORIENTATION_180,
    ORIENTATION_270,

    ORIENTATION_0_FRONT, // front camera
    ORIENTATION_90_FRONT, // Side of phone
    ORIENTATION_180_FRONT,
    ORIENTATION_270_FRONT
}
