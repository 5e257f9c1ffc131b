// Stand-in for the native face-landmark tracker (not served here): it finds faces in still frames through the ML Kit
// face detector (whose stand-in reports the faces a test sets) and keeps, per frame, the box of each face found. No
// landmark mesh is tracked: every landmark of a face is read as its box centre, in 0..1 of the frame.
package com.fenrovex.cebm.miniprint.android.us.facedetection

import android.graphics.Bitmap
import android.graphics.Rect
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions

class FaceTracker private constructor() {

    companion object {
        val shared = FaceTracker()
    }

    private var detector: FaceDetector? = null
    private val frames = HashMap<Int, Pair<Rect, List<Face>>>()

    /**
     * rgb holds 3 bytes a pixel, red, green, blue, row by row; each face found gets a FaceInfo
     * with its index and its width as a share of the frame's.
     */
    @Synchronized
    fun processImageFrame(frameIndex: Int, width: Int, height: Int, rgb: ByteArray): Array<FaceInfo> {
        val pixels = IntArray(width * height) {
            val j = it * 3
            (0xff shl 24) or ((rgb[j].toInt() and 0xff) shl 16) or
                    ((rgb[j + 1].toInt() and 0xff) shl 8) or (rgb[j + 2].toInt() and 0xff)
        }
        val bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        val client = detector ?: FaceDetection.getClient(
            FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .build()
        ).also { detector = it }
        val task = client.process(InputImage.fromBitmap(bitmap, 0))
        val faces = if (task.isComplete) task.result else Tasks.await(task)
        frames[frameIndex] = Pair(Rect(0, 0, width, height), faces)
        return Array(faces.size) { index ->
            FaceInfo().apply {
                setFrameIndex(frameIndex)
                setFaceIndex(index)
                setSizebyWidth(faces[index].boundingBox.width().toFloat() / width)
            }
        }
    }

    /**
     * The position of one landmark (group, point) of a face, as x and y in 0..1 of its frame;
     * (0, 0) for a frame or face not found.
     */
    @Synchronized
    fun getFacePosition(frameIndex: Int, faceIndex: Int, group: Int, point: Int): FloatArray {
        val (frame, faces) = frames[frameIndex] ?: return FloatArray(2)
        val box = faces.getOrNull(faceIndex)?.boundingBox ?: return FloatArray(2)
        return floatArrayOf(box.exactCenterX() / frame.width(), box.exactCenterY() / frame.height())
    }

    @Synchronized
    fun stopTrackProcess() {
        detector?.close()
        detector = null
        frames.clear()
    }
}
