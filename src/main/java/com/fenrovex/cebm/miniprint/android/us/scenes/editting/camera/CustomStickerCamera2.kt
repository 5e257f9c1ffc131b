/*
 * Runs a Camera2 preview whose frames are drawn through a GPU filter renderer onto a GL surface
 * view, for outline and handwriting sticker capture. openCamera does one-time renderer setup and
 * then opens the camera id at index mCurrentCamera on a background handler thread.
 * cameraDeviceStateCallback builds two YUV ImageReaders and one preview request, and
 * sessionCallback starts it repeating. Preview frames go as NV21 into gImageRenderer, and filters
 * are swapped on gpuImage. Touches and takePicture share cameraCaptureBuilder,
 * cameraCaptureSession and cameraHandlerCapture, so none of them act until onOpened and
 * onConfigured have run.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.camera

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCaptureSession.CaptureCallback
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.MeteringRectangle
import android.media.ImageReader
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Size
import android.util.SparseIntArray
import android.view.MotionEvent
import android.view.Surface

import com.fenrovex.cebm.miniprint.android.us.common.effect.GPUImageCannyEdgeDetectionFilter
import com.fenrovex.cebm.miniprint.android.us.common.effect.GPUImageLuminanceThresholdCustomFilter
import com.fenrovex.cebm.miniprint.android.us.facedetection.CameraFaceTracker
import com.fenrovex.cebm.miniprint.android.us.facedetection.CameraType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.filter.GPUImageLuminanceThresholdFilter
import com.fenrovex.cebm.miniprint.android.us.scenes.shooting.view.BaseCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.shooting.view.PreviewGLSurfaceView
import com.fenrovex.cebm.miniprint.android.us.utils.ContextUtils
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.generateNV21Data
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster.GroupAdjuster
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.GroupFilterFactory
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImage
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.FilterWrapper

import java.io.ByteArrayOutputStream

import jp.co.cyberagent.android.gpuimage.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.Rotation

import kotlin.math.min
import kotlin.math.sqrt

class CustomStickerCamera2(private val activity: Activity, private var cameraFace: BaseCameraView.CameraFace) : ICamera {
    private val DEFAULT_ZOOM_LEVEL = 1.0
    /**
     * zoomLevel moves by this step on each two-finger event whose spacing differs from the
     * previous one, so zoom goes 1.0, 1.7, 2.4 and so on.
     */
    private val SPEED_ZOOM = 0.7
    private val COUNT_FINGER = 2
    /**
     * Multiplier for the device's max digital zoom. A device reporting more than 4 gets ×5 and
     * others get ×10, both capped at MAX_ZOOM_DEFAULT: max 4 gives 40, and max 10 gives 50, capped
     * to 45.
     */
    private val LEVEL_MAX_ZOOM_HIGH = 5
    private val LEVEL_MAX_ZOOM_LOWER = 10
    private val NUMBER_OF_CHECK_MAX_ZOOM = 4
    private var zoom: Rect? = null
    private var zoomLevel: Double = DEFAULT_ZOOM_LEVEL
    /**
     * Pointer distance from the previous two-finger event. Zoom direction comes from comparing it
     * with the current distance.
     */
    private var fingerSpacing: Float = 0.0F
    /**
     * While set, preview frames are not pushed to the renderer and switchCamera is ignored.
     */
    private var isCapturing: Boolean = false
    private var isSwitchingCamera: Boolean = false
    /**
     * Reset to 0 on switch, passed to the face tracker and used by rotationBitmap to pick the
     * mirror axis.
     */
    private var currentRotation: Int = 0
    private var cameraCaptureSession: CameraCaptureSession? = null
    private var cameraDevice: CameraDevice? = null
    private var cameraCaptureBuilder: CaptureRequest.Builder? = null
    /**
     * Both readers are created in onOpened. closeCamera closes them without an initialization
     * check, so it needs a camera to have been opened at least once.
     */
    private lateinit var imageReader: ImageReader
    private lateinit var faceDetectReader: ImageReader
    private var previewSize: Size? = null

    /**
     * Null until setupCamera runs; openCamera uses this to run renderer setup only once.
     */
    private var gpuImage: GImage? = null
    private lateinit var gImageRenderer: GImageRenderer
    private lateinit var surfaceView: PreviewGLSurfaceView
    private lateinit var filterEdgeDetection: GPUImageCannyEdgeDetectionFilter
    /**
     * Holds one of two filter classes, depending on the mode last passed to setHandWritingMode.
     * setValueThresholdHandWriting casts it back by mode, so both calls must use the same mode.
     */
    private var filterLuminanceThreshold: GPUImageFilter? = null
    /**
     * Kept apart from the filters so that a threshold set before a filter exists is applied when
     * the filter is next built.
     */
    private var valueThresholdEdgeDetection = THRESHOLD_DEFAULT
    private var valueThresholdLuminance = LUMINANCE_THRESHOLD_DEFAULT

    private var handler: Handler? = null
    /**
     * Index into CameraManager.cameraIdList, either BACK_CAMERA (0) or FRONT_CAMERA (1).
     */
    private var mCurrentCamera: Int = 0
    private var cameraHandlerThreadCapture: HandlerThread? = null
    /**
     * When true, a tap-down is consumed without starting focus.
     */
    private var manualFocusEngaged = false
    private var cameraHandlerCapture: Handler? = null
    private var cameraId: String = ""
    private var cameraCharacteristics: CameraCharacteristics? = null
    private var faceTracker: CameraFaceTracker? = null
    private var isCameraOpened: Boolean = false
    /**
     * Filled in startBackgroundPresentThread with display rotation to degrees (0→90, 90→0,
     * 180→180, 270→270).
     */
    private val orientation = SparseIntArray()


    /**
     * The session and device are released before the readers that feed them are closed. quitSafely
     * lets already queued callbacks finish. Nulling the thread makes the next open start a fresh
     * one.
     */
    override fun closeCamera() {
        releaseCamera()
        imageReader.close()
        faceDetectReader.close()
        cameraHandlerThreadCapture?.quitSafely()
        cameraHandlerThreadCapture = null
    }

    /**
     * The device is opened asynchronously, and everything after that happens in
     * cameraDeviceStateCallback on cameraHandlerCapture. If the camera service is unavailable,
     * nothing happens. Only CameraAccessException is caught, so an index past the id list throws
     * out of this method.
     */
    override fun openCamera(cameraView: PreviewGLSurfaceView) {
        if (gpuImage == null) {
            setupCamera(cameraView)
            createSurfaceView()
        }
        // Already called by setupCamera on the first open. The null check in
        // startBackgroundPresentThread keeps that second call from creating another thread.
        startBackgroundPresentThread()
        val manager = activity.getSystemService(Context.CAMERA_SERVICE) as? CameraManager
        if (manager != null) {
            try {
                zoomLevel = DEFAULT_ZOOM_LEVEL
                cameraId = manager.cameraIdList[mCurrentCamera]
                cameraCharacteristics = manager.getCameraCharacteristics(cameraId)
                manager.openCamera(cameraId, cameraDeviceStateCallback, cameraHandlerCapture)
            } catch (e: CameraAccessException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The renderer starts with a pass-through GPUImageFilter. The surfaceView field is assigned
     * before binding because createSurfaceView reads it right after this returns.
     */
    private fun setupCamera(surfaceView: PreviewGLSurfaceView) {
        previewSize = Size(surfaceView.width, surfaceView.height)
        startBackgroundPresentThread()
        DebugLog.d("setup camera")

        gpuImage = GImage(ContextUtils.getContext())
        gImageRenderer = GImageRenderer(GPUImageFilter())
        gImageRenderer.setUpSurfaceTexture()

        this.surfaceView = surfaceView
        gpuImage!!.setGLSurfaceView(surfaceView, gImageRenderer)
    }

    override fun isSwitchingCamera(): Boolean {
        return isSwitchingCamera
    }

    /**
     * Runs after a 100 ms delay on the calling thread's looper. The guard drops repeat taps and
     * switches during a capture. isSwitchingCamera is cleared once openCamera returns, before the
     * new device has actually opened.
     */
    override fun switchCamera(cameraFace: BaseCameraView.CameraFace, surfaceView: PreviewGLSurfaceView) {
        if (!isSwitchingCamera && !isCapturing) {
            isSwitchingCamera = true
            Handler().postDelayed({
                currentRotation = 0
                stopCamera()
                mCurrentCamera = if (mCurrentCamera == FRONT_CAMERA) BACK_CAMERA else FRONT_CAMERA
                openCamera(surfaceView)
                isSwitchingCamera = false
            }, DELAY_TIME_CHANGE_FLASH_MODE)
        }
    }

    /**
     * isCapturing is set before posting so the preview listener stops feeding frames at once. The
     * picture is the GL frame currently rendered at view size, not a camera still. The callback
     * fires only for a non-null bitmap. stopCamera leaves the camera closed, so openCamera is
     * needed to resume preview.
     */
    override fun takePicture(callback: ICamera.CaptureCallbacks) {
        isCapturing = true
        Handler(Looper.getMainLooper()).post {
            if (cameraDevice == null || cameraCaptureSession == null) {
                DebugLog.d("no camera or capture session")
                isCapturing = false
                return@post
            }
            try {
                cameraCaptureSession!!.stopRepeating()
                gpuImage?.let {
                    val bitmap = it.capture(surfaceView.width, surfaceView.height)
                    if (bitmap != null) callback.captureSuccessed(rotationBitmap(bitmap))
                }

                stopCamera()
                // Also cleared on the early return and the exception path, so switchCamera can
                // run again.
                isCapturing = false
            } catch (e: CameraAccessException) {
                isCapturing = false
                DebugLog.e(e.message!!)
            }
        }
    }

    /**
     * Back camera frames are copied unchanged. Front camera frames are mirrored: above API 21,
     * rotation 0 or 180 flips horizontally (x scale -1) and 90 or 270 flips vertically. At API 21
     * and below, the flip is always horizontal. Passing true to createBitmap turns on filtering.
     */
    private fun rotationBitmap(bitmap: Bitmap): Bitmap {
        val matrix = Matrix()
        if (mCurrentCamera == FRONT_CAMERA) {
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                when (this.currentRotation) {
                    ROTATION_0, ROTATION_180 -> matrix.preScale(-1f, 1f)
                    ROTATION_90, ROTATION_270 -> matrix.preScale(1f, -1f)
                }
            } else {
                matrix.preScale(-1f, 1f)
            }
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Each call rewrites the same four map entries. The capture thread is created only when none
     * exists. If its looper is null, cameraHandlerCapture keeps its previous value. handler binds
     * to the calling thread's looper, so this must run on a looper thread.
     */
    private fun startBackgroundPresentThread() {
        orientation.append(Surface.ROTATION_0, ROTATION_90)
        orientation.append(Surface.ROTATION_90, ROTATION_0)
        orientation.append(Surface.ROTATION_180, ROTATION_180)
        orientation.append(Surface.ROTATION_270, ROTATION_270)
        if (cameraHandlerThreadCapture == null) {
            cameraHandlerThreadCapture = HandlerThread(CAPTURE_THREAD_NAME)
            cameraHandlerThreadCapture!!.start()
            val captureLooper = cameraHandlerThreadCapture!!.looper
            if (captureLooper != null) cameraHandlerCapture = Handler(captureLooper)
        }
        handler = Handler()
    }

    /**
     * Fires the view's click handling.
     */
    private fun createSurfaceView() {
        surfaceView.performClick()
    }

    /**
     * The preview listener acquires one image, converts it to NV21, hands it to the renderer and
     * requests a GL draw. The image is closed in finally so the reader's two-image limit is not
     * used up. While isCapturing is set, it returns without acquiring, so the renderer keeps the
     * last frame.
     */
    private fun registerImageReaderAction() {
        imageReader.setOnImageAvailableListener(ImageReader.OnImageAvailableListener { reader: ImageReader ->
            if (isCapturing) return@OnImageAvailableListener
            try {
                val image = reader.acquireNextImage() ?: return@OnImageAvailableListener
                try {
                    val data = image.generateNV21Data()
                    gImageRenderer.setData(data, reader.width, reader.height)
                    surfaceView.requestRender()
                } finally {
                    image.close()
                }
            } catch (e: Exception) {
                DebugLog.e(e.message.toString())
            } catch (e: OutOfMemoryError) {
                DebugLog.e(e.message.toString())
            }
        }, cameraHandlerCapture)

        // Copies the full capacity of each plane buffer and writes them in the order Y, then V,
        // then U.
        faceDetectReader.setOnImageAvailableListener(ImageReader.OnImageAvailableListener { reader: ImageReader ->
            try {
                val byteStream = ByteArrayOutputStream()
                val image = reader.acquireNextImage()
                val yPlaneBuffer = image.planes[0].buffer
                val yData = ByteArray(yPlaneBuffer.capacity())
                yPlaneBuffer[yData]
                val uPlaneBuffer = image.planes[1].buffer
                val uData = ByteArray(uPlaneBuffer.capacity())
                uPlaneBuffer[uData]
                val vPlaneBuffer = image.planes[2].buffer
                val vData = ByteArray(vPlaneBuffer.capacity())
                vPlaneBuffer[vData]
                byteStream.write(yData)
                byteStream.write(vData)
                byteStream.write(uData)
                byteStream.close()
                image.close()
            } catch (e: Exception) {
                DebugLog.e(e.message.toString())
            } catch (e: OutOfMemoryError) {
                DebugLog.e(e.message.toString())
            }
        }, cameraHandlerCapture)
    }

    /**
     * Rotation is reset to NORMAL first, so a sensor value outside 0, 90, 180 and 270 leaves the
     * preview unrotated. The front flag is passed to each renderer rotation call. The !! throws if
     * no characteristics have been loaded.
     */
    private fun setupRotation() {
        gImageRenderer.setRotation(Rotation.NORMAL)
        val sensorOrientation = cameraCharacteristics?.get(CameraCharacteristics.SENSOR_ORIENTATION)!!
        faceTracker?.orientation = sensorOrientation
        val isFrontCamera = mCurrentCamera == FRONT_CAMERA
        when (sensorOrientation) {
            ROTATION_0 -> gImageRenderer.setRotation(Rotation.NORMAL, false, isFrontCamera)
            ROTATION_90 -> gImageRenderer.setRotation(Rotation.ROTATION_90, false, isFrontCamera)
            ROTATION_180 -> gImageRenderer.setRotation(Rotation.ROTATION_180, false, isFrontCamera)
            ROTATION_270 -> gImageRenderer.setRotation(Rotation.ROTATION_270, false, isFrontCamera)
        }
    }

    /**
     * Unlike closeCamera, this keeps the readers and capture thread alive so openCamera can reuse
     * them.
     */
    private fun stopCamera() {
        releaseCamera()
        faceTracker?.stopTracker()
    }

    /**
     * A stopRepeating failure, such as an already closed session, is only logged so that close
     * still runs. The session is closed before the device.
     */
    private fun releaseCamera() {
        if (cameraCaptureSession != null) {
            try {
                cameraCaptureSession!!.stopRepeating()
            } catch (e: Exception) {
                DebugLog.e("Error " + e.message)
            }
            cameraCaptureSession!!.close()
            cameraCaptureSession = null
        }
        if (cameraDevice != null) {
            cameraDevice!!.close()
            cameraDevice = null
        }
    }

    /**
     * Builds a new Canny filter on each call using the stored threshold. It is wrapped as
     * GroupAdjuster, then FilterWrapper, then a one-item GroupFilterFactory list, and the result
     * replaces whatever filter gpuImage had, including a handwriting filter.
     */
    override fun setOutLine() {
        val filters = ArrayList<ColorFilterSupporter>()
        filterEdgeDetection = GPUImageCannyEdgeDetectionFilter()
        filterEdgeDetection.setThreshold(valueThresholdEdgeDetection)

        val groupAdjuster = GroupAdjuster(filterEdgeDetection)
        val edgeDetectionSupporter = FilterWrapper(groupAdjuster)
        filters.add(edgeDetectionSupporter)

        val groupFilterFactory = GroupFilterFactory(filters)
        val filter = groupFilterFactory.createFilterSupporter(null).gpuImageFilter
        gpuImage?.setFilter(filter)
    }

    /**
     * filterEdgeDetection stays initialized after this, so setValueThresholdOutline still updates
     * the now-detached filter.
     */
    override fun clearOutLine() {
        gpuImage?.setFilter(GPUImageFilter())
    }

    override fun setValueThresholdOutline(threshold: Float) {
        valueThresholdEdgeDetection = threshold

        // Before the first setOutLine, the value is only stored and is applied when the filter is
        // built.
        if (!::filterEdgeDetection.isInitialized) return
        filterEdgeDetection.setThreshold(threshold)
    }

    /**
     * Returns false only when no camera characteristics are loaded. Two pointers drive zoom. Any
     * other pointer count goes to tap focus, and a handled tap-down returns before the repeating
     * request is resubmitted because tabToFocus issues its own capture.
     */
    override fun onViewTouch(e: MotionEvent): Boolean {
        val characteristics = cameraCharacteristics ?: return false
        val maxZoom = (characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) ?: 1.0f)
        val levelMax = if (maxZoom > NUMBER_OF_CHECK_MAX_ZOOM) LEVEL_MAX_ZOOM_HIGH else LEVEL_MAX_ZOOM_LOWER
        val maxZoomValue: Float = min((maxZoom * levelMax), MAX_ZOOM_DEFAULT)

        val sensorArraySize: Rect? = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
        if (e.pointerCount == COUNT_FINGER) {
            val currentFingerSpacing = getFingerSpacing(e)
            if (currentFingerSpacing != 0F) {
                // zoomLevel can pass maxZoomValue by up to one step, and it shrinks only while
                // above 1.0.
                if ((currentFingerSpacing > fingerSpacing) && (maxZoomValue > zoomLevel)) {
                    zoomLevel += SPEED_ZOOM
                } else if ((currentFingerSpacing < fingerSpacing) && (zoomLevel > DEFAULT_ZOOM_LEVEL)) {
                    zoomLevel -= SPEED_ZOOM
                }

                // minWidth and minHeight are the total crop at maximum zoom.
                val minWidth = sensorArraySize!!.width() - (sensorArraySize.width() / maxZoomValue).toInt()
                val minHeight = sensorArraySize.height() - (sensorArraySize.height() / maxZoomValue).toInt()
                // The Int division happens before the Double multiply. Example, sensor 4000×3000,
                // max 4 (so 40), zoomLevel 1.7: minWidth = 3900, and 3900/100 = 39, then ×1.7 =
                // 66.3. Next, 66 and 3 = 2, so cropW = 64.3. Height gives 29×1.7 = 49.3, then
                // cropH = 48.3. The result is Rect(64, 48, 3935, 2951). At zoomLevel 1.0 a small
                // crop still applies.
                var cropW = minWidth / 100 * zoomLevel
                var cropH = minHeight / 100 * zoomLevel
                cropW -= (cropW.toInt() and 3).toDouble()
                cropH -= (cropH.toInt() and 3).toDouble()
                val zoom = Rect(cropW.toInt(), cropH.toInt(), (sensorArraySize.width() - cropW).toInt(), (sensorArraySize.height() - cropH).toInt())
                cameraCaptureBuilder?.set(CaptureRequest.SCALER_CROP_REGION, zoom)
                this.zoom = zoom
            }

            fingerSpacing = currentFingerSpacing
        } else {
            // sensorArraySize is null when the key is absent, and then tap focus is skipped.
            if (sensorArraySize != null && setFocusArea(e, sensorArraySize)) return true
        }

        // Other handled touches resubmit the repeating request so a changed SCALER_CROP_REGION
        // takes effect.
        try {
            cameraCaptureBuilder?.build()?.let { cameraCaptureSession?.setRepeatingRequest(it, captureCallback, cameraHandlerCapture) }
        } catch (e: Exception) {
            DebugLog.e("Error: " + e.message)
        }

        return true
    }

    /**
     * Euclidean distance between pointers 0 and 1: dx 30 and dy 40 give 50.
     */
    private fun getFingerSpacing(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return sqrt((x * x + y * y).toDouble()).toFloat()
    }

    /**
     * Only ACTION_DOWN is consumed. Other actions return false so onViewTouch resubmits the
     * repeating request.
     */
    private fun setFocusArea(event: MotionEvent, sensorArraySize: Rect): Boolean {
        val eventAction = event.actionMasked
        if (eventAction != MotionEvent.ACTION_DOWN) {
            return false
        }

        if (manualFocusEngaged) return true

        tapFocusPosition(event.x.toInt(), event.y.toInt(), sensorArraySize)
        return true
    }

    private fun tapFocusPosition(eventX: Int, eventY: Int, sensorArraySize: Rect) {
        // View axes are swapped onto sensor axes: view y scales to sensor x, and inverted view x
        // scales to sensor y. Example, view 1080×1920, sensor 4000×3000, tap (270, 480): x =
        // 480/1920×4000 = 1000 and y = (1−0.25)×3000 = 2250.
        var x = (eventY.toFloat() / surfaceView.height * sensorArraySize.width()).toInt()
        var y = ((1 - eventX.toFloat() / surfaceView.width) * sensorArraySize.height()).toInt()

        // The front camera also inverts sensor x. The same tap gives x = 0.75×4000 = 3000.
        if (mCurrentCamera == FRONT_CAMERA) {
            x = ((1 - eventY.toFloat() / surfaceView.height) * sensorArraySize.width()).toInt()
            y = ((1 - eventX.toFloat() / surfaceView.width) * sensorArraySize.height()).toInt()
        }

        // The rectangle is 800 pixels square, starting FOCUS_SIZE before the point. It is clamped
        // at 0 on the left and top. Near the right or bottom edge it shrinks instead of shifting.
        // For x = 1000 and y = 2250, that is (600, 1850, 1400, 2650).
        val left = Math.max(x - FOCUS_SIZE, 0)
        val top = Math.max(y - FOCUS_SIZE, 0)
        val right = Math.min(left + FOCUS_SIZE * 2, sensorArraySize.width())
        val bottom = Math.min(top + FOCUS_SIZE * 2, sensorArraySize.height())
        val touchRect = Rect(left, top, right, bottom)

        tabToFocus(touchRect)
    }

    /**
     * Stops the preview, cancels any running AF and sets AF off. Where regions are supported, it
     * sets the AF region with trigger START and mode AUTO, and the AE region with precapture
     * START. It then sends one capture tagged FOCUS_TAG, and the preview stays stopped until
     * captureCallback sees that tag. Without AF region support, the builder keeps
     * CONTROL_AF_MODE_OFF, and that value also goes into the resumed repeating request.
     */
    private fun tabToFocus(focusRect: Rect) {
        try {
            cameraCaptureSession?.stopRepeating()
            cameraCaptureBuilder?.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL)
            cameraCaptureBuilder?.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_OFF)
            cameraCaptureBuilder?.setTag(FOCUS_TAG)

            // METERING_WEIGHT_MAX − 1 gives a weight of 999.
            val focusArea = MeteringRectangle(focusRect, MeteringRectangle.METERING_WEIGHT_MAX - 1)
            if (isMeteringAreaAFSupported()) {
                cameraCaptureBuilder?.set(CaptureRequest.CONTROL_AF_REGIONS, arrayOf(focusArea))
                cameraCaptureBuilder?.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START)
                cameraCaptureBuilder?.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_AUTO)
            }

            if (isMeteringAreaAESupported()) {
                cameraCaptureBuilder?.set(CaptureRequest.CONTROL_AE_REGIONS, arrayOf(focusArea))
                cameraCaptureBuilder?.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START)
            }
            cameraCaptureBuilder?.setTag(FOCUS_TAG)
            cameraCaptureBuilder?.build()?.let { cameraCaptureSession?.capture(it, captureCallback, cameraHandlerCapture) }
        } catch (e: CameraAccessException) {
            DebugLog.e("tabToFocus, error " + e.message)
        } catch (e: IllegalStateException) {
            DebugLog.e("Failed to start camera preview " + e.message)
        }
    }

    /**
     * Every preview frame also completes here. Only a request carrying FOCUS_TAG, meaning the
     * one-shot focus capture, restarts the repeating preview.
     */
    private val captureCallback: CaptureCallback = object : CaptureCallback() {
        override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
            val tag = request.tag
            if (tag == FOCUS_TAG) {
                try {
                    // The tag is cleared and both triggers reset to IDLE so that repeated frames
                    // do not start AF or precapture again. The AF mode and regions set by
                    // tabToFocus stay in the builder.
                    cameraCaptureBuilder?.setTag(null)
                    cameraCaptureBuilder?.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE)
                    cameraCaptureBuilder?.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE)
                    cameraCaptureBuilder?.build()?.let { cameraCaptureSession?.setRepeatingRequest(it, this, cameraHandlerCapture) }
                } catch (e: Exception) {
                    DebugLog.e("Focus failed onCaptureCompleted " + e.message)
                }
            }
        }

        // Resumes the preview after a failed focus capture, but leaves the START triggers in the
        // builder, so they go into the resumed repeating request.
        override fun onCaptureFailed(session: CameraCaptureSession, request: CaptureRequest, failure: CaptureFailure) {
            DebugLog.d("mCaptureCallback  --> fail")
            val tag = request.tag
            if (tag == FOCUS_TAG) {
                try {
                    cameraCaptureBuilder?.setTag(null)
                    cameraCaptureBuilder?.build()?.let { cameraCaptureSession?.setRepeatingRequest(it, this, cameraHandlerCapture) }
                } catch (e: Exception) {
                    DebugLog.e("onCaptureFailed, error " + e.message)

                }
            }
        }
    }

    /**
     * A missing key (null) counts as unsupported. At least one AE region is required. The value is
     * logged on every call.
     */
    private fun isMeteringAreaAESupported(): Boolean {
        DebugLog.d(cameraCharacteristics?.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE).toString())
        val maxRegionsAE = cameraCharacteristics?.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE)
        return maxRegionsAE != null && maxRegionsAE >= 1
    }

    /**
     * Same rule for AF regions: null or 0 means unsupported.
     */
    private fun isMeteringAreaAFSupported(): Boolean {
        DebugLog.d(cameraCharacteristics?.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF).toString())
        val maxRegionsAE = cameraCharacteristics?.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF)
        return maxRegionsAE != null && maxRegionsAE >= 1
    }

    /**
     * The white-background mode uses GPUImageLuminanceThresholdFilter and the black-background
     * mode uses the custom variant, each seeded with the stored threshold. The filter replaces any
     * outline filter on gpuImage.
     */
    override fun setHandWritingMode(handWritingMode: CustomStickerCameraView.HandWritingMode) {
        val filters = ArrayList<ColorFilterSupporter>()

        when (handWritingMode) {
            CustomStickerCameraView.HandWritingMode.HAND_WRITING_WHITE_BACKGROUND_MODE -> {
                filterLuminanceThreshold = GPUImageLuminanceThresholdFilter()
                (filterLuminanceThreshold as GPUImageLuminanceThresholdFilter).setThreshold(valueThresholdLuminance)
            }
            CustomStickerCameraView.HandWritingMode.HAND_WRITING_BLACK_BACKGROUND_MODE -> {
                filterLuminanceThreshold = GPUImageLuminanceThresholdCustomFilter()
                (filterLuminanceThreshold as GPUImageLuminanceThresholdCustomFilter).setThreshold(valueThresholdLuminance)
            }
        }

        val groupAdjuster = GroupAdjuster(filterLuminanceThreshold)
        val handWriteSupporter = FilterWrapper(groupAdjuster)
        filters.add(handWriteSupporter)

        val groupFilterFactory = GroupFilterFactory(filters)
        val filter = groupFilterFactory.createFilterSupporter(null).gpuImageFilter
        gpuImage?.setFilter(filter)
    }

    /**
     * If filterLuminanceThreshold is null or of the other class, the cast throws.
     */
    override fun setValueThresholdHandWriting(threshold: Float, handWritingMode: CustomStickerCameraView.HandWritingMode) {
        valueThresholdLuminance = threshold
        when (handWritingMode) {
            CustomStickerCameraView.HandWritingMode.HAND_WRITING_WHITE_BACKGROUND_MODE -> (filterLuminanceThreshold as GPUImageLuminanceThresholdFilter).setThreshold(threshold)
            CustomStickerCameraView.HandWritingMode.HAND_WRITING_BLACK_BACKGROUND_MODE -> (filterLuminanceThreshold as GPUImageLuminanceThresholdCustomFilter).setThreshold(threshold)
        }
    }

    /**
     * Converts the stored threshold to a percent. For outline, 0.1 maps to 0 and 0.4 maps to 100,
     * so the default 0.25 gives 50. For handwriting, 0.5 gives 50. Other modes return
     * PERCENT_DEFAULT unscaled.
     */
    override fun getValueThreshold(modeThreshold: CustomStickerCameraView.CaptureMode): Int {
        val valueThreshold = when (modeThreshold) {
            CustomStickerCameraView.CaptureMode.OUTLINE_MODE -> (valueThresholdEdgeDetection - 0.1F) / 0.3F
            CustomStickerCameraView.CaptureMode.HAND_WRITING_MODE -> valueThresholdLuminance
            else -> return CustomStickerCameraView.PERCENT_DEFAULT
        }

        return (valueThreshold * 100).toInt()
    }

    companion object {
        private const val CAPTURE_THREAD_NAME = "Capture Thread"
        private const val BACK_CAMERA = 0
        private const val FRONT_CAMERA = 1
        /**
         * Delay before a posted camera switch runs.
         */
        private const val DELAY_TIME_CHANGE_FLASH_MODE = 100L
        private const val THRESHOLD_DEFAULT = 0.25F
        private const val LUMINANCE_THRESHOLD_DEFAULT = 0.5F
        /**
         * Upper bound on the width of the preview reader size chosen in onOpened.
         */
        const val PREVIEW_WIDTH_SIZE_MAX = 1280

        private const val FACE_DETECT_WIDTH_SIZE = 640
        private const val FACE_DETECT_HEIGHT_SIZE = 480
        private const val FACE_DETECT_THREAD_NAME = "FACE_DETECT_THREAD_NAME"
        private const val FOCUS_TAG = "FOCUS_TAG"
        /**
         * Half the side length of the focus rectangle, in sensor pixels.
         */
        private const val FOCUS_SIZE = 400
        private const val MAX_ZOOM_DEFAULT = 45.0f

        private const val ROTATION_0 = 0
        private const val ROTATION_90 = 90
        private const val ROTATION_180 = 180
        private const val ROTATION_270 = 270
    }

    /**
     * Used when no 4:3 YUV size of width 1280 or less is found. Once a size is chosen, it persists
     * across reopens.
     */
    private var widthPreview = FACE_DETECT_WIDTH_SIZE //default
    private var heightPreview = FACE_DETECT_HEIGHT_SIZE //default
    /////STATE CALL BACK CAMERA
    private val cameraDeviceStateCallback: CameraDevice.StateCallback = object : CameraDevice.StateCallback() {
        // Clears the renderer's current image before the new device starts feeding it.
        override fun onOpened(camera: CameraDevice) {
            gpuImage!!.deleteImage()

            cameraDevice = camera
            val allSurfaces: MutableList<Surface> = ArrayList(2)
            val checkPreviewSet = cameraCharacteristics!!
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
                    .getOutputSizes(ImageFormat.YUV_420_888)
            // Takes the first match in the device's list order, which need not be the largest.
            // From 1920×1440 then 1280×960, the first is too wide and 1280×960 is chosen.
            for (size in checkPreviewSet) {
                val sizeWidth = size.width
                val sizeHeight = size.height
                if (sizeWidth <= PREVIEW_WIDTH_SIZE_MAX && isFaceDetectRatio(sizeWidth, sizeHeight)) {
                    widthPreview = sizeWidth
                    heightPreview = sizeHeight
                    DebugLog.d("Preview size ==> width{$sizeWidth}, height{$sizeHeight}")
                    break
                }
            }
            // Readers from a previous open, such as before a camera switch, are closed before
            // being replaced.
            if (this@CustomStickerCamera2::imageReader.isInitialized) imageReader.close()
            if (this@CustomStickerCamera2::faceDetectReader.isInitialized) faceDetectReader.close()
            imageReader = ImageReader.newInstance(widthPreview, heightPreview, ImageFormat.YUV_420_888, 2)
            faceDetectReader = ImageReader.newInstance(FACE_DETECT_WIDTH_SIZE, FACE_DETECT_HEIGHT_SIZE, ImageFormat.YUV_420_888, 1)

            // Listeners are attached before the surfaces join the session, so the first frames are
            // handled.
            registerImageReaderAction()

            allSurfaces.add(imageReader.surface)
            allSurfaces.add(faceDetectReader.surface)

            cameraCaptureBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            cameraCaptureBuilder!!.addTarget(imageReader.surface)
            cameraCaptureBuilder!!.addTarget(faceDetectReader.surface)
            cameraCaptureBuilder!!.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)

            // The session configures asynchronously, and sessionCallback starts the repeating
            // request. isCameraOpened is set as soon as the session is requested.
            cameraDevice!!.createCaptureSession(allSurfaces, sessionCallback, cameraHandlerCapture)
            isCameraOpened = true

            // The tracker's front flag comes from the id string, while setupRotation and
            // rotationBitmap use mCurrentCamera.
            val isFrontCamera = cameraId == "1"
            if (faceTracker != null) faceTracker!!.stopTracker()
            faceTracker = CameraFaceTracker(FACE_DETECT_WIDTH_SIZE, FACE_DETECT_HEIGHT_SIZE, currentRotation, isFrontCamera, CameraType.Camera2)
            // Runs after the tracker is replaced because it writes the sensor orientation into
            // faceTracker.
            setupRotation()
        }

        override fun onDisconnected(camera: CameraDevice) {
            //this method is called when the camera is disconnected.
        }

        override fun onError(camera: CameraDevice, error: Int) {
            //method is called when camera throws an error
        }

        // releaseCamera has usually nulled cameraDevice already. This also covers a close that the
        // system starts.
        override fun onClosed(camera: CameraDevice) {
            //this method is called when camera is closed
            isCameraOpened = false
            cameraDevice = null
        }
    }
    private val sessionCallback: CameraCaptureSession.StateCallback = object : CameraCaptureSession.StateCallback() {
        // The session is stored here first. Until this runs, cameraCaptureSession is null, so
        // takePicture returns early and touch resubmits do nothing.
        override fun onConfigured(session: CameraCaptureSession) {
            cameraCaptureSession = session
            try {
                cameraCaptureBuilder?.build()?.let { cameraCaptureSession?.setRepeatingRequest(it, captureCallback, cameraHandlerCapture) }
            } catch (e: Exception) {
                DebugLog.e("Error: " + e.message)
            }
        }

        // On failure the session stays null and no preview starts.
        override fun onConfigureFailed(session: CameraCaptureSession) {}
    }

    /**
     * True only for exactly 4:3. For 640×480, 1920 equals 1920. For 1280×720, 2160 does not equal
     * 2880.
     */
    private fun isFaceDetectRatio(width: Int, height: Int): Boolean {
        return 3 * width == 4 * height
    }

}
