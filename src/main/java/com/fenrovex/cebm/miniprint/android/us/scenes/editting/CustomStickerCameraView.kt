/*
 * Runs a custom-sticker camera screen: a live preview through ICamera, a shape frame over it,
 * three capture tabs (hand-writing, color, outline), a threshold slider, a camera-face switch and
 * a shape picker. A capture flows from btnCapture to captureCallbacks, then through
 * applyFilterBitmap, crop and convertBitmapToSticker, which recolours pixels by captureMode, masks
 * them with currentShapePath and opens CustomStickerEditingView. The editing screen answers
 * through onClickAcceptStickerEditing or onClickDiscard. The isTakingPicture flag is shared by
 * these steps and blocks new captures, camera switches and back presses until one of them clears
 * it. Tab state is split between captureMode and the highlight fields currentPositionAnimation and
 * fromDeltaX, which must move together.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.animation.TranslateAnimation
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.CustomStickerCameraViewBinding
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.common.ARFrameLayout
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.camera.ICamera
import jp.co.cyberagent.android.gpuimage.GPUImageFalseColorFilter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.filter.GPUImageLuminanceThresholdFilter
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.CustomStickerEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ICustomStickerEditingInteractor
import com.fenrovex.cebm.miniprint.android.us.scenes.shooting.view.BaseCameraView
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.darkStatusBar
import com.fenrovex.cebm.miniprint.android.us.utils.disable
import com.fenrovex.cebm.miniprint.android.us.utils.enable
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.lightStatusBar
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.svg.SVGParser
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.CameraFaceParam
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.CustomStickerType
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.Inverted
import jp.co.cyberagent.android.gpuimage.GPUImage

/**
 * callbackCameraView may be null, and the code branches on that. With no callback,
 * convertBitmapToSticker also calls onStickerSelected, and accepting an edited sticker only clears
 * isTakingPicture.
 */
class CustomStickerCameraView(
    private var callbackCameraView: ICustomStickerCameraInteractor? = null
) : BaseFragmentViewBinding<CustomStickerCameraViewBinding>(),
    ShapeSelectorView.IShapeSelectorViewCallBack,
    ARFrameLayout.ARFrameListener,
    ICustomStickerEditingInteractor {
    companion object {
        /**
         * Luminance cut-off for outline mode. A pixel whose weighted luminance is below 80 becomes
         * transparent, and any other pixel is painted with the outline colour.
         */
        const val THRESHOLD_BLACK = 80
        const val THRESHOLD_GRAY = 130

        /**
         * These channel weights sum to 1.0, so a weighted sum of 0..255 channels stays within
         * 0..255. Pure red (255,0,0) gives about 54.2, which is under THRESHOLD_BLACK.
         */
        const val RED_RATIO = 0.2126f
        const val GREEN_RATIO = 0.7152f
        const val BLUE_RATIO = 0.0722f

        /**
         * Starting seek bar value, also used as the fallback when iCamera is null and returns no
         * stored threshold.
         */
        const val PERCENT_DEFAULT = 50
    }

    /**
     * Built in onAttach with the back face. Preview, capture, effects, thresholds and touch
     * handling all go through this object.
     */
    private var iCamera: ICamera? = null

    /**
     * Set before takePicture is called. While it is true, capture, camera switching and the back
     * button do nothing. captureFailed, onClickDiscard, onResume and an accept with no callback
     * clear it; a successful capture alone does not.
     */
    private var isTakingPicture = false
    /**
     * Set when the editing screen accepts a sticker while preview runs in the background. The next
     * onResume then removes this fragment and clears the flag.
     */
    private var isPreviewSaveInBackground = false
    /**
     * Flipped by btnFrontBack before the camera is reopened, and reported as the camera face in
     * tracking.
     */
    private var isFrontCamera = false

    /**
     * Accumulated pixel offset of the tab highlight. View animations do not move a view's layout
     * position, so each new animation must start from this running total.
     */
    private var fromDeltaX = 0f
    /**
     * Tab index (1..3) the highlight currently sits at. getDeltaX reads and updates it.
     */
    private var currentPositionAnimation = 0

    /**
     * Compared in applyInsets so the margin is only rewritten when the inset changes. It also pads
     * the top of the shape selector. onDestroyView resets it to 0 so a recreated view gets the
     * margin again.
     */
    var lastInsetTop = 0

    /**
     * True while the shape selector overlay is shown. It is flipped in the btnShape listener and
     * cleared by onStickerSelected.
     */
    private var isOpenShape = false
    /**
     * Index of the chosen shape. It feeds SVGParser.parseShapePath, the selector, the editing
     * screen and tracking, where it is reported plus one.
     */
    private var previousShapeChoosePosition = 0

    private var handWritingMode = HandWritingMode.HAND_WRITING_WHITE_BACKGROUND_MODE

    /**
     * The runnable registers this fragment as ARFrameListener on arViewContainer. initView posts
     * it with a one-second delay, and onDestroyView removes it so it cannot run against a
     * destroyed view.
     */
    private val mHandlerAR = Handler()
    private val mRunnableAR = Runnable {
        val windowManager = activity?.windowManager

        val dm = DisplayMetrics()

        windowManager?.defaultDisplay?.getMetrics(dm)

        binding?.arViewContainer?.setARFrameListener(this@CustomStickerCameraView)
    }
    /**
     * Filled in initData from a resource array and handed to the selector each time it opens.
     */
    private var listShapeCustomSticker = ArrayList<Drawable>()

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): CustomStickerCameraViewBinding {
        return CustomStickerCameraViewBinding.inflate(inflater, container, false)
    }

    /**
     * The context is cast to Activity, so attaching to a host whose context is not an Activity
     * throws ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        iCamera = ICamera
            .Builder(context as Activity)
            .setCameraFace(BaseCameraView.CameraFace.BACK)
            .build()
    }

    /**
     * Moves the back button below the status bar by making its top margin equal to the top system
     * inset.
     */
    override fun applyInsets(insets: WindowInsets) {
        if (lastInsetTop != insets.systemWindowInsetTop) {
            lastInsetTop = insets.systemWindowInsetTop
            binding?.layoutButtonBack?.let {
                it.layoutParams = (binding?.layoutButtonBack?.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topMargin = insets.systemWindowInsetTop
                }
            }
        }
    }

    /**
     * Listeners are wired here. The highlight starts on tab 1 (hand-writing) to match the default
     * captureMode.
     */
    override fun initView() {
        updateStateTextColor(1)
        initBackgroundPower()

        binding?.let { binding ->
            binding.btnBack.addSafetyClickListener {
                if (isTakingPicture) return@addSafetyClickListener
                trackingExitScreenCustomStickerCameraAmplitude()

                super.removeFragment(this)
                callbackCameraView?.onBackFromStickerCameraScreen()
            }

            binding.btnCapture.addSafetyClickListener {
                // The click is throttled through CommonUtil.isAcceptClickButton, then refused
                // while the camera is switching or a capture is running. The flag is set before
                // takePicture so a second tap cannot start another capture. The analytics event
                // follows captureMode, and any mode other than hand-writing or color is logged as
                // outline.
                if (CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY1000MS)) {
                    if (iCamera?.isSwitchingCamera()!!) return@addSafetyClickListener
                    if (isTakingPicture) return@addSafetyClickListener
                    isTakingPicture = true
                    iCamera?.takePicture(captureCallbacks)
                    showLoading()
                    when (captureMode) {
                        CaptureMode.HAND_WRITING_MODE -> trackingAnalyticManager.setEventTracking(
                            EventTracking.ACTION_CUSTOM_STICKER_CAPTURE_CAMERA_FILL,
                            EventTracking.CATEGORY_CUSTOM_STICKER_CAPTURE_MODE
                        )

                        CaptureMode.COLOR_MODE -> trackingAnalyticManager.setEventTracking(
                            EventTracking.ACTION_CUSTOM_STICKER_CAPTURE_CAMERA_COLOR,
                            EventTracking.CATEGORY_CUSTOM_STICKER_CAPTURE_MODE
                        )

                        else -> {
                            trackingAnalyticManager.setEventTracking(
                                EventTracking.ACTION_CUSTOM_STICKER_CAPTURE_CAMERA_OUTLINE,
                                EventTracking.CATEGORY_CUSTOM_STICKER_CAPTURE_MODE
                            )
                        }
                    }
                }
            }

            // Color mode uses no threshold, so the invert toggle and the seek bar are hidden and
            // the outline effect is cleared from the preview.
            binding.txtColor.addSafetyClickListener {
                binding.imgSwitchHandWritingMode.visibility = View.GONE
                setupTab(it)
                iCamera?.clearOutLine()
                captureMode = CaptureMode.COLOR_MODE
                binding.thresholdSeekBar
                    .visibility = View.GONE
            }

            // The seek bar is restored from the outline threshold iCamera keeps, or 50 when
            // iCamera is null, so each mode shows its own last value.
            binding.txtOutline.addSafetyClickListener {
                binding.imgSwitchHandWritingMode.visibility = View.GONE
                setupTab(it)
                iCamera?.setOutLine()
                captureMode = CaptureMode.OUTLINE_MODE
                binding.thresholdSeekBar
                    .visibility = View.VISIBLE
                binding.thresholdSeekBar.setProgress(
                    iCamera?.getValueThreshold(CaptureMode.OUTLINE_MODE)
                        ?: PERCENT_DEFAULT
                )
                binding.thresholdSeekBar.hideTooltip(800)
            }

            // Reapplies the stored handWritingMode, so the inverted choice survives switching away
            // to another tab and back.
            binding.txtHandWriting.addSafetyClickListener {
                setupTab(it)
                binding.imgSwitchHandWritingMode.visibility = View.VISIBLE
                updateIconSwitchHandWriting(handWritingMode)
                iCamera?.setHandWritingMode(handWritingMode)
                captureMode = CaptureMode.HAND_WRITING_MODE
                binding.thresholdSeekBar
                    .visibility = View.VISIBLE
                binding.thresholdSeekBar.setProgress(
                    iCamera?.getValueThreshold(CaptureMode.HAND_WRITING_MODE)
                        ?: PERCENT_DEFAULT
                )
                binding.thresholdSeekBar.hideTooltip(800)
            }

            // Flips between the two hand-writing variants. iCamera is told first, then the field
            // and icon are updated. The seek bar reloads the hand-writing threshold in both
            // branches.
            binding.imgSwitchHandWritingMode.addSafetyClickListener {
                when (handWritingMode) {
                    HandWritingMode.HAND_WRITING_WHITE_BACKGROUND_MODE -> {
                        iCamera?.setHandWritingMode(HandWritingMode.HAND_WRITING_BLACK_BACKGROUND_MODE)
                        handWritingMode = HandWritingMode.HAND_WRITING_BLACK_BACKGROUND_MODE
                        binding.thresholdSeekBar
                            .visibility = View.VISIBLE
                        binding.thresholdSeekBar.setProgress(
                            iCamera?.getValueThreshold(CaptureMode.HAND_WRITING_MODE)
                                ?: PERCENT_DEFAULT
                        )
                        binding.thresholdSeekBar.hideTooltip(800)
                    }
                    HandWritingMode.HAND_WRITING_BLACK_BACKGROUND_MODE -> {
                        iCamera?.setHandWritingMode(HandWritingMode.HAND_WRITING_WHITE_BACKGROUND_MODE)
                        handWritingMode = HandWritingMode.HAND_WRITING_WHITE_BACKGROUND_MODE
                        binding.thresholdSeekBar
                            .visibility = View.VISIBLE
                        binding.thresholdSeekBar.setProgress(
                            iCamera?.getValueThreshold(CaptureMode.HAND_WRITING_MODE)
                                ?: PERCENT_DEFAULT
                        )
                        binding.thresholdSeekBar.hideTooltip(800)
                    }
                }
                updateIconSwitchHandWriting(handWritingMode)
            }

            // isFrontCamera is flipped first, so the face passed to switchCamera is the new one.
            // The current camera is closed before switching.
            binding.btnFrontBack.addSafetyClickListener {
                if (CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY1000MS)) {
                    if (isTakingPicture) return@addSafetyClickListener

                    isFrontCamera = !isFrontCamera

                    iCamera?.closeCamera()
                    if (isFrontCamera) {
                        iCamera?.switchCamera(BaseCameraView.CameraFace.FRONT, binding.cameraView)
                    } else {
                        iCamera?.switchCamera(BaseCameraView.CameraFace.BACK, binding.cameraView)
                    }
                }
            }

            // Has its own debounce: the button is disabled for 300 ms after a click. Opening the
            // selector shows it in shapeOverlayInsertionRoot with the shape icons and disables
            // capture, switching and back. Closing it reverses that.
            binding.btnShape.setOnClickListener { view ->
                if (!view.isEnabled) {
                    return@setOnClickListener
                }

                view.isEnabled = false
                view.postDelayed({ view.isEnabled = true }, 300)
                if (isOpenShape) {
                    mStickerCategoryView.dismiss()
                    enableCustomStickerPhotoButtons()
                } else {
                    mStickerCategoryView.show(binding.shapeOverlayInsertionRoot)
                    mStickerCategoryView.setDataShape(listShapeCustomSticker)
                    disableCustomStickerPhotoButtons()
                }
                isOpenShape = !isOpenShape
            }

            // An empty click listener makes the block clickable, so taps on it are consumed
            // instead of reaching views beneath.
            binding.bottomBlock.addSafetyClickListener {
                // Do nothing
            }

            // Posted so qrFrame has been measured. The sticker's top margin is 30% of the frame
            // height plus half the gap between square side and sticker length. For example, a
            // height of 1000, a square of 600 and a sticker of 400 give 300 + 100 = 400. The focus
            // rectangle and the initial shape path are set here too.
            binding.qrFrame.post {
                val startMarginV = binding.qrFrame.height * 0.3f +
                    (resources.getDimension(R.dimen.qrcode_frame_square_side_length) -
                        resources.getDimension(R.dimen.image_sticker_length)) / 2f
                (binding.ivSticker.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = startMarginV.toInt()
                }.let {
                    binding.ivSticker.layoutParams = it
                }
                binding.focusView.setRectFocus(binding.qrFrame.getCenterSquare())

                val shapePath = SVGParser.parseShapePath(previousShapeChoosePosition)
                currentShapePath.addPath(shapePath)
                binding.qrFrame.updateShape(shapePath)
            }

            trackingAnalyticManager.logScreenTracking(EventTracking.CUSTOM_STICKER_CAMERA_VIEW)

            // Outline maps progress to 0.1..0.4 (0→0.1, 50→0.25, 100→0.4). Hand-writing maps it to
            // 0..1 (50→0.5) for the current handWritingMode.
            binding.thresholdSeekBar.setOnProgressListener {
                val value = it.toInt()
                if (captureMode == CaptureMode.OUTLINE_MODE) {
                    // Scale threshold outline to 10% -> 40%
                    val valueFloat = value * 0.3f / 100 + 0.1f
                    iCamera?.setValueThresholdOutline(valueFloat)
                } else {
                    val valueFloat = value * 1.0f / 100
                    iCamera?.setValueThresholdHandWriting(valueFloat, handWritingMode)
                }
            }

            mHandlerAR.postDelayed(mRunnableAR, 1000)

            // An empty listener makes the root clickable, so touches on empty areas are consumed
            // by it.
            binding.viewRootCustomStickerCamera.setOnClickListener { }
        }

        trackingEnterScreenCustomStickerCameraAmplitude()
    }

    /**
     * Created on first use, with its height taken from cameraView at that moment (0 if the binding
     * is gone). Its top padding is lastInsetTop and its initial selection is
     * previousShapeChoosePosition.
     */
    private val mStickerCategoryView: ShapeSelectorView by lazy {
        ShapeSelectorView(requireContext(), previousShapeChoosePosition).also { view ->
            view.setPadding(view.paddingLeft, lastInsetTop, view.paddingRight, view.paddingBottom)
            view.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, binding?.cameraView?.height ?: 0
            )
            view.setShapeSelectorCallback(this)
        }
    }

    /**
     * Maps a tab view to a position: 1 for hand-writing, 2 for color, 3 for outline. Any other
     * view falls back to 1. The highlight and the label colour are then moved together.
     */
    private fun setupTab(v: View) {
        binding?.let {
            when (v) {
                binding?.txtHandWriting -> {
                    animationBackground(1)
                    updateStateTextColor(1)
                }

                binding?.txtColor -> {
                    animationBackground(2)
                    updateStateTextColor(2)
                }

                binding?.txtOutline -> {
                    animationBackground(3)
                    updateStateTextColor(3)
                }

                else -> {
                    animationBackground(1)
                    updateStateTextColor(1)
                }
            }
        }
    }

    /**
     * Every label is reset to white first, so exactly one is highlighted afterwards. An unknown
     * position highlights hand-writing.
     */
    private fun updateStateTextColor(position: Int) {
        binding?.let { t ->
            context?.let {
                t.txtColor.setColor(ContextCompat.getColor(it, R.color.colorWhite))
                t.txtOutline.setColor(ContextCompat.getColor(it, R.color.colorWhite))
                t.txtHandWriting.setColor(ContextCompat.getColor(it, R.color.colorWhite))

                when (position) {
                    1 -> {
                        t.txtHandWriting.setColor(ContextCompat.getColor(it, R.color.color_text_activated))
                    }

                    2 -> {
                        t.txtColor.setColor(ContextCompat.getColor(it, R.color.color_text_activated))
                    }

                    3 -> {
                        t.txtOutline.setColor(ContextCompat.getColor(it, R.color.color_text_activated))
                    }

                    else -> {
                        t.txtHandWriting.setColor(ContextCompat.getColor(it, R.color.color_text_activated))
                    }
                }
            }
        }
    }

    private var currentPosAnimationHandWriting = 1
    private var fromDeltaXHandWriting = 0f
    /**
     * Path of the selected shape. onStickerSelected resets and refills it, and
     * convertBitmapToSticker scales it to build the mask.
     */
    private var currentShapePath = Path()
    /**
     * After layoutTab is laid out, the highlight is sized to a third of layoutCameraTab. The
     * offset is reset to 0 and the position to 1, and then it animates to 1 with zero duration,
     * which is a zero step that pins it in place.
     */
    private fun initBackgroundPower() {
        binding?.let { t ->
            t.layoutTab.post {
                fromDeltaX = 0f
                val params = t.viewBackgroundTab.layoutParams
                currentPositionAnimation = 1
                params?.apply {
                    width = t.layoutCameraTab.width / 3
                }
                t.viewBackgroundTab.layoutParams = params
                animationBackground(1, 0)
            }
        }
    }

    /**
     * In RTL layouts the step is subtracted, so the highlight moves left for higher tabs.
     * fillAfter keeps it at the end point. For example, with a tab width of 900 in LTR, going from
     * 1 to 3 moves it 0→600, then going to 2 moves it 600→300.
     */
    private fun animationBackground(position: Int, timeDuration: Long = 300) {
        val deltaX = getDeltaX(position)

        val translateAnimation: TranslateAnimation = if (LocaleHelper.isRTL) {
            TranslateAnimation(
                fromDeltaX,
                fromDeltaX - deltaX,
                0f,
                0f
            )
        } else {
            TranslateAnimation(
                fromDeltaX,
                fromDeltaX + deltaX,
                0f,
                0f
            )
        }
        translateAnimation.duration = timeDuration
        translateAnimation.fillAfter = true

        binding?.viewBackgroundTab?.startAnimation(translateAnimation)

        if (LocaleHelper.isRTL) {
            fromDeltaX -= deltaX
        } else {
            fromDeltaX += deltaX
        }
    }

    /**
     * Returns the signed tab distance times a third of the width, and updates
     * currentPositionAnimation as a side effect. A second call with the same target therefore
     * returns 0. An unknown position returns 0 and leaves the index unchanged.
     */
    private fun getDeltaX(position: Int): Float {
        val deltaX = when (position) {
            1 -> {
                val value = 1 - currentPositionAnimation
                currentPositionAnimation = 1
                value
            }
            2 -> {
                val value = 2 - currentPositionAnimation
                currentPositionAnimation = 2
                value
            }
            3 -> {
                val value = 3 - currentPositionAnimation
                currentPositionAnimation = 3
                value
            }
            else -> {
                0
            }
        }.toFloat()

        return deltaX * ((binding?.layoutCameraTab?.width ?: 0) / 3f)
    }

    /**
     * Opens the camera into cameraView, applies the current hand-writing mode, loads the shape
     * icons and starts the seek bar centred at 50.
     */
    override fun initData(data: Bundle?) {
        binding?.let { binding ->
            iCamera?.openCamera(binding.cameraView)
            iCamera?.setHandWritingMode(handWritingMode)
            listShapeCustomSticker = getListShapeCustomSticker()
            // threshold seek bar
            binding.thresholdSeekBar.setBehavior(ControlEffect.SEEK_BAR_CENTER)
            binding.thresholdSeekBar.setRealProgress(PERCENT_DEFAULT.toFloat())
            binding.thresholdSeekBar.setColorProgressCameraProgress()
        }
    }

    /**
     * Null drawables are skipped, so the list can be shorter than the resource array. The
     * TypedArray is recycled once it has been read.
     */
    private fun getListShapeCustomSticker(): ArrayList<Drawable> {
        val list = ArrayList<Drawable>()
        val icons = resources.obtainTypedArray(R.array.list_icon_custom_sticker_shapes)
        for (i in 0 until icons.length()) {
            icons.getDrawable(i)?.let(list::add)
        }
        icons.recycle()
        return list
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Closes the camera, cancels the pending AR runnable and clears the inset cache for the next
     * view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        iCamera?.closeCamera()
        mHandlerAR.removeCallbacks(mRunnableAR)
        lastInsetTop = 0
    }

    /**
     * Always returns true, so the back press is never passed on. An open selector is closed by
     * simulating a btnShape click. A hidden back button (set while the selector is open) swallows
     * the press. Otherwise the screen is removed and the host is notified.
     */
    override fun onBackPressed(): Boolean {
        if (isOpenShape) {
            binding?.btnShape?.callOnClick()
            return true
        }

        if (binding?.layoutButtonBack?.visibility == View.INVISIBLE) {
            return true
        }

        if (!isOpenShape) {
            super.removeFragment(this)
            callbackCameraView?.onBackFromStickerCameraScreen()
            trackingExitScreenCustomStickerCameraAmplitude()
        }

        return true
    }

    /**
     * Defaults to hand-writing, matching the tab highlighted in initView.
     */
    private var captureMode = CaptureMode.HAND_WRITING_MODE
    /**
     * On success the picture is filtered, cropped and turned into a sticker that opens the editing
     * screen, while isTakingPicture stays true. On failure the loading indicator is hidden and
     * captures are allowed again.
     */
    private val captureCallbacks = object : ICamera.CaptureCallbacks {
        override fun captureSuccessed(picture: Bitmap) {
            var bitmap = applyFilterBitmap(picture)
            picture.recycle()
            crop(bitmap)
            bitmap.recycle()
            hideLoading()
        }

        override fun captureFailed() {
            hideLoading()
            isTakingPicture = false
        }
    }

    private fun applyFilterBitmap(bitmap: Bitmap): Bitmap {
        val filters = ArrayList<Any>().apply {
            add(GPUImageToonFilter())
            add(GPUImageLuminanceThresholdFilter())
            add(GPUImageFalseColorFilter(255f, 255f, 255f, 0f, 0f, 0f))
        }

        // GPUImage renders the source bitmap and bitmapWithFilterApplied returns a new bitmap, so
        // the caller can recycle the original picture afterwards.
        val gpuImage = GPUImage(activityParent as Context)
        gpuImage.setImage(bitmap)

        return gpuImage.bitmapWithFilterApplied
    }

    /**
     * Cuts a square, with the side length of the frame square, at qrFrame's top-left corner.
     * Bitmap.createBitmap throws if that square extends past the picture, so the picture must
     * cover topLeft plus size on both axes.
     */
    private fun crop(bitmap: Bitmap) {
        binding?.let { binding ->
            val size = resources.getDimension(R.dimen.qrcode_frame_square_side_length)
            val x = binding.qrFrame.topLeft.x.toInt()
            val y = binding.qrFrame.topLeft.y.toInt()
            val cropBitmap = Bitmap.createBitmap(bitmap, x, y, size.toInt(), size.toInt())
            bitmap.recycle()
            convertBitmapToSticker(cropBitmap)
            cropBitmap.recycle()
        }
    }

    /**
     * Outline mode applies the luminance test per pixel. For example, (60,70,80) gives about 68.6,
     * which is below 80 and so transparent, while (100,100,100) gives 100 and is painted with the
     * outline colour. Hand-writing mode makes only exactly white pixels transparent and paints all
     * others. Color mode keeps the pixels as they are.
     */
    private fun convertBitmapToSticker(cropBitmap: Bitmap) {
        var color = 0
        if (captureMode == CaptureMode.OUTLINE_MODE) {
            color = ResourcesCompat.getColor(resources, R.color.color_outline_custom_sticker, null)

            for (i in 0 until cropBitmap.width) {
                for (j in 0 until cropBitmap.height) {
                    val pixel = cropBitmap.getPixel(i, j)
                    val newColor = Color.red(pixel) * RED_RATIO +
                        Color.green(pixel) * GREEN_RATIO +
                        Color.blue(pixel) * BLUE_RATIO

                    if (newColor < THRESHOLD_BLACK) {
                        cropBitmap.setPixel(i, j, Color.TRANSPARENT)
                    } else {
                        cropBitmap.setPixel(i, j, color)
                    }
                }
            }
        }

        if (captureMode == CaptureMode.HAND_WRITING_MODE) {
            color = ResourcesCompat.getColor(resources, R.color.color_outline_custom_sticker, null)
            for (i in 0 until cropBitmap.width) {
                for (j in 0 until cropBitmap.height) {
                    if (cropBitmap.getPixel(i, j) == Color.WHITE) {
                        cropBitmap.setPixel(i, j, Color.TRANSPARENT)
                    } else {
                        cropBitmap.setPixel(i, j, color)
                    }
                }
            }
        }

        val maskBitmap = Bitmap.createBitmap(
            cropBitmap.width, cropBitmap.width,
            Bitmap.Config.ARGB_8888
        )
        // The shape path is scaled to the sticker length and drawn opaque. Drawing the image with
        // SRC_IN then keeps only the pixels inside the shape, giving the shaped sticker.
        val resizePath = SVGParser.scalePath(
            currentShapePath,
            resources.getDimension(R.dimen.image_sticker_length),
            0f,
            0f
        )
        val canvas = Canvas(maskBitmap)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        }
        canvas.drawPath(resizePath, paint)
        val paint2 = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        }

        canvas.drawBitmap(cropBitmap, 0f, 0f, paint2)

        cropBitmap.recycle()

        // The camera is reopened 100 ms later. With no callback, onStickerSelected is also run for
        // the current shape, which rebuilds the path, dismisses the selector and re-enables the
        // buttons.
        binding?.let { binding ->
            if (callbackCameraView != null) {
                Handler().postDelayed(
                    {
                        iCamera?.openCamera(binding.cameraView)
                    },
                    100
                )
            } else {
                Handler().postDelayed(
                    {
                        iCamera?.openCamera(binding.cameraView)
                    },
                    100
                )
                onStickerSelected(previousShapeChoosePosition)
            }
        }
        // The editing screen gets the masked bitmap, the shape index, this fragment as its
        // interactor and the capture mode.
        addFragment(
            CustomStickerEditingView.newInstance(
                maskBitmap, previousShapeChoosePosition, this, editingMode = captureMode
            )
        )

        trackingCustomStickerCreateFromCameraAmplitude(previousShapeChoosePosition + 1)
    }

    /**
     * Called by the selector. The path is reset before the new shape is added so shapes do not
     * pile up. The frame is updated, and the selector is closed with the buttons enabled again.
     */
    override fun onStickerSelected(sticker: Int) {
        isOpenShape = false
        previousShapeChoosePosition = sticker
        val shapePath = SVGParser.parseShapePath(previousShapeChoosePosition)
        currentShapePath.reset()
        currentShapePath.addPath(shapePath)
        binding?.qrFrame?.updateShape(shapePath)

        mStickerCategoryView.dismiss()
        enableCustomStickerPhotoButtons()
    }

    /**
     * Capture is disabled and dimmed to 30% opacity, back is hidden and switching is disabled.
     * onBackPressed treats the hidden back button as a sign to swallow the press.
     */
    private fun disableCustomStickerPhotoButtons() {
        binding?.let { binding ->
            binding.btnCapture.disable()
            binding.btnCapture.alpha = 0.3f

            binding.btnBack.invisible()
            binding.btnFrontBack.disable()
        }
    }

    private fun enableCustomStickerPhotoButtons() {
        binding?.let { binding ->
            binding.btnCapture.enable()
            binding.btnCapture.alpha = 1.0f

            binding.btnBack.visible()
            binding.btnFrontBack.enable()
        }
    }

    /**
     * Touches are routed to iCamera. When iCamera is null the event is reported as handled.
     */
    override fun dispatchTouchEvent(e: MotionEvent): Boolean {
        return iCamera?.onViewTouch(e) ?: true
    }

    /**
     * With a host callback: if the preview is not kept in the background, this screen is removed
     * now; otherwise onResume removes it later. The sticker and a back notice are forwarded. With
     * no callback, only a new capture is allowed.
     */
    override fun onClickAcceptStickerEditing(sticker: StickerInfo, isPreviewInBackground: Boolean) {
        callbackCameraView?.let {
            isPreviewSaveInBackground = isPreviewInBackground
            if (!isPreviewInBackground) super.removeFragment(this)
            it.onClickAcceptSticker(sticker)

            callbackCameraView?.onBackFromStickerCameraScreen()
        } ?: run {
            isTakingPicture = false
        }
    }

    interface ICustomStickerCameraInteractor {
        fun onClickAcceptSticker(sticker: StickerInfo)
        fun onBackFromStickerPhotoScreen()
        fun onBackFromStickerCameraScreen()
    }

    enum class CaptureMode(val value: String) {
        COLOR_MODE("ColorMode"),
        OUTLINE_MODE("OutlineMode"),
        HAND_WRITING_MODE("HandWritingMode")
    }

    enum class HandWritingMode {
        HAND_WRITING_BLACK_BACKGROUND_MODE, HAND_WRITING_WHITE_BACKGROUND_MODE
    }

    /**
     * Clears the capture gate, and removes this screen if a sticker was accepted in the
     * background. The status bar is dark while the screen is visible, and onPause restores the
     * light one.
     */
    override fun onResume() {
        isTakingPicture = false
        if (isPreviewSaveInBackground) {
            super.removeFragment(this)
            isPreviewSaveInBackground = false
        }
        super.onResume()

        context?.let {
            it.darkStatusBar()
        }
    }

    override fun onPause() {
        context?.let {
            it.lightStatusBar()
        }
        super.onPause()
    }

    /**
     * The editing screen discarded its sticker, so a new capture is allowed.
     */
    override fun onClickDiscard() {
        isTakingPicture = false
    }

    override fun onAttachView() {
    }

    override fun onDetachView() {
    }

    override fun getLayoutId(): Int {
        return R.layout.custom_sticker_camera_view
    }

    override fun isShowStatusBar(): Boolean {
        return false
    }

    override fun isShowToolbar(): Boolean {
        return false
    }

    /**
     * Shows the icon for the given hand-writing variant, one per background colour.
     */
    private fun updateIconSwitchHandWriting(handWritingMode: HandWritingMode) {
        when (handWritingMode) {
            HandWritingMode.HAND_WRITING_WHITE_BACKGROUND_MODE -> {
                binding?.imgSwitchHandWritingMode?.setImageResource(R.drawable.selected_icon_invert_while_background)
            }
            HandWritingMode.HAND_WRITING_BLACK_BACKGROUND_MODE -> {
                binding?.imgSwitchHandWritingMode?.setImageResource(R.drawable.selected_icon_invert_black_background)
            }
        }
    }

    private fun trackingEnterScreenCustomStickerCameraAmplitude() {
        firebaseTrackingManager.logScreen(EventNameFirebase.ENTER_SCREEN_CUSTOM_STICKER_CAMERA)
    }

    private fun trackingExitScreenCustomStickerCameraAmplitude() {
        firebaseTrackingManager.logScreen(EventNameFirebase.EXIT_SCREEN_CUSTOM_STICKER_CAMERA)
    }

    /**
     * Reports type, shape id and camera face. The inverted flag is added only for FILL, meaning
     * hand-writing, and it follows handWritingMode: a black background is reported as inverted.
     */
    private fun trackingCustomStickerCreateFromCameraAmplitude(shapeId: Int) {
        val type = when (captureMode) {
            CaptureMode.HAND_WRITING_MODE -> CustomStickerType.FILL
            CaptureMode.COLOR_MODE -> CustomStickerType.COLOR
            CaptureMode.OUTLINE_MODE -> CustomStickerType.OUTLINE
        }

        val inverted = when (handWritingMode) {
            HandWritingMode.HAND_WRITING_WHITE_BACKGROUND_MODE -> Inverted.FALSE
            HandWritingMode.HAND_WRITING_BLACK_BACKGROUND_MODE -> Inverted.TRUE
        }

        val cameraFace = if (isFrontCamera) CameraFaceParam.FRONT else CameraFaceParam.BACK

        val params = mutableListOf<Pair<String, Any>>().apply {
            add(Pair(EventParamFirebase.CUSTOM_STICKER_TYPE.value, type.value))
            add(Pair(EventParamFirebase.SHAPE_ID.value, shapeId))
            if (type == CustomStickerType.FILL) {
                add(Pair(EventParamFirebase.INVERTED.value, inverted.value))
            }
            add(Pair(EventParamFirebase.CAMERA_FACE.value, cameraFace.value))
        }

        firebaseTrackingManager.logInteraction(EventNameFirebase.CUSTOM_STICKER_CREATE_FROM_CAMERA, params)
    }
}
