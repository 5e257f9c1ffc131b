package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.app.Dialog
import android.graphics.Matrix
import android.view.View
import androidx.core.content.ContextCompat
import com.obnofen.photoprinter.coloreffect.sticker.icons.ImageSticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.Sticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPhotoEditingBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.presenter.PhotoEditingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.utils.BitmapUtils
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.EditingUtils
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.isVisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.CustomStickerEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.StickerEffect
import dagger.hilt.android.AndroidEntryPoint
import jp.co.cyberagent.android.gpuimage.GPUImageFilter

@AndroidEntryPoint
class PhotoEditingView : BasePrintingView<FragmentPhotoEditingBinding>(), IPhotoEditingView,
    IBasicEffectCallback, IBrushSettingViewCallback, View.OnClickListener,
    BaseStickerView.OnStickerOperationListener, View.OnTouchListener, ISaveBeforeReceiveImage, ITouchEventCallback,
    ControlProgressCallback, StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor, ColorListAdapter.DefaultColorListListener,
    IBasicMenuCustomStickerCallback, HelloKittyMode.KittyDeviceConnectedStateObserver,ColorProgressListener {
    private val mStickerViewList = ArrayList<View>()

    private val mPresenter = PhotoEditingPresenter()

    private var mSelectedStickerView: StickerView? = null
    private var confirmExitDialog: Dialog? = null
    private var shouldConfirmBackPress = false

    private var currentSectionBrushEdit: ControlEffectType? = null
    private var isMultiMode: Boolean = false

    private var canvasPreview: CanvasCustomStickerPreview? = null

    private var stickerMatrix: Matrix? = null
    private var imageRotate = false
    private var stickerIsFlipHorizontal = false
    private var colorFilterSticker = 0
    private var alphaFilerSicker = 255f
    /**
     * The delegate is kept apart from the property so that back handling can call isInitialized()
     * and skip the sticker category view when it was never built. Reading mStickerCategoryView
     * itself creates the view.
     */
    private val mStickerCategoryViewDelegate = lazy(LazyThreadSafetyMode.NONE) {
        StickerCategoryView(
            requireContext(),
            this@PhotoEditingView
        )
    }

    private val mStickerCategoryView: StickerCategoryView by mStickerCategoryViewDelegate

    /**
     * The matrix, flip and, for custom stickers only, the color filter and alpha are copied from
     * the selected sticker before didAddSticker runs. When the selected sticker has no color
     * filter or alpha, they fall back to 0 and 255f.
     */
    override fun onDuplicateSticker(sticker: Sticker?) {
        mSelectedStickerView?.run {
            stickerMatrix = currentSticker?.matrix
            stickerIsFlipHorizontal = currentSticker?.isFlippedHorizontally ?: false
            if(sticker?.isCustomSticker() == true){
                colorFilterSticker = currentSticker?.colorFilter?: 0
                alphaFilerSicker = currentSticker?.alpha?: 255f
            }
            // Sticker types other than ImageSticker and TextSticker are not duplicated.
            when (sticker) {
                is ImageSticker -> {
                    with(sticker) {
                        didAddSticker(stickerID = stickerID,
                            stickerCategoryID = stickerCategoryID,
                            stickerPath = stickerPath,
                            stickerDrawable = drawable,
                            isCustomSticker = isCustomSticker(),
                            isKittySticker = isKittySticker(),
                            isDuplicateSticker = true,
                            colorFilter = colorFilter)
                        // Custom stickers are tracked by the MD5 of their file and their type.
                        // Other stickers are tracked by sticker ID and category ID.
                        if (EditingUtils.isCustomSticker(sticker)) {
                            val fileMD5 = FileUtils.getMD5(sticker.stickerPath)
                            val customStickerType =
                                EditingUtils.getCustomStickerType(sticker.stickerPath)
                            val customStickerEffect = CustomStickerEffect(
                                fileMD5,
                                customStickerType.value)
                            trackingEditingCustomStickerAmplitude(EventNameFirebase.EDITING_DUPLICATE_CUSTOM_STICKER,
                                customStickerEffect)
                        } else {
                            val stickerEffect = StickerEffect(sticker.stickerID,
                                sticker.stickerCategoryID)
                            trackingEditingStickerAmplitude(EventNameFirebase.EDITING_DUPLICATE_STICKER,
                                stickerEffect)
                        }

                    }
                }

                is TextSticker -> {
                    with(sticker) {
                        handleComposeTextStickerCompletely(true,
                            text,
                            true,
                            this,
                            currentAlignment)
                    }
                }
            }
        }
    }

    /**
     * Brush views are taken off photoContainer but stay in mStickerViewList. The caller must add
     * every returned view back, or it disappears from the screen while still being saved.
     */
    private fun getAllAndClearCurrentBrushSticker(): ArrayList<CanvasView> {
        val listBrushSticker = ArrayList<CanvasView>()
        mStickerViewList.forEach {
            if (it is CanvasView) {
                binding?.photoContainer?.removeView(it)
                listBrushSticker.add(it)
            }
        }
        return listBrushSticker
    }

    override fun bringToFrontBrushSticker() {
        val listBrushSticker = getAllAndClearCurrentBrushSticker()
        binding?.run {
            listBrushSticker.forEach {
                // This removal is a no-op after the helper above. The view is then added last,
                // which puts it on top. It is also moved to the end of mStickerViewList so the
                // list order follows the view order.
                photoContainer.removeView(it)
                photoContainer.addView(it)

                mStickerViewList.remove(it)
                mStickerViewList.add(it)
            }
            checkAdditionalBrushState()
            // canvasPreview is added again after the brush views so it stays above them.
            photoContainer?.removeView(canvasPreview)
            photoContainer?.addView(canvasPreview)
        }
    }

    override fun sendToBackBrushSticker() {
        // Each brush view is put at index 0 in turn, so their order among themselves reverses. For
        // example, [A, B] ends as B below A. mStickerViewList gets the same inserts, so it keeps
        // matching the container's z-order.
        getAllAndClearCurrentBrushSticker().forEach {
            mStickerViewList.remove(it)
            binding?.photoContainer?.addView(it, 0)
            mStickerViewList.add(0, it)
        }

        checkAdditionalBrushState()
        binding?.run {
            // currentSectionBrushEdit may be null here, for example after the brush panel was
            // closed by back.
            val brushConfig = basicEffectsMenu.getBrushConfig(currentSectionBrushEdit)
            val (brushColorConfig, brushSizeConfig) = brushConfig
            enableCanvasView(
                true, brushColorConfig.first, brushColorConfig.second, brushSizeConfig.first,
                brushSizeConfig.second
            )
        }
        firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_MOVE_TO_BOTTOM_DRAW, getParamDrawAmplitudeTracking())
    }

    override fun onAttachView() {
        mPresenter.attachView(this)
    }

    override fun onDetachView() {
        // The crop and merge tasks are static on BitmapUtils. They are cancelled here so they do
        // not outlive this view. Each is cleared only when it was still running.
        if (BitmapUtils.mTaskCrop != null && BitmapUtils.mTaskCrop?.isCancelled == false) {
            BitmapUtils.mTaskCrop?.cancel(true)
            BitmapUtils.mTaskCrop = null
        }

        if (BitmapUtils.mTaskMergeBitmap != null && BitmapUtils.mTaskMergeBitmap?.isCancelled == false) {
            BitmapUtils.mTaskMergeBitmap?.cancel(true)
            BitmapUtils.mTaskMergeBitmap = null
        }
        mPresenter.detachView()
        // The callback is cleared so the effects menu cannot call back into a detached view.
        binding?.basicEffectsMenu?.setEffectBasicCallback(null)
        hideLoading()
    }

    override fun onBackPressed(): Boolean {
        // Clicks that come too fast are consumed and ignored.
        if (!CommonUtil.isAcceptClickButton()) return true
        binding?.run {
            // Back closes one layer per press in this order: the brush panel, sticker delete mode,
            // the sticker category view, the custom sticker menu, and the additional menu. Only
            // after those does it reach the exit prompt.
            val sectionEffect = (childFragmentManager.findFragmentById(R.id.brush_fragment) as? BrushSettingView)
            if (sectionEffect != null && brushFragment.visibility == View.VISIBLE) {
                sectionEffect.removeSelf()
                currentSectionBrushEdit = null
                return true
            }
            if (mStickerCategoryViewDelegate.isInitialized() && mStickerCategoryView.isDeleteMode()) {
                mStickerCategoryView.resetDeleteMode()
                return true
            }

            if (mStickerCategoryViewDelegate.isInitialized() && mStickerCategoryView.isShowing(
                    stickerCategoryRoot
                )
            ) return true
            // Closing the custom sticker menu does not return. The same back press goes on to the
            // exit confirmation unless the additional horizontal menu is visible.
            if (basicMenuCustomSticker.isVisible()) {
                closeMenuCustomStickerView()
            }

            if (viewAdditionHorizontalMenu.visibility == View.VISIBLE) return true

            showConfirmBackPressed()
            mSplitFrameView.dismissOptionView()
        }
        // The back press is always consumed here.
        return true
    }

    private fun showConfirmBackPressed() {
        // This guard stops a second confirmation dialog from stacking on one already showing.
        if (confirmExitDialog?.isShowing == true) return

        binding?.run {
            // A zoom or move counts as an edit. Nothing here ever clears the flag.
            if (ivPhotoEditing.getIsZoomedImage() || ivPhotoEditing.getIsMovedImage()) {
                shouldConfirmBackPress = true
            }
            if (!shouldConfirmBackPress) {
                handleClickBackScreen()
                return@run
            }

            // Multi mode shows two buttons, where 1 means discard. Otherwise three buttons are
            // shown, where 2 means discard and 3 means save. Any other result leaves the screen
            // open.
            if (isMultiMode) {
                confirmExitDialog =
                    AlertDialogUtils.showMessageDialog(
                        ctx = context,
                        title = getTranslatedString(R.string.photoEditingScreenBackToPreviewTitle),
                        textContent = getTranslatedString(R.string.photoEditingScreenBackToPreviewSubTitle),
                        leftActionBtText = getTranslatedString(R.string.photoEditingScreenBackToPreviewCancelButton),
                        rightActionBtText = getTranslatedString(R.string.photoEditingScreenBackToPreviewDiscardButton),
                    ) {
                        when (it) {
                            // discard
                            1 -> handleClickBackScreen()
                            else -> {
                            }
                        }

                    }
            } else {
                confirmExitDialog = AlertDialogUtils.showConfirmDialogThreeActions(
                    ctx = context,
                    title = getTranslatedString(R.string.photoEditingScreenConfirmBackToPreviousScreenTitle),
                    texContent = getTranslatedString(R.string.photoEditingScreenConfirmBackToPreviousScreenMessage),
                    negative = getTranslatedString(R.string.photoEditingScreenConfirmBackToPreviousScreenCancelButton),
                    neutral = getTranslatedString(R.string.photoEditingScreenConfirmBackToPreviousScreenDiscardButton),
                    positive = getTranslatedString(R.string.photoEditingScreenConfirmBackToPreviousScreenSaveButton)
                ) {
                    when (it) {
                        // discard
                        2 -> {
                            handleClickBackScreen()
                        }

                        // save
                        3 -> {
                            trackingExitScreenPhotoEditingAmplitude()
                            // The open option view or category view is closed before saving, the
                            // same as on discard.
                            if (mSplitFrameView.optionView != null) {
                                if (mSplitFrameView.optionView!!.isShowing) mSplitFrameView.optionView!!.dismiss()
                            } else {
                                if (photoEditingRoot != null && mStickerCategoryViewDelegate.isInitialized() && mStickerCategoryView.isShowing(
                                        stickerCategoryRoot
                                    )
                                ) {
                                    mStickerCategoryView.dismiss()
                                }
                            }
                            mPresenter.restartTimerEdit()
                            // The sticker is deselected before mStickerViewList is handed to
                            // saveImage.
                            mSelectedStickerView?.unSelectSticker()
                            showLoading()
                            // The capture and save run on a separate single-thread executor, with
                            // the loading indicator shown first. The screen is popped only in the
                            // save callback.
                            executor.newSingleThreadExecutor().execute {
                                val bitmap = ivPhotoEditing.capture()
                                mPresenter.saveImage(bitmap, mStickerViewList, imageRotate) {
                                    popBackStack()
                                }
                            }
                        }

                        else -> {

                        }
                    }
                }
            }
        }

    }

    private fun handleClickBackScreen() {
        binding?.run {
            if (mSplitFrameView.optionView != null) {
                if (mSplitFrameView.optionView!!.isShowing) mSplitFrameView.optionView!!.dismiss()
            } else {
                if (mStickerCategoryViewDelegate.isInitialized() && mStickerCategoryView.isShowing(
                        stickerCategoryRoot
                    )
                ) {
                    mStickerCategoryView.dismiss()
                }
            }
        }

        mPresenter.restartTimerEdit()
        trackingExitScreenPhotoEditingAmplitude()
        popBackStack()
    }

    override fun didRotateChanged(rotateDegree: Float) {
        binding?.apply {
            ivPhotoEditing?.setRotateDegree(rotateDegree)
        }
    }

    override fun didChangeEffects(effects: GPUImageFilter) {
        binding?.apply {
            ivPhotoEditing?.setFilter(effects)
        }
    }

    override fun didChangedValueEffect() {
        requestRenderEffect()
    }

    override fun openCustomStickerMenu() {
        binding?.run {
            basicMenuCustomSticker.visible()
            viewColorPicker.gone()
            mStickerCategoryView.dismiss()
            // mStickerCategoryView is read directly, so it is created here if it has not been
            // created yet.
            basicEffectsMenu.selectCurrentEffect(0)
            basicMenuCustomSticker.menuCustomStickerBinding?.layoutMenuCustomSticker?.setBackgroundColor(
                ContextCompat.getColor(
                    PhotoPrinterApplication.instance,
                    R.color.overlay_black_color))
        }
    }

}
