package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.graphics.Bitmap
import android.view.View
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPhotoEditingBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.BaseToolsTip
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.presenter.PhotoEditingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.disable
import com.fenrovex.cebm.miniprint.android.us.utils.enable
import com.fenrovex.cebm.miniprint.android.us.utils.enableClickableForShare
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.TrackingAnalyticManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import dagger.hilt.android.AndroidEntryPoint
import jp.co.cyberagent.android.gpuimage.Rotation

@AndroidEntryPoint
class PhotoEditingView : Hilt_PhotoEditingView<FragmentPhotoEditingBinding>(),
    IPhotoEditingView,
    IBasicEffectCallback,
    IBrushSettingViewCallback,
    View.OnClickListener,
    BaseStickerView.OnStickerOperationListener,
    View.OnTouchListener, ISaveBeforeReceiveImage, ITouchEventCallback,
    ControlProgressCallback, StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor, ColorListAdapter.DefaultColorListListener,
    IBasicMenuCustomStickerCallback, HelloKittyMode.KittyDeviceConnectedStateObserver,
    ColorProgressListener {
    private var mMaterial: Material? = null
    private val mPresenter: PhotoEditingPresenter = PhotoEditingPresenter()
    private var mBitmap: Bitmap? = null

    private var imageRotate = false

    /**
     * Number of copies chosen with plus and minus. onClick keeps it at most 5, and minus never
     * takes it below 1.
     */
    private var numberImageClone = 0
    private var isEnableReset = false
    private var shouldConfirmBackPress = false
    private var isInitCanvasView = false
    /**
     * Set when printing or the print queue is opened. While true, onClick ignores every button.
     */
    private var isGoPrintQueue = false
    /**
     * Guards btnSave against starting a second save.
     */
    private var isSaveImage = false
    private lateinit var tooltip: BaseToolsTip
    /**
     * Receives the edited bitmap and whether it should be added to history. It is invoked from
     * btnApply before the screen is popped.
     */
    private var editComplete: (
    (imageEdited: Bitmap?, shouldAddNewPhotoToHistory: Boolean) -> Unit
    )? = null

    private var mSelectedStickerView: StickerView? = null
    /**
     * Stickers currently placed on the photo. These are passed to the presenter when the result is
     * saved.
     */
    private val mStickerViewList = arrayListOf<View>()
    /**
     * Cleared together with mStickerViewList when the edit is reset.
     */
    private val mStickerViewListOld = arrayListOf<View>()

    override fun onClick(v: View) {
        binding?.apply {
            // While the image is being zoomed or moved, or once printing has started, every click
            // is ignored.
            if (ivPhotoEditing.isZoom() || ivPhotoEditing.isMove() || isGoPrintQueue) return
            when (v.id) {
                R.id.btnPlus -> {

                    // The clone count is capped at 5, and plus is greyed out on reaching it.
                    if (numberImageClone < 5){
                        numberImageClone++
                        numberImage.setText(numberImageClone.toString())
                    }

                    if (numberImageClone == 5) {
                        btnPlus.disable()
                        btnPlus.alpha = 0.5f
                    }

                    // Splitting is disabled as soon as more than one clone is chosen, and minus
                    // becomes usable.
                    if (numberImageClone > 1) {
                        btnSplit.disable()
                        btnSplit.alpha = 0.5f
                        btnMinus.enable()
                        btnMinus.alpha = 1.0f
                    }
                    trackingEditingClicked(EventNameFirebase.EDITING_CLICKED_CLONE)
                }
                R.id.btnMinus -> {
                    // The clone count never drops below 1 through minus.
                    if (numberImageClone > 1) {
                        numberImageClone--
                        numberImage.setText(numberImageClone.toString())
                    }

                    if (numberImageClone < 5) {
                        btnPlus.enable()
                        btnPlus.alpha = 1.0f
                    }

                    // Back at a single copy, splitting is offered again and minus is disabled.
                    if (numberImageClone == 1) {
                        btnSplit.enable()
                        btnSplit.alpha = 1.0f

                        btnMinus.disable()
                        btnMinus.alpha = 0.5f
                    }
                    trackingEditingClicked(EventNameFirebase.EDITING_CLICKED_MINUS)
                }
                R.id.btnSaveFrame -> {
                    // amplitude
                    trackingEditingClickedSaveFrameAmplitude()
                    trackingAnalyticManager.setEventTracking(
                        EventTracking.ACTION_CUSTOM_FRAME_TEMPLATE_SAVE,
                        EventTracking.CATEGORY_CUSTOM_FRAME_TEMPLATE
                    )

                    createCustomFrame()
                }
                R.id.btnBack -> {
                    if (tooltip.isTooltipShow()) {
                        tooltip.dismissTooltip()
                    }
                    hideSoftKeyboard()
                    showConfirmBackPressed()
                }
                R.id.btnDiscard -> {
                    if (tooltip.isTooltipShow()) {
                        tooltip.dismissTooltip()
                    }
                    hideSoftKeyboard()
                    showConfirmBackPressed()
                    trackingEditingClicked(EventNameFirebase.EDITING_MULTI_CLICKED_DISCARD)
                }
                R.id.btnReset -> {
                    if (tooltip.isTooltipShow()) {
                        tooltip.dismissTooltip()
                    }
                    AlertDialogUtils.showMessageDialog(context, getTranslatedString(R.string.photoEditingScreenResetToDefaultTitle),
                        getTranslatedString(R.string.photoEditingScreenResetToDefaultSubTitle),
                        getTranslatedString(R.string.photoEditingScreenResetToDefaultResetButton),
                        getTranslatedString(R.string.photoEditingScreenResetToDefaultCancelButton)
                    ) {
                        // The dialog reports 1 for the reset button and 2 for cancel. Any other
                        // value does nothing.
                        when (it) {
                            1 -> {
                                // The bitmap, sticker lists, effects, brush and frame color are
                                // cleared first. The GPU image, filter, position, zoom, move and
                                // rotation are reset next. The image is reloaded from mMaterial
                                // only at the end, so it is drawn onto a fully default state.
                                this@PhotoEditingView.mBitmap = null
                                this@PhotoEditingView.mStickerViewList.clear()
                                this@PhotoEditingView.mStickerViewListOld.clear()
                                basicEffectsMenu.setCombineEffect(EffectCombine())
                                resetSticker()
                                resetBrush()
                                resetValueOfFrameColor()
                                this.btnReset.disable()
                                this.btnReset.alpha = 0.5f
                                isEnableReset = false
                                shouldConfirmBackPress = false
                                isInitCanvasView = false
                                this.ivPhotoEditing.getGPUImage().deleteImage()
                                this.ivPhotoEditing.clearFilter()
                                this.ivPhotoEditing.getGPUImage().getRenderer().restoreImagePositionToDefault()
                                this.ivPhotoEditing.setIsZoomedImage(false)
                                this.ivPhotoEditing.setIsMovedImage(false)
                                ivPhotoEditing?.gpuImage?.setRotationImage(Rotation.NORMAL, false, false)
                                loadImagePhotoEditingByPath(mMaterial?.url)
                                trackingEditingClicked(EventNameFirebase.EDITING_CONFIRM_RESET_CLICKED_RESET)
                            }
                            2 -> {
                                trackingEditingClicked(EventNameFirebase.EDITING_CONFIRM_RESET_CLICKED_CANCEL)
                            }
                            else -> {}
                        }
                    }
                    // This tracking runs as soon as the dialog is shown, before the user chooses.
                    trackingDisplayedResetToDefaultDialog()
                    trackingEditingClicked(EventNameFirebase.EDITING_CLICKED_RESET)
                }
                R.id.btnApply -> {
                    if (tooltip.isTooltipShow()) {
                        tooltip.dismissTooltip()
                    }
                    val bitmap = this.ivPhotoEditing.capture()
                    // capture() is force-unwrapped, so a null capture throws here. The fragment
                    // pops itself only after the presenter has called back with the saved result.
                    mPresenter.saveBitmapToPreview(bitmap!!, mStickerViewList, imageRotate) { result ->
                        editComplete?.invoke(result, if (isEnableReset) true else this@PhotoEditingView.shouldConfirmBackPress)
                        hideSoftKeyboard()
                        trackingExitScreenPhotoEditingAmplitude()
                        popBackStack()
                    }

                    trackingEditingClicked(EventNameFirebase.EDITING_MULTI_CLICKED_TICK)
                }
                R.id.btnShare -> {
                    trackingEditingClickedShareAmplitude()
                    btnShare.apply {
                        // The share button is disabled at once so repeated taps cannot start a
                        // second share.
                        enableClickableForShare(false)
                    }
                    showLoading()
                    // When handleShowColorPickerFrame() returns true, sharing is skipped. The
                    // loading and the share button are then restored here.
                    if(!handleShowColorPickerFrame()){
                        mSelectedStickerView?.unSelectSticker()
                        shareImage()
                    }else{
                        hideLoading()
                        binding?.btnShare?.apply {
                            enableClickableForShare(true)
                        }
                    }

                }
                R.id.btnSave -> {
                    trackingEditingClickedSaveAmplitude()
                    // isSaveImage blocks a second save while one is in progress. Nothing in this
                    // method clears it.
                    if (!isSaveImage) {
                        isSaveImage = true
                        showLoading()
                        mSelectedStickerView?.unSelectSticker()
                        saveImage()
                    }
                }
                R.id.btnShowMenu -> {
                    showMenuBar()
                }

                R.id.btnPrint -> {
                    // Setting this first makes any further clicks on this screen no-ops.
                    isGoPrintQueue = true
                    printImage()
                }
                R.id.btnPrintQueueView -> {
                    trackingEditingClickedPrintQueueAmplitude()

                    trackingAnalyticManager.setEventTracking(
                        EventTracking.ACTION_EDITING_CLICKED_PRINT_QUEUE,
                        EventTracking.CATEGORY_PHOTO_EDITING_VIEW
                    )
                    isGoPrintQueue = true
                    showPrintingDialog(isEditingScreen = true)
                }

                R.id.photoEditingRoot -> {
                    hideMessageStickerWhatsNew()
                }
                R.id.viewColorPicker -> {
                    hideColorProgressView()
                    binding?.defaultColorView?.unSelectItem()
                }

                R.id.btnSplit -> {
                    trackingEditingCLickedSplitAmplitude()

                    trackingAnalyticManager.setEventTracking(
                        EventTracking.ACTION_EDITING_CLICKED_SPLIT,
                        EventTracking.CATEGORY_PHOTO_EDITING_VIEW
                    )
                    activity?.let {act ->
                        val spaceSplitViewFromRight = if (LocaleHelper.isRTL) {
                            // In RTL this subtracts a dimension from itself, so the offset is
                            // always 0. In LTR it is the collage menu width plus the split padding
                            // end.
                            resources.getDimension(R.dimen.split_view_padding_end).toInt()  - resources.getDimension(R.dimen.split_view_padding_end).toInt()
                        }
                        else {
                            resources.getDimension(R.dimen.collage_menu_height_width).toInt()  + resources.getDimension(R.dimen.split_view_padding_end).toInt()
                        }
                        mSplitFrameView.initSplitFrameView(v, act, spaceSplitViewFromRight) {
                                selectedType ->
                            if (selectedType!= 0) this@PhotoEditingView.setNumberOfDot(selectedType)

                            if(selectedType != 0){
                                when(selectedType){
                                    1 -> {
                                        trackingEditingSplitMenuClickedSplitOneAmplitude()
                                        trackingAnalyticManager.setEventTracking(
                                            EventTracking.ACTION_EDITING_SPLIT_MENU_CLICKED_SPLIT_ONE,
                                            EventTracking.CATEGORY_PHOTO_EDITING_VIEW
                                        )
                                    }
                                    2 -> {
                                        trackingEditingSplitMenuClickedSplitFourAmplitude()
                                        trackingAnalyticManager.setEventTracking(
                                            EventTracking.ACTION_EDITING_SPLIT_MENU_CLICKED_SPLIT_FOUR,
                                            EventTracking.CATEGORY_PHOTO_EDITING_VIEW
                                        )
                                    }
                                    3 -> {
                                        trackingEditingSplitMenuClickedSplitNineAmplitude()
                                        trackingAnalyticManager.setEventTracking(
                                            EventTracking.ACTION_EDITING_SPLIT_MENU_CLICKED_SPLIT_NINE,
                                            EventTracking.CATEGORY_PHOTO_EDITING_VIEW
                                        )
                                    }
                                }
                            }else{
                                trackingEditingSplitMenuClickedSplitAmplitude()
                                trackingAnalyticManager.setEventTracking(
                                    EventTracking.ACTION_EDITING_SPLIT_MENU_CLICKED_SPLIT,
                                    EventTracking.CATEGORY_PHOTO_EDITING_VIEW
                                )
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Updates the plus button and the split icon for a grid of numberSplit × numberSplit.
     */
    private fun setNumberOfDot(numberSplit: Int) {
        binding?.apply {
            // Cloning and splitting are kept exclusive. A split above 1 disables plus, just as a
            // clone count above 1 disables split.
            if (numberSplit > 1) {
                this.btnPlus.disable()
                this.btnPlus.alpha = 0.5f
            }
            else {
                this.btnPlus.enable()
                this.btnPlus.alpha = 1.0f
            }

            // Set resource for image view
            this.btnSplit.setImageResource(
                when(numberSplit * numberSplit){
                    1 -> R.drawable.selector_split_one
                    4 -> R.drawable.selector_split_four
                    9 -> R.drawable.selector_split_nine
                    else -> R.drawable.icon_edit_split
                }
            )
        }
    }


}
