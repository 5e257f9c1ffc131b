/*
 * Drives the legacy camera for the shooting screen. setupCamera creates the GL renderer and
 * chooses the camera id. openCamera opens the device, applies picture size and flash, and streams
 * preview frames into the renderer. The camera is opened in onResume and after
 * onCombineEffectSuccess, and released in onPause, in onDetachView and after each shot's JPEG
 * arrives. A non-null mCamera marks an open device, and every camera operation checks it first.
 * Touch input maps pinches to zoom steps and taps to a focus and metering square.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.shooting.view

import android.annotation.SuppressLint
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentCameraViewBinding
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImage
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import java.io.IOException
import jp.co.cyberagent.android.gpuimage.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.Rotation
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * The camera screen on the android.hardware.Camera API (API level 22 and below): NV21 preview
 * frames go to the GL preview, the shot is the camera's JPEG at the largest 2:3-fitting size.
 */
@SuppressLint("MissingPermission")
@Suppress("DEPRECATION")
class Camera1View : BaseCameraView() {
    /**
     * Non-null only between a successful openCamera and the next releaseCamera.
     */
    private var mCamera: Camera? = null
    private var mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK
    private lateinit var mSurfaceView: PreviewGLSurfaceView
    private lateinit var mGImageRenderer: GImageRenderer
    /**
     * Created once and reused as the preview target on every reopen.
     */
    private val mPreviewTexture = SurfaceTexture(0)
    /**
     * Kept across reopens, because openCamera reapplies it each time.
     */
    private var mFlashingMode: FlashMode = FlashMode.AUTO
    /**
     * A value of 0 means there is no earlier two-finger spacing, so the first pinch event only
     * records one.
     */
    private var mFingerSpacing = 0f

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentCameraViewBinding {
        return FragmentCameraViewBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        super.initView()
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Must run before openCamera, because it creates mGImageRenderer, which openCamera requires.
     * With no binding the renderer is not created and the camera never opens, but the id is still
     * set.
     */
    override fun setupCamera(cameraFace: CameraFace) {
        binding?.let {
            it.surfaceView.setAspectRatio(2, 3)
            mGPUImage = GImage(context)
            mGImageRenderer = GImageRenderer(GPUImageFilter())
            mGImageRenderer.setUpSurfaceTexture()
            mSurfaceView = it.surfaceView
            mGPUImage!!.setGLSurfaceView(mSurfaceView, mGImageRenderer)
        }
        mCameraId = if (cameraFace == CameraFace.FRONT) Camera.CameraInfo.CAMERA_FACING_FRONT
        else Camera.CameraInfo.CAMERA_FACING_BACK
    }

    private fun openCamera() {
        // Blocks a second open while a shot is in progress, while a camera is already held, or
        // before setupCamera has run.
        if (mIsCapturing || mCamera != null || !this::mGImageRenderer.isInitialized) return
        // Holds the device from open onward, so a failure before mCamera is assigned can still
        // release it.
        var opened: Camera? = null
        try {
            val camera = Camera.open(mCameraId)
            opened = camera
            val parameters = camera.parameters
            val pictureSize = parameters.getBest()
            parameters.setPictureSize(pictureSize.width, pictureSize.height)
            setFlashMode(parameters)
            camera.parameters = parameters
            // Read back after the parameters are applied and captured by the frame callback, so
            // frame dimensions match the active preview.
            val previewSize = camera.parameters.previewSize
            camera.setPreviewTexture(mPreviewTexture)
            // Frames are dropped while a shot is being taken or the camera is switching.
            camera.setPreviewCallback { data, _ ->
                if (!mIsCapturing && !isSwitchingCamera && data != null) {
                    mGImageRenderer.setData(data, previewSize.width, previewSize.height)
                    mSurfaceView.requestRender()
                }
            }
            camera.startPreview()
            // Assigned only after startPreview succeeds. If a later step throws, the camera stays
            // open and held in mCamera.
            mCamera = camera
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(mCameraId, info)
            // Rotates frames by the sensor orientation, and the second flag is true only for the
            // front camera.
            mGImageRenderer.setRotation(Rotation.fromInt(info.orientation), mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT, false)
            // The flash control is enabled only when the device lists FLASH_MODE_ON.
            enableCameraFlash(parameters.supportedFlashModes?.contains(Camera.Parameters.FLASH_MODE_ON) == true)
        } catch (e: RuntimeException) {
            DebugLog.e("openCamera, error ${e.message}")
            if (mCamera == null) opened?.release()
        } catch (e: IOException) {
            DebugLog.e("openCamera, error ${e.message}")
            if (mCamera == null) opened?.release()
        }
    }

    private fun releaseCamera() {
        mCamera?.let {
            // The callback is removed before stopping, so no frame reaches the renderer from a
            // released camera.
            it.setPreviewCallback(null)
            it.stopPreview()
            it.release()
        }
        mCamera = null
    }

    private fun setFlashMode(parameters: Camera.Parameters) {
        // Any other FlashMode, such as NON, leaves the parameters unchanged. A mode the device
        // does not list is also skipped.
        val mode = when (mFlashingMode) {
            FlashMode.AUTO -> Camera.Parameters.FLASH_MODE_AUTO
            FlashMode.ON -> Camera.Parameters.FLASH_MODE_ON
            FlashMode.OFF -> Camera.Parameters.FLASH_MODE_OFF
            else -> return
        }
        if (parameters.supportedFlashModes?.contains(mode) == true) parameters.flashMode = mode
    }

    /**
     * Reports false before switching and the real outcome after it. The new id comes from toggling
     * mCameraId, not from cameraFace.
     */
    override fun switchCamera(cameraFace: CameraFace, switchCameraSuccess: (success: Boolean) -> Unit) {
        switchCameraSuccess(false)
        isSwitchingCamera = true
        releaseCamera()
        mCameraId = if (mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) Camera.CameraInfo.CAMERA_FACING_BACK
        else Camera.CameraInfo.CAMERA_FACING_FRONT
        openCamera()
        isSwitchingCamera = false
        switchCameraSuccess(mCamera != null)
    }

    override fun takePicture(cameraFace: CameraFace, orientation: Int) {
        val camera = mCamera ?: return
        try {
            // The camera stays released after the shot until onCombineEffectSuccess opens it
            // again.
            camera.takePicture(null, null) { data, _ ->
                capturedImage(data, cameraFace, orientation)
                // The camera is opened again once the shot has been combined with its effects.
                releaseCamera()
            }
        } catch (e: RuntimeException) {
            DebugLog.e("takePicture, error ${e.message}")
        }
    }

    override fun getNumberOfCamera(): Int {
        return Camera.getNumberOfCameras()
    }

    /**
     * Stored even when no camera is open, and applied on the next openCamera.
     */
    override fun changeFlashMode(flashMode: FlashMode, isSetFlashMode: Boolean) {
        mFlashingMode = flashMode
        mCamera?.let {
            val parameters = it.parameters
            setFlashMode(parameters)
            it.parameters = parameters
        }
    }

    /**
     * Two fingers zoom in or out one step per move; one finger down focuses and meters on the
     * FOCUS_AREA_SIZE square around the touch.
     */
    override fun onViewTouch(e: MotionEvent): Boolean {
        val camera = mCamera ?: return false
        val parameters = camera.parameters
        // Each two-pointer event compares the new spacing with the last one. For example, 200 then
        // 220 raises zoom by one step unless it is already at maxZoom.
        if (e.pointerCount == 2) {
            val x = e.getX(0) - e.getX(1)
            val y = e.getY(0) - e.getY(1)
            val spacing = sqrt(x * x + y * y)
            if (mFingerSpacing != 0f && parameters.isZoomSupported) {
                if (spacing > mFingerSpacing && parameters.zoom < parameters.maxZoom) parameters.zoom++
                else if (spacing < mFingerSpacing && parameters.zoom > 0) parameters.zoom--
                camera.parameters = parameters
            }
            mFingerSpacing = spacing
        } else if (e.actionMasked == MotionEvent.ACTION_DOWN) {
            mFingerSpacing = 0f
            val view = view ?: return false
            if (view.width == 0 || view.height == 0) return false
            // Camera areas run from -1000 to 1000 on both axes.
            val centerX = (e.x / view.width * TAP_AREA_SIZE_CALCULATE - CAMERA_FOCUS_CLAMP).toInt()
            val centerY = (e.y / view.height * TAP_AREA_SIZE_CALCULATE - CAMERA_FOCUS_CLAMP).toInt()
            val half = FOCUS_AREA_SIZE / 2
            val area = Rect(
                max(centerX - half, -CAMERA_FOCUS_CLAMP), max(centerY - half, -CAMERA_FOCUS_CLAMP),
                min(centerX + half, CAMERA_FOCUS_CLAMP), min(centerY + half, CAMERA_FOCUS_CLAMP)
            )
            // Focus and metering areas are set only when the device supports at least one of each.
            if (parameters.maxNumFocusAreas > 0) parameters.focusAreas = listOf(Camera.Area(area, CAMERA_METERING_AREAS))
            if (parameters.maxNumMeteringAreas > 0) parameters.meteringAreas = listOf(Camera.Area(area, CAMERA_METERING_AREAS))
            try {
                // Any pending focus is cancelled before new areas are applied. Driver errors are
                // logged and the touch is still reported as handled.
                camera.cancelAutoFocus()
                camera.parameters = parameters
                camera.autoFocus(null)
            } catch (ex: RuntimeException) {
                DebugLog.e("onViewTouch, error ${ex.message}")
            }
        }
        return true
    }

    override fun onCombineEffectSuccess() {
        openCamera()
    }

    override fun onResume() {
        super.onResume()
        openCamera()
    }

    override fun onPause() {
        releaseCamera()
        super.onPause()
    }

    override fun onDetachView() {
        releaseCamera()
        mFaceTracker?.stopTracker()
        super.onDetachView()
    }

    override fun isShowStatusBar(): Boolean {
        return false
    }
}

/**
 * Picks the picture size where the largest 2:3 portrait frame fits. The score is 3×width when
 * height/width ≥ 1.5, otherwise 2×height. For example, 4000×3000 scores 6000 and 3000×4000 scores
 * 8000. On ties the earlier size wins. A null or empty size list throws at the !! operators.
 */
@Suppress("DEPRECATED_IDENTITY_EQUALS")
private fun Camera.Parameters.getBest(): Camera.Size {
    // Scores a size by how large a 2:3 frame fits into it
    fun calculatorSize(size: Camera.Size): Int =
        if (size.height.toFloat() / size.width >= 1.5f) size.width * 3 else size.height * 2

    var bestSize: Camera.Size? = null
    supportedPictureSizes!!.apply {
        forEach {
            if (bestSize === null)
                bestSize = it
            else {
                if (calculatorSize(it) > calculatorSize(bestSize!!))
                    bestSize = it
            }
        }
    }
    return bestSize!!
}
