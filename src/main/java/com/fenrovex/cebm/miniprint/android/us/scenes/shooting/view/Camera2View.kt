/*
 * Opens the front or back camera through camera2, streams YUV preview frames into a GPU filter
 * renderer drawn on a GL surface, and sends a smaller copy of each frame to a face tracker whose
 * widest face drives tap-to-focus. Opening is asynchronous. openCamera asks CameraManager to open
 * the device on the capture handler thread. mCameraDeviceStateCallback.onOpened then builds two
 * ImageReaders and the shared request builder, and mSessionCallback.onConfigured starts the
 * repeating preview request. Zoom, focus, flash and capture code all edit the single
 * mCameraCaptureBuilder and re-issue requests, so whatever one path sets stays in later requests.
 * A photo with flash runs a torch-based fake precapture tracked by mState in mCaptureCallback,
 * which ends in takePictureAfterPrecapture; that method calls capturedImage and closes the camera.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.shooting.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.MeteringRectangle
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.ViewGroup
import android.view.WindowManager
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentCameraViewBinding
import com.fenrovex.cebm.miniprint.android.us.facedetection.CameraFaceTracker
import com.fenrovex.cebm.miniprint.android.us.facedetection.CameraType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.generateNV21Data
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImage
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.face.Face
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import jp.co.cyberagent.android.gpuimage.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.Rotation
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * MissingPermission is suppressed for the whole class, so CameraManager.openCamera is called
 * without a check here; camera permission has to be granted before onResume or
 * onCombineEffectSuccess reach openCamera.
 */
@SuppressLint("MissingPermission")
class Camera2View : BaseCameraView(){
    /**
     * Size of the main preview reader. It starts at 640x480 and is replaced in onOpened by the
     * first 4:3 YUV size no wider than PREVIEW_WIDTH_SIZE_MAX. A camera with no such size keeps
     * the value from the previous open.
     */
    private var mWidthPreview: Int = FACE_DETECT_WIDTH_SIZE
    private var mHeightPreview: Int = FACE_DETECT_HEIGHT_SIZE
    /**
     * Id string taken from cameraIdList at position mCurrentCamera; lateinit, so takePicture and
     * settingTracker must not run before the first openCamera sets it.
     */
    private lateinit var mCameraId: String

    /**
     * Set only in mSessionCallback.onConfigured and cleared in releaseCamera. Every request path
     * uses null-safe calls on it, so requests made before the session exists are dropped while
     * their builder edits remain.
     */
    private var mCameraCaptureSession: CameraCaptureSession? = null

    /**
     * Created per device in onOpened with both image readers as targets, so every request built
     * from it feeds both the display and the face detector.
     */
    private var mCameraCaptureBuilder: CaptureRequest.Builder? = null //builds the capture requests

    private var mHandler: Handler? = null

    private lateinit var mSurfaceView: PreviewGLSurfaceView

    private lateinit var mGImageRenderer: GImageRenderer

    private var mCameraDevice: CameraDevice? = null

    /**
     * Its handler receives the device, session and capture callbacks and both reader listeners, so
     * all of these run one after another on one thread.
     */
    private var mCameraHandlerThreadCapture: HandlerThread? = null

    private var mCameraHandlerCapture: Handler? = null

    /**
     * Pointer distance at the previous two-finger event; 0 means no earlier reading, so the first
     * pinch event only records the spacing.
     */
    private var mFingerSpacing = 0f

    /**
     * Pinch step that multiplies the crop margin in onViewTouch; it moves by SPEED_ZOOM per event
     * and is reset to DEFAULT_ZOOM_LEVEL on every openCamera.
     */
    private var mZoomLevel = DEFAULT_ZOOM_LEVEL

    private var mZoom: Rect? = null

    private var mCameraCharacteristics: CameraCharacteristics? = null

    /**
     * Fake precapture step advanced by process(): PREVIEW, then WAITING_FAKE_PRECAPTURE_START,
     * then WAITING_FAKE_PRECAPTURE_DONE, then PICTURE_TAKEN once the capture is posted; onOpened
     * resets it to PREVIEW.
     */
    private var mState = STATE_PREVIEW

    private var mFlashingMode: FlashMode = FlashMode.AUTO

    /**
     * Set when preview results report AE FLASH_REQUIRED and cleared on CONVERGED; fireAutoFlash
     * reads it in AUTO mode.
     */
    private var mIsFlashRequired = false

    private var mIsFakePrecaptureUseFlash = false

    /**
     * Time of the last positive fireAutoFlash decision, or -1 when no cached decision is valid.
     */
    private var mFakePrecaptureUseFlashTime = -1L

    /**
     * Time the current precapture wait state began, or -1; process() compares it with
     * PRECAPTURE_START_TIMEOUT, so each wait lasts at most about 500 ms.
     */
    private var mPrecaptureStateChangeTime = -1L

    /**
     * Torch request built by runFakePrecapture; process() clears it when a result for that exact
     * request arrives, which the START state waits for.
     */
    private var mFakePrecaptureTurnOnTorchId: CaptureRequest? = null

    /**
     * While set and results report FLASH_MODE_TORCH, AE states do not update mIsFlashRequired.
     */
    private var mIsFakePrecaptureTorchPerformed = false

    private var mManualFocusEngaged = false

    /**
     * A list position, not a camera id: BACK_CAMERA picks the first id in cameraIdList and
     * FRONT_CAMERA the second.
     */
    private var mCurrentCamera: Int = BACK_CAMERA

    private var mIsSwitchCamera: Boolean = false

    /**
     * Last AE state seen, so mIsFlashRequired changes only when the state itself changes; null
     * when results carry no AE state.
     */
    private var mCaptureResultAe: Int? = null

    private lateinit var mImageReader: ImageReader

    private var mFaceDetectReader: ImageReader? = null //reads frames for face detection

    /**
     * Handler on mFaceDetectThread; at most one frame waits in it because the reader listener
     * clears its queue before each send.
     */
    private var mHandlerFaceDetect: Handler? = null //create handler

    private var mFaceDetectThread: HandlerThread? = null //create thread to deal with face detection

    /**
     * False from the start of openCamera until onOpened, and again after onClosed;
     * FaceDetectHandler processes frames only while it is true.
     */
    private var mIsCameraOpened: Boolean = false //will check status of camera

    /**
     * onOpened invokes it with true after every open once a switchCamera call has stored it,
     * including opens that did not come from a switch.
     */
    private var switchCameraSuccess: ((success: Boolean) -> Unit?)? =
        null //notified when switching camera finishes

    var faceData: Task<List<Face>>? = null

    /**
     * Frames processed since the tracker was last built; at RESET_COUNT, settingTracker rebuilds
     * the tracker and sets this back to START_COUNT.
     */
    var countLooper = START_COUNT

    companion object {
        private const val STATE_PREVIEW = 0
        private const val STATE_WAITING_FAKE_PRECAPTURE_START = 1
        private const val STATE_WAITING_FAKE_PRECAPTURE_DONE = 2
        private const val STATE_PICTURE_TAKEN = 3
        private const val COUNT_FINGER = 2
        /**
         * Face reader size and the frame size CameraFaceTracker is built for; 640x480 is 4:3, as
         * isFaceDetectRatio requires.
         */
        private const val FACE_DETECT_WIDTH_SIZE = 640
        private const val FACE_DETECT_HEIGHT_SIZE = 480
        private const val CAPTURE_THREAD_NAME = "Capture Thread"
        /**
         * Half the side, in active-array pixels, of the square focus region built by
         * tapFocusPosition.
         */
        private const val FOCUS_SIZE = 400
        /**
         * Marks the one-shot focus capture, so mCaptureCallback restores the repeating preview
         * after it and process() skips its result.
         */
        private const val FOCUS_TAG = "FOCUS_TAG"
        private const val DEFAULT_ZOOM_LEVEL = 1.0
        private const val SPEED_ZOOM = 0.7

        private const val FACE_DETECT_THREAD_NAME = "FACE_DETECT_THREAD_NAME"


        //front camera id = 1 and back = 0
        private const val BACK_CAMERA = 0
        private const val FRONT_CAMERA = 1

        /**
         * Delay in milliseconds before the switch in switchCamera and before the AUTO settings in
         * changeFlashMode.
         */
        private const val DELAY_TIME_CHANGE_FLASH_MODE = 100L
        private const val START_COUNT = 0
        private const val RESET_COUNT = 100

        private const val MAX_ZOOM_DEFAULT = 45.0f
        /**
         * Above this reported max digital zoom, the max is multiplied by LEVEL_MAX_ZOOM_HIGH;
         * otherwise by LEVEL_MAX_ZOOM_LOWER.
         */
        private const val NUMBER_OF_CHECK_MAX_ZOOM = 4
        private const val LEVEL_MAX_ZOOM_HIGH = 5
        private const val LEVEL_MAX_ZOOM_LOWER = 10
        private const val PRECAPTURE_START_TIMEOUT: Long = 500

        private const val ROTATION_0 = 0
        private const val ROTATION_90 = 90
        private const val ROTATION_180 = 180
        private const val ROTATION_270 = 270
        const val PREVIEW_WIDTH_SIZE_MAX  = 1280
    }

    //maps display rotation to image orientation
    private var mOrientation = SparseIntArray()

    /**
     * Checks for 4:3. 640x480 gives 1920 == 1920 and 1280x960 gives 3840 == 3840, while 1280x720
     * gives 3840 against 2880 and fails.
     */
    private fun isFaceDetectRatio(width: Int, height: Int): Boolean {
        return width * 3 == height * 4
    }

    //set up the camera
    override fun setupCamera(cameraFace: CameraFace) {
        // Runs only when the binding exists. registerImageReaderAction later feeds frames to the
        // renderer created here through setData.
        binding?.let {
            // The view stays 2:3 whatever 4:3 preview size onOpened chooses.
            it.surfaceView.setAspectRatio(2, 3)
            DebugLog.d("setup camera")
            //GImage displays the preview in the GLSurfaceView
            mGPUImage = GImage(context)
            //GImageRenderer in charge of plugging in GPUImageFilters
            mGImageRenderer = GImageRenderer(GPUImageFilter())
            mGImageRenderer.setUpSurfaceTexture()

            mSurfaceView = it.surfaceView
            //attach the renderer to the surface view
            mGPUImage!!.setGLSurfaceView(mSurfaceView, mGImageRenderer)
        }
    }

    //switch camera from rear to selfie and the other way around
    override fun switchCamera(cameraFace: CameraFace, switchCameraSuccess: (success: Boolean) -> Unit) {
        this.switchCameraSuccess = switchCameraSuccess

        // Dropping queued face frames keeps FaceDetectHandler from working on frames from the
        // camera that is about to close.
        mHandlerFaceDetect?.removeCallbacksAndMessages(null) //when switch cam, remove pending face detection messages
        turnOffFlash()

        // The switch runs on the view's handler after the delay; with no view, nothing switches
        // and the callback is never called.
        view?.postDelayed(
            {
                // Reports false first; onOpened reports true once the other device has opened.
                switchCameraSuccess(false)
                mCurrentRotation = ROTATION_0
                // While set, the preview listener ignores frames. It is cleared as soon as
                // openCamera returns, before the asynchronous open completes.
                isSwitchingCamera = true
                stopCamera()
                // Toggles the list position: front becomes back, and any other value becomes
                // front.
                mCurrentCamera = if (mCurrentCamera == FRONT_CAMERA) {
                    BACK_CAMERA
                } else {
                    FRONT_CAMERA
                }
                openCamera()
                isSwitchingCamera = false
            }, DELAY_TIME_CHANGE_FLASH_MODE
        )
    }

    //take a picture
    override fun takePicture(cameraFace: CameraFace, orientation: Int) {
        // FLASH_MODE_TORCH here means a fake precapture torch is already lit on the builder.
        val currentAeState = mCameraCaptureBuilder?.get(CaptureRequest.FLASH_MODE)

        if (isSupportFlash(mCameraId) && mFlashingMode != FlashMode.OFF) {
            // ON always goes through precapture; AUTO does so only when fireAutoFlash says the
            // scene needs flash.
            if (mFlashingMode != FlashMode.AUTO || fireAutoFlash()) {
                // With the torch already on, the START wait is skipped and the state machine waits
                // only for AE and AF to settle.
                if (currentAeState != null && currentAeState == CaptureRequest.FLASH_MODE_TORCH) {
                    mIsFakePrecaptureTorchPerformed = true
                    mState = STATE_WAITING_FAKE_PRECAPTURE_DONE
                    mPrecaptureStateChangeTime = System.currentTimeMillis()
                } else {
                    runFakePrecapture()
                }
            } else {
                // No flash is needed, so the capture is issued at once.
                takePictureAfterPrecapture()
            }
        } else {
            takePictureAfterPrecapture()
        }
    }

    //get how many cams we have
    @Throws(CameraAccessException::class)
    override fun getNumberOfCamera(): Int {
        //cameraManager will be used to manage the camera device
        val cameraManager =
            (activity?.getSystemService(Context.CAMERA_SERVICE) as? CameraManager)
        // Returns 0 when there is no activity or the service is not a CameraManager.
        return cameraManager?.cameraIdList?.size ?: 0
    }

    //update flash mode when an event comes
    override fun changeFlashMode(mode: FlashMode, flashingOn: Boolean) {
        mFlashingMode = mode //store the new mode

        // Every mode first resets to no flash, and only AUTO is then reapplied. So ON and OFF both
        // preview without flash, and ON acts only through runFakePrecapture at capture time.
        turnOffFlash()

        if (mFlashingMode == FlashMode.AUTO)
            // Runs on the view's handler after 100 ms. It puts auto-flash AE on the shared
            // builder, restarts the repeating request and logs any failure, such as a closed
            // session.
            view?.postDelayed({
                setAEMode(mCameraCaptureBuilder)

                try {
                    mCameraCaptureBuilder?.build()?.let {
                        mCameraCaptureSession?.setRepeatingRequest(
                            it,
                            mCaptureCallback, mCameraHandlerCapture
                        )
                    }

                } catch (e : Exception){
                    DebugLog.e("changeFlashMode, error ${e.message}")
                }

            },
                DELAY_TIME_CHANGE_FLASH_MODE)
    }

    /**
     * With no session yet the request is not sent, but the builder keeps plain AE with flash off
     * for the next request built from it.
     */
    private fun turnOffFlash(){
        mCameraCaptureBuilder?.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON)
        mCameraCaptureBuilder?.set(
            CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF)

        try {
            mCameraCaptureBuilder?.build()?.let {
                mCameraCaptureSession?.setRepeatingRequest(
                    it,
                    mCaptureCallback, mCameraHandlerCapture
                )
            }
        } catch (e : Exception) {
            DebugLog.e("Failed to start camera preview because it couldn't access camera ${e.message}")
        }

    }

    private fun openCamera() {

        // Cleared first so FaceDetectHandler stops processing until onOpened sets it again.
        mIsCameraOpened = false

        // Nothing is opened while mIsCapturing is set.
        if (!mIsCapturing) {

            createSurfaceView() //createSurfaceView

            var cameraManager =
                activity?.getSystemService(Context.CAMERA_SERVICE) as? CameraManager //so we can take picture captures from the camera device

            cameraManager?.let { camera2 ->
                try {
                    mZoomLevel = DEFAULT_ZOOM_LEVEL
                    mCameraId = camera2.cameraIdList[mCurrentCamera]
                    mCameraCharacteristics = camera2.getCameraCharacteristics(mCameraId)

                    // The device opens later: onOpened runs on the capture thread and does the
                    // rest of the setup.
                    camera2.openCamera(mCameraId, mCameraDeviceStateCallback, mCameraHandlerCapture)
                    enableFlash(mCameraId)

                } catch (e: CameraAccessException) {
                    e.printStackTrace()
                }
            }
        }
    }

    //reset the face tracker for the current camera
    private fun settingTracker() {
        countLooper = START_COUNT
        // Front-facing is decided by the id string equalling FRONT_CAMERA's text, not by
        // mCurrentCamera.
        val isFaceCamera = mCameraId == FRONT_CAMERA.toString()
        binding?.focusFaceDetect?.setImageSourceInfo(FACE_DETECT_WIDTH_SIZE,
            FACE_DETECT_HEIGHT_SIZE,
            isFaceCamera)
        // The old tracker is stopped before a new one is built with the current rotation;
        // setupRotation then gives it the sensor orientation.
        mFaceTracker?.stopTracker()
        mFaceTracker = CameraFaceTracker(
            FACE_DETECT_WIDTH_SIZE,
            FACE_DETECT_HEIGHT_SIZE,
            mCurrentRotation,
            isFaceCamera,
            cameraType = CameraType.Camera2
        )
        setupRotation()
    }

    //when an image is captured
    private fun registerImageReaderAction() {

        // Runs on the capture thread. Each frame goes through generateNV21Data to the renderer
        // with the reader's size, and requestRender draws it.
        mImageReader.setOnImageAvailableListener({

            // During a capture or a camera switch the listener returns without acquiring the
            // image.
            if (mIsCapturing || isSwitchingCamera) {
                return@setOnImageAvailableListener
            }
            try {
                //every images captured on preview
                val image = it.acquireNextImage()

                if (image != null) {
                    //update bitmap with new image
                    mGImageRenderer.setData(
                        image.generateNV21Data(),
                        it.width,
                        it.height
                    )
                    //render to GPU
                    mSurfaceView.requestRender()

                    // Closing frees one of the reader's two image slots.
                    image.close()
                }
            } catch (e: Exception) {
                // Errors, including OutOfMemoryError, are only logged, and the listener stays
                // registered for later frames.
                DebugLog.e(e.message.toString())
            } catch (e: OutOfMemoryError) {
                DebugLog.e(e.message.toString())
            }
        }, mCameraHandlerCapture)

        // Copies the three YUV planes whole, at their buffer capacity, into one array. That array
        // goes to FaceDetectHandler paired with the current effect.
        mFaceDetectReader?.setOnImageAvailableListener({
            try {

                val byteArray = ByteArrayOutputStream()
                val image = it.acquireNextImage()
                val yMatrix: ByteBuffer = image.planes[0].buffer
                val y = ByteArray(yMatrix.capacity())
                yMatrix.get(y)
                val vMatrix: ByteBuffer = image.planes[1].buffer
                val v = ByteArray(vMatrix.capacity())
                vMatrix.get(v)
                val uMatrix: ByteBuffer = image.planes[2].buffer
                val u = ByteArray(uMatrix.capacity())
                uMatrix.get(u)
                byteArray.write(y)
                byteArray.write(u)
                byteArray.write(v)

                binding?.let { binding ->

                    val effect = binding.cameraEffectMenuView.combineEffect
                    // Pending messages are removed before this one is sent, so a slow tracker
                    // skips frames instead of queuing them.
                    mHandlerFaceDetect?.removeCallbacksAndMessages(null)
                    mHandlerFaceDetect?.obtainMessage()
                        ?.also { message ->
                            message.obj = Pair(effect, byteArray.toByteArray())
                        }
                        ?.let { message -> mHandlerFaceDetect?.sendMessage(message) }
                }
                byteArray.close()
                // This reader holds a single image, so the next frame cannot be acquired until
                // this close.
                image.close()

            } catch (e: Exception) {
                DebugLog.e(e.message.toString())
            } catch (e: OutOfMemoryError) {
                DebugLog.e(e.message.toString())
            }
        }, mCameraHandlerCapture)
    }

    //call onConfigurationChanged when there are changes in device configuration
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Only logs the change; the camera is not reopened here.
        super.onConfigurationChanged(newConfig)
        DebugLog.d("Configuration change $newConfig")
    }

    //will trigger an action according to the result AutoFocus
    private val mCaptureCallback = object : CameraCaptureSession.CaptureCallback() {
        //capture preview stream
        override fun onCaptureCompleted(
            session: CameraCaptureSession,
            request: CaptureRequest,
            result: TotalCaptureResult
        ) {
            // The one-shot focus capture from tabToFocus has finished. Triggers go back to idle
            // and the repeating preview that tabToFocus stopped is restarted with this callback.
            // The AF mode and regions set for focus stay on the builder.
            if (request.tag == FOCUS_TAG) {
                //the focus trigger is complete - resume repeating (preview surface will get frames)
                try {
                    mCameraCaptureBuilder?.setTag(null)
                    mCameraCaptureBuilder?.set(CaptureRequest.CONTROL_AF_TRIGGER,
                        CameraMetadata.CONTROL_AF_TRIGGER_IDLE)
                    //reset the AE precapture trigger
                    mCameraCaptureBuilder?.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                        CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE)

                    mCameraCaptureBuilder?.build()?.let {
                        mCameraCaptureSession?.setRepeatingRequest(it, this, mCameraHandlerCapture)
                    }
                } catch (e : Exception){
                    DebugLog.e("onCaptureCompleted, error ${e.message}")
                }

            }
            // Called for every result; process() itself ignores focus-tagged ones.
            process(request, result)
        }

        //perform if capture failed
        override fun onCaptureFailed(session: CameraCaptureSession,
                                     request: CaptureRequest,
                                     failure: CaptureFailure) {

            DebugLog.d("mCaptureCallback  --> fail")
            // A failed focus capture restores the repeating preview the same way a completed one
            // does, so the preview does not stay stopped.
            if (request.tag == FOCUS_TAG) {
                //the focus trigger is complete -resume repeating
                try {
                    mCameraCaptureBuilder?.setTag(null)
                    mCameraCaptureBuilder?.set(CaptureRequest.CONTROL_AF_TRIGGER,
                        CameraMetadata.CONTROL_AF_TRIGGER_IDLE)
                    mCameraCaptureBuilder?.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                        CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE)
                    //preview surface will get frames
                    mCameraCaptureBuilder?.build()?.let {
                        mCameraCaptureSession?.setRepeatingRequest(it, this, mCameraHandlerCapture)
                    }
                } catch (e : Exception){
                    DebugLog.e("onCaptureFailed, error ${e.message}")
                }
            }
        }

        // First tracks whether AE asks for flash, then advances the precapture states. Example:
        // after runFakePrecapture, START waits until the torch request's result arrives and AE
        // reports SEARCHING or nothing, or until 500 ms pass. DONE then waits until AF is not
        // passively scanning and AE is not searching, or another 500 ms, and calls
        // takePictureAfterPrecapture.
        private fun process(request: CaptureRequest?, result: TotalCaptureResult) {

            if (request?.tag != FOCUS_TAG) {

                val aeState = result.get(CaptureResult.CONTROL_AE_STATE)
                val aeMode = result.get(CaptureResult.FLASH_MODE)

                // AE readings are skipped while the precapture torch is on, so a torch-lit scene
                // does not clear mIsFlashRequired.
                if (!mIsFakePrecaptureTorchPerformed || aeMode == null || aeMode != CaptureResult.FLASH_MODE_TORCH) {
                    if (aeState == null) {
                        mCaptureResultAe = null
                        mIsFlashRequired = false
                    } else if (aeState != mCaptureResultAe) {
                        mCaptureResultAe = aeState

                        // The flag flips only on FLASH_REQUIRED or CONVERGED; other states such as
                        // SEARCHING keep the previous value.
                        if (mCaptureResultAe == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED && !mIsFlashRequired) {
                            mIsFlashRequired = true
                        } else if (mCaptureResultAe == CaptureResult.CONTROL_AE_STATE_CONVERGED && mIsFlashRequired) {
                            mIsFlashRequired = false
                        }
                    }
                }

                val afState = result.get(CaptureResult.CONTROL_AF_STATE)
                // Only PASSIVE_SCAN counts as busy; a missing AF state counts as idle.
                val afNotDoingAnything =
                    afState == null || afState != CameraMetadata.CONTROL_AF_STATE_PASSIVE_SCAN

                // Repeating results carry the request object runFakePrecapture stored, so this
                // equality marks the first result of the torch request.
                if (mFakePrecaptureTurnOnTorchId == request) {
                    mFakePrecaptureTurnOnTorchId = null
                }

                when (mState) {
                    STATE_PREVIEW -> {
                    }
                    STATE_WAITING_FAKE_PRECAPTURE_START -> {
                        val autoExposureNotRunning =
                            mFakePrecaptureTurnOnTorchId == null &&
                                    (aeState == null || aeState == CameraMetadata.CONTROL_AE_STATE_SEARCHING)
                        val waitingTooLong =
                            (mPrecaptureStateChangeTime != -1L
                                    && System.currentTimeMillis() - mPrecaptureStateChangeTime > PRECAPTURE_START_TIMEOUT)
                        if (autoExposureNotRunning || waitingTooLong) {
                            mState = STATE_WAITING_FAKE_PRECAPTURE_DONE
                            mPrecaptureStateChangeTime = System.currentTimeMillis()
                            mFakePrecaptureTurnOnTorchId = null
                        }
                    }
                    STATE_WAITING_FAKE_PRECAPTURE_DONE -> {
                        val waitingTooLong =
                            (mPrecaptureStateChangeTime != -1L
                                    && System.currentTimeMillis() - mPrecaptureStateChangeTime > PRECAPTURE_START_TIMEOUT)
                        // Resetting the time to -1 turns the timeout check off until a new wait
                        // starts.
                        if ((afNotDoingAnything && (aeState == null || aeState != CameraMetadata.CONTROL_AE_STATE_SEARCHING)) || waitingTooLong) {
                            mPrecaptureStateChangeTime = -1L
                            takePictureAfterPrecapture()
                        }
                    }
                }
            }
        }
    }

    //starts the background threads for capture and face detection
    private fun startBackgroundPresentThread() {

        // Each thread is created only when missing, so repeated initView calls reuse running
        // threads; onDestroyView nulls them so fresh ones start next time.
        if (mCameraHandlerThreadCapture == null) {
            mCameraHandlerThreadCapture = HandlerThread(CAPTURE_THREAD_NAME)

            mCameraHandlerThreadCapture?.start()
            mCameraHandlerThreadCapture?.looper?.let { mCameraHandlerCapture =Handler(it)
            }
        }

        if (mFaceDetectThread == null) {
            mFaceDetectThread= HandlerThread(FACE_DETECT_THREAD_NAME)
            val looper = mFaceDetectThread?.let { it.start()
                it.looper
            }
            // Face work runs on its own thread, so tracker processing does not delay preview
            // frames on the capture thread.
            looper?.let { mHandlerFaceDetect= FaceDetectHandler(it) }
        }

        // Handler() without a looper argument binds to the calling thread's looper.
        mHandler = Handler()

    }

    override fun initView() {
        super.initView()
        startBackgroundPresentThread()
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        binding?.let {
            val menuEffect = it.cameraEffectMenuView
            val processBar = it.cameraControlProgressView

            menuEffect.setControlProgressView(processBar)
        }
        //display rotation to image orientation
        mOrientation.append(Surface.ROTATION_0, ROTATION_90)
        // Display rotation 0 maps to 90 and 90 maps to 0, while 180 and 270 map to themselves;
        // takePictureAfterPrecapture looks up the current display rotation here.
        mOrientation.append(Surface.ROTATION_90, ROTATION_0)
        mOrientation.append(Surface.ROTATION_180, ROTATION_180)
        mOrientation.append(Surface.ROTATION_270, ROTATION_270)
    }

    private fun enableFlash(cameraID: String) {
        enableCameraFlash(isSupportFlash(cameraID))
    }

    /**
     * Queries CameraManager on each call; returns false when there is no activity, no manager or
     * no FLASH_INFO_AVAILABLE value.
     */
    private fun isSupportFlash(cameraID : String) : Boolean{
        val cameraManager = activity?.getSystemService(Context.CAMERA_SERVICE) as? CameraManager

        val info = cameraManager?.getCameraCharacteristics(cameraID)
        val available = info?.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)

        return available ?: false
    }

    override fun onDetachView() {
        stopCamera()
        mHandlerFaceDetect?.removeCallbacksAndMessages(null)//use null token to remove all pending callbacks and messages with arbitrary tokens
        mFaceTracker?.stopTracker()
        super.onDetachView()
    }

    private fun stopCamera() {
        // Does not quit the background threads, so openCamera can reopen on the same ones.
        releaseCamera()
        mFaceTracker?.stopTracker()
    }

    private fun releaseCamera() {
        mCameraCaptureSession?.let {
            try {
                // A failed stopRepeating is only logged, so the session and device still get
                // closed.
                it.stopRepeating()
            } catch (e: Exception) {
                DebugLog.e("Error " + e.message)
            }
            it.close()
            mCameraCaptureSession = null
        }

        mCameraDevice?.let {
            // Closing the device later triggers onClosed, which clears mIsCameraOpened.
            it.close()
            mCameraDevice = null
        }
    }

    private fun setupRotation() {
        // Reset first, so an orientation other than 0, 90, 180 or 270 leaves the preview unrotated
        // with no mirroring.
        mGImageRenderer.setRotation(Rotation.NORMAL)
        // Non-null asserted; both callers of settingTracker run after openCamera has read the
        // characteristics.
        val orientation = mCameraCharacteristics?.get(CameraCharacteristics.SENSOR_ORIENTATION)!!

        mFaceTracker?.orientation = orientation
        val flipHorizontal = mCurrentCamera == FRONT_CAMERA

        when (orientation) {
            ROTATION_0 -> mGImageRenderer.setRotation(Rotation.NORMAL, false, flipHorizontal)
            ROTATION_90 -> mGImageRenderer.setRotation(Rotation.ROTATION_90, false, flipHorizontal)
            ROTATION_180 -> mGImageRenderer.setRotation(Rotation.ROTATION_180, false, flipHorizontal)
            ROTATION_270 -> mGImageRenderer.setRotation(Rotation.ROTATION_270, false, flipHorizontal)
        }
    }

    private fun createSurfaceView() {
        // performClick runs whatever click listener the surface view has; no surface is created
        // here.
        mSurfaceView.performClick() //call performClick() to call your OnClickListener as well
    }

    //when touching the screen to zoom in or zoom out or set focus
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewTouch(e: MotionEvent): Boolean {

        // Touches return false until a camera's characteristics are loaded.
        val characteristics = mCameraCharacteristics ?: return false
        val maxZoom = characteristics.get(
            CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) ?: DEFAULT_ZOOM_LEVEL.toFloat()
        // Example: a max digital zoom of 8 (>4) gives 40, 3 gives 30, and 10 gives 50, which is
        // capped to 45 below.
        val maxZoomLevel = if (maxZoom > NUMBER_OF_CHECK_MAX_ZOOM) {
            maxZoom * LEVEL_MAX_ZOOM_HIGH
        } else {
            maxZoom * LEVEL_MAX_ZOOM_LOWER
        }
        val zoom = min(maxZoomLevel, MAX_ZOOM_DEFAULT)
        val rec = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)

        if (e.pointerCount == COUNT_FINGER) {

            val currentFingerSpacing = getFingerSpacing(e)

            if (mFingerSpacing != 0f) {
                if ((currentFingerSpacing > mFingerSpacing) && zoom > mZoomLevel)
                    mZoomLevel += SPEED_ZOOM
                else if (currentFingerSpacing < mFingerSpacing && mZoomLevel > DEFAULT_ZOOM_LEVEL) {
                    mZoomLevel -= SPEED_ZOOM
                }
                // Example: array width 4000 and zoom 40 give minW 3900. 3900/100 is integer 39,
                // and 39 × mZoomLevel 1.7 gives difW 66.3. cropW is 66.3 - (66 and 3 = 2) = 64.3,
                // so the rect runs from 64 to 3935.
                val minW = rec!!.width() - (rec.width() / zoom).toInt()
                val minH = rec.height() - (rec.height() / zoom).toInt()

                val difW = (minW / 100).toDouble() * mZoomLevel
                val difH = (minH / 100).toDouble() * mZoomLevel

                // "and 3" removes the two low bits of the integer part, rounding the margin down
                // to a multiple of 4 while keeping the fraction.
                val cropW = difW - (difW.toInt() and 3)
                val cropH = difH - (difH.toInt() and 3)
                val zoomRect = Rect(cropW.toInt(),
                    cropH.toInt(),
                    (rec.width() - cropW).toInt(),
                    (rec.height() - cropH).toInt())
                mCameraCaptureBuilder?.set(CaptureRequest.SCALER_CROP_REGION, zoomRect)
                mZoom = zoomRect
            }
            // Saved after every two-finger event, so each zoom step follows the direction of the
            // latest move.
            mFingerSpacing = currentFingerSpacing
        } else if (rec != null) {
            // Events with any other pointer count go to tap focus, which acts only on ACTION_DOWN.
            setFocusArea(e, rec)
        }

        // The repeating request is reissued after every touch, carrying the new crop region or
        // whatever focus state the builder holds.
        try {
            mCameraCaptureBuilder?.build()?.let {
                mCameraCaptureSession?.setRepeatingRequest(
                    it,
                    mCaptureCallback, mCameraHandlerCapture
                )
            }

        } catch (e: Exception) {
            DebugLog.e("Error: " + e.message)
        }

        return true
    }

    /**
     * Distance between the first two pointers; example: dx 300 and dy 400 give 500.
     */
    private fun getFingerSpacing(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return sqrt((x * x + y * y).toDouble()).toFloat()
    }

    override fun onDestroyView() {
        // Threads are quit and nulled so startBackgroundPresentThread creates new ones if the view
        // is created again.
        mFaceTracker?.stopTracker()
        mFaceDetectThread?.quit()
        mFaceDetectThread = null
        mCameraHandlerThreadCapture?.quit()
        mCameraHandlerThreadCapture = null
        super.onDestroyView()
    }

    private fun setFocusArea(event: MotionEvent, sensorArraySize: Rect): Boolean {

        // Moves and ups return false; only the first touch-down focuses.
        if (event.actionMasked != MotionEvent.ACTION_DOWN) {
            return false
        }

        if (mManualFocusEngaged) {
            return true
        }
        val x = event.x.toInt()
        val y = event.y.toInt()
        tapFocusPosition(x, y, sensorArraySize)
        return true
    }

    /**
     * Maps a view point onto the sensor array as if the sensor were rotated against the view. View
     * y sets the horizontal position, and inverted view x sets the vertical one. Example: a
     * 1080x1920 view tapped at (540, 960) on a 4000x3000 array gives left 2000 and top 1500. For
     * the front camera, y is inverted too.
     */
    private fun tapFocusPosition(x: Int, y: Int, sensorArraySize: Rect) {

        var left = (y.toFloat() / requireView().height * sensorArraySize.width()).toInt()
        var top = ((1f - x / requireView().width.toFloat()) * sensorArraySize.height()).toInt()

        if(mCurrentCamera == FRONT_CAMERA) {
            left = ((1f - y / requireView().height.toFloat()) * sensorArraySize.width()).toInt()
            top = ((1f - x / requireView().width.toFloat()) * sensorArraySize.height()).toInt()
        }

        // Continuing the example gives the square 1600,1100 to 2400,1900. Near the left or top
        // edge the square starts at 0 and keeps its 800-pixel side unless the far edge clips it.
        left = max(left - FOCUS_SIZE, 0)
        top = max(top - FOCUS_SIZE, 0)
        val right = min(left + 2 * FOCUS_SIZE, sensorArraySize.width())
        val bottom = min(top + 2 * FOCUS_SIZE, sensorArraySize.height())

        val focusArea = Rect(left, top, right, bottom)

        tabToFocus(focusArea)
    }

    override fun onPause() {
        stopCamera()
        super.onPause()
    }

    /**
     * Round orientation to 0, 90, 180, 270
     * */
    private fun getRotation(rotation: Int) = ((rotation + 45) / 90 * 90) % 360

    override fun onResume() {
        super.onResume()
        openCamera()
    }

    /**
     * Runs on mFaceDetectThread. Each message holds a Pair of effect and frame copy, and only the
     * frame is used.
     */
    inner class FaceDetectHandler(looper: Looper) : Handler(looper) {
        //message = data sent between handler
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            DebugLog.d("FaceDetectHandlerCamera openned: $mIsCameraOpened, current camera $mCurrentCamera, current rotation $mCurrentRotation")

            // Frames that arrive while no camera is open are dropped without being counted.
            if (mIsCameraOpened) {

                countLooper++

                val (_, data) = msg.obj as Pair<EffectCombine, ByteArray>

                // processImage returns a Task; the listeners below run when it completes, and
                // faceData is replaced on every frame.
                faceData = mFaceTracker?.processImage(data)

                binding?.let { binding ->

                    faceData?.addOnSuccessListener { list ->

                        if (list.size > 1) {
                            (list as MutableList<Face>).sortBy { abs(it.boundingBox.left - it.boundingBox.right) }
                        }

                        // After the sort by bounding-box width, smallest first, the last entry is
                        // the widest. setListFace gets the container's measured size, the
                        // mirroring flag and the rotation, and runs the callback below.
                        binding.focusFaceDetect.setListFace(
                            list,
                            binding.cameraContainer.measuredWidth,
                            binding.cameraContainer.measuredHeight,
                            mCurrentCamera == FRONT_CAMERA,
                            mCurrentRotation) {

                            if (list.isNotEmpty()) {
                                // Focus goes to the widest face's centre. focusFaceDetect
                                // translates it into view coordinates, then tapFocusPosition maps
                                // it to the sensor.
                                val face = list[list.size - 1].boundingBox
                                val focusX = binding.focusFaceDetect.translateX(face.centerX().toFloat()).toInt()
                                val focusY = binding.focusFaceDetect.translateY(face.centerY().toFloat()).toInt()

                                tapFocusPosition(focusX,
                                    focusY,
                                    mCameraCharacteristics!![CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE]!!)
                            }
                        }
                    }
                }

                // settingTracker rebuilds the tracker and resets the count, so this happens once
                // every RESET_COUNT frames.
                if (countLooper == RESET_COUNT) {
                    settingTracker()
                }
            }
        }
    }

    //handles camera device state changes
    private val mCameraDeviceStateCallback =
        object : CameraDevice.StateCallback() {
            // Runs on the capture thread once the device opens. Picks the preview size, rebuilds
            // both readers and creates the shared builder targeting both. Then asks for a session
            // whose callback starts the preview.
            override fun onOpened(camera: CameraDevice) {

                mState = STATE_PREVIEW
                mGPUImage!!.deleteImage()
                mCameraDevice = camera

                //list of Surfaces which you can send CaptureRequest
                val targetSurfaces = ArrayList<Surface>(2)

                //get mapping from camera characteristics
                val map = mCameraCharacteristics?.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                // Example: sizes listed as 1920x1440, 1280x960, 640x480 pick 1280x960, the first
                // 4:3 size no wider than 1280.
                map?.getOutputSizes(ImageFormat.YUV_420_888)!!.let { sizes ->
                    //pick the first 4:3 size not wider than the max preview width
                    for (size in sizes) {
                        val (width, height) = Pair(size.width, size.height)

                        if (width <= PREVIEW_WIDTH_SIZE_MAX && isFaceDetectRatio(width, height)) {
                            mWidthPreview = width
                            mHeightPreview = height
                            DebugLog.d("Preview size ==> width{$width}, height{$height}")
                            break
                        }
                    }
                }

                // Readers from the previous open are closed before they are replaced.
                if (::mImageReader.isInitialized) {
                    mImageReader.close()
                }
                mFaceDetectReader?.close()

                // The preview reader holds up to two images; the face reader below holds one.
                mImageReader = ImageReader.newInstance(
                    mWidthPreview, mHeightPreview, ImageFormat.YUV_420_888, 2
                )

                mFaceDetectReader = ImageReader.newInstance(FACE_DETECT_WIDTH_SIZE, FACE_DETECT_HEIGHT_SIZE, ImageFormat.YUV_420_888, 1)

                // Listeners are attached to the new readers before any request targets them.
                registerImageReaderAction()

                targetSurfaces.add(mImageReader.surface)

                mFaceDetectReader?.let { image -> targetSurfaces.add(image.surface) }

                mCameraCaptureBuilder =
                    mCameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)

                mCameraCaptureBuilder?.addTarget(mImageReader.surface)

                mFaceDetectReader?.let { image->
                    mCameraCaptureBuilder?.addTarget(image.surface)
                }

                mCameraCaptureBuilder?.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)


                //create a new live session with camera
                mCameraDevice!!.createCaptureSession(targetSurfaces,
                    mSessionCallback,
                    mCameraHandlerCapture)

                // The session is not configured yet, so the request inside changeFlashMode is
                // skipped. Its builder settings are still in place when onConfigured, which runs
                // on this same thread after this method returns, builds the first request.
                if (mCameraDevice != null && isSupportFlash(mCameraId)) {
                    changeFlashMode(mFlashingMode, true)
                }

                // Set before the session exists, so FaceDetectHandler accepts frames as soon as
                // the reader delivers them.
                mIsCameraOpened = true

                settingTracker()
                switchCameraSuccess?.invoke(true)
            }

            override fun onDisconnected(camera: CameraDevice) {}

            override fun onError(camera: CameraDevice, error: Int) {}

            // Runs after releaseCamera closes the device, clearing the open flag and the device
            // reference.
            override fun onClosed(camera: CameraDevice) {
                mIsCameraOpened = false

                mCameraDevice = null
            }
        }

    //only used when we create and request camera
    //for live preview
    private val mSessionCallback = object : CameraCaptureSession.StateCallback() {
        // Only after this do the other request paths reach the camera.
        override fun onConfigured(session: CameraCaptureSession) {
            //the session is completely configured and ready for capture
            mCameraCaptureSession = session

            try {
                mCameraCaptureBuilder?.build()?.let {
                    mCameraCaptureSession?.setRepeatingRequest(
                        it,
                        mCaptureCallback, mCameraHandlerCapture
                    )
                }
            } catch (e: Exception) {
                DebugLog.e("Error: " + e.message)
            }
        }

        // A failed configuration leaves mCameraCaptureSession null, so later requests are skipped
        // by the null-safe calls.
        override fun onConfigureFailed(session: CameraCaptureSession) {}
    }

    override fun onCombineEffectSuccess() {
        openCamera() }

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentCameraViewBinding {
        return FragmentCameraViewBinding.inflate(
            inflater,
            container,
            false
        )
    }

    /**
     * Stops the preview, cancels any AF scan and sets AF to OFF. Where the camera supports AF or
     * AE regions, it starts a scan and precapture metering over rect. All of this goes out as one
     * tagged capture, and mCaptureCallback restarts the repeating preview when its result arrives.
     * Without AF region support, AF mode stays OFF on the builder.
     */
    private fun tabToFocus(rect: Rect) {

        try {

            mCameraCaptureSession?.stopRepeating()
            //cancel any existing AF trigger
            mCameraCaptureBuilder?.set(CaptureRequest.CONTROL_AF_TRIGGER,
                CameraMetadata.CONTROL_AF_TRIGGER_CANCEL)
            //turn autofocus off until the regions are set
            mCameraCaptureBuilder?.set(CaptureRequest.CONTROL_AF_MODE,
                CaptureRequest.CONTROL_AF_MODE_OFF)
            //tag the request so the callback can recognize it
            mCameraCaptureBuilder?.setTag(FOCUS_TAG)

            // The same rectangle, one below METERING_WEIGHT_MAX, is used for both AF and AE.
            val afRect = MeteringRectangle(rect, MeteringRectangle.METERING_WEIGHT_MAX - 1)

            if (isMeteringAreaAFSupported()) {
                mCameraCaptureBuilder?.set(CaptureRequest.CONTROL_AF_REGIONS, arrayOf(afRect))
                //start scan for focusing
                mCameraCaptureBuilder?.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CameraMetadata.CONTROL_AF_TRIGGER_START)
                mCameraCaptureBuilder?.set(CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_AUTO)
            }

            if (isMeteringAreaAESupported()) {
                mCameraCaptureBuilder?.set(CaptureRequest.CONTROL_AE_REGIONS, arrayOf(afRect))
                mCameraCaptureBuilder?.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                    CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START)
            }

            mCameraCaptureBuilder?.setTag(FOCUS_TAG)

            mCameraCaptureBuilder?.build()?.let {
                mCameraCaptureSession?.capture(
                    it,
                    mCaptureCallback, mCameraHandlerCapture
                )
            }
        }
        catch (e: CameraAccessException) {
            DebugLog.e("tabToFocus, error " + e.message)
        } catch (e: IllegalStateException) {
            DebugLog.e("Failed to start camera preview " + e.message)
        }
    }

    //does the camera support metering area - AF/AE ?
    private fun isMeteringAreaAFSupported(): Boolean {

        DebugLog.d(
            mCameraCharacteristics?.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF).toString())

        // True when the camera reports at least one AF region; false when the characteristics or
        // the key are missing.
        return mCameraCharacteristics?.let { it ->
            it.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF)?.let { it >= 1 }
        } ?: false
    }

    private fun isMeteringAreaAESupported(): Boolean {

        DebugLog.d(
            mCameraCharacteristics?.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE).toString())

        return mCameraCharacteristics?.let { it ->
            it.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE)?.let { it >= 1 }
        } ?: false
    }

    private fun takePictureAfterPrecapture() {
        // Posted to the main thread. The device and session are checked there because the camera
        // may have closed in the meantime.
        Handler(Looper.getMainLooper()).post {

            val currentSession = mCameraCaptureSession
            if (mCameraDevice == null || currentSession == null) {
                DebugLog.d("no camera or capture session")
                return@post
            }

            // process() has no branch for this state, so precapture stops advancing.
            mState = STATE_PICTURE_TAKEN
            try {
                currentSession.stopRepeating()

                val cameraFace =
                    if (mCurrentCamera == BACK_CAMERA) CameraFace.BACK else CameraFace.FRONT

                // The orientation comes from mOrientation for the current display rotation; with
                // no activity, rotation 0 is used and maps to 90.
                capturedImage(null, cameraFace, mOrientation.get(activity?.windowManager?.defaultDisplay?.rotation ?: 0))

                // Torch tracking is reset and the camera closed; it stays closed until openCamera
                // runs again.
                mFakePrecaptureTurnOnTorchId = null
                mIsFakePrecaptureTorchPerformed = false
                stopCamera()

            } catch (e: CameraAccessException) {
                DebugLog.e(e.message!!)
            }
        }
    }

    /**
     * FLASH_MODE stays OFF in every mode, so the chosen AE mode alone decides whether flash fires.
     * Modes other than these three leave the builder unchanged.
     */
    private fun setAEMode(builder: CaptureRequest.Builder?) {
        when(mFlashingMode) {
            FlashMode.ON -> {
                builder?.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH)
                builder?.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF)
            }
            FlashMode.AUTO -> {
                builder?.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH)
                builder?.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF)
            }
            FlashMode.OFF -> {
                builder?.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
                builder?.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF)
            }
            else -> {}
        }
    }

    /**
     * A positive decision is cached for one second, and every call within that second reuses and
     * extends it; a negative one is not cached. Example: true at t=0, a call at t=800 returns true
     * and stores 800, and a call at t=1900 reads mIsFlashRequired again. ON and OFF give false.
     */
    private fun fireAutoFlash(): Boolean {

        val currentTimeMills = System.currentTimeMillis()

        if (mFakePrecaptureUseFlashTime != -1L && currentTimeMills - mFakePrecaptureUseFlashTime < 1000) {
            mFakePrecaptureUseFlashTime = currentTimeMills
            return mIsFakePrecaptureUseFlash
        }

        mIsFakePrecaptureUseFlash =
            when (mFlashingMode) {
                FlashMode.AUTO -> mIsFlashRequired
                else -> false
            }

        if (mIsFakePrecaptureUseFlash) {
            mFakePrecaptureUseFlashTime = currentTimeMills
        } else {
            mFakePrecaptureUseFlashTime = -1L
        }
        return mIsFakePrecaptureUseFlash
    }

    /**
     * For AUTO and ON, lights the torch through FLASH_MODE_TORCH with plain AE, moves to
     * WAITING_FAKE_PRECAPTURE_START with the current time, and stores the built request so
     * process() can tell when its result arrives.
     */
    private fun runFakePrecapture() {
        when (mFlashingMode) {
            FlashMode.AUTO -> {
                mCameraCaptureBuilder?.set(CaptureRequest.CONTROL_AE_MODE,
                    CaptureRequest.CONTROL_AE_MODE_ON)
                mCameraCaptureBuilder?.set(CaptureRequest.FLASH_MODE,
                    CaptureRequest.FLASH_MODE_TORCH)
                mIsFakePrecaptureTorchPerformed = true
            }
            FlashMode.ON -> {
                mCameraCaptureBuilder?.set(CaptureRequest.CONTROL_AE_MODE,
                    CaptureRequest.CONTROL_AE_MODE_ON)
                mCameraCaptureBuilder?.set(CaptureRequest.FLASH_MODE,
                    CaptureRequest.FLASH_MODE_TORCH)
                mIsFakePrecaptureTorchPerformed = true
            }
            FlashMode.OFF -> {
            }
            else -> {}
        }

        mState = STATE_WAITING_FAKE_PRECAPTURE_START
        mPrecaptureStateChangeTime = System.currentTimeMillis()
        // Cleared before building, so a request from an earlier attempt is never matched.
        mFakePrecaptureTurnOnTorchId = null
        try {
            val request = mCameraCaptureBuilder?.build()

            // Only a torch request is tracked; otherwise the START state waits only on AE or the
            // timeout.
            if (mIsFakePrecaptureTorchPerformed) {
                mFakePrecaptureTurnOnTorchId = request
            }

            if (request != null) {
                mCameraCaptureSession?.setRepeatingRequest(request, mCaptureCallback, mCameraHandlerCapture)
            }
        } catch (e: Exception) {
            DebugLog.e(e.message!!)
        }

    }

    override fun isShowStatusBar(): Boolean {
       return false
    }
}
