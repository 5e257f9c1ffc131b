/*
 * Shows an album photo inside a shape frame, lets the user pick a shape and one of three capture
 * modes, and turns the framed area into a sticker bitmap. The image is loaded through Glide into
 * the zoomable photo view. The mode tabs swap the GPU filter on that view, and the seek bar
 * retunes the threshold of the filter currently installed. On capture, the view's bitmap is
 * cropped to the frame square, recoloured pixel by pixel in outline and hand-writing modes, masked
 * by the current shape path, and passed to a new CustomStickerEditingView fragment. These steps
 * share the current mode, the hand-writing background mode, the two threshold values, the shape
 * index and path, and the isCaptureImage flag that blocks repeat captures.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting

import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.animation.TranslateAnimation

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.OneShotPreDrawListener

import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.common.effect.GPUImageCannyEdgeDetectionFilter
import com.fenrovex.cebm.miniprint.android.us.common.effect.GPUImageLuminanceThresholdCustomFilter
import com.fenrovex.cebm.miniprint.android.us.databinding.CustomStickerPhotoViewBinding
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.filter.GPUImageLuminanceThresholdFilter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.CustomStickerEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ICustomStickerEditingInteractor
import com.fenrovex.cebm.miniprint.android.us.utils.BitmapUtils
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.EraseSimpleTarget
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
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
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.CustomStickerType
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.Inverted
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster.GroupAdjuster
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.GroupFilterFactory
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.FilterWrapper

import jp.co.cyberagent.android.gpuimage.GPUImageFilter

/**
 * Takes the Material to load and an optional callback that is handed on unchanged to the editing
 * screen. The fragment is itself the click listener, the editing callback and the shape picker
 * callback.
 */
class CustomStickerPhotoView(
    private val material: Material,
    private val callbackCustomSticker: CustomStickerCameraView.ICustomStickerCameraInteractor? = null
) :
    BaseFragmentViewBinding<CustomStickerPhotoViewBinding>(), View.OnClickListener,
    ICustomStickerEditingInteractor, ShapeSelectorView.IShapeSelectorViewCallBack {


    /**
     * Running x offset of the tab highlight after all animations so far. Each new
     * TranslateAnimation starts from here because fillAfter leaves the view drawn at its last end
     * point, while its layout position never moves.
     */
    private var fromDeltaX = 0f

    /**
     * Index of the chosen shape. It is passed to SVGParser.parseShapePath, the picker and the
     * editor, and, plus one, it is logged as the analytics shape id.
     */
    private var previousShapeChoosePosition = 0

    /**
     * True while the shape picker is showing; both the back press and the shape button read it.
     */
    private var isOpenShape = false
    /**
     * Set in onStop so that the next onResume re-runs the renderer's transformImage.
     */
    private var isReloadImage = false
    /**
     * Blocks a second capture until onResume or onClickDiscard clears it.
     */
    private var isCaptureImage = false

    /**
     * Shape icons read from resources in initData and given to the picker each time it opens.
     */
    private var listShapeCustomSticker: ArrayList<Drawable> = arrayListOf()

    /**
     * Active shape outline. It is reset and refilled on every selection so the mask drawn at
     * capture matches the frame on screen.
     */
    private var currentShapePath = Path()

    /**
     * Last top system inset applied. Zero means none has been applied yet, which is why
     * onDestroyView clears it.
     */
    var lastInsetTop = 0

    private var capturePhotoMode: CapturePhotoMode = CapturePhotoMode.COLOR_MODE

    private var handWritingMode: HandWritingMode =
        HandWritingMode.HAND_WRITING_WHITE_BACKGROUND_MODE
    /**
     * Tab slot the highlight sits on: 1 is hand writing, 2 is color, 3 is outline. getDeltaX reads
     * and advances it.
     */
    private var currentPositionAnimation: Int = 0

    /**
     * Edge threshold (0.1..0.4) and luminance threshold (0..1). Both persist across mode switches,
     * so the seek bar and newly built filters resume from the last value.
     */
    private var valueThresholdEdgeDetection = THRESHOLD_DEFAULT
    private var valueThresholdLuminance = LUMINANCE_THRESHOLD_DEFAULT

    /**
     * Built on first use, so its top padding and height are fixed from lastInsetTop and the photo
     * view height at that moment; later inset changes do not reach it. A photo view height of 0 at
     * that point gives a zero-height picker.
     */
    private val mStickerCategoryView by lazy {
        ShapeSelectorView(requireContext(), previousShapeChoosePosition).apply {
            setPadding(
                paddingLeft,
                lastInsetTop,
                paddingRight,
                paddingBottom
            )
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                binding?.ivPhotoCustomSticker?.height ?: 0
            )
            setShapeSelectorCallback(this@CustomStickerPhotoView)
        }
    }

    /**
     * Live filter instances that the seek bar edits. Each set call replaces them, so the seek bar
     * always acts on the filter currently installed.
     */
    private var filterEdgeDetection: GPUImageCannyEdgeDetectionFilter? = null

    /**
     * One of two concrete types, depending on handWritingMode; the casts elsewhere rely on the
     * type matching the current mode.
     */
    private var filterLuminanceThreshold: GPUImageFilter? = null

    /**
     * Mapped to seek bar use: no seek bar in color mode, edge threshold in outline mode, luminance
     * threshold in hand-writing mode.
     */
    enum class CapturePhotoMode {
        COLOR_MODE, OUTLINE_MODE, HAND_WRITING_MODE
    }

    /**
     * Chooses which luminance threshold filter type is built, and which switch icon is shown.
     */
    enum class HandWritingMode {
        HAND_WRITING_BLACK_BACKGROUND_MODE, HAND_WRITING_WHITE_BACKGROUND_MODE
    }

    /**
     * Wires the listeners and highlights the color tab. The frame shape and the highlight size are
     * deferred until the views have been laid out.
     */
    override fun initView() {
        initListener()
        updateStateTextColor(2)
        initBackgroundPower()
        binding?.let {
            // Posted so the frame has a size before the shape is applied. The same path is added
            // to currentShapePath, which is still empty here.
            it.qrFramePhoto.post {
                val path =
                    SVGParser.parseShapePath(previousShapeChoosePosition)
                currentShapePath.addPath(path)
                it.qrFramePhoto.updateShape(path)
            }
            it.thresholdSeekBarPhoto.setOnProgressListener { progress ->
                val seekBarProgress: Int = progress.toInt()
                if (capturePhotoMode == CapturePhotoMode.OUTLINE_MODE) {
                    // map progress 0..100 to an edge threshold of 0.1..0.4
                    valueThresholdEdgeDetection =
                        seekBarProgress * 0.3f / 100 + 0.1f
                    // Example: progress 50 gives 0.25, the default; progress 0 gives 0.1 and
                    // progress 100 gives 0.4.
                    val threshold = valueThresholdEdgeDetection
                    filterEdgeDetection?.threshold = threshold
                } else if (capturePhotoMode == CapturePhotoMode.HAND_WRITING_MODE) {
                    // Progress maps straight onto 0..1; progress 50 gives 0.5, the default.
                    valueThresholdLuminance = 1.0f * seekBarProgress / 100
                    // Null until a hand-writing filter has been built; the value is still stored
                    // and used when one is.
                    if (filterLuminanceThreshold != null) {
                        // Each cast must match the type built in setFilterHandWriting for the
                        // current mode. Both switch paths rebuild the filter right after changing
                        // the mode, which keeps them in step.
                        when (handWritingMode) {
                            HandWritingMode.HAND_WRITING_WHITE_BACKGROUND_MODE -> {
                                val threshold = valueThresholdLuminance
                                (filterLuminanceThreshold as GPUImageLuminanceThresholdFilter).threshold =
                                    threshold
                            }
                            HandWritingMode.HAND_WRITING_BLACK_BACKGROUND_MODE -> {
                                val threshold =
                                    valueThresholdLuminance
                                (filterLuminanceThreshold as GPUImageLuminanceThresholdCustomFilter).threshold =
                                    threshold
                            }
                        }
                    }
                }
            }
            trackingAnalyticManager.logScreenTracking(EventTracking.CUSTOM_STICKER_CAMERA_VIEW)
        }
        // Logs the screen entry to Firebase, next to the screen tracking above.
        trackingEnterScreenCustomStickerPhotoAmplitude()
    }

    /**
     * Acts only when the top inset changes, pushing the back button down by that inset.
     */
    override fun applyInsets(insets: WindowInsets) {
        if (lastInsetTop != insets.systemWindowInsetTop) {
            lastInsetTop = insets.systemWindowInsetTop
            binding?.layoutButtonBackPhoto?.let {
                val layoutParams = binding?.layoutButtonBackPhoto?.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = insets.systemWindowInsetTop
                it.layoutParams = layoutParams
            }
        }
    }

    override fun initBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): CustomStickerPhotoViewBinding {
        return CustomStickerPhotoViewBinding.inflate(inflater, container, false)
    }

    override fun onAttachView() {
    }

    override fun onDetachView() {
    }

    override fun getLayoutId(): Int {
        return R.layout.custom_sticker_photo_view
    }

    /**
     * Every tab and button, plus the root, routes to onClick. The root's branch there is empty.
     */
    private fun initListener() {
        binding?.run {
            viewRootCustomStickerPhoto.setOnClickListener(this@CustomStickerPhotoView)
            btnBack.setOnClickListener(this@CustomStickerPhotoView)
            btnShape.setOnClickListener(this@CustomStickerPhotoView)
            btnCapture.setOnClickListener(this@CustomStickerPhotoView)
            txtColor.setOnClickListener(this@CustomStickerPhotoView)
            txtOutline.setOnClickListener(this@CustomStickerPhotoView)
            txtHandWriting.setOnClickListener(this@CustomStickerPhotoView)
            viewRootCustomStickerPhoto.setOnClickListener(this@CustomStickerPhotoView)
            imgSwitchHandWritingMode.setOnClickListener(this@CustomStickerPhotoView)
        }
    }

    /**
     * Loads the shape icons, then starts the photo load, or shows the failure dialog when no path
     * can be built. The seek bar starts centred on its default of 50.
     */
    override fun initData(data: Bundle?) {
        listShapeCustomSticker = getListShapeCustomSticker()

        val imagePath = FileUtils.generatePathMaterial(material)
        if (imagePath != null) {
            loadImageAlbumByPath(imagePath)
        } else onLoadImageFailed()

        binding?.thresholdSeekBarPhoto?.apply {
            setRangeDisplay(
                -100,
                100
            )
            setDefaultProgress(50)
            setRealProgress(50f)
            setForceToCenterProgressView(true)
            setColorProgressCameraProgress()
        }
    }

    override fun onClickAcceptStickerEditing(sticker: StickerInfo, isPreviewInBackground: Boolean) {
    }

    /**
     * Clearing the inset lets applyInsets apply the margin again when the view is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        lastInsetTop = 0
    }

    /**
     * Resets all three tab labels to white, then highlights one: 3 is outline, 2 is color, and 1
     * or any other value is hand writing.
     */
    private fun updateStateTextColor(flagCheck: Int) {
        binding?.let { binding ->
            context?.let { context ->
                binding.txtColor.setColor(ContextCompat.getColor(context, R.color.colorWhite))
                binding.txtOutline.setColor(ContextCompat.getColor(context, R.color.colorWhite))
                binding.txtHandWriting.setColor(ContextCompat.getColor(context, R.color.colorWhite))
                when (flagCheck) {
                    3 -> {
                        binding.txtOutline.setColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_text_activated
                            )
                        )
                    }
                    2 -> {
                        binding.txtColor.setColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_text_activated
                            )
                        )
                    }
                    1 -> {
                        binding.txtHandWriting.setColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_text_activated
                            )
                        )
                    }
                    else -> {
                        binding.txtHandWriting.setColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_text_activated
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns the pixel distance from the current slot to toPosition, in thirds of the tab row
     * width, and records toPosition as current. Example: with a row width of 900, moving from slot
     * 1 to 3 gives 2 * 300 = 600, and then moving to 2 gives -300. Values other than 1..3 give 0
     * and leave the slot unchanged.
     */
    private fun getDeltaX(toPosition: Int): Float {
        val total: Int
        when (toPosition) {
            3 -> {
                total = (3 - currentPositionAnimation)
                currentPositionAnimation = 3
            }
            2 -> {
                total = (2 - currentPositionAnimation)
                currentPositionAnimation = 2
            }
            1 -> {
                total = (1 - currentPositionAnimation)
                currentPositionAnimation = 1
            }
            else -> {
                total = 0
            }
        }

        return total * ((binding?.layoutCameraTabPhoto?.width ?: 0) / 3f)
    }

    /**
     * After layout, sizes the highlight to a third of the tab row and treats it as sitting on slot
     * 1 at offset 0. It then jumps it to slot 2 with no animation, so the color tab shows as
     * active.
     */
    private fun initBackgroundPower() {
        binding?.let {
            it.layoutTabPhoto.post {
                fromDeltaX = 0f
                val params = it.viewBackgroundTabPhoto.layoutParams
                currentPositionAnimation = 1
                params?.width = it.layoutCameraTabPhoto.width / 3
                it.viewBackgroundTabPhoto.layoutParams = params
                animationBackground(2, 0)
            }
        }
    }

    /**
     * Moves the highlight from fromDeltaX by the getDeltaX distance, mirrored for right-to-left
     * layouts. getDeltaX must run first, because it updates the current slot.
     */
    private fun animationBackground(toPosition: Int, duration: Long = 300) {
        val to = getDeltaX(toPosition)
        val animation = if (LocaleHelper.isRTL) {
            TranslateAnimation(
                fromDeltaX,
                fromDeltaX - to, 0f, 0f
            )
        } else {
            TranslateAnimation(
                fromDeltaX,
                fromDeltaX + to, 0f, 0f
            )
        }
        animation.duration = duration
        animation.fillAfter = true
        binding?.viewBackgroundTabPhoto?.startAnimation(animation)
        // Stores the new end point so the next move starts where this one stops.
        if (LocaleHelper.isRTL) fromDeltaX -= to else fromDeltaX += to
    }

    /**
     * Maps the tapped label to its slot and colour index; any other view falls back to the
     * hand-writing slot. Every move is instant.
     */
    private fun setupTab(v: View?) {
        binding?.let { binding ->
            when (v) {
                binding.txtHandWriting -> {
                    animationBackground(1, duration = 0)
                    updateStateTextColor(1)
                }
                binding.txtColor -> {
                    animationBackground(2, duration = 0)
                    updateStateTextColor(2)
                }
                binding.txtOutline -> {
                    animationBackground(3, duration = 0)
                    updateStateTextColor(3)
                }
                else -> {
                    animationBackground(1, duration = 0)
                    updateStateTextColor(1)
                }
            }
        }
    }

    /**
     * Drawables that resolve to null are skipped, so the list can be shorter than the resource
     * array. The TypedArray is recycled once it has been read.
     */
    private fun getListShapeCustomSticker(): ArrayList<Drawable> {
        val listImage: ArrayList<Drawable> = arrayListOf()
        val imgs: TypedArray = resources.obtainTypedArray(R.array.list_icon_custom_sticker_shapes)
        val size = imgs.length()
        for (i in 0 until size) {
            listImage.add(imgs.getDrawable(i) ?: continue)
        }
        imgs.recycle()
        return listImage
    }

    /**
     * A null or empty path does nothing, and no load starts once the fragment has no activity.
     */
    private fun loadImageAlbumByPath(imagePath: String?) {
        if (imagePath.isNullOrEmpty()) {
            return
        }
        activity?.let {
            loadImageAlbum(imagePath)
        }
    }

    /**
     * Loads the image as a bitmap sized to the screen while skipping the memory cache. The
     * ObjectKey signature ties cached results to this exact data value.
     */
    private fun loadImageAlbum(data: Any) {
        val request = GlideApp.with(this)
            .asBitmap()
            .load(data)
            .skipMemoryCache(true)
            .signature(ObjectKey(data))
        val vw = resources.displayMetrics.widthPixels
        val vh = resources.displayMetrics.heightPixels
        // On success, the bitmap goes into the zoomable view with a 0.5 minimum zoom, rotation off
        // and a 0.3 move ratio. Every touch is forwarded to the view's own handler.
        val dataTarget = object : EraseSimpleTarget(vw, vh) {
            override fun onErasedResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                binding?.let {
                    it.ivPhotoCustomSticker.setImageBitmap(resource)
                    it.ivPhotoCustomSticker.setMinzoom(0.5f)
                    it.ivPhotoCustomSticker.setManualRotate(false)
                    it.ivPhotoCustomSticker.setRatioMove(0.3f)
                    it.ivPhotoCustomSticker.setOnTouchListener { _, event ->
                        it.ivPhotoCustomSticker.onTouchView(event)
                        true
                    }
                }
            }

            // A failed load shows the same dialog as a path that could not be built.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                onLoadImageFailed()
            }
        }
        request.into(dataTarget)
    }

    /**
     * The dialog's callback is empty, so dismissing it leaves the user on this screen.
     */
    private fun onLoadImageFailed() {
        AlertDialogUtils.showMessageDialog(context,
            getTranslatedString(R.string.customStickerScreenFetchImageFailTitle),
            getTranslatedString(R.string.customStickerScreenFetchImageFailMessage),
            getTranslatedString(R.string.customStickerScreenFetchImageFailButton),
            callBack = { _ ->
            }
        )
    }

    /**
     * Always returns true, so the press is handled here in every case. While the shape picker is
     * open, nothing happens; otherwise the exit is logged and the fragment removed.
     */
    override fun onBackPressed(): Boolean {
        if (!isOpenShape) {
            trackingExitScreenCustomStickerPhotoAmplitude()
            removeFragment(this)
        }
        return true
    }

    override fun onClick(v: View?) {
        binding?.let {
            when (v?.id) {
                R.id.viewRootCustomStickerPhoto -> {
                }
                // Guarded by a 500 ms click gate. Opening the picker shows it in the overlay root
                // with the icon list and disables capture and back; closing it restores them.
                R.id.btnShape -> {
                    if (CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY500MS)) {
                        if (isOpenShape) {
                            mStickerCategoryView.dismiss()
                            enableCustomStickerPhotoButtons()
                        } else {
                            mStickerCategoryView.show(it.shapeOverlayInsertionRoot2)
                            mStickerCategoryView.setDataShape(listShapeCustomSticker)
                            disableCustomStickerPhotoButtons()
                        }
                        isOpenShape = !isOpenShape
                    }
                }
                R.id.btnBack -> {
                    trackingExitScreenCustomStickerPhotoAmplitude()
                    popBackStack()
                }
                // This flag check comes before the 500 ms gate, so a capture already in progress
                // is never restarted.
                R.id.btnCapture -> {
                    if (isCaptureImage) {
                        return
                    }
                    if (CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY500MS)) {
                        isCaptureImage = true
                        // Each mode logs its own capture action; outline falls into the else
                        // branch.
                        when (capturePhotoMode) {
                            CapturePhotoMode.HAND_WRITING_MODE -> {
                                trackingAnalyticManager.setEventTracking(
                                    EventTracking.ACTION_CUSTOM_STICKER_CAPTURE_PHOTO_FILL,
                                    EventTracking.CATEGORY_CUSTOM_STICKER_CAPTURE_MODE
                                )
                            }
                            CapturePhotoMode.COLOR_MODE -> {
                                trackingAnalyticManager.setEventTracking(
                                    EventTracking.ACTION_CUSTOM_STICKER_CAPTURE_PHOTO_COLOR,
                                    EventTracking.CATEGORY_CUSTOM_STICKER_CAPTURE_MODE
                                )

                            }
                            else -> {
                                trackingAnalyticManager.setEventTracking(
                                    EventTracking.ACTION_CUSTOM_STICKER_CAPTURE_PHOTO_OUTLINE,
                                    EventTracking.CATEGORY_CUSTOM_STICKER_CAPTURE_MODE
                                )
                            }
                        }

                        // Copies the view's current rendering. crop then cuts out the frame
                        // square, builds the sticker and opens the editor, all before the filter
                        // is rebuilt below.
                        val bmpImage = it.ivPhotoCustomSticker.capture()
                        val bmpFinal =
                            Bitmap.createBitmap(
                                bmpImage,
                                0,
                                0,
                                bmpImage.width,
                                bmpImage.height
                            )
                        crop(bmpFinal)
                        bmpImage.recycle()
                        // Rebuilding creates fresh filter objects at the stored thresholds, so the
                        // seek bar keeps driving the installed filter.
                        if (capturePhotoMode == CapturePhotoMode.OUTLINE_MODE) {
                            setFilterOutline()
                        } else if (capturePhotoMode == CapturePhotoMode.HAND_WRITING_MODE) {
                            setFilterHandWriting(handWritingMode)
                        }
                    }
                }
                // Color mode hides the seek bar and the invert switch and installs a pass-through
                // filter.
                R.id.txtColor -> {
                    it.imgSwitchHandWritingMode.visibility = View.GONE
                    setupTab(it.txtColor)
                    capturePhotoMode = CapturePhotoMode.COLOR_MODE
                    it.thresholdSeekBarPhoto.visibility = View.GONE
                    clearFilterOutline()
                }
                R.id.txtOutline -> {
                    it.imgSwitchHandWritingMode.visibility = View.GONE
                    setupTab(it.txtOutline)
                    capturePhotoMode = CapturePhotoMode.OUTLINE_MODE
                    it.thresholdSeekBarPhoto.visibility = View.VISIBLE
                    // Inverse of the seek bar mapping: 0.25 gives (0.25 - 0.1) / 0.3 * 100 = 50.
                    val progress =
                        ((valueThresholdEdgeDetection - 0.1f) / 0.3f * 100)
                    it.thresholdSeekBarPhoto.setProgress(progress.toInt())
                    it.thresholdSeekBarPhoto.hideTooltip(800)
                    setFilterOutline()
                }
                // Builds the filter for the current background mode, places and shows the invert
                // switch, and restores the seek bar from the stored luminance; for example, 0.5
                // gives 50.
                R.id.txtHandWriting -> {
                    setFilterHandWriting(handWritingMode)
                    initViewSwitchHandWritingMode()
                    updateIconSwitchHandWriting(handWritingMode)
                    setupTab(it.txtHandWriting)
                    capturePhotoMode = CapturePhotoMode.HAND_WRITING_MODE
                    it.thresholdSeekBarPhoto.visibility = View.VISIBLE
                    it.thresholdSeekBarPhoto.setProgress((valueThresholdLuminance * 100).toInt())
                    it.thresholdSeekBarPhoto.hideTooltip(800)
                }
                // Flips the background mode and rebuilds the filter before anything reads its new
                // type. The seek bar is shown again at the stored value.
                R.id.imgSwitchHandWritingMode -> {
                    when (handWritingMode) {
                        HandWritingMode.HAND_WRITING_WHITE_BACKGROUND_MODE -> {
                            handWritingMode = HandWritingMode.HAND_WRITING_BLACK_BACKGROUND_MODE
                            setFilterHandWriting(handWritingMode)
                            it.thresholdSeekBarPhoto.visibility = View.VISIBLE
                            it.thresholdSeekBarPhoto.setProgress((valueThresholdLuminance * 100).toInt())
                            it.thresholdSeekBarPhoto.hideTooltip(800)
                        }
                        HandWritingMode.HAND_WRITING_BLACK_BACKGROUND_MODE -> {
                            handWritingMode = HandWritingMode.HAND_WRITING_WHITE_BACKGROUND_MODE
                            setFilterHandWriting(handWritingMode)
                            it.thresholdSeekBarPhoto.visibility = View.VISIBLE
                            it.thresholdSeekBarPhoto.setProgress((valueThresholdLuminance * 100).toInt())
                            it.thresholdSeekBarPhoto.hideTooltip(800)
                        }
                    }
                    updateIconSwitchHandWriting(handWritingMode)
                }
            }
        }
    }

    /**
     * While the picker is open, capture is disabled and dimmed to 30% and back is hidden; the
     * enable method below restores all three.
     */
    private fun disableCustomStickerPhotoButtons() {
        binding?.let {
            it.btnCapture.disable()
            it.btnCapture.alpha = 0.3f
            it.btnBack.invisible()
        }
    }

    private fun enableCustomStickerPhotoButtons() {
        binding?.let {
            it.btnCapture.enable()
            it.btnCapture.alpha = 1f
            it.btnBack.visible()
        }
    }

    /**
     * Clears the open flag and replaces the stored path with the new shape. The frame is redrawn
     * before the picker closes.
     */
    override fun onStickerSelected(sticker: Int) {
        isOpenShape = false
        previousShapeChoosePosition = sticker
        val path =
            SVGParser.parseShapePath(previousShapeChoosePosition)
        currentShapePath.reset()
        currentShapePath.addPath(path)
        binding?.qrFramePhoto?.let {
            it.updateShape(path)
        }
        mStickerCategoryView.dismiss()
        enableCustomStickerPhotoButtons()
    }

    /**
     * Wraps a new Canny edge filter, set to the stored threshold, through the group factory, and
     * installs the resulting GPU filter on the photo view.
     */
    private fun setFilterOutline() {
        val filters: MutableList<ColorFilterSupporter> = ArrayList()

        filterEdgeDetection = GPUImageCannyEdgeDetectionFilter()
        filterEdgeDetection?.threshold = valueThresholdEdgeDetection
        filters.add(FilterWrapper(GroupAdjuster(filterEdgeDetection!!)))

        val filterFactory = GroupFilterFactory(filters)
        val gpuImageFilter = filterFactory.createFilterSupporter(null).gpuImageFilter

        binding?.ivPhotoCustomSticker?.let {
            it.setFilter(gpuImageFilter)
        }
    }

    /**
     * Picks the threshold filter type from the background mode: GPUImageLuminanceThresholdFilter
     * for white and GPUImageLuminanceThresholdCustomFilter for black. It is installed the same way
     * as the outline filter.
     */
    private fun setFilterHandWriting(handWritingMode: HandWritingMode) {
        val filters: MutableList<ColorFilterSupporter> = ArrayList()
        when (handWritingMode) {
            HandWritingMode.HAND_WRITING_WHITE_BACKGROUND_MODE -> {
                filterLuminanceThreshold = GPUImageLuminanceThresholdFilter()
                (filterLuminanceThreshold as GPUImageLuminanceThresholdFilter).threshold =
                    valueThresholdLuminance
            }
            HandWritingMode.HAND_WRITING_BLACK_BACKGROUND_MODE -> {
                filterLuminanceThreshold = GPUImageLuminanceThresholdCustomFilter()
                (filterLuminanceThreshold as GPUImageLuminanceThresholdCustomFilter).threshold =
                    valueThresholdLuminance
            }
        }
        filters.add(FilterWrapper(GroupAdjuster(filterLuminanceThreshold!!)))

        val filterFactory = GroupFilterFactory(filters)
        val gpuImageFilter = filterFactory.createFilterSupporter(null).gpuImageFilter
        binding?.ivPhotoCustomSticker?.let {
            it.setFilter(gpuImageFilter)
        }
    }

    /**
     * A bare GPUImageFilter draws the image unchanged. The stored filter fields are left as they
     * are.
     */
    private fun clearFilterOutline() {
        binding?.ivPhotoCustomSticker?.let {
            it.setFilter(GPUImageFilter())
        }
    }

    /**
     * Cuts a square of the frame's side length from the frame's top-left corner.
     * Bitmap.createBitmap throws IllegalArgumentException if that square runs past the bitmap, so
     * the frame must lie within the captured view. The input and the crop are both recycled once
     * the sticker has been built.
     */
    private fun crop(bitmap: Bitmap) {
        val frameLength = resources.getDimension(R.dimen.qrcode_frame_square_side_length)
        binding?.let {
            val topLeftFrame = it.qrFramePhoto.topLeft
            val croppedBitmap = Bitmap.createBitmap(
                bitmap,
                topLeftFrame.x.toInt(),
                topLeftFrame.y.toInt(),
                frameLength.toInt(),
                frameLength.toInt()
            )
            bitmap.recycle()
            croppedBitmap.let { bmp ->
                convertBitmapToSticker(bmp)
                croppedBitmap.recycle()
            }
        }
    }

    /**
     * Recolours the crop for outline and hand-writing modes, clips it to the shape, and opens the
     * editor with the result.
     */
    private fun convertBitmapToSticker(cropBitmap: Bitmap) {
        val bitmap = BitmapUtils.rotateBitmap(cropBitmap, 0f)
        // Color mode skips the pixel pass and keeps the photo's own colours.
        if (capturePhotoMode == CapturePhotoMode.OUTLINE_MODE || capturePhotoMode == CapturePhotoMode.HAND_WRITING_MODE) {
            // getPoint gives the box around non-white content; in outline mode, only pixels
            // strictly inside it can survive.
            val point = getPoint(bitmap)
            val color = ResourcesCompat.getColor(resources, R.color.color_outline_custom_sticker, null)
            for (ix in 0 until bitmap.width) {
                for (iy in 0 until bitmap.height) {
                    val colorPixel = bitmap.getPixel(ix, iy)
                    // Luminance on a 0..255 scale; a pure white pixel scores about 255.
                    val gray =
                        0.2126f * Color.red(colorPixel) + 0.7152f * Color.green(colorPixel) + 0.0722f * Color.blue(colorPixel)
                    val isInRange =
                        (ix > point[0] && ix < point[2] && iy > point[1] && iy < point[3])
                    if (capturePhotoMode == CapturePhotoMode.OUTLINE_MODE) {
                        // In outline mode, pixels darker than THRESHOLD_BLACK or outside the box
                        // become transparent, and all others take the outline colour. Example:
                        // gray 120 inside the box is recoloured, while gray 60 is cleared. If
                        // getPoint found no content, the box is 0,0,0,0 and every pixel is
                        // cleared.
                        if (gray < THRESHOLD_BLACK || !isInRange) {
                            bitmap.setPixel(
                                ix,
                                iy,
                                Color.TRANSPARENT
                            )
                        } else {
                            bitmap.setPixel(ix, iy, color)
                        }
                    } else {
                        // In hand-writing mode, only exact white or fully transparent pixels are
                        // cleared. Every other value, near-white included, takes the outline
                        // colour.
                        if (colorPixel == Color.WHITE || colorPixel == Color.TRANSPARENT) {
                            bitmap.setPixel(
                                ix,
                                iy,
                                Color.TRANSPARENT
                            )
                        } else {
                            bitmap.setPixel(ix, iy, color)
                        }
                    }
                }
            }
        }
        // Output and mask both take the crop's size. The mask receives the shape path scaled to
        // the sticker length, filled with a default opaque paint.
        val output =
            Bitmap.createBitmap(cropBitmap.width, cropBitmap.height, Bitmap.Config.ARGB_8888)
        val mask =
            Bitmap.createBitmap(cropBitmap.width, cropBitmap.height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(output)
        Canvas(mask).drawPath(
            SVGParser.scalePath(
                currentShapePath,
                resources.getDimension(R.dimen.image_sticker_length)
            ), Paint(Paint.ANTI_ALIAS_FLAG)
        )
        // Drawing the mask first gives the destination alpha that SRC_IN then keys on.
        canvas.drawBitmap(mask, 0f, 0f, null)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(
            bitmap,
            0f,
            0f,
            paint
        ) // keep only the pixels inside the shape mask
        bitmap.recycle()
        mask.recycle()
        // Hand writing is passed to the editor as the outline capture mode; only color mode stays
        // color.
        val mode = if (capturePhotoMode == CapturePhotoMode.COLOR_MODE)
            CustomStickerCameraView.CaptureMode.COLOR_MODE else CustomStickerCameraView.CaptureMode.OUTLINE_MODE
        addFragment(
            CustomStickerEditingView.newInstance(
                output,
                previousShapeChoosePosition,
                this@CustomStickerPhotoView,
                callbackCustomSticker,
                mode
            )
        )
        // The logged shape id is the zero-based index plus one.
        trackingCustomStickerCreateFromPhotoAmplitude(previousShapeChoosePosition + 1)
    }

    /**
     * Scans column by column, top to bottom within each column. The first pixel whose luminance
     * differs from white's sets startX and startY; later such pixels can only raise endX and endY.
     * Returns [startX, startY, endX, endY], or all zeros when every pixel is white.
     */
    private fun getPoint(bmp: Bitmap): Array<Int> {
        var startX = 0
        var startY = 0
        var endX = 0
        var endY = 0
        var isBreak = false
        for (ix in 0 until bmp.width) {
            for (iy in 0 until bmp.height) {
                val colorPixel = bmp.getPixel(ix, iy)
                // pixels whose luminance differs from white
                if (Color.red(colorPixel) * 0.2126f + Color.green(colorPixel) * 0.7152f + Color.blue(colorPixel) * 0.0722f !=
                    Color.red(Color.WHITE) * 0.2126f + Color.green(Color.WHITE) * 0.7152f + Color.blue(Color.WHITE) * 0.0722f
                ) {
                    if (isBreak) {
                        if (endX < ix) {
                            endX = ix
                        }
                        if (endY < iy) {
                            endY = iy
                        }
                    } else {
                        startX = ix
                        startY = iy
                        isBreak = true
                    }
                }
            }
        }
        return arrayOf(startX, startY, endX, endY)
    }

    /**
     * Clears the capture guard so the user can capture again after returning from the editor.
     * After a stop, it posts transformImage to the renderer once the view is ready.
     */
    override fun onResume() {
        isCaptureImage = false
        super.onResume()
        if (isReloadImage) {
            binding?.let { binding ->
                binding.ivPhotoCustomSticker.post {
                    binding.ivPhotoCustomSticker.gpuImage.renderer.transformImage()
                }
            }
        }
        // Darkens the status bar while this screen is active; onPause switches it back to light.
        context?.darkStatusBar()
    }

    override fun onPause() {
        context?.lightStatusBar()
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        // Marks that the GL image must be re-transformed on the next resume.
        isReloadImage = true
    }

    /**
     * The editor's discard also clears the capture guard.
     */
    override fun onClickDiscard() {
        isCaptureImage = false
    }

    override fun isShowStatusBar(): Boolean {
        return false
    }

    override fun isShowToolbar(): Boolean {
        return false
    }

    /**
     * Runs once before the next draw, when the frame's height is known. The top margin is 30% of
     * the frame height, plus half the frame-minus-sticker difference, plus the margin dimension.
     * The start margin is half the screen width, plus half the sticker length, plus the same
     * margin. Example: screen 1080, sticker 600 and margin 16 give a start of 540 + 300 + 16 =
     * 856.
     */
    private fun initViewSwitchHandWritingMode() {
        binding?.let {
            OneShotPreDrawListener.add(it.qrFramePhoto, Runnable {
                val qrCodeHeight = it.qrFramePhoto.height
                val margingTop = qrCodeHeight * 0.3f
                val frameSideDifference =
                    resources.getDimension(R.dimen.qrcode_frame_square_side_length) -
                            resources.getDimension(R.dimen.image_sticker_length)
                val margingStart = ((resources.displayMetrics.widthPixels / 2) + (resources.getDimension(
                    R.dimen.image_sticker_length
                ) / 2)) + resources.getDimension(R.dimen.switch_custom_sticker_margin_start)
                val layoutParams = (it.imgSwitchHandWritingMode.layoutParams as ViewGroup.MarginLayoutParams)
                layoutParams.topMargin =
                    (margingTop + frameSideDifference / 2).toInt() +
                            resources.getDimension(R.dimen.switch_custom_sticker_margin_start).toInt()
                layoutParams.marginStart = margingStart.toInt()
                it.imgSwitchHandWritingMode.layoutParams = layoutParams
                it.imgSwitchHandWritingMode.visibility = View.VISIBLE
            })
        }
    }

    /**
     * Shows the icon for the given background mode.
     */
    private fun updateIconSwitchHandWriting(handWritingMode: HandWritingMode) {
        binding?.let {
            when (handWritingMode) {
                HandWritingMode.HAND_WRITING_WHITE_BACKGROUND_MODE -> {
                    it.imgSwitchHandWritingMode.setImageResource(R.drawable.selected_icon_invert_while_background)
                }
                HandWritingMode.HAND_WRITING_BLACK_BACKGROUND_MODE -> {
                    it.imgSwitchHandWritingMode.setImageResource(R.drawable.selected_icon_invert_black_background)
                }
            }
        }
    }

    private fun trackingEnterScreenCustomStickerPhotoAmplitude() {
        firebaseTrackingManager.logScreen(
            EventNameFirebase.ENTER_SCREEN_CUSTOM_STICKER_PHOTO
        )
    }

    private fun trackingExitScreenCustomStickerPhotoAmplitude() {
        firebaseTrackingManager.logScreen(
            EventNameFirebase.EXIT_SCREEN_CUSTOM_STICKER_PHOTO
        )
    }

    /**
     * Maps the capture mode to the logged sticker type. The inverted flag is added only for the
     * fill type, and is true for the black background.
     */
    private fun trackingCustomStickerCreateFromPhotoAmplitude(shapeId: Int) {
        val typeCustomSticker: CustomStickerType = when (capturePhotoMode) {
            CapturePhotoMode.COLOR_MODE -> CustomStickerType.COLOR
            CapturePhotoMode.OUTLINE_MODE -> CustomStickerType.OUTLINE
            CapturePhotoMode.HAND_WRITING_MODE -> CustomStickerType.FILL
        }

        val inverted: Inverted = when (handWritingMode) {
            HandWritingMode.HAND_WRITING_BLACK_BACKGROUND_MODE -> Inverted.TRUE
            HandWritingMode.HAND_WRITING_WHITE_BACKGROUND_MODE -> Inverted.FALSE
        }

        val params: MutableList<Pair<String, Any>> = mutableListOf()
        params.add(Pair(EventParamFirebase.CUSTOM_STICKER_TYPE.value, typeCustomSticker.value))
        params.add(Pair(EventParamFirebase.SHAPE_ID.value, shapeId))
        if (typeCustomSticker == CustomStickerType.FILL) {
            params.add(Pair(EventParamFirebase.INVERTED.value, inverted.value))
        }
        
        firebaseTrackingManager.logInteraction(
            EventNameFirebase.CUSTOM_STICKER_CREATE_FROM_PHOTO,
            params
        )
    }

    /**
     * THRESHOLD_BLACK is a 0..255 gray cut-off for outline pixels. Under their seek bar mappings,
     * both defaults equal the centre position of 50.
     */
    companion object {
        const val THRESHOLD_BLACK = 80
        private const val THRESHOLD_DEFAULT = 0.25f
        private const val LUMINANCE_THRESHOLD_DEFAULT = 0.5f
    }

}
