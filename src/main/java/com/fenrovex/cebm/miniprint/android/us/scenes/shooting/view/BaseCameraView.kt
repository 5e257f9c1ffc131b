/*
 * Runs the camera screen: it routes the capture, flash, timer, back and effect buttons to a
 * CameraPresenter, keeps the frame overlays (sticker frame, colour frame, animated frame) in their
 * containers, and turns a capture into a saved JPEG. A capture follows a fixed path. The subclass
 * calls capturedImage, which stores the image bytes, lens and orientation in fields. It then
 * starts EffectCombineTask, whose background step decodes and mirrors the bytes, renders them
 * through the GPU image in preProcessingOriginImage, lays the AR and frame bitmaps on top, and
 * writes the file. onPostExecute then hands the path back to the caller or opens the editing
 * screen. Subclasses supply the flash, touch and camera-count behaviour.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.shooting.view

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.hardware.SensorManager
import android.hardware.camera2.CameraAccessException
import android.media.MediaScannerConnection
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.RelativeLayout

import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat

import com.obnofen.photoprinter.coloreffect.sticker.icons.FrameSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentCameraViewBinding
import com.fenrovex.cebm.miniprint.android.us.facedetection.CameraFaceTracker
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.AnimatedFrameModel
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.SpecialFrameID
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.base.menu.data.AdditionalMenuData
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MaterialBrowserView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.ARFrameLayout
import com.fenrovex.cebm.miniprint.android.us.scenes.common.ColorStickerView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.SplitFrameView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ConfigDataEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicEffectView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.PhotoEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.scenes.shooting.model.ICameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.shooting.presenter.CameraPresenter
import com.fenrovex.cebm.miniprint.android.us.utils.BitmapUtils
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.PhotoUtils
import com.fenrovex.cebm.miniprint.android.us.utils.darkStatusBar
import com.fenrovex.cebm.miniprint.android.us.utils.delayClickable
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.lightStatusBar
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.CameraFaceParam
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.FlashModeParam
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.TimerParam
import com.fenrovex.cebm.miniprint.android.us.utils.ui.animationTranslateShowFlash
import com.fenrovex.cebm.miniprint.android.us.utils.ui.slideToShowViewOnOff
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImage

import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.TimerTask

import jp.co.cyberagent.android.gpuimage.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.Rotation

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Contain common action of CameraFragment
 */
abstract class BaseCameraView : BaseFragmentViewBinding<FragmentCameraViewBinding>(), ICameraView,
    IBasicEffectCallback, View.OnClickListener, ARFrameLayout.ARFrameListener,
    ControlProgressCallback,
    ColorListAdapter.DefaultColorListListener, HelloKittyMode.KittyDeviceConnectedStateObserver,
    ColorProgressListener {

    private val executor: DefaultExecutor by lazy {
        DefaultExecutor.getInstance()
    }

    companion object {
        const val DEFAULT_COLUMN_ROW = 1
        const val TAP_AREA_SIZE_CALCULATE = 2000
        const val FOCUS_AREA_SIZE = 300
        const val CAMERA_FOCUS_CLAMP = 1000
        const val CAMERA_METERING_AREAS = 800
        /**
         * Milliseconds a click must wait after the last accepted click in onClick; a click that
         * comes sooner is dropped.
         */
        private const val TIME_DELAY_CLICK: Long = 300
        private const val TIME_ANIMATION_VIEW_FLASH: Long = 300
        /**
         * Strength stored in mPercentColorEffectOld by getFilterApply when no colour effect is
         * applied, so a later discard restores this value.
         */
        private const val PERCENT_DEFAULT = 50
        /**
         * Milliseconds onResume waits before mRunnableAR attaches the AR frame listener, when no
         * AR fragment is present yet.
         */
        const val DELAY_INFLATE_AR_VIEW: Long = 1000
    }


    /**
     * When true, the capture is saved as an external image and its path is returned as the
     * activity result instead of opening the editor; the timer button is also hidden.
     */
    var mIsOpenByCollageChooseImage: Boolean = false
    /**
     * Encoded bytes of the last capture. capturedImage sets them on the UI thread, and
     * EffectCombineTask reads them later on its background thread.
     */
    private var mImageData: ByteArray? = null
    /**
     * Degrees that the decoded capture is rotated by. For the front lens, this value is also added
     * to the GPU renderer's rotation.
     */
    private var mOrientation = 0

    val mPresenter = CameraPresenter()
    protected var mGPUImage: GImage? = null
    protected var mFaceTracker: CameraFaceTracker? = null
    /**
     * Lens of the last capture, set by capturedImage. isFlipImage asks the presenter for the live
     * lens instead.
     */
    private var mCameraFace = CameraFace.BACK
    /**
     * Current timer mode; its value is the number of seconds the capture countdown starts from.
     */
    private var mCurrentTimer = Timer.OFF
    /**
     * Section opened last through didSelectSection; discardEffect and applyEffect branch on it to
     * undo or keep that section's changes.
     */
    private var mSection = ControlEffectType.ADJUST
    /**
     * Snapshot of basic-effect percentages taken when the Adjust section opens; discardEffect
     * writes it back.
     */
    private var mListPercentOfBasicEffects = HashMap<ControlEffectType, Int>()
    /**
     * Frame that was applied when the Frame section opened; discardEffect puts it back.
     */
    private var mAppliedFrame: FrameInfo? = null
    /**
     * Colour effect and its config saved by getFilterApply; didSwitchCamera and discardEffect
     * restore from it.
     */
    private var mAppliedColorEffects: Pair<ColorToneEffect, ConfigDataEffect>? = null
    private var mColorEffectOld: ColorToneEffect? = null
    /**
     * Strength of the colour effect when it was saved; discardEffect writes it back into the saved
     * config. It is 100 until the first snapshot.
     */
    private var mPercentColorEffectOld = 100
    protected var isSwitchingCamera = false
    /**
     * Colour frame sticker that disAddSpecialFrame reuses on the next add. It is cleared on
     * capture and by checkLastFrameColor once it is no longer in frameContainer.
     */
    private var mLastFrameSticker: ColorStickerView? = null
    /**
     * Combine task that is running, kept so onPause and onDetachView can cancel it.
     */
    private var mEffectCombineTask: EffectCombineTask? = null

    /**
     * Uptime of the last click that onClick handled; the debounce check compares against it.
     */
    private var mLastTimeClickButton: Long = 0

    /**
     * True from capturedImage until the combine task finishes or is cancelled.
     */
    var mIsCapturing: Boolean = false
    /**
     * Ratio section chosen for the colour frame. When it is null, the menu starts at FRAME_FREE.
     * didCountDownFinish clears it after each capture.
     */
    var currentSectionFrameRatioCamera: ControlEffectType? = null
    var mCountDownTimer: CountDownTimer? = null
    /**
     * Background timer that drives the capture countdown. It is replaced on each capture and
     * cancelled in onDestroyView.
     */
    var countDownTimer: java.util.Timer? = null
    var stickerMessage: String? = null
    /**
     * Supplies the column and row counts used by the storage check before capture. When it is
     * null, a 1x1 layout is assumed.
     */
    private var mSplitFrameView: SplitFrameView? = null

    /**
     * Passed to the editing screen together with stickerMessage after a capture.
     */
    var whatsNewSticker: StickerInfo? = null

    /**
     * Toggled by the drop-down item. When true, the next drop-down tap hides the other ratio
     * items; when false, it shows them again.
     */
    private var isFrameColorCameraShow = false

    /**
     * Chooses the capture path: the animated frame view supplies the picture, and the static frame
     * file is not merged.
     */
    private var isAnimatedFrame = false

    /**
     * Sets up the screen in this order: sync dialog, connection observer, presenter sync check,
     * listeners, then the effect menu and camera loading. Position-dependent work runs inside post
     * blocks, because widths are still zero before the first layout pass.
     */
    override fun initView() {

        initialSyncDialog()

        HelloKittyMode.observeKittyDeviceConnectedStateChange(viewLifecycleOwner, this)

        mPresenter.startCheckSynchronizeEffectStatus()

        initListener()

        binding?.apply {

            cameraEffectMenuView.setControlProgressView(cameraControlProgressView)
            cameraEffectMenuView.showMenu(BasicEffectView.Screen.CAMERA)
            mPresenter.loadCameraWithSettings()
            cameraContainer.post {
                cameraControlProgressView.updateSeekBarBrightness(cameraContainer.height)
            }
            // After layout, moves the timer selector to its closed position with zero duration.
            // Example for left-to-right: with btnTimer left at 40, timer OFF and imageCountDown 24
            // wide, deltaX is 64. In right-to-left, the distance is measured back from the
            // selector's right edge.
            btnTimer?.post {

                val xTimer = getPositionOnScreenView(btnTimer).left
                val xLayoutRight = getPositionOnScreenView(layoutSelectTimer).right
                val offsetWhenTimerOff =
                    if (mCurrentTimer == Timer.OFF) imageCountDown.width else 0
                showTimerOnOff(
                    if (LocaleHelper.isRTL) {
                        xLayoutRight.minus(getPositionOnScreenView(btnTimer).right)
                            .minus(offsetWhenTimerOff).toFloat()
                    } else {
                        (xTimer + offsetWhenTimerOff).toFloat()
                    },
                    0,
                    true
                )
                // Shifts the count-down image only when the timer is off; the
                // isTranslatedWhenTimerOff flag stops a second shift.
                animateImageCountDownWhenTimerOff(
                    if (mCurrentTimer == Timer.OFF) R.id.timerOff else null,
                    imageCountDown.width.toFloat()
                )
            }

            cameraControlProgressView.hideSeekBarProgressView()
            controlProgressViewEffect?.visibility = View.GONE

            initColorTone()
        }
    }

    /**
     * Moves every top control down by the top system inset so that none sits under the status bar;
     * using one shared amount keeps them aligned.
     */
    override fun applyInsets(insets: WindowInsets) {
        binding?.apply {
            btnBack.translationY = insets.systemWindowInsetTop.toFloat()
            btnFlash.translationY = insets.systemWindowInsetTop.toFloat()
            btnTimer.translationY = insets.systemWindowInsetTop.toFloat()
            layoutTickUntick.translationY = insets.systemWindowInsetTop.toFloat()
            layoutSelectFlash.translationY = insets.systemWindowInsetTop.toFloat()
            layoutSelectTimer.translationY = insets.systemWindowInsetTop.toFloat()
            viewAdditionVerticalMenuCamera.translationY = insets.systemWindowInsetTop.toFloat()
        }
    }

    /**
     * Almost every control routes to onClick, which switches on the view id; the colour-picker
     * overlay instead hides itself and clears the colour selection.
     */
    private fun initListener() {
        binding?.apply {
            cameraEffectMenuView.setEffectBasicCallback(this@BaseCameraView)
            btnSwitchCamera.setOnClickListener(this@BaseCameraView)
            btnCapture.setOnClickListener(this@BaseCameraView)
            btnFlash.setOnClickListener(this@BaseCameraView)
            btnBack.setOnClickListener(this@BaseCameraView)
            btnTimer.setOnClickListener(this@BaseCameraView)
            btnDiscardEffect.setOnClickListener(this@BaseCameraView)
            btnApplyEffect.setOnClickListener(this@BaseCameraView)

            defaultColorCameraView.setOnColorClickListener(this@BaseCameraView)

            rgbProgressCameraView.setOnEventListener(this@BaseCameraView)
            colorProgressCameraView.setOnEventListener(this@BaseCameraView)

            viewColorPickerCameraView.setOnClickListener {
                viewColorPickerCameraView.visibility = View.INVISIBLE
                defaultColorCameraView.unSelectItem()
            }

            timerOff.setOnClickListener(this@BaseCameraView)
            timer3s.setOnClickListener(this@BaseCameraView)
            timer5s.setOnClickListener(this@BaseCameraView)
            timer10s.setOnClickListener(this@BaseCameraView)

            btnCameraFlashAuto.setOnClickListener(this@BaseCameraView)
            btnCameraFlashOn.setOnClickListener(this@BaseCameraView)
            btnCameraFlashOff.setOnClickListener(this@BaseCameraView)
            cameraView.setOnClickListener(this@BaseCameraView)
            cameraModeOverlay.setOnClickListener(this@BaseCameraView)
        }
    }

    /**
     * Checks for a child fragment in arViewContainer. onResume and onPause use the answer to
     * decide whether mRunnableAR still needs to be scheduled or removed.
     */
    private fun isARInflated(): Boolean {
        val fragment = childFragmentManager.findFragmentById(R.id.arViewContainer)
        DebugLog.d("isARInflated: ${fragment != null}")
        return fragment != null
    }

    /**
     * Called before the editing screen is pushed, so that the AR fragment is not kept in the
     * camera's child manager.
     */
    private fun removeARInflated() {
        DebugLog.d("removeARInflated")
        val fragment = childFragmentManager.findFragmentById(R.id.arViewContainer)
        if (fragment != null) {
            val transaction = childFragmentManager.beginTransaction()
            transaction.remove(fragment)
            transaction.commit()
        }
    }

    /**
     * Any touch collapses the frame list while the Frame section is open, then the subclass's
     * onViewTouch decides the result.
     */
    override fun dispatchTouchEvent(e: MotionEvent): Boolean {
        binding?.cameraEffectMenuView.apply {
            val section = this?.currentSection
            if (section == ControlEffectType.FRAME) {
                binding?.cameraEffectMenuView?.hideLayoutListFrame()
            }
        }

        return onViewTouch(e)
    }


    /**
     * Sets the timer label to match mCurrentTimer when the data arrives.
     */
    override fun initData(data: Bundle?) {
        showTimerMode()
    }

    /**
     * Drops clicks within TIME_DELAY_CLICK of the last accepted one. Branches that return early
     * never reach the timestamp update, so the debounce window stays unchanged.
     */
    override fun onClick(view: View) {
        if (SystemClock.uptimeMillis() - mLastTimeClickButton < TIME_DELAY_CLICK) {
            DebugLog.d("Click two button quickly...")
            return
        }

        binding?.apply {
            when (view.id) {

                // First closes any open selector, then checks storage for col*row images; a 2x2
                // split frame checks room for 4. The countdown overlay also blocks clicks. Timer
                // OFF has the value 0, so the first tick captures at once.
                R.id.btnCapture -> handleCloseTimerOrFlashSelectModeAnimation {
                    val col = mSplitFrameView?.getCol() ?: DEFAULT_COLUMN_ROW
                    val row = mSplitFrameView?.getRow() ?: DEFAULT_COLUMN_ROW
                    if (FileUtils.isStorageAvailable(col * row)) {
                        delayButton()
                        binding?.layoutCountDown?.visibility = View.VISIBLE
                        binding?.preventClickWhenCountDown?.visibility = View.VISIBLE
                        listenConnectKittyPrinter(mCurrentTimer.value)
                    } else {
                        showLowStoragePrintingDialog()
                    }

                }
                R.id.btnFlash -> {
                    // Ignored while the timer button is pressed, so that only one selector can
                    // open.
                    if (btnTimer.isPressed) return

                    when (btnFlash.visibility) {
                        View.VISIBLE -> {
                            // Widens the flash selector to hold four icons and three margins. For
                            // example, 48 px icons with an 8 px margin give 48*4 + 24 = 216.
                            layoutSelectFlash.layoutParams =
                                (layoutSelectFlash.layoutParams as RelativeLayout.LayoutParams).apply {
                                    width =
                                        btnCameraFlashAuto.width * 4 + resources.getDimension(R.dimen.margin_start_flash_icon)
                                            .times(3)
                                            .toInt()
                                }
                            btnFlash.visibility = View.INVISIBLE
                            layoutSelectFlash.visibility = View.VISIBLE
                            handleShowFlash()
                            handleShowSelectFlash()
                        }
                        else -> handleHideSelectFlash()
                    }
                }
                R.id.btnBack -> {
                    mPresenter.restartTimerEdit()
                    trackingExitScreenCameraAmplitude()
                    popBackStack()
                }
                R.id.btnApplyEffect -> {
                    // Apply and discard are ignored while a seek bar value is still changing.
                    if (cameraEffectMenuView.isSeekbarChangeValue()!!) return
                    applyEffect()
                }
                R.id.btnDiscardEffect -> {
                    if (cameraEffectMenuView.isSeekbarChangeValue()!!) return
                    discardEffect()
                }
                R.id.timerOff, R.id.timer3s, R.id.timer5s, R.id.timer10s -> handleTimerOff(view)
                R.id.btnTimer -> {
                    if (btnFlash.isPressed) {
                        return
                    }
                    // Posted so that layoutSelectTimer has a measured width. In left-to-right, the
                    // right edges line up: left 600, selector 400 wide and button 60 give a deltaX
                    // of 260. In right-to-left, the value is screen width minus left minus
                    // selector width.
                    layoutSelectTimer.post {
                        val xPosition = getPositionOnScreenView(btnTimer).left
                        when (btnTimer.visibility) {
                            View.VISIBLE -> {
                                layoutSelectTimer.visibility = View.VISIBLE
                                btnTimer.visibility = View.INVISIBLE
                                val deltaX = if (LocaleHelper.isRTL) {
                                    Resources.getSystem().displayMetrics.widthPixels - xPosition - layoutSelectTimer.width
                                } else {
                                    xPosition - layoutSelectTimer.width + getPositionOnScreenView(btnTimer).width()
                                }
                                showTimerOnOff(deltaX.toFloat())
                            }
                            else -> animationCloseLayoutTimer()
                        }
                    }
                }
                R.id.btnCameraFlashAuto -> handleFlashShowOff(FlashMode.AUTO)
                R.id.btnCameraFlashOn -> handleFlashShowOff(FlashMode.ON)
                R.id.btnCameraFlashOff -> handleFlashShowOff(FlashMode.OFF)
                // A tap on the preview collapses the frame list, as dispatchTouchEvent also does.
                R.id.cameraView -> {
                    if (cameraEffectMenuView.currentSection == ControlEffectType.FRAME) {
                        cameraEffectMenuView.hideLayoutListFrame()
                    }
                }
                // A tap on the overlay outside a selector closes it without running any follow-up
                // action.
                R.id.cameraModeOverlay -> handleCloseTimerOrFlashSelectModeAnimation()
            }
        }
        mLastTimeClickButton = SystemClock.uptimeMillis()
    }

    /**
     * Ticks every 1000 ms, and the first tick comes at once. Tick n shows timer minus n, so a 3 s
     * timer shows 3, 2, 1, and the fourth tick, about 3 s later, cancels the timer and captures.
     * The value is worked out on the timer thread, while the UI changes are posted to the UI
     * thread.
     */
    private fun listenConnectKittyPrinter(timer: Int) {
        countDownTimer?.cancel()
        countDownTimer = java.util.Timer()
        var elapsedSeconds = 0
        // Ticks once per second and counts down the selected timer
        countDownTimer?.schedule(object : TimerTask() {
            override fun run() {
                val remaining = timer - elapsedSeconds
                elapsedSeconds++
                activity?.runOnUiThread {
                    if (remaining <= 0) {
                        countDownTimer?.cancel()
                        didCountDownFinish()
                    } else {
                        binding?.textCountDown?.text = remaining.toString()
                    }
                }
            }
        }, 0, 1000)
    }

    /**
     * The countdown is over: its overlay goes and the picture is taken.
     */
    private fun didCountDownFinish() {
        binding?.layoutCountDown?.visibility = View.GONE
        binding?.preventClickWhenCountDown?.visibility = View.GONE
        mCountDownTimer = null
        mPresenter.clickCapture()
        // Clearing the ratio means the next colour-frame menu opens at FRAME_FREE.
        currentSectionFrameRatioCamera = null
    }

    /**
     * Runs onAnimationEnd after closing whichever selector is open, checking flash first. If none
     * is open, it runs at once. A non-null callback leaves the top buttons invisible after the
     * close.
     */
    private fun handleCloseTimerOrFlashSelectModeAnimation(onAnimationEnd: (() -> Unit)? = null) {
        binding?.apply {
            when {
                layoutSelectFlash.visibility == View.VISIBLE -> handleHideSelectFlash(
                    onAnimationEnd
                )
                layoutSelectTimer.visibility == View.VISIBLE -> animationCloseLayoutTimer(
                    if (mCurrentTimer == Timer.OFF) R.id.timerOff else null,
                    onAnimationEnd
                )
                else -> {
                    onAnimationEnd?.invoke()
                }
            }
        }
    }

    /**
     * Slides the Auto, On and Torch icons out to 2, 1 and 3 icon widths plus margins. For example,
     * with 48 px icons and 8 px margins they go to 112, 56 and 168. When the torch slide ends, the
     * overlay is shown and the timer controls are hidden.
     */
    private fun handleShowSelectFlash() {
        val margin = resources.getDimension(R.dimen.margin_start_flash_icon)
        binding?.apply {
            btnCameraFlashAuto.animationTranslateShowFlash(
                btnCameraFlashAuto.width.toFloat() * 2 + 2 * margin, TIME_ANIMATION_VIEW_FLASH, false
            )
            btnCameraFlashOn.animationTranslateShowFlash(
                btnCameraFlashAuto.width + margin, TIME_ANIMATION_VIEW_FLASH, false
            )
            btnCameraTorch.animationTranslateShowFlash(
                btnCameraFlashAuto.width.toFloat() * 3 + 3 * margin, TIME_ANIMATION_VIEW_FLASH, false
            ) {
                cameraModeOverlay.visibility = View.VISIBLE
                btnTimer.visibility = View.GONE
                layoutSelectTimer.visibility = View.GONE
            }
        }
    }

    /**
     * Slides the icons back to 0. When the torch slide ends, it refreshes the pressed state,
     * shrinks the selector back to one icon width and hides it. The top buttons come back only
     * when no callback is given, because callers with a callback act on them next.
     */
    private fun handleHideSelectFlash(listenAnimationEnd: (() -> Unit)? = null) {
        binding?.apply {
            btnCameraFlashAuto.animationTranslateShowFlash(0f, TIME_ANIMATION_VIEW_FLASH, true)
            btnCameraFlashOn.animationTranslateShowFlash(0f, TIME_ANIMATION_VIEW_FLASH, true)
            btnCameraTorch.animationTranslateShowFlash(0f, TIME_ANIMATION_VIEW_FLASH, true) {
                handleShowFlash()
                layoutSelectFlash.layoutParams =
                    (layoutSelectFlash.layoutParams as RelativeLayout.LayoutParams).apply {
                        width = btnCameraFlashAuto.width
                    }
                layoutSelectFlash.visibility = View.INVISIBLE
                if (listenAnimationEnd == null) {
                    btnTimer.visibility = View.VISIBLE
                    btnFlash.visibility = View.VISIBLE
                } else {
                    btnTimer.visibility = View.INVISIBLE
                    btnFlash.visibility = View.INVISIBLE
                }
                cameraModeOverlay.visibility = View.INVISIBLE

                listenAnimationEnd?.invoke()
            }
        }
    }

    /**
     * Slides the timer selector by deltaX. At the start it hides the flash button and refreshes
     * the selection. At the end it either hides the selector or shows the overlay, which lets a
     * tap outside close the selector.
     */
    private fun showTimerOnOff(
        deltaX: Float,
        durationAnimation: Long = TIME_ANIMATION_VIEW_FLASH,
        isHide: Boolean = false,
        listenAnimationEnd: (() -> Unit)? = null
    ) {
        binding?.apply {
            layoutSelectTimer.slideToShowViewOnOff(
                deltaX = deltaX,
                durationAnimation = durationAnimation,
                onAnimationStart = {
                    btnFlash.visibility = View.INVISIBLE
                    handleShowTimer()
                },
                onAnimationEnd = {
                    if (isHide) {
                        layoutSelectTimer.visibility = View.INVISIBLE
                        if (listenAnimationEnd == null) {
                            btnTimer.visibility = View.VISIBLE
                            btnFlash.visibility = View.VISIBLE
                        } else {
                            btnTimer.visibility = View.INVISIBLE
                            btnFlash.visibility = View.INVISIBLE
                        }
                        cameraModeOverlay.visibility = View.INVISIBLE
                    } else {
                        cameraModeOverlay.visibility = View.VISIBLE
                    }

                    listenAnimationEnd?.invoke()
                }
            )
        }
    }

    /**
     * Marks only the presenter's current mode as pressed; NON leaves every button unpressed.
     */
    private fun handleShowFlash() {
        binding?.apply {

            // reset all button state
            btnCameraFlashAuto.isPressed = false
            btnCameraFlashOff.isPressed = false
            btnCameraFlashOn.isPressed = false

            // check current flash mode
            when (mPresenter.getModeFlash()) {
                FlashMode.ON -> btnCameraFlashOn.isPressed = true
                FlashMode.OFF -> btnCameraFlashOff.isPressed = true
                FlashMode.AUTO -> btnCameraFlashAuto.isPressed = true
                else -> {}
            }
        }
    }

    /**
     * Sets the mode through the presenter, then closes the selector with no callback, so the top
     * buttons come back.
     */
    private fun handleFlashShowOff(modeFlash: FlashMode) {
        mPresenter.selectFlashMode(modeFlash)
        binding?.apply {
            if (layoutSelectFlash != null) handleHideSelectFlash()
        }
    }

    /**
     * Marks only the current timer mode as selected, like handleShowFlash does for flash.
     */
    private fun handleShowTimer() {
        binding?.apply {
            // reset all button state
            timerOff.isSelected = false
            timer3s.isSelected = false
            timer5s.isSelected = false
            timer10s.isSelected = false


            // check current timer mode
            when (mCurrentTimer) {
                Timer.OFF -> timerOff.isSelected = true
                Timer.THREE_SECONDS -> timer3s.isSelected = true
                Timer.FIVE_SECONDS -> timer5s.isSelected = true
                Timer.TEN_SECONDS -> timer10s.isSelected = true
            }
        }
    }

    /**
     * handle when select timer in timer menu
     */
    private fun handleTimerOff(view: View) {
        // Closes the selector with the tapped id first, so the count-down image shift follows the
        // new choice. It then stores the mode and updates the label.
        binding?.apply {
            if (layoutSelectTimer != null) animationCloseLayoutTimer(view.id)
        }
        when (view.id) {
            R.id.timerOff -> mCurrentTimer = Timer.OFF
            R.id.timer3s -> mCurrentTimer = Timer.THREE_SECONDS
            R.id.timer5s -> mCurrentTimer = Timer.FIVE_SECONDS
            R.id.timer10s -> mCurrentTimer = Timer.TEN_SECONDS
        }
        showTimerMode()
    }


    /**
     * OFF makes the label invisible, so it keeps its layout space. Any other mode marks the label
     * and icon as selected and shows the translated text.
     */
    private fun showTimerMode() {
        binding?.apply {
            countDownTimerMode.visibility = View.VISIBLE
            when (mCurrentTimer) {
                Timer.OFF -> {
                    countDownTimerMode.isSelected = false
                    imageCountDown.isSelected = false
                    countDownTimerMode.invisible()
                }
                Timer.THREE_SECONDS -> {
                    countDownTimerMode.isSelected = true
                    imageCountDown.isSelected = true
                    countDownTimerMode.text = getTranslatedString(R.string.cameraScreenTimer3sButton)
                }
                Timer.FIVE_SECONDS -> {
                    countDownTimerMode.isSelected = true
                    imageCountDown.isSelected = true
                    countDownTimerMode.text = getTranslatedString(R.string.cameraScreenTimer5sButton)
                }
                Timer.TEN_SECONDS -> {
                    countDownTimerMode.isSelected = true
                    imageCountDown.isSelected = true
                    countDownTimerMode.text =
                        getTranslatedString(R.string.cameraScreenTimer10sButton)
                }
            }
        }
    }


    /**
     * Tracks whether imageCountDown is currently shifted. Because translationXBy is relative, the
     * flag makes each direction apply once: choosing Off twice shifts it only once.
     */
    private var isTranslatedWhenTimerOff = false

    /**
     * The Off id shifts the image by +x (-x in right-to-left); any other id, or null, shifts it
     * back if it was shifted.
     */
    private fun animateImageCountDownWhenTimerOff(viewId: Int?, xTranslation: Float) {
        if (viewId == R.id.timerOff) {
            if (!isTranslatedWhenTimerOff) {
                binding?.apply {
                    imageCountDown
                        ?.animate()
                        ?.translationXBy(if (LocaleHelper.isRTL) -xTranslation else xTranslation)
                        ?.start()
                }
                isTranslatedWhenTimerOff = true
            }
        } else {
            if (isTranslatedWhenTimerOff) {
                binding?.apply {
                    imageCountDown
                        ?.animate()
                        ?.translationXBy(if (LocaleHelper.isRTL) xTranslation else -xTranslation)
                        ?.start()
                }
                isTranslatedWhenTimerOff = false
            }
        }
    }

    /**
     * animation hide menuTimer when select any mode
     */
    private fun animationCloseLayoutTimer(
        viewId: Int? = null,
        listenAnimationEnd: (() -> Unit)? = null
    ) {
        // Works out the closed position. Left-to-right uses the button's left edge, plus the
        // count-down width when switching to Off. Right-to-left uses screen width minus left minus
        // the imageTimer width. If the selector is not visible, only the callback runs.
        binding?.apply {
            val xPosition = getPositionOnScreenView(btnTimer).left
            val offsetWhenTimerOff =
                if (viewId == R.id.timerOff) imageCountDown.width else 0
            val deltaX = if (LocaleHelper.isRTL) {
                (Resources.getSystem().displayMetrics.widthPixels - xPosition - imageTimer.width).toFloat()
            } else {
                (xPosition + offsetWhenTimerOff).toFloat()
            }
            animateImageCountDownWhenTimerOff(viewId, imageCountDown.width.toFloat())
            if (layoutSelectTimer.visibility == View.VISIBLE) {
                showTimerOnOff(deltaX, isHide = true, listenAnimationEnd = listenAnimationEnd)
            } else {
                listenAnimationEnd?.invoke()
            }
        }
    }

    /**
     * Does the same teardown as the back button before the default back handling.
     */
    override fun onBackPressed(): Boolean {
        mPresenter.restartTimerEdit()
        trackingExitScreenCameraAmplitude()
        return super.onBackPressed()
    }

    /**
     * Entry point for a subclass's capture. It stores the inputs that the combine task reads
     * later, and hides the colour-sticker controls so they stay out of the frame snapshot. On the
     * animated path those controls stay hidden. On the other path they return right after the
     * snapshot.
     */
    protected fun capturedImage(imageData: ByteArray?, cameraFace: CameraFace, orientation: Int) {
        mLastFrameSticker = null
        mIsCapturing = true
        mImageData = imageData
        mCameraFace = cameraFace
        mOrientation = orientation

        val colorStickerView = getColorStickerView()
        colorStickerView?.hideControls()

        binding?.apply {
            if (isAnimatedFrame) {
                arCaptured(viewAnimatedFrame.captureImage())
                viewAnimatedFrame.resetTimer()
            } else {
                // The snapshot is the constructor's first argument, so preProcessingOriginImage
                // treats it as the AR layer and scales it to the photo size.
                val frameImage = createBitmapFromView(frameContainer)
                colorStickerView?.showControls()
                mEffectCombineTask = EffectCombineTask(frameImage).apply {
                    execute()
                }
            }
        }
        trackingCameraCaptureAmplitude()
    }

    /**
     * Linear scan that returns the first ColorStickerView child of frameContainer, or null. Each
     * call scans again, so the callers here stay in step with removals.
     */
    private fun getColorStickerView(): ColorStickerView? {
        binding?.apply {
            for (i in 0 until frameContainer.childCount) {
                val view = frameContainer.getChildAt(i)
                if (view is ColorStickerView) {
                    return view
                }
            }
        }
        return null
    }

    /**
     * Render effect to origin image
     *
     * @param originalImage original image
     * @return Bitmap image
     */
    @Throws(InterruptedException::class)
    private fun preProcessingOriginImage(
        originalImage: Bitmap? = null,
        arBitmap: Bitmap? = null,
        frameBitmap : Bitmap? = null
    ): Bitmap? {
        // Replaces any earlier image in the GPU image. The back lens uses NORMAL rotation; the
        // front lens adds mOrientation to the renderer's current rotation.
        DebugLog.i("preProcessingOriginImage")
        originalImage?.let {
            mGPUImage?.deleteImage()

            // Rotate for image from front camera
            val rotation = if (mCameraFace == CameraFace.BACK) {
                Rotation.NORMAL
            } else Rotation.fromInt(mGPUImage?.renderer?.rotation?.asInt()?.plus(mOrientation) ?: 0)

            mGPUImage?.run {
                setRotationImage(rotation, false, false)
                setImageBitmap(originalImage)
            }
        }


        // The back lens on API 22 or lower takes the current bitmap. Otherwise the render is
        // captured at the surface size minus the crop border, with the horizontal crop scaled by
        // aspect. For example, a 20 px border on 1080x1920 gives an offset of 11 and a 1069x1900
        // capture. The height is forced to at least 1 to avoid dividing by zero.
        var originBitmap: Bitmap? = if (mCameraFace == CameraFace.BACK && Build.VERSION.SDK_INT <= 22) {
            mGPUImage?.currentBitmap
        } else {
            val cropBorder =
                activity?.resources?.getDimension(R.dimen.image_capture_crop_border)?.toInt() ?: 0
            val crop = cropBorder.toFloat() / (binding?.surfaceView?.height ?: 0).coerceAtLeast(1)
            val cropOffsetX = (crop * (binding?.surfaceView?.width ?: 0)).toInt()

            mGPUImage?.let {
                it.capture(
                    (binding?.surfaceView?.width ?: 0) - cropOffsetX,
                    (binding?.surfaceView?.height ?: 0) - cropBorder
                )
            }
        }

        // Layers the result onto the render: first the AR bitmap, stretched to size and recycled
        // after use, then the frame file when a non-animated frame has a path, or else
        // frameBitmap.
        if (originBitmap != null) {
            val combineEffect = binding?.cameraEffectMenuView?.combineEffect
            val frameInfo = combineEffect?.appliedFrame

            if (arBitmap != null) {
                val mARBitmap = Bitmap.createScaledBitmap(
                    arBitmap,
                    originBitmap.width, originBitmap.height, false
                )
                originBitmap = BitmapUtils.combineImage(originBitmap, mARBitmap)
                mARBitmap.recycle()
            }
            if (frameInfo?.actualPath != null && !isAnimatedFrame) {
                originBitmap = mergeFrameSticker(originBitmap, frameInfo.actualPath!!)
            } else {
                if (frameBitmap != null) {
                    originBitmap = BitmapUtils.combineImage(originBitmap, frameBitmap)
                }
            }
        }

        // frameBitmap is recycled here in every case, so callers must not use it afterwards. The
        // method returns null when there is no GPU image or no capture.
        frameBitmap?.recycle()

        return originBitmap
    }

    /**
     * Draws the view into a new ARGB bitmap of its current size. Bitmap.createBitmap throws on a
     * zero width or height, so the view must have been laid out.
     */
    private fun createBitmapFromView(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.layout(0, 0, view.width, view.height)
        view.draw(canvas)

        return bitmap
    }

    /**
     * Decodes the frame file, stretches it to the photo size without filtering, and lays it over
     * the photo.
     */
    private fun mergeFrameSticker(originalBitmap: Bitmap, frameFile: String): Bitmap? {
        val bitmap = Bitmap.createScaledBitmap(
            BitmapFactory.decodeFile(frameFile),
            originalBitmap.width,
            originalBitmap.height,
            false
        )
        return BitmapUtils.combineImage(originalBitmap, bitmap)
    }

    override fun didAddFrame(
        frame: Drawable,
        isReset: Boolean,
        isKittyFrame: Boolean,
        isSpecialFrame: Boolean
    ) {
        // Removes the colour frame and ends animated mode. It keeps mStickerView as the one
        // StickerView in arViewContainer, first detaching it from any other parent, since a view
        // can have only one parent. The FrameSticker is built in post so the container has been
        // measured.
        binding?.apply {
            if (getColorStickerView() != null) {
                frameContainer.removeView(getColorStickerView())
            }
            isAnimatedFrame = false
            try {
                val arChildren = (0 until arViewContainer.childCount).map { arViewContainer.getChildAt(it) }
                if (arChildren.none { it is StickerView }) {
                    if (mStickerView.parent != null) {
                        (mStickerView.parent as ViewGroup).removeView(mStickerView)
                    }
                    arViewContainer.addView(mStickerView)
                }
                viewAnimatedFrame.loadAnimationData(null)
                mStickerView.apply {
                    post {
                        val frameSticker = FrameSticker(
                            this, frame,
                            arViewContainer.width,
                            arViewContainer.height,
                            isKittyFrame,
                            isSpecialFrame
                        )
                        mStickerView.setFrame(frameSticker)
                    }
                }
            } catch (e: IllegalStateException) {
                DebugLog.d("Is jump to other fragment")
            }
        }
    }

    /**
     * Clears the other frames and then adds a colour frame sticker, reused or newly created, sized
     * to cameraContainer minus the top margin. A type of -1 also selects it and opens the ratio
     * menu. The prevent listener forwards a flag that blocks colour and menu selection.
     */
    override fun disAddSpecialFrame(type: Int) {
        didRemoveFrame()
        showColorPickerCameraView()
        isAnimatedFrame = false
        binding?.apply {
            if (getColorStickerView() == null) {
                if (mLastFrameSticker == null) {
                    mLastFrameSticker = ColorStickerView(requireContext())
                }
                mLastFrameSticker?.let {
                    it.layoutParams = ViewGroup.LayoutParams(
                        cameraContainer.width, cameraContainer.height - (activity?.resources?.getDimension(
                            R.dimen.camera_view_margin_top
                        )?.toInt() ?: 0)
                    )
                }

                mLastFrameSticker?.setPosButtonColorPicker(frameContainer.width)
                frameContainer.addView(mLastFrameSticker)

                if (type == -1) {
                    didFrameSelected()
                    mLastFrameSticker?.getValueParam()
                    showColorFrameVerticalMenu(true)
                }
            }
            getColorStickerView()?.preventInteractMenuListener = {
                defaultColorCameraView.setPreventSelectColor(it)
                cameraEffectMenuView.setPreventSelectItem(it)
            }
        }
    }

    /**
     * Drops the cached sticker once it is gone from the container, so that the next colour frame
     * is created fresh.
     */
    private fun checkLastFrameColor() {
        if (getColorStickerView() == null) {
            mLastFrameSticker = null

        }
    }

    /**
     * Shows the ratio menu and selects the remembered ratio, or FRAME_FREE when none is stored;
     * clicks then go to clickSectionFrameColor.
     */
    override fun showColorFrameVerticalMenu(isFrameColorMenu: Boolean) {
        binding?.apply {
            viewAdditionVerticalMenuCamera?.apply {
                if (isFrameColorMenu) {
                    visible()
                    isFrameColorCameraShow = true
                    setSections(AdditionalMenuData.frameColorCameraAdditionVerticalMenuItems)
                    clickSectionFrameColor(currentSectionFrameRatioCamera ?: ControlEffectType.FRAME_FREE)
                    setOnSectionClickListener {
                        clickSectionFrameColor(it.type)
                    }
                } else {
                    invisible()
                }
            }
        }
    }

    /**
     * Ignored while the frame is being moved. The highlight runs in post, after the assignment
     * below, so it marks the new section. The scale is recomputed only when the ratio changes, so
     * tapping the same ratio again does nothing.
     */
    private fun clickSectionFrameColor(section: ControlEffectType) {

        if (getColorStickerView()?.isMovingFrame == true)
            return
        binding?.apply {
            viewAdditionVerticalMenuCamera?.post {
                binding?.viewAdditionVerticalMenuCamera?.getAllItems()?.forEach {
                    val controlEffect = it.imageView.tag as? ControlEffect
                    val currentSection = controlEffect?.type
                    it.setSelected(currentSectionFrameRatioCamera == currentSection)
                }
            }
        }

        if (section == ControlEffectType.FRAME_COLOR_DROPDOWN) {
            clickDropDownFrameColor()
        } else {
            getColorStickerView()?.setCurrentRatioFrame(section)
            if (currentSectionFrameRatioCamera != section) {
                getColorStickerView()?.calculateScaleRatio(section)
            }

            currentSectionFrameRatioCamera = section
        }
    }

    /**
     * Toggles the menu inside post. When the flag is true, it hides every other item and shows the
     * up icon; when false, it shows them again with the down icon. The flag flips after the loop,
     * so the first tap after showColorFrameVerticalMenu collapses the menu.
     */
    private fun clickDropDownFrameColor() {
        if (context == null) return
        if (getColorStickerView()?.isMovingFrame == true) return
        binding?.apply {
            viewAdditionVerticalMenuCamera?.post {
                binding?.viewAdditionVerticalMenuCamera?.getAllItems()?.forEach { sectionView ->
                    val tag = sectionView.imageView.tag as? ControlEffect
                    val currentSection = tag?.type

                    if (isFrameColorCameraShow) {
                        if (currentSection == ControlEffectType.FRAME_COLOR_DROPDOWN) {
                            sectionView.imageView.setImageDrawable(
                                ContextCompat.getDrawable(
                                    requireContext(),
                                    R.drawable.selected_icon_upback_collage
                                )
                            )
                        } else {
                            sectionView.invisible()
                        }
                    } else {
                        if (currentSection == ControlEffectType.FRAME_COLOR_DROPDOWN) {
                            sectionView.imageView.setImageDrawable(
                                ContextCompat.getDrawable(
                                    requireContext(),
                                    R.drawable.selected_icon_downblack_collage
                                )
                            )
                        } else {
                            sectionView.visible()
                        }
                    }
                }
                isFrameColorCameraShow = !isFrameColorCameraShow
            }
        }
    }

    /**
     * Enters frame editing and records the current ratio as oldFrameRatio, which discardEffect
     * uses to restore it.
     */
    override fun didFrameSelected() {
        getColorStickerView()?.apply {
            setIsFrameScreen(true)
            showControls()
            oldFrameRatio = currentSectionFrameRatioCamera ?: ControlEffectType.FRAME_FREE
        }

    }

    /**
     * Closes any selector, then shows the top buttons itself, because a non-null callback leaves
     * them invisible. If the presenter reports true, the saved colour effect is restored. If it
     * reports false, the current one is saved and then cleared. The split view is redrawn and
     * raised above the preview.
     */
    override fun didSwitchCamera() {
        binding?.apply {
            handleCloseTimerOrFlashSelectModeAnimation {
                btnTimer.visibility = View.VISIBLE
                btnFlash.visibility = View.VISIBLE
                hideLoading()
                delayButton()
                mPresenter.clickSwitchCamera {
                    if (it) {
                        cameraEffectMenuView.combineEffect.appliedColorEffects = mAppliedColorEffects
                        cameraEffectMenuView.refreshFilterEffect()

                    } else {
                        getFilterApply()
                        cameraEffectMenuView.combineEffect.appliedColorEffects = null
                        cameraEffectMenuView.refreshFilterEffect()
                    }
                }
                mSplitFrameView?.invalidate()
                mSplitFrameView?.bringToFront()

                focusFaceDetect.resetModeFaceDetection()
            }
        }
    }

    /**
     * Removes all three kinds of frame: the colour sticker, the animated data and the current
     * sticker.
     */
    override fun didRemoveFrame() {
        if (getColorStickerView() != null) {
            binding?.frameContainer?.removeView(getColorStickerView())
        }

        isAnimatedFrame = false
        binding?.viewAnimatedFrame?.loadAnimationData(null)
        mStickerView.deleteCurrentSticker()
        hideColorPickerCameraView()
    }

    /**
     * A new filter replaces the old one, while didChangedValueEffect only renders again with the
     * changed parameters.
     */
    override fun didChangeEffects(effects: GPUImageFilter) {
        mGPUImage?.setFilter(effects)
    }

    override fun didChangedValueEffect() {
        mGPUImage?.requestRender()
    }

    /**
     * Disabling shows the off icon; enabling restores the alpha but not the icon, which
     * showFlashMode sets.
     */
    protected fun enableCameraFlash(enable: Boolean) {
        binding?.apply {
            if (enable) {
                btnFlash.isEnabled = true
                btnFlash.alpha = 1f
            } else {
                btnFlash.setImageResource(R.drawable.selected_icon_flash_off_white)
                btnFlash.isEnabled = false
            }
        }
    }

    /**
     * NON uses the off icon. The subclass then applies the mode to the camera through
     * changeFlashMode.
     */
    override fun showFlashMode(flashMode: FlashMode, isSetFlashMode: Boolean) {
        val drawableRes = when (flashMode) {
            FlashMode.ON -> R.drawable.selected_icon_flash_on_white
            FlashMode.OFF -> R.drawable.selected_icon_flash_off_white
            FlashMode.AUTO -> R.drawable.selected_icon_flash_auto_white
            else -> R.drawable.selected_icon_flash_off_white
        }
        binding?.btnFlash?.setImageResource(drawableRes)
        changeFlashMode(flashMode, isSetFlashMode)
    }

    override fun onAttachView() {
        mPresenter.attachView(this)
    }

    override fun onDestroy() {
        mPresenter.restartTimerEdit()
        super.onDestroy()
    }

    /**
     * Resets the flags, cancels the combine task (with interrupt), drops the menu callback so the
     * menu stops calling this view, and detaches the presenter last.
     */
    override fun onDetachView() {
        isSwitchingCamera = false
        isAnimatedFrame = false
        mEffectCombineTask?.cancel(true)
        binding?.cameraEffectMenuView?.setEffectBasicCallback(null)
        mPresenter.startSynchronizeAgainWhenExit()
        mPresenter.detachView()
    }


    /**
     * Device rotation snapped to 0, 90, 180 or 270 degrees.
     */
    protected var mCurrentRotation = 0

    /**
     * Rounds to the nearest multiple of 90. Examples: 44 gives 0, 46 gives 90, 330 gives 375/90 =
     * 4, and 4 % 4 is 0. The unknown value -1 also gives 0.
     */
    private fun getRotation(rotation: Int): Int {
        return (rotation + 45) / 90 % 4 * 90 % 360
    }

    /**
     * The face tracker's orientation is 90 degrees ahead of the device rotation: 0 gives 90, 90
     * gives 180, 180 gives 270 and 270 gives 0. Any other value leaves it unchanged.
     */
    protected fun calculateTrackerOrientation() {
        when (mCurrentRotation) {
            270 -> mFaceTracker?.orientation = 0
            0 -> mFaceTracker?.orientation = 90
            90 -> mFaceTracker?.orientation = 180
            180 -> mFaceTracker?.orientation = 270
        }
    }

    private var mOrientationListener: OrientationEventListener? = null

    override fun onResume() {
        super.onResume()
        context?.darkStatusBar()
        mPresenter.onResume()
        mPresenter.onInitView()
        mPresenter.startEditPhoto()

        updateCaptureButtonStatus()
        showFlashMode(mPresenter.getModeCameraFace())

        binding?.apply {
            if (cameraEffectMenuView.combineEffect.appliedFrame != null) {
                var isKittyFrame = false
                var frameDrawable: Drawable? = null
                // Each sticker visited overwrites isKittyFrame, and the loop stops at the first
                // FrameSticker, so the flag ends as that sticker's value.
                for (sticker in mStickerView.listSticker) {
                    isKittyFrame = sticker.isKittyFrame()
                    if (sticker is FrameSticker) {
                        frameDrawable = sticker.drawable
                        break
                    }
                }
                frameDrawable?.let {
                    didAddFrame(it, false, isKittyFrame)
                }
            }

            // The AR listener is attached with a delay, and only when no AR fragment exists;
            // onPause removes the pending runnable under the same check.
            if (!isARInflated())
                this@BaseCameraView.mHandlerAR.postDelayed(
                    mRunnableAR,
                    DELAY_INFLATE_AR_VIEW
                )

            // The display rotation index is taken as quarter turns and measured the other way, so
            // index 1 gives 270 and index 0 gives 0.
            if (viewAnimatedFrame != null) {
                // starting rotation and relayout for animated circle
                mCurrentRotation = (360 - (activity?.windowManager?.defaultDisplay?.rotation ?: 0) * 90) % 360
                calculateTrackerOrientation()
                viewAnimatedFrame.onOrientationChange(mCurrentRotation)
            }

            mOrientationListener = object :
                OrientationEventListener(context, SensorManager.SENSOR_DELAY_UI) {

                override fun onOrientationChanged(orientation: Int) {
                    val newRotation = getRotation(orientation)
                    if (mCurrentRotation != newRotation) {
                        mCurrentRotation = newRotation
                        calculateTrackerOrientation()
                        // relayout for animated circle
                        viewAnimatedFrame?.onOrientationChange(mCurrentRotation)
                    }
                }
            }
            mOrientationListener?.enable()

            // First follows the brightness state, then the section overrides it: the Frame section
            // hides the timer, and having no current effect shows both the timer and the
            // brightness control.
            btnTimer.visibility = if (cameraEffectMenuView.isShowBrightness()) View.VISIBLE else View.GONE


            val effectBase = cameraEffectMenuView.currentEffect
            val section = cameraEffectMenuView.currentSection
            if (effectBase is ControlEffect && effectBase.type == ControlEffectType.BRIGHTNESS && section == ControlEffectType.ADJUST) {
                cameraEffectMenuView.setProgressBrightness(cameraEffectMenuView.isShowBrightness())
            } else if (section == ControlEffectType.FRAME) {
                btnTimer.visibility = View.GONE
            } else if (effectBase == null) {

                cameraEffectMenuView.setProgressBrightness(true)
                btnTimer.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Undoes onResume. It also closes the timer selector, passing the Off id when the timer is off
     * so the image shift stays right.
     */
    override fun onPause() {
        context?.lightStatusBar()
        mEffectCombineTask?.cancel(true)
        mPresenter.onDestroyView()
        mPresenter.stopEditPhoto()
        mOrientationListener?.disable()

        if (!isARInflated())
            mHandlerAR.removeCallbacks(mRunnableAR)
        animationCloseLayoutTimer(if (mCurrentTimer == Timer.OFF) R.id.timerOff else null)
        super.onPause()
    }

    /**
     * Stops the countdown so no capture fires after the view is gone. The lazy sticker view lives
     * for the whole fragment, so it is detached from the old container here.
     */
    override fun onDestroyView() {
        mPresenter.onDestroyView()
        countDownTimer?.cancel()
        binding?.apply {
            arViewContainer.removeView(mStickerView)
            arViewContainer.removeView(mSplitFrameView)
        }

        super.onDestroyView()
    }

    /**
     * Blocks repeated taps on the action buttons for a short time after a capture or camera
     * switch.
     */
    private fun delayButton() {
        binding?.apply {
            btnCapture.delayClickable()
            btnFlash.delayClickable()
            btnSwitchCamera.delayClickable()
            btnDiscardEffect.delayClickable()
            btnApplyEffect.delayClickable()
        }
    }

    /**
     * Closes any selector, then shows the tick/untick bar and hides the main buttons. For each
     * section, it saves the state that discardEffect needs later.
     */
    override fun didSelectSection(section: ControlEffectType, isSelectSticker: Boolean) {
        // slide to hide every layout
        handleCloseTimerOrFlashSelectModeAnimation {
            binding?.layoutTickUntick?.visibility = View.VISIBLE
        }

        mSection = section
        showHideButton(View.GONE)

        when (section) {
            ControlEffectType.FRAME -> {
                mAppliedFrame = binding?.cameraEffectMenuView?.combineEffect?.appliedFrame
                if (mLastFrameSticker != null && mAppliedFrame != null && mAppliedFrame!!.effectID == SpecialFrameID.BORDER_COLOR_FRAME) {
                    showColorPickerCameraView()
                    mLastFrameSticker?.getValueParam()
                }
            }

            ControlEffectType.ADJUST -> binding?.let {
                mListPercentOfBasicEffects =
                    PhotoUtils.getPercentOfEffectBasic(
                        mListPercentOfBasicEffects, it.cameraEffectMenuView.combineEffect.appliedBasicEffects
                    )
            }

            ControlEffectType.FILTERS -> getFilterApply()
            else -> {}
        }
    }

    override fun didBackToMainMenu(previousSection: ControlEffectType) {
        getColorStickerView()?.setIsFrameScreen(false)
        handleShowColorPickerFrame()

        getColorStickerView()?.hideControls()

        showHideButton(View.VISIBLE)
        hideColorPickerCameraView()
    }

    private fun handleShowColorPickerFrame(): Boolean {
        return getColorStickerView() != null
    }

    /**
     * Hides the timer when the screen was opened to pick a collage image.
     */
    override fun updateCaptureButtonStatus() {
        binding?.btnTimer?.visibility = if (mIsOpenByCollageChooseImage) View.GONE else View.VISIBLE
    }

    /***
     * Check current preview of camera should be flip (CameraFace.Front and Non Frame)
     */
    private fun isFlipImage() = mPresenter.getCurrentCameraFace() == CameraFace.FRONT &&
        mStickerView.currentSticker == null && getColorStickerView() == null

    /**
     * True in landscape (90 or 270); passed to the editing screen.
     */
    private fun isHorizontal() =
        mCurrentRotation != 0 && mCurrentRotation != 180

    /**
     * The back callback is enabled whenever the buttons are not visible, so a back press inside a
     * section is swallowed. Flash and timer become INVISIBLE instead of GONE, so they keep their
     * layout space.
     */
    private fun showHideButton(viewState: Int) {
        binding?.apply {
            stopBackPressedCallback.isEnabled = viewState != View.VISIBLE
            btnCapture.visibility = viewState
            btnFlash.visibility = if (viewState == View.GONE) View.INVISIBLE else viewState
            btnBack.visibility = viewState
            btnTimer?.visibility = if (viewState == View.GONE) View.INVISIBLE else viewState
            cameraControlProgressView.showHideBrightness(viewState)
            if (viewState == View.VISIBLE) {
                cameraEffectMenuView.setControlProgressView(cameraControlProgressView)

                controlProgressViewEffect?.visibility = View.GONE
            }
        }
    }

    /**
     * Restores what the open section saved. In the Frame section, discard does nothing while the
     * frame is moving. It puts back the frame, the colour and the ratio from oldFrameRatio. In
     * Filters, the saved strength is written back into the saved pair before the reset.
     */
    private fun discardEffect() {
        binding?.apply {
            when (mSection) {
                ControlEffectType.ADJUST -> {
                    cameraEffectMenuView.combineEffect.setBasicEffect(mListPercentOfBasicEffects)
                    cameraEffectMenuView.refreshFilterEffect()
                }
                ControlEffectType.FRAME -> {
                    if (getColorStickerView()?.isMovingFrame == true) return
                    getColorStickerView()?.hideControls()
                    hideColorPickerCameraView()
                    cameraEffectMenuView.setFrame(mAppliedFrame)
                    mLastFrameSticker?.resetFrameColor()
                    checkLastFrameColor()
                    viewAdditionVerticalMenuCamera?.gone()
                    currentSectionFrameRatioCamera = getColorStickerView()?.oldFrameRatio
                }

                ControlEffectType.FILTERS -> {
                    mPresenter.unsubscribeObservingListEffect()
                    mAppliedColorEffects?.apply {
                        second?.percentage = mPercentColorEffectOld
                    }

                    cameraEffectMenuView.resetColorEffect(mAppliedColorEffects, mColorEffectOld)
                }
                else -> {}
            }
        }
        hideRGBProgressView()
        showHideButton(View.VISIBLE)
        binding?.apply {
            layoutTickUntick.visibility = View.GONE
            cameraEffectMenuView.handleClickBackSection()
            cameraEffectMenuView.setProgressBrightness(true)
        }
    }


    /**
     * Keeps the changes and closes the section. Frame records the current ratio, and Filters stops
     * observing the effect list.
     */
    private fun applyEffect() {

        if (getColorStickerView()?.isMovingFrame == true) return

        hideRGBProgressView()
        hideColorPickerCameraView()
        showHideButton(View.VISIBLE)
        binding?.apply {
            layoutTickUntick.visibility = View.GONE
            viewAdditionVerticalMenuCamera?.gone()
            cameraEffectMenuView.handleClickBackSection()
            cameraEffectMenuView.setProgressBrightness(true)
        }


        when (mSection) {
            ControlEffectType.FRAME -> {
                checkLastFrameColor()
                currentSectionFrameRatioCamera = getColorStickerView()?.currentFrameRatio

            }
            ControlEffectType.FILTERS -> mPresenter.unsubscribeObservingListEffect()
            else -> {}
        }
    }

    /**
     * Attaches this view as the AR frame listener once the delay has passed.
     */
    private val mRunnableAR = Runnable {

        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        binding?.arViewContainer?.setARFrameListener(this@BaseCameraView)
    }
    /**
     * Handler tied to the looper of the thread that constructs the fragment.
     */
    private val mHandlerAR = Handler()

    /**
     * Created on first use with cameraContainer's size at that moment, minus the top margin, and
     * then reused for as long as the fragment lives.
     */
    private val mStickerView: StickerView by lazy {
        val margin = activity?.resources?.getDimension(R.dimen.camera_view_margin_top)?.toInt() ?: 0

        StickerView(
            context,
            binding?.cameraContainer?.width ?: 0,
            binding?.cameraContainer?.height ?: 0
        ).apply {
            layoutParams = ViewGroup.LayoutParams(
                binding?.cameraContainer?.width ?: 0,
                (binding?.cameraContainer?.height ?: 0) - margin
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered against the fragment's lifecycle; it starts disabled, and showHideButton
        // switches it on and off.
        requireActivity().onBackPressedDispatcher.addCallback(this, stopBackPressedCallback)
    }

    // Consumes the back press while an effect section is open
    private val stopBackPressedCallback = object : OnBackPressedCallback(false) {
        // Empty on purpose: while enabled, it consumes the back press.
        override fun handleOnBackPressed() {
        }
    }

    override fun onRGBChanged(redValue: Int, greenValue: Int, blueValue: Int) {
        binding?.cameraEffectMenuView?.onRGBChanged(redValue, greenValue, blueValue)
    }

    /**
     * Starts from the cached sticker's colour, or white, and seeds both the palette and the HSL
     * control with it.
     */
    private fun showColorPickerCameraView() {
        binding?.defaultColorCameraView?.apply {
            val color = mLastFrameSticker?.getColor() ?: Color.WHITE
            setSelectPosition(color, false)
            binding?.colorProgressCameraView?.setInitialHSLValue(color)
            visibility = View.VISIBLE
        }

    }

    override fun hideControlColorPicker() {
        getColorStickerView()?.hideControls()
        hideColorPickerCameraView()
    }

    private fun hideColorPickerCameraView() {
        binding?.defaultColorCameraView?.visibility = View.INVISIBLE
    }

    override fun didUpdateColorFrame(color: Int) {
        mLastFrameSticker?.changeColor(color)
    }

    /**
     * Position 0 is ignored; other positions update the palette, the frame colour and the HSL
     * control.
     */
    override fun onColorSelected(position: Int, color: Int) {
        binding?.apply {
            if (position > 0) {
                defaultColorCameraView.setSelectPosition(color, false)
                cameraEffectMenuView.onColorSelected(color)
                colorProgressCameraView.setInitialHSLValue(color)
            }
        }
    }

    /**
     * Opens the free picker overlay, unless the frame is being moved.
     */
    override fun onRainbowColorSelected(position: Int, color: Int) {
        if (getColorStickerView()?.isMovingFrame == true) return

        binding?.apply {
            defaultColorCameraView.setSelectPosition(color, true)
            viewColorPickerCameraView.visibility = View.VISIBLE
        }
    }

    override fun onColorProgressSelected(color: Int) {
        didUpdateColorFrame(color)
    }

    /**
     * Reads the first three entries as red, green and blue, so the array needs at least three
     * values.
     */
    override fun showRGBProgressView(faceRGBs: IntArray) {
        binding?.apply {
            rgbProgressCameraView.setInitialRGBValue(faceRGBs[0], faceRGBs[1], faceRGBs[2])
            vProgressCameraView.visibility = View.VISIBLE
            viewControlProgressHorizontal.visibility = View.INVISIBLE
        }
    }

    override fun hideRGBProgressView() {
        binding?.vProgressCameraView?.visibility = View.INVISIBLE
    }

    /**
     * Rectangle in window coordinates; parts that are clipped are left out.
     */
    private fun getPositionOnScreenView(v: View): Rect {
        val location = Rect()
        v.getGlobalVisibleRect(location)
        return location
    }

    /**
     * The capture icon changes when the device connection state changes.
     */
    override fun onKittyDeviceConnectedStateChanged(connected: Boolean) {
        this.context?.apply {
            val drawableCapture = if (connected) {
                R.drawable.icon_kitty_capture_button
            } else R.drawable.icon_camera_capture

            binding?.btnCapture?.setImageDrawable(ContextCompat.getDrawable(this, drawableCapture))
        }
    }

    /**
     * The download listener does nothing. Choosing a colour-tone list builds previews, and the
     * start state clears any applied colour effect.
     */
    private fun initColorTone() {
        binding?.cameraEffectMenuView?.setListenerDownloadEffectColorTone {
        }
        binding?.cameraEffectMenuView?.setOnClickSelectColorToneView {
            handleListEffect(it)
        }
        refreshFilterEffect()
    }

    /**
     * Subscribes before asking for previews, so the menu receives the results.
     */
    private fun handleListEffect(effects: List<EffectBase>) {
        mPresenter.subscribeObservingListEffect(binding?.cameraEffectMenuView, null)
        mPresenter.filterPreview(effects)
    }

    /**
     * Clears the colour effect and then takes a snapshot, so a discard goes back to no effect with
     * PERCENT_DEFAULT.
     */
    private fun refreshFilterEffect() {
        binding?.apply {
            cameraEffectMenuView?.run {
                combineEffect.appliedColorEffects = null
                refreshFilterEffect()
            }
        }
        getFilterApply()
    }

    /**
     * Only ColorToneEffect items add an entry. A failed decode adds null, so positions stay
     * aligned with the colour-tone items.
     */
    private fun getFilterPreview(
        listEffect: List<EffectBase>,
        calBack: (ArrayList<Bitmap?>) -> Unit
    ) {
        val list = arrayListOf<Bitmap?>()
        for (item in listEffect) {
            if (item is ColorToneEffect) {
                val bitmap = BitmapFactory.decodeFile(item.thumbnailPath)
                if (bitmap != null) list.add(bitmap) else list.add(null)
            }
        }
        calBack.invoke(list)
    }

    /**
     * Points the effect menu at the vertical progress control while it is shown.
     */
    override fun showHideControlProgress(isShow: Boolean) {
        binding?.apply {
            if (isShow) {
                cameraEffectMenuView.setControlProgressView(controlProgressViewEffect)
                controlProgressViewEffect?.visibility = View.VISIBLE
            } else {
                controlProgressViewEffect?.visibility = View.GONE
            }
        }
    }

    /**
     * Swaps between the horizontal control and the main control; only one of them is visible at a
     * time.
     */
    override fun showHideControlProgressHorizontal(isShow: Boolean) {
        binding?.apply {
            if (isShow) {
                cameraEffectMenuView.setControlProgressView(controlProgressViewEffectHorizontal)
                viewControlProgressHorizontal?.visibility = View.VISIBLE
                cameraControlProgressView.visibility = View.GONE
            } else {
                viewControlProgressHorizontal?.visibility = View.GONE
                cameraControlProgressView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Saves the applied colour effect, its strength (PERCENT_DEFAULT when none) and the menu's
     * colour effect for a later restore.
     */
    private fun getFilterApply() {
        binding?.apply {
            mPercentColorEffectOld =
                cameraEffectMenuView.combineEffect.appliedColorEffects?.second?.percentage
                    ?: PERCENT_DEFAULT
            mAppliedColorEffects = cameraEffectMenuView.combineEffect.appliedColorEffects
            mColorEffectOld = cameraEffectMenuView.combineEffect.colorEffect
        }
    }

    override fun disableMovingFrameBasicEffectMenu() {
        getColorStickerView()?.disableMovingFrame()
    }

    /**
     * Reads the models array from main.config in the frame folder. An IllegalStateException from
     * the frame removal, or a JSONException from parsing, is caught and logged.
     */
    override fun didSelectAnimatedFrame(effect: FrameInfo) {
        try {
            removeFrameNonAnimated()
            isAnimatedFrame = true
            val actualPath = effect.actualPath
            if (actualPath != null) {
                val config = FileUtils.readJsonFile("$actualPath${File.separatorChar}main.config")
                    ?: JSONObject("")
                val models: JSONArray = config.getJSONArray("models")
                effect.animatedFrameModels = AnimatedFrameModel.convertFromJsonArray(actualPath, models)
            }
            binding?.viewAnimatedFrame?.loadAnimationData(effect)
        } catch (e: IllegalStateException) {
            DebugLog.e("Is jump to other fragment : " + e.message)
        } catch (e: JSONException) {
            DebugLog.e("Animated frame config: " + e.message)
        }
    }

    /**
     * If frameContainer already has a StickerView, it returns and leaves mStickerView attached;
     * otherwise it detaches mStickerView from its parent.
     */
    @Throws(IllegalStateException::class)
    private fun removeFrameNonAnimated() {
        binding?.apply {
            if (getColorStickerView() != null) {
                frameContainer.removeView(getColorStickerView())
            }
            val frameChildren = (0 until frameContainer.childCount).map { frameContainer.getChildAt(it) }
            frameChildren.forEach {
                if (it is StickerView) {
                    return
                }
            }
            if (mStickerView.parent != null) {
                (mStickerView.parent as ViewGroup).removeView(mStickerView)
            }
        }
    }

    /**
     * Posts to the main looper so that the frame snapshot is drawn on the UI thread, whichever
     * thread calls this.
     */
    fun arCaptured(bm: Bitmap) {
        Handler(Looper.getMainLooper()).post {
            val frameImage = binding?.frameContainer?.let { createBitmapFromView(it) }
            mEffectCombineTask = EffectCombineTask(bm, frameImage).apply {
                execute()
            }
        }
    }

    /**
     * Background combine step. Its result is the saved path, or an empty string when the collage
     * path has no bitmap.
     */
    inner class EffectCombineTask(
        private val arBitmap: Bitmap? = null,
        private val bitmapFrame : Bitmap? = null
    ) : AsyncTask<Unit, Unit, String>() {
        private var mBitmapCombine: Bitmap? = null

        override fun doInBackground(vararg params: Unit): String {

            var originBitmap: Bitmap? = null

            // Decodes the bytes and rotates them by mOrientation. The front lens on API above 21
            // is mirrored horizontally at rotation 0 or 180 and vertically at 90 or 270; older
            // versions always mirror horizontally. preScale runs before the rotation.
            if (mImageData != null) {
                val decodedBitmap = BitmapFactory.decodeByteArray(mImageData, 0, mImageData!!.size)

                val matrix = Matrix()
                matrix.postRotate(mOrientation.toFloat())

                if (mCameraFace == CameraFace.FRONT) {
                    if (Build.VERSION.SDK_INT > 21) {
                        if (mCurrentRotation == 0 || mCurrentRotation == 180) {
                            matrix.preScale(-1f, 1f)
                        } else if (mCurrentRotation == 90 || mCurrentRotation == 270) {
                            matrix.preScale(1f, -1f)

                        }
                    } else {
                        matrix.preScale(-1f, 1f)
                    }
                }

                originBitmap = Bitmap.createBitmap(
                    decodedBitmap,
                    0,
                    0,
                    decodedBitmap.width,
                    decodedBitmap.height,
                    matrix,
                    true
                )
                // createBitmap may hand back the source itself when no transform is needed
                if (decodedBitmap !== originBitmap) decodedBitmap?.recycle()
            }
            // The rotated source is recycled once the combined bitmap exists.
            mBitmapCombine = preProcessingOriginImage(originBitmap, arBitmap, bitmapFrame)
            originBitmap?.recycle()

            // The collage path saves an external image. Otherwise a JPEG is written to a temp
            // file, the stream is closed in finally, and the file is scanned so the media store
            // lists it.
            return if (mIsOpenByCollageChooseImage) {
                mBitmapCombine?.let { FileUtils.saveExternalImage(it) } ?: ""
            } else {
                val capturedFile: File = FileUtils.createTempCaptureFile()
                DebugLog.d(capturedFile.absoluteFile.toString())
                val fos = FileOutputStream(capturedFile)
                try {
                    if (mBitmapCombine != null) fos.write(ImageHelper.convertToJpeg444(mBitmapCombine!!))
                } finally {
                    fos.close()
                }
                MediaScannerConnection.scanFile(
                    PhotoPrinterApplication.getInstance(), arrayOf(capturedFile.absolutePath),
                    arrayOf("image/jpeg"), null
                )
                capturedFile.absolutePath
            }
        }

        /**
         * The collage path returns the path under key_capture_image_path with RESULT_CAPTURE_CODE
         * and pops. Otherwise it opens the editing screen with the effect IDs, removing the AR
         * fragment first. The flip flag is set only when no animated frame is used.
         */
        override fun onPostExecute(imagePath: String) {
            super.onPostExecute(imagePath)
            hideLoading()

            if (mIsOpenByCollageChooseImage) {
                val intent = Intent()
                intent.putExtra("key_capture_image_path", imagePath)
                activity?.setResult(MaterialBrowserView.RESULT_CAPTURE_CODE, intent)
                popBackStack()
            } else {
                val listEffects = binding?.cameraEffectMenuView?.combineEffect?.effectIDs ?: arrayListOf()
                val photoEdittingFragment: PhotoEditingView = PhotoEditingView.newInstance(
                    url = imagePath,
                    effectIDs = listEffects,
                    stickerWhatsNew = whatsNewSticker,
                    messageWhatsNew = stickerMessage
                )

                if (!isAnimatedFrame)
                    photoEdittingFragment.setCameraFront(isFlipImage())
                photoEdittingFragment.setHorizontal(isHorizontal())
                removeARInflated()
                pushFragment(photoEdittingFragment)
            }
            mStickerView.deleteCurrentSticker()
            mIsCapturing = false
        }

        /**
         * AsyncTask skips onPostExecute when cancelled, so loading and the capture flag are
         * cleared here.
         */
        override fun onCancelled(result: String?) {
            super.onCancelled(result)
            hideLoading()
            mIsCapturing = false
        }
    }

    /**
     * Applies the mode to the camera; showFlashMode calls it after updating the icon.
     */
    abstract fun changeFlashMode(flashMode: FlashMode, isSetFlashMode: Boolean)

    @Throws(CameraAccessException::class)
    abstract fun getNumberOfCamera(): Int

    abstract fun onCombineEffectSuccess()

    /**
     * Its result becomes the result of dispatchTouchEvent.
     */
    abstract fun onViewTouch(e: MotionEvent): Boolean

    enum class CameraFace {
        FRONT, BACK
    }

    /**
     * NON shows the off icon and leaves every selector button unpressed.
     */
    enum class FlashMode {
        OFF, ON, AUTO, NON
    }

    /**
     * value is the number of seconds the capture countdown starts from; OFF (0) captures on the
     * first tick.
     */
    enum class Timer(val value: Int) {
        OFF(0), THREE_SECONDS(3), FIVE_SECONDS(5), TEN_SECONDS(10)
    }

    override fun getLayoutId() = R.layout.fragment_camera_view

    override fun isShowToolbar() = false

    override fun visibleFlashLayout() {}

    /**
     * Shows the dialog when it is hidden and sync is incomplete, and hides it when it is shown and
     * sync is complete; the other two cases change nothing.
     */
    override fun checkShowHideSyncDialog() {
        if (!isShowingSyncDialog() && !synchronizedState.isEffectComplete) {
            synchronizedDialog?.showDialog()
        } else if (isShowingSyncDialog() && synchronizedState.isEffectComplete) {
            synchronizedDialog?.hideDialog()
        }
    }

    /**
     * Logs the screen-exit event, from both the back button and the system back press.
     */
    private fun trackingExitScreenCameraAmplitude() {
        firebaseTrackingManager.logScreen(EventNameFirebase.EXIT_SCREEN_CAMERA)
    }

    /**
     * Removing the colour tone logs filter id 0 with strength 0.
     */
    override fun onTrackingEditingWhenClickNoneItem(effectType: ControlEffectType) {
        when (effectType) {
            ControlEffectType.REMOVE_COLOR_TONE -> {
                val param = arrayListOf<Pair<String, Any>>()
                param.add(Pair(EventParamFirebase.FILTER_ID.value, 0))
                param.add(Pair(EventParamFirebase.FILTER_STRENGTH.value, 0))
                firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_CHOOSE_FILTER, param)
            }
            else -> {}
        }
    }

    /**
     * Logs the capture with flash, timer and lens as enum params. Frame, filter and basic values
     * are added only when that effect exists.
     */
    private fun trackingCameraCaptureAmplitude() {
        // Flash mode
        val flashMode = mPresenter.getModeCameraFace().run {
            when (this) {
                FlashMode.NON -> FlashModeParam.NON
                FlashMode.OFF -> FlashModeParam.OFF
                FlashMode.ON -> FlashModeParam.ON
                FlashMode.AUTO -> FlashModeParam.AUTO
            }
        }

        val timerMode = mCurrentTimer.run {
            when (this) {
                Timer.OFF -> TimerParam.OFF
                Timer.THREE_SECONDS -> TimerParam.THREE_SECONDS
                Timer.FIVE_SECONDS -> TimerParam.FIRE_SECONDS
                Timer.TEN_SECONDS -> TimerParam.TEN_SECONDS
            }
        }
        val face = mCameraFace.run {
            when (this) {
                CameraFace.FRONT -> CameraFaceParam.FRONT
                CameraFace.BACK -> CameraFaceParam.BACK
            }
        }

        val appliedMenu = binding?.cameraEffectMenuView?.combineEffect?.run {
            Pair(frameEffect, filterEffect)
        }

        val frameEffect = appliedMenu?.first
        val filterEffect = appliedMenu?.second

        val basicEffect = binding?.cameraEffectMenuView?.combineEffect?.adjustEffect

        val params = arrayListOf<Pair<String, Any?>>()
        // Frame effect
        frameEffect?.run {
            // A frame with no id or category is logged with an empty string, so the keys are
            // always present.
            this.frameID?.let {
                params.add(Pair(EventParamFirebase.FRAME_ID.value, it))
            } ?: params.add(Pair(EventParamFirebase.FRAME_ID.value, ""))
            this.frameCategoryID?.let {
                params.add(Pair(EventParamFirebase.FRAME_CATEGORY_ID.value, it))
            } ?: params.add(Pair(EventParamFirebase.FRAME_CATEGORY_ID.value, ""))
            params.add(Pair(EventParamFirebase.ORIENTATION.value, orientation))
        }
        // Color effect
        filterEffect?.run {
            params.add(Pair(EventParamFirebase.FILTER_ID.value, this.filterID))
            params.add(Pair(EventParamFirebase.FILTER_STRENGTH.value, this.filterStrength))
        }
        // Basic effect
        basicEffect?.run {
            params.add(Pair(EventParamFirebase.BRIGHTNESS.value, this.brightness))
            params.add(Pair(EventParamFirebase.CONTRAST.value, this.contrast))
            params.add(Pair(EventParamFirebase.SATURATION.value, this.saturation))
            params.add(Pair(EventParamFirebase.RED_SKEW.value, this.redSknew))
            params.add(Pair(EventParamFirebase.GREEN_SKEW.value, this.greenSknew))
            params.add(Pair(EventParamFirebase.BLUE_SKEW.value, this.blueSknew))
        }

        // Flash mode
        params.add(Pair(EventParamFirebase.FLASH_MODE.value, flashMode.value))
        // Timer mode
        params.add(Pair(EventParamFirebase.TIMER.value, timerMode.value))
        // Face mode
        params.add(Pair(EventParamFirebase.CAMERA_FACE.value, face.value))

        // The flash, timer and lens params come last, after any effect params.
        firebaseTrackingManager.logInteraction(EventNameFirebase.CAMERA_CAPTURE, params)
    }


}
