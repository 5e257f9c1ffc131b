package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.obnofen.photoprinter.coloreffect.sticker.icons.ImageSticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.Sticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView.ActionMode
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPhotoEditingBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.common.SplitFrameView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.presenter.PhotoEditingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.EditingUtils
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.disable
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import dagger.hilt.android.AndroidEntryPoint
import jp.co.cyberagent.android.gpuimage.Rotation

@AndroidEntryPoint
class PhotoEditingView :
    BaseView<FragmentPhotoEditingBinding>(R.layout.fragment_photo_editing),
    IPhotoEditingView,
    IBasicEffectCallback, IBrushSettingViewCallback,
    View.OnClickListener, BaseStickerView.OnStickerOperationListener, View.OnTouchListener,
    ISaveBeforeReceiveImage, ITouchEventCallback, ControlProgressCallback,
    StickerCategoryView.IStickerCategoryViewCallBack, CustomStickerCameraView.ICustomStickerCameraInteractor,
    ColorListAdapter.DefaultColorListListener, IBasicMenuCustomStickerCallback,
    HelloKittyMode.KittyDeviceConnectedStateObserver,
    ColorProgressListener {

    private val mPresenter: PhotoEditingPresenter = PhotoEditingPresenter()

    // region INIT VALUE
    private var fromEditing = false
    private var isMultiMode = false
    private var isShare = false
    private var whatsNewSticker: StickerInfo? = null
    private var whatsNewFrame: FrameInfo? = null
    private var mCurrentRotateOld = 0f
    private var mIsFlippedVertically = false
    private var mIsFlippedHorizontally = false
    private var isOnBrushEditing = false
    private var stickerMatrix: Matrix? = null
    private var stickerIsFlipHorizontal = false
    private var isCustomSticker = false
    private var mSelectedStickerView: StickerView? = null
    /**
     * The stub is inflated on first use. If it can't be inflated or yields another type, a new
     * SplitFrameView that is not attached to the layout is used instead.
     */
    private val mSplitFrameView: SplitFrameView by lazy {
        requireBinding().splitFrameViewStub.viewStub?.inflate() as? SplitFrameView
            ?: SplitFrameView(requireContext())
    }

    /**
     * This stays 0 until setDefaultColorFilerCustomSticker loads the outline color. That only
     * happens if a context is attached.
     */
    private var colorFilterSticker = 0
    /**
     * 255 is full opacity on the 0–255 scale used by the seek bar mapping.
     */
    private var alphaFilerSicker = 255f
    private var mBitmap: Bitmap? = null
    var topMargin: Int = 0
    private var currentMode = PhotoEditScaleMode.COVER
    // endregion

    private val mStickerCategoryViewDelegate: Lazy<StickerCategoryView> = lazy {
        // This follows the same rule as the split frame view, a detached StickerCategoryView when
        // the stub is unavailable.
        requireBinding().stickerCategoryStub.viewStub?.inflate() as? StickerCategoryView
            ?: StickerCategoryView(requireContext())
    }
    private val mStickerCategoryView by mStickerCategoryViewDelegate

    override fun onStickerSelected(
        sticker: StickerView,
        currentSticker: Sticker,
        isDuplicate: Boolean,
        isNew: Boolean
    ) {
        val binding = binding ?: return
        val currentSection = binding.basicEffectsMenu.getCurrentSection()
        when (currentSection) {
            // While drawing, stickers can only be selected when brush editing is not active.
            // Otherwise this falls through to normal selection.
            ControlEffectType.DRAW_EDIT -> if (isOnBrushEditing) {
                sticker.currentMode = ActionMode.NONE
                sticker.mIsShowBorder = false
                return
            }
            // These sections never allow sticker selection. The sticker is left unselected and
            // borderless.
            ControlEffectType.FRAME,
            ControlEffectType.ADJUST,
            ControlEffectType.FILTERS,
            ControlEffectType.ROTATE_MENU -> {
                sticker.currentMode = ActionMode.NONE
                sticker.mIsShowBorder = false
                return
            }
            ControlEffectType.STICKER_CATEGORY -> {
                // In the sticker category, only non-text stickers can be selected.
                if (currentSticker is TextSticker) {
                    sticker.currentMode = ActionMode.NONE
                    sticker.mIsShowBorder = false
                    return
                }
            }
            else -> Unit // Continue here.
        }
        sticker.mIsShowBorder = true
        sticker.currentMode = ActionMode.DRAG
        // A touched control icon takes priority over dragging.
        if (sticker.mCurrentIcon != null) {
            sticker.currentMode = ActionMode.ICON
        }
        // A sticker whose stickerType differs from the currently selected view's is refused, and
        // the earlier selection stays in place.
        if (mSelectedStickerView != null && mSelectedStickerView?.stickerType != sticker.stickerType) {
            sticker.currentMode = ActionMode.NONE
            sticker.mIsShowBorder = false
            return
        }
        // This and the later check are equal. Re-selecting the same custom sticker keeps the
        // current menus, while any other image sticker switches to the sticker category.
        if (currentSticker is ImageSticker
            && (mSelectedStickerView == null || (sticker.stickerID != mSelectedStickerView?.stickerID || !currentSticker.isCustomSticker()))
        ) {
            binding.basicEffectsMenu.showEffect(ControlEffectType.STICKER_CATEGORY)
            whatsNewSticker?.let {
                binding.basicEffectsMenu?.setWhatsNewStickerCategoryID(it.categoryID)
                binding.basicEffectsMenu?.setMessageTriangleInfoCb { coordinateX ->
                    showStickerMessageWhatsNew(coordinateX)
                    resetStickerWhatsNew()
                }
            }
        }
        getInfoStickerOld()
        if (mSelectedStickerView != null && mSelectedStickerView != sticker) {
            mSelectedStickerView?.unSelectSticker()
        }
        if (currentSticker is ImageSticker || currentSticker is TextSticker) {
            if (currentSection == ControlEffectType.ROTATE_MENU) {
                binding.basicEffectsMenu.getCombineEffect().currentRotate = mCurrentRotateOld
                binding.ivPhotoEditing?.gpuImage?.setRotationImage(
                    Rotation.NORMAL,
                    mIsFlippedHorizontally,
                    mIsFlippedVertically
                )
                binding.basicEffectsMenu.apply {
                    resetRotate()
                    refreshFilterEffect()
                }
                binding.viewAdditionVerticalMenu?.visibility = View.INVISIBLE
                binding.viewControlProgress?.visibility = View.INVISIBLE
            }
        }
        if (mSelectedStickerView == null || (sticker.stickerID != mSelectedStickerView!!.stickerID || !currentSticker.isCustomSticker())) {
            val controlEffectType = if (currentSticker is TextSticker) {
                ControlEffectType.TEXT
            } else if (currentSticker.isCustomSticker()) {
                ControlEffectType.CUSTOM_STICKER
            } else {
                ControlEffectType.STICKER
            }
            mPresenter.showAdditionalMenu(controlEffectType)
        }
        // A duplicate starts from stickerMatrix, shifted by moveDistance on both x and y. It also
        // inherits the stored horizontal flip.
        if (isDuplicate) {
            val moveDistance =
                resources.getDimension(R.dimen.photo_editing_view_move_sticker)
            val values = FloatArray(9)
            stickerMatrix?.getValues(values)
            val matrix = Matrix()
            matrix.set(stickerMatrix)
            matrix.postTranslate(moveDistance, moveDistance)
            matrix.getValues(values)
            // A duplicate counts as inside only while its center is strictly between 0 and the
            // container size minus moveDistance on both axes.
            val maxRight = binding.photoContainer.width - moveDistance
            val maxBottom = binding.photoContainer.height - moveDistance
            // pivotX and pivotY are taken as the container's center, which is the default pivot of
            // a view when none is set.
            val diffX = binding.photoContainer.pivotX
            val diffY = binding.photoContainer.pivotY
            sticker.currentSticker.isFlippedHorizontally = stickerIsFlipHorizontal
            sticker.currentSticker.matrix = matrix
            // Custom-sticker duplicates take the stored outline color and alpha.
            if (sticker.currentSticker.isCustomSticker()) {
                val customSticker = sticker.currentSticker
                customSticker.colorFilter = colorFilterSticker
                customSticker.alpha = alphaFilerSicker
                updateConfigCustomSticker(colorFilterSticker)
            }
            val pointF = PointF()
            sticker.currentSticker.fillMappedCenterPointByStickerMatrix(pointF)
            // Move the duplicate back to the container's center when its center leaves the container.
            if (!(pointF.x < maxRight && pointF.y < maxBottom && pointF.x > 0
                    && pointF.y > 0)
            ) {
                // The center is outside the bounds, so translation is recomputed from the
                // sticker's current matrix and moved by (pivot - center). For example, pivot (500,
                // 750) and center (1040, 300) shift the translation by (-540, +450), which lands
                // the center on the pivot.
                val diffXY = FloatArray(9)
                sticker.currentSticker.matrix.getValues(diffXY)
                values[Matrix.MTRANS_X] = diffXY[Matrix.MTRANS_X]
                values[Matrix.MTRANS_Y] = diffXY[Matrix.MTRANS_Y]
                matrix.setValues(values)
                values[Matrix.MTRANS_X] = diffX - pointF.x + values[Matrix.MTRANS_X]
                values[Matrix.MTRANS_Y] = diffY - pointF.y + values[Matrix.MTRANS_Y]
                matrix.setValues(values)
                sticker.currentSticker.matrix = matrix
            }
        }
        // This is updated only after the checks above, because they compare against the previous
        // selection.
        mSelectedStickerView = sticker
        if (currentSticker.isCustomSticker()) {
            displayControlsCustomView(sticker, currentSticker)
        }
        isCustomSticker = EditingUtils.isCustomSticker(currentSticker)
        // With no active section, text stickers open TEXT and image stickers open
        // STICKER_CATEGORY. Other sticker types leave the section unset.
        if (binding.basicEffectsMenu.getCurrentSection() == null) {
            var effectType: ControlEffectType? = null
            if (currentSticker is TextSticker) {
                effectType = ControlEffectType.TEXT
            } else if (currentSticker is ImageSticker) {
                effectType = ControlEffectType.STICKER_CATEGORY
            }
            if (effectType != null) {
                binding.basicEffectsMenu.setCurrentSection(effectType)
            }
        }
        showHideViewControl(false)
    }

    private fun setViewTextStickerUnSelect() {
        mPresenter.showAdditionalMenu(null)
        showHideViewControl(false)
        hideListDefaultColorPicker()
        hideTextFontsList()
        binding?.basicEffectsMenu?.visibility = View.INVISIBLE
    }

    private fun displayControlsCustomView(
        sticker: StickerView,
        currentSticker: Sticker,
    ) {
        binding?.run {
            defaultColorView?.visible()
            seekBar.apply {
                visible()
                // The listener is cleared first so that showing the sticker's alpha doesn't write
                // a value back to the sticker.
                setOnRealProgressListener(null)
                // Alpha 0–255 maps to progress 0–100. For example, alpha 191.25 shows as 75.
                setRealProgress(currentSticker.alpha * 100 / 255)
                setOnRealProgressListener { progress ->
                    sticker.alphaCurrentSticker = progress / 100f * 255
                }
                // The alpha state is saved once, when the drag ends, not on every progress step.
                setChangeProgressListener { start ->
                    if (!start) {
                        sticker.saveAlphaStateCurrentSticker(currentSticker.alpha)
                    }
                }
            }
        }
    }

    override fun initView() {
        initialSyncDialog()
        binding?.run {
            HelloKittyMode.observeKittyDeviceConnected(
                viewKittyEdit,
                viewLifecycleOwner
            )
            HelloKittyMode.observeKittyDeviceConnectedStateChange(
                viewLifecycleOwner,
                this@PhotoEditingView
            )
            ivPhotoEditing.isRotate(false)
            ivPhotoEditing.isManualRotate = true
            ivPhotoEditing.setRatio(2f / 3f)
            btnSaveFrame.disable()
            ivPhotoEditing.setOnRotateChangedListener { rotation ->
                basicEffectsMenu.updateRotateChangedByManual(rotation)
            }
            basicEffectsMenu.setListenerDownloadEffectColorTone { }
            basicEffectsMenu.setOnClickSelectColorToneView { effects: List<EffectBase> ->
                handleListEffect(effects)
            }
            // This is posted so that photoContainer has its measured height. The seek bar spans
            // half of it.
            photoContainer.post {
                seekBar.setDefaultProgress(100)
                seekBar.setUpVerticalSeekBar(photoContainer.height / 2)
                // Both listeners are removed before the reset to 100, so the reset changes no
                // sticker.
                seekBar.setOnRealProgressListener(null)
                seekBar.setChangeProgressListener(null)
                seekBar.setRealProgress(100f)
                ivPhotoEditing?.let {
                    if (!isMultiMode) {
                        var frameIndex: Int? = null
                        // The split frame is inserted just above the first AspectRatioFrameView.
                        // If there is none, it goes in at index 2.
                        for (i in 0 until it.childCount) {
                            val currentView = it.getChildAt(i)
                            if (currentView is AspectRatioFrameView) {
                                frameIndex = i
                                break
                            }
                        }
                        mSplitFrameView.enableSplitFrameView(
                            true,
                            it as ViewGroup,
                            (frameIndex ?: 1) + 1
                        )
                        mSplitFrameView.splitRequest(
                            Constant.SplitScreen.rowSplit,
                            Constant.SplitScreen.columnSplit,
                        )
                    }
                }
                setStickerWhatNew(whatsNewSticker)
                setFrameWhatNew(whatsNewFrame)
            }
            setNumberOfDot(Constant.SplitScreen.rowSplit)
            basicEffectsMenu.showMenu(BasicEffectView.Screen.PHOTO_EDITING)
            basicEffectsMenu.setControlProgressView(controlProgressView)
            initListener()
            setDefaultColorFilerCustomSticker()
            animateShowLayoutMenu(false) {
                layoutMenu.gone()
            }
            // Missing arguments or keys default to false.
            fromEditing = arguments?.getBoolean("key_from_editing") ?: false
            isShare = arguments?.getBoolean("key_is_share") ?: false
            if (HelloKittyMode.isKittyDeviceConnected()) {
                // This is posted so that both views have their laid-out positions. The overlap is
                // measured from the right edge in RTL and from the left edge otherwise.
                viewCloneImage.post {
                    if (LocaleHelper.isRTL) {
                        val viewXWhenKittyEnd =
                            (viewCloneImage.x + viewCloneImage.width) - viewKittyEdit.x
                        if (viewXWhenKittyEnd.toInt() > 0 && viewCloneImage.visibility == View.VISIBLE) {
                            // Both buttons shrink by half the overlap in width and height. For
                            // example, a 40 px overlap turns a 48 px button into 28 px.
                            val newWidthHeight = (viewXWhenKittyEnd / 2)
                            val paramMinus = LinearLayout.LayoutParams(
                                btnMinus.width - newWidthHeight.toInt(),
                                btnMinus.height - newWidthHeight.toInt()
                            )
                            btnMinus.layoutParams = paramMinus
                            btnPlus.layoutParams = paramMinus
                        }
                    } else {
                        val viewXWhenKittyEnd =
                            (viewKittyEdit.x + viewKittyEdit.width) - viewCloneImage.x
                        if (viewXWhenKittyEnd.toInt() > 0 && viewCloneImage.visibility == View.VISIBLE) {
                            val newWidthHeight = (viewXWhenKittyEnd / 2)
                            val paramMinus = LinearLayout.LayoutParams(
                                btnMinus.width - newWidthHeight.toInt(),
                                btnMinus.height - newWidthHeight.toInt()
                            )
                            btnMinus.layoutParams = paramMinus
                            btnPlus.layoutParams = paramMinus
                        }
                    }
                }
            }
        }
    }

    private fun handleListEffect(effects: List<EffectBase>) {
        mPresenter.subscribeObservingListEffect(
            binding?.basicEffectsMenu,
            mBitmap
        )
        mPresenter.filterPreview(effects)
    }

    override fun applyInsets(insets: WindowInsets) {
        // The top system inset is used as the safe-area guideline, so content starts below it.
        topMargin = insets.systemWindowInsetTop
        binding?.safeArea?.setGuidelineBegin(insets.systemWindowInsetTop)
    }

    private fun setDefaultColorFilerCustomSticker() {
        context?.let {
            colorFilterSticker = ContextCompat.getColor(
                it,
                R.color.color_outline_custom_sticker
            )
        }
    }
}
