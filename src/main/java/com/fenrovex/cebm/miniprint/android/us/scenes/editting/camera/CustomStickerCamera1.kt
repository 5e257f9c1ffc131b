/*
 * Runs one camera session at a time. openCamera builds the GL pipeline once, opens the camera
 * facing cameraFace, picks the preview size and rotation, and streams each preview frame into the
 * renderer until takePicture, switchCamera or closeCamera releases it. takePicture freezes the
 * preview, captures what the GL view shows, mirrors it for the front camera and releases the
 * camera, so another openCamera is needed afterwards. The outline and hand-writing filters are
 * built on demand from the stored thresholds, so threshold changes made before a filter exists
 * still apply once it is set.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.camera

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.Surface

import com.fenrovex.cebm.miniprint.android.us.common.effect.GPUImageCannyEdgeDetectionFilter
import com.fenrovex.cebm.miniprint.android.us.common.effect.GPUImageLuminanceThresholdCustomFilter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.filter.GPUImageLuminanceThresholdFilter
import com.fenrovex.cebm.miniprint.android.us.scenes.shooting.view.BaseCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.shooting.view.PreviewGLSurfaceView
import com.fenrovex.cebm.miniprint.android.us.utils.ContextUtils
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster.GroupAdjuster
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.GroupFilterFactory
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImage
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.FilterWrapper

import jp.co.cyberagent.android.gpuimage.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.Rotation

import kotlin.math.sqrt

/**
 * The custom sticker camera on the android.hardware.Camera API, which ICamera.Builder picks up to
 * API 22. Preview frames (NV21) go to the GL renderer; the outline and hand-writing filters and
 * their thresholds work as in CustomStickerCamera2.
 */
class CustomStickerCamera1(private val activity: Activity, private var cameraFace: BaseCameraView.CameraFace) : ICamera {
    private var camera: Camera? = null
    private var previewTexture: SurfaceTexture? = null
    /**
     * True from the takePicture call until the capture is handled. Meanwhile the preview callback
     * drops frames and switchCamera does nothing.
     */
    private var isCapturing = false
    /**
     * True while a delayed switch is pending, so further switch requests are ignored.
     */
    private var isSwitchingCamera = false
    /**
     * The distance between the two fingers on the last two-finger event; onViewTouch compares the
     * next one against it.
     */
    private var fingerSpacing = 0f

    private var gpuImage: GImage? = null
    private lateinit var gImageRenderer: GImageRenderer
    private lateinit var surfaceView: PreviewGLSurfaceView
    private lateinit var filterEdgeDetection: GPUImageCannyEdgeDetectionFilter
    private var filterLuminanceThreshold: GPUImageFilter? = null
    /**
     * Thresholds kept apart from the filters, so they survive filter rebuilds and
     * getValueThreshold can read them.
     */
    private var valueThresholdEdgeDetection = THRESHOLD_DEFAULT
    private var valueThresholdLuminance = LUMINANCE_THRESHOLD_DEFAULT

    override fun openCamera(cameraView: PreviewGLSurfaceView) {
        // The GL setup runs on the first open only; later opens reuse the first view.
        if (gpuImage == null) {
            surfaceView = cameraView
            gpuImage = GImage(ContextUtils.getContext())
            gImageRenderer = GImageRenderer(GPUImageFilter())
            gImageRenderer.setUpSurfaceTexture()
            gpuImage!!.setGLSurfaceView(surfaceView, gImageRenderer)
            surfaceView.performClick()
        }
        // With no camera of that facing, this ends silently and camera stays null.
        val cameraId = findCameraId(cameraFace) ?: return
        try {
            val openedCamera = Camera.open(cameraId)
            camera = openedCamera
            gpuImage!!.deleteImage()
            val parameters = openedCamera.parameters
            // The first 4:3 preview size at most PREVIEW_WIDTH_SIZE_MAX wide, else the default.
            parameters.supportedPreviewSizes
                ?.firstOrNull { it.width <= PREVIEW_WIDTH_SIZE_MAX && 3 * it.width == 4 * it.height }
                ?.let { parameters.setPreviewSize(it.width, it.height) }
            // Applied before previewSize is read back, so the frames use the size in effect,
            // whether chosen or the default. For example, 640x480 passes the 4:3 test (3*640 =
            // 4*480) and 1280x720 does not.
            openedCamera.parameters = parameters
            val previewSize = openedCamera.parameters.previewSize
            setupRotation(cameraId)
            previewTexture = SurfaceTexture(PREVIEW_TEXTURE_NAME)
            openedCamera.setPreviewTexture(previewTexture)
            // Each frame is passed on with the size read once at open. Frames that arrive while
            // capturing, or without data, are skipped.
            openedCamera.setPreviewCallback { data, _ ->
                if (isCapturing || data == null) return@setPreviewCallback
                gImageRenderer.setData(data, previewSize.width, previewSize.height)
                surfaceView.requestRender()
            }
            openedCamera.startPreview()
        } catch (e: RuntimeException) {
            // Open and setup failures, which this API reports as RuntimeException, are only
            // logged.
            DebugLog.e("open camera: " + e.message)
        }
    }

    private fun findCameraId(face: BaseCameraView.CameraFace): Int? {
        val facing = if (face == BaseCameraView.CameraFace.FRONT) {
            Camera.CameraInfo.CAMERA_FACING_FRONT
        } else {
            Camera.CameraInfo.CAMERA_FACING_BACK
        }
        val info = Camera.CameraInfo()
        // Returns the first camera id whose facing matches, or null when none does.
        for (id in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(id, info)
            if (info.facing == facing) return id
        }
        return null
    }

    /**
     * Turns the preview by the sensor orientation less the display rotation; the front camera is
     * mirrored.
     */
    private fun setupRotation(cameraId: Int) {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        val displayDegrees = when (activity.windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        val isFrontCamera = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
        // A back camera mounted at 90 with the display at 270 gives (90 - 270 + 360) % 360 = 180;
        // the + 360 keeps the result non-negative. A front camera at 270 with the display at 90
        // gives 0.
        val degrees = if (isFrontCamera) {
            (info.orientation + displayDegrees) % 360
        } else {
            (info.orientation - displayDegrees + 360) % 360
        }
        // Any angle other than 90, 180 or 270 falls back to NORMAL.
        val rotation = when (degrees) {
            90 -> Rotation.ROTATION_90
            180 -> Rotation.ROTATION_180
            270 -> Rotation.ROTATION_270
            else -> Rotation.NORMAL
        }
        gImageRenderer.setRotation(rotation, false, isFrontCamera)
    }

    override fun switchCamera(cameraFace: BaseCameraView.CameraFace, cameraView: PreviewGLSurfaceView) {
        // Ignored while a switch is pending or a picture is being taken.
        if (!isSwitchingCamera && !isCapturing) {
            isSwitchingCamera = true
            // The reopen runs on the main thread after a short delay. The flag clears after
            // openCamera returns, even if opening failed.
            Handler(Looper.getMainLooper()).postDelayed({
                releaseCamera()
                this.cameraFace = cameraFace
                openCamera(cameraView)
                isSwitchingCamera = false
            }, DELAY_TIME_SWITCH_CAMERA)
        }
    }

    override fun isSwitchingCamera(): Boolean = isSwitchingCamera

    override fun takePicture(callback: ICamera.CaptureCallbacks) {
        // Set first so that the preview callback stops feeding frames into the renderer.
        isCapturing = true
        Handler(Looper.getMainLooper()).post {
            // camera is read when the post runs, so a close that comes between is reported as a
            // failure.
            val openedCamera = camera
            if (openedCamera == null) {
                isCapturing = false
                callback.captureFailed()
                return@post
            }
            // Stopping the preview first keeps the GL view on its last frame while it is captured
            // at the view's size.
            openedCamera.stopPreview()
            val bitmap = gpuImage?.capture(surfaceView.width, surfaceView.height)
            if (bitmap != null) callback.captureSuccessed(mirrorFrontCamera(bitmap)) else callback.captureFailed()
            // The camera is released after every capture, whether it succeeded or not.
            releaseCamera()
            isCapturing = false
        }
    }

    private fun mirrorFrontCamera(bitmap: Bitmap): Bitmap {
        // Only front-camera shots are flipped left to right, into a new bitmap; the rest are
        // returned as they are.
        if (cameraFace != BaseCameraView.CameraFace.FRONT) return bitmap
        val matrix = Matrix().apply { preScale(-1f, 1f) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Two fingers pinch the camera's zoom one step per move event.
     */
    override fun onViewTouch(e: MotionEvent): Boolean {
        // Without a camera the event is not consumed. With any pointer count other than two it is
        // consumed, nothing zooms, and fingerSpacing keeps its value.
        val openedCamera = camera ?: return false
        if (e.pointerCount != COUNT_FINGER) return true
        val parameters = openedCamera.parameters
        if (!parameters.isZoomSupported) return true
        val x = e.getX(0) - e.getX(1)
        val y = e.getY(0) - e.getY(1)
        val currentFingerSpacing = sqrt((x * x + y * y).toDouble()).toFloat()
        // A spacing of 100 then 120 zooms in one step, and 120 then 90 zooms out one step, within
        // 0..maxZoom. A zero spacing changes nothing but is still stored.
        if (currentFingerSpacing != 0f) {
            if (currentFingerSpacing > fingerSpacing && parameters.zoom < parameters.maxZoom) {
                parameters.zoom = parameters.zoom + 1
            } else if (currentFingerSpacing < fingerSpacing && parameters.zoom > 0) {
                parameters.zoom = parameters.zoom - 1
            }
            openedCamera.parameters = parameters
        }
        fingerSpacing = currentFingerSpacing
        return true
    }

    override fun closeCamera() {
        releaseCamera()
    }

    private fun releaseCamera() {
        camera?.let {
            // The callback is removed before the preview stops, so no frame reaches the renderer
            // during teardown. With no camera this only releases the texture.
            it.setPreviewCallback(null)
            it.stopPreview()
            it.release()
        }
        camera = null
        previewTexture?.release()
        previewTexture = null
    }

    override fun setOutLine() {
        // A new edge filter is made on each call, seeded with the stored threshold.
        filterEdgeDetection = GPUImageCannyEdgeDetectionFilter()
        filterEdgeDetection.setThreshold(valueThresholdEdgeDetection)
        applyFilter(filterEdgeDetection)
    }

    override fun clearOutLine() {
        // Goes straight to a plain filter, without applyFilter's wrapping.
        gpuImage?.setFilter(GPUImageFilter())
    }

    override fun setValueThresholdOutline(threshold: Float) {
        valueThresholdEdgeDetection = threshold
        // Before setOutLine has run, only the stored value changes, and the next setOutLine uses
        // it.
        if (!::filterEdgeDetection.isInitialized) return
        filterEdgeDetection.setThreshold(threshold)
    }

    override fun setHandWritingMode(handWritingMode: CustomStickerCameraView.HandWritingMode) {
        // A white background gets GPUImageLuminanceThresholdFilter and a black one the custom
        // filter; both start from the stored luminance threshold.
        val filter = when (handWritingMode) {
            CustomStickerCameraView.HandWritingMode.HAND_WRITING_WHITE_BACKGROUND_MODE ->
                GPUImageLuminanceThresholdFilter(valueThresholdLuminance)
            CustomStickerCameraView.HandWritingMode.HAND_WRITING_BLACK_BACKGROUND_MODE ->
                GPUImageLuminanceThresholdCustomFilter(valueThresholdLuminance)
        }
        filterLuminanceThreshold = filter
        applyFilter(filter)
    }

    override fun setValueThresholdHandWriting(threshold: Float, handWritingMode: CustomStickerCameraView.HandWritingMode) {
        // The stored value feeds the next setHandWritingMode. The live filter is updated only when
        // it is a GPUImageLuminanceThresholdFilter.
        valueThresholdLuminance = threshold
        (filterLuminanceThreshold as? GPUImageLuminanceThresholdFilter)?.setThreshold(threshold)
    }

    /**
     * The outline threshold 0.1..0.4 and the luminance threshold 0..1 both show as 0..100.
     */
    override fun getValueThreshold(modeThreshold: CustomStickerCameraView.CaptureMode): Int {
        // For example, an outline threshold of 0.1 shows as 0 and a luminance threshold of 0.5 as
        // 50. Other modes give PERCENT_DEFAULT, and toInt truncates.
        val valueThreshold = when (modeThreshold) {
            CustomStickerCameraView.CaptureMode.OUTLINE_MODE -> (valueThresholdEdgeDetection - 0.1F) / 0.3F
            CustomStickerCameraView.CaptureMode.HAND_WRITING_MODE -> valueThresholdLuminance
            else -> return CustomStickerCameraView.PERCENT_DEFAULT
        }
        return (valueThreshold * 100).toInt()
    }

    private fun applyFilter(filter: GPUImageFilter) {
        // The single filter is wrapped in GroupAdjuster, then FilterWrapper, and built through
        // GroupFilterFactory. Without gpuImage nothing is applied.
        val filters = ArrayList<ColorFilterSupporter>()
        filters.add(FilterWrapper(GroupAdjuster(filter)))
        gpuImage?.setFilter(GroupFilterFactory(filters).createFilterSupporter(null).gpuImageFilter)
    }

    companion object {
        /**
         * 0.25 sits midway in the 0.1..0.4 outline range.
         */
        private const val THRESHOLD_DEFAULT = 0.25F
        private const val LUMINANCE_THRESHOLD_DEFAULT = 0.5F
        private const val PREVIEW_WIDTH_SIZE_MAX = 1280
        private const val PREVIEW_TEXTURE_NAME = 10
        private const val DELAY_TIME_SWITCH_CAMERA = 100L
        private const val COUNT_FINGER = 2
    }
}
