/*
 * Defines the camera used by the sticker camera screen, with a builder that picks the
 * implementation by API level and uses the back camera unless told otherwise. Callers open the
 * camera on a PreviewGLSurfaceView, adjust the outline and handwriting thresholds, and take a
 * picture whose result comes back through CaptureCallbacks. openCamera, switchCamera and
 * takePicture have empty default bodies, so an implementation that doesn't override them does
 * nothing.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.camera

import android.app.Activity
import android.graphics.Bitmap
import android.os.Build
import android.view.MotionEvent

import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.shooting.view.BaseCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.shooting.view.PreviewGLSurfaceView

interface ICamera {

    class Builder(private val activity: Activity) {
        private var cameraFace: BaseCameraView.CameraFace = BaseCameraView.CameraFace.BACK

        /**
         * Returns the builder itself, so calls can be chained before build.
         */
        fun setCameraFace(cameraFace: BaseCameraView.CameraFace) = apply { this.cameraFace = cameraFace }

        fun build(): ICamera {
            // Greater than 22 means API 23 and above get CustomStickerCamera2; anything lower
            // falls back to CustomStickerCamera1.
            if (Build.VERSION.SDK_INT > 22) {
             return   CustomStickerCamera2(activity, cameraFace)
            }
            return   CustomStickerCamera1(activity, cameraFace)
        }
    }

    interface CaptureCallbacks {
        fun captureSuccessed(picture: Bitmap)
        fun captureFailed()
    }

    fun openCamera(cameraView: PreviewGLSurfaceView) {}
    fun switchCamera(cameraFace: BaseCameraView.CameraFace, cameraView: PreviewGLSurfaceView) {}
    fun onViewTouch(e: MotionEvent): Boolean

    fun isSwitchingCamera(): Boolean

    fun closeCamera()

    fun setOutLine()

    fun clearOutLine()

    fun setHandWritingMode(handWritingMode: CustomStickerCameraView.HandWritingMode)

    fun setValueThresholdOutline(threshold: Float)

    fun setValueThresholdHandWriting(threshold: Float, handWritingMode: CustomStickerCameraView.HandWritingMode)
    fun getValueThreshold(modeThreshold: CustomStickerCameraView.CaptureMode): Int

    fun takePicture(callback: CaptureCallbacks) {}
}
