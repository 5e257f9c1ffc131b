/*
 * Runs ML Kit face detection on raw camera frames. The constructor builds one detector that
 * favours speed, with tracking on and the landmark, contour and classification extras off. Each
 * processImage call wraps an NV21 byte buffer in the stored frame size and rotation and returns ML
 * Kit's asynchronous Task. Callers read the faces when that Task completes. stopTracker releases
 * the detector, and the tracker should not be used after it.
 */
package com.fenrovex.cebm.miniprint.android.us.facedetection

import android.graphics.ImageFormat
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions

class CameraFaceTracker(
    private var camWidth: Int,
    private var camHeight: Int,
    var orientation: Int,
    var flip: Boolean,
    private var cameraType: CameraType
) {
    private val detector: FaceDetector

    init {
        // Minimum face size 0.10f skips faces smaller than about a tenth of the image;
        // enableTracking gives faces IDs that persist across frames.
        val visionOptions = FaceDetectorOptions.Builder()
            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)
            .setContourMode(FaceDetectorOptions.CONTOUR_MODE_NONE)
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_NONE)
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
            .setMinFaceSize(0.10f)
            .enableTracking()
            .build()
        detector = FaceDetection.getClient(visionOptions)

    }

    /**
     * Any exception from close is only logged, so shutdown never throws; an exception with a null
     * message is dropped silently.
     */
    fun stopTracker() {
        try {
            detector.close()
        } catch (e: Exception) {
            e.message?.let { DebugLog.e(it) }
        }
    }

    /**
     * The buffer must be NV21 and match camWidth by camHeight, and orientation is the frame's
     * rotation in degrees; camWidth and camHeight are fixed at construction.
     */
    fun processImage(image: ByteArray): Task<List<Face>> {
        val img = InputImage.fromByteArray(
            image,
            camWidth,
            camHeight,
            orientation,
            ImageFormat.NV21
        )
        return detector.process(img)
    }

    companion object {
        const val BACK_CAM = 0
        const val FRONT_CAM = 1
    }
}
