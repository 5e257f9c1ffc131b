package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPhotoEditingBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APITrackingEffect
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.EffectIDValueItem
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.BasicEffectID
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.common.ColorStickerView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.presenter.PhotoEditingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontMode
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontState
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ShareUtils
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.EffectTracking
import dagger.hilt.android.AndroidEntryPoint

/**
 * The photo editing view
 */
@AndroidEntryPoint
class PhotoEditingView : Hilt_PhotoEditingView<FragmentPhotoEditingBinding>(), IPhotoEditingView,
    IBasicEffectCallback, IBrushSettingViewCallback, View.OnClickListener,
    BaseStickerView.OnStickerOperationListener, View.OnTouchListener,
    ISaveBeforeReceiveImage,
    ITouchEventCallback, ControlProgressCallback,
    StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor,
    ColorListAdapter.DefaultColorListListener, IBasicMenuCustomStickerCallback,
    HelloKittyMode.KittyDeviceConnectedStateObserver, ColorProgressListener {


    private val mPresenter = PhotoEditingPresenter()
    private var confirmExitDialog: Dialog? = null
    /**
     * Holds the sticker views and CanvasViews passed to the presenter for saving and sharing.
     */
    private val mStickerViewList = ArrayList<View>()
    private var imageRotate = false
    private var isSaveImage = false
    private var isMultiMode = false
    private var mSelectedStickerView: StickerView? = null
    private var mMaterial: Material? = null
    private var colorSticker: ColorStickerView? = null
    /**
     * While false, saveEditingImage exits without asking to save or discard.
     */
    private var shouldConfirmBackPress = false
    private var fonts = ArrayList<Font>()

    private fun logGASocial() {
        var tracking: EventTracking? = null
        // No event is sent when mMaterial is null or its socialType matches none of the three
        // types.
        mMaterial?.run {
            tracking = when (socialType) {
                SocialPhotoManager.Type.FACEBOOK.number -> {
                    EventTracking.ACTION_PRINTER_W_FACEBOOK
                }
                SocialPhotoManager.Type.INSTAGRAM.number -> {
                    EventTracking.ACTION_PRINTER_W_INSTAGRAM
                }
                SocialPhotoManager.Type.GOOGLE_PHOTO.number -> {
                    EventTracking.ACTION_PRINTER_W_GOOGLE_PHOTO
                }
                else -> {
                    null
                }
            }
        }
        tracking?.let {
            getTrackingAnalyticManager().setEventTracking(
                it, EventTracking.CATEGORY_PRINTER_W
            )
        }
    }

    /**
     * Get list sticker item effect to tracking
     */
    private fun saveStickerListItem(stickerViews: List<View>): List<EffectIDValueItem> {
        val fontIds = arrayListOf<EffectIDValueItem>()
        // Only StickerView entries are read. Each text sticker adds one id in list order, and an
        // empty list gives an empty result.
        stickerViews.forEach {
            if (it is StickerView) {
                it.getListSticker().forEach { sticker ->
                    if (sticker is TextSticker) {
                        val nameFont: String
                        if (FontState.state == FontMode.SERVER) {
                            // The server font id is used only while at least one downloaded font file exists
                            val idFile =
                                fonts
                                    .firstOrNull { item -> item.name.split(".").firstOrNull() == sticker.nameFont }
                                    ?.takeIf { fonts.any { font -> FileUtils.exists(font.downloadPath) } }
                            if (idFile != null) {
                                fontIds.add(
                                    EffectIDValueItem(idFile.id)
                                )
                            } else {
                                nameFont = sticker.nameFont
                                fontIds.add(
                                    EffectIDValueItem(
                                        APITrackingEffect.getFontTextID(
                                            nameFont
                                        )
                                    )
                                )

                            }
                        } else {
                            nameFont = sticker.nameFont
                            fontIds.add(
                                EffectIDValueItem(
                                    APITrackingEffect.getFontTextID(
                                        nameFont
                                    )
                                )
                            )
                        }
                    }
                }
            }
        }
        return fontIds
    }

    /**
     * Get id brush effect tracking
     */
    private fun getIDBrush(): List<EffectIDValueItem> {
        // One BRUSH id is added per CanvasView that is not empty, so two drawn canvases give two
        // entries.
        return ArrayList<EffectIDValueItem>().apply {
            mStickerViewList.forEach {
                if (it is CanvasView && !it.isEmpty()) add(
                    EffectIDValueItem(
                        BasicEffectID.BRUSH.idBasicEffect
                    )
                )
            }
        }
    }

    /**
     * Share Image
     */
    private fun shareImage() {
        // When the color picker frame takes the action, nothing is shared or tracked.
        if (!handleShowColorPickerFrame()) {
            trackingTaskCompletionSharedPhoto()
            trackingFeatureEventAmplitude(EffectTracking.MODE.SHARE)
            // Color sticker controls are hidden before the capture is taken.
            getColorSticker()?.hideControls()
            showLoading()
            getBinding()?.let { binding ->
                binding.ivPhotoEditing.capture().let {
                    // Expects capture() to return a bitmap; the callback gets null when the share
                    // image could not be built.
                    mPresenter.shareImage(it!!, mStickerViewList, imageRotate) { bitmap ->
                        activityParent?.let { activity ->
                            if (bitmap != null) {
                                ShareUtils.shareImage(activity, bitmap) { result ->
                                    if (result == Activity.RESULT_CANCELED) {
                                        onSaveImageFail()
                                        onResume()
                                    } else {
                                        APITrackingEffect.logGA(
                                            getListEffectId(),
                                            EventTracking.FIREBASE_ANALYTIC_EFFECT_ACTION_SHARE.value
                                        )
                                        getTrackingAnalyticManager().setEventTracking(
                                            EventTracking.ACTION_SHARE_IMAGE,
                                            EventTracking.CATEGORY_SHARE_IMAGE
                                        )
                                    }
                                    // Loading is hidden whatever the share result was.
                                    hideLoading()
                                }
                            } else {
                                hideLoading()
                                AlertDialogUtils.showMessageDialog(
                                    activity,
                                    getTranslatedString(R.string.photoEditingScreenGenerateImageFailTitle),
                                    getTranslatedString(R.string.photoEditingScreenGenerateImageFailMessage),
                                    getTranslatedString(R.string.photoEditingScreenGenerateImageFailButton)
                                ) { }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Save Image
     */
    private fun saveImage() {
        if (!handleShowColorPickerFrame()) {
            trackingTaskCompletionSavedPhoto()
            trackingFeatureEventAmplitude(EffectTracking.MODE.SAVE)
            // Color sticker controls are hidden before ivPhotoEditing is captured.
            getColorSticker()?.hideControls()
            // Capture and save run off the calling thread on a fresh single-thread executor.
            getExecutor().newSingleThreadExecutor().execute {
                getBinding()?.let { binding ->
                    binding.ivPhotoEditing.capture().let {
                        mPresenter.saveImage(it!!, mStickerViewList, imageRotate)
                    }

                }
            }
        } else {
            // When the color picker frame takes the action, the save flag and loading indicator
            // are reset, since no save will follow.
            isSaveImage = false
            hideLoading()
        }
    }

    override fun saveEditingImage(
        isReceiveNotification: Boolean,
        isWhatsNew: Boolean?,
        complete: () -> Unit
    ) {
        // With nothing to confirm, the exit goes ahead with no dialog; back navigation is only
        // triggered for a notification.
        if (!shouldConfirmBackPress) {
            if(isReceiveNotification){
                handleClickBackScreen()
            }
            complete()
            return
        }
        // Any dialog already showing is dismissed, so at most one confirm dialog is on screen.
        confirmExitDialog?.apply {
            if (isShowing) dismiss()
        }
        if (!handleShowColorPickerFrame()) {
            if (isMultiMode) {
                confirmExitDialog = AlertDialogUtils.showMessageDialog(
                    context,
                    getTranslatedString(R.string.photoEditingScreenConfirmBackToPreviousScreenTitle),
                    getTranslatedString(R.string.photoEditingScreenConfirmBackToPreviousScreenMessage),
                    getTranslatedString(R.string.photoEditingScreenConfirmBackToPreviousScreenDiscardButton),
                    getTranslatedString(R.string.photoEditingScreenConfirmBackToPreviousScreenCancelButton)
                ) {
                    // 1: discard the changes
                    when (it) {
                        // In multi mode only result 1 acts; any other result leaves the screen
                        // open and never calls complete().
                        1 -> {
                            if(isReceiveNotification){
                                handleClickBackScreen()
                            }
                            complete()
                            if(isReceiveNotification){
                                trackingConfirmedDiscardPreviousOnPushNotification()
                            } else {
                                trackingConfirmedDiscardPreviousOnShareAmplitude()
                            }
                        }
                    }
                }
            } else {
                confirmExitDialog = AlertDialogUtils.showConfirmDialogThreeActions(
                    context,
                    if(isReceiveNotification) getTranslatedString(R.string.photoEditingScreenConfirmBackOnPushNotificationTitle)
                    else getTranslatedString(R.string.photoEditingScreenConfirmSaveImageWhenExitScreenTitle),
                    if(isReceiveNotification) getTranslatedString(R.string.photoEditingScreenConfirmBackOnPushNotificationMessage)
                    else getTranslatedString(R.string.photoEditingScreenConfirmSaveImageWhenExitScreenMessage),
                    if(isReceiveNotification) getTranslatedString(R.string.photoEditingScreenConfirmBackOnPushNotificationCancelButton)
                    else getTranslatedString(R.string.photoEditingScreenConfirmSaveImageWhenExitScreenCancelButton),
                    if(isReceiveNotification) getTranslatedString(R.string.photoEditingScreenConfirmBackOnPushNotificationDiscardButton)
                    else getTranslatedString(R.string.photoEditingScreenConfirmSaveImageWhenExitScreenDiscardButton),
                    if(isReceiveNotification) getTranslatedString(R.string.photoEditingScreenConfirmBackOnPushNotificationSaveButton)
                    else getTranslatedString(R.string.photoEditingScreenConfirmSaveImageWhenExitScreenSaveButton)
                ) {
                    // 2: discard, 3: save, anything else: cancel
                    when (it) {
                        2 -> {
                            if(isReceiveNotification){
                                handleClickBackScreen()
                            }
                            complete()
                            if(isReceiveNotification){
                                trackingConfirmedDiscardPreviousOnPushNotification()
                            } else {
                                trackingConfirmedDiscardPreviousOnShareAmplitude()
                            }
                        }
                        // Save path: the selected sticker is unselected before the capture runs on
                        // a new single-thread executor. complete() only runs in the presenter's
                        // callback after the save.
                        3 -> {
                            mSelectedStickerView?.unSelectSticker()
                            showLoading()
                            getExecutor().newSingleThreadExecutor().execute {
                                getBinding()?.let { binding ->
                                    val photoBitmap = binding.ivPhotoEditing.capture()
                                    mPresenter.saveImage(
                                        photoBitmap!!,
                                        mStickerViewList,
                                        imageRotate
                                    ) {
                                        if(isReceiveNotification){
                                            handleClickBackScreen()
                                        }
                                        complete()
                                    }
                                }
                            }
                            // These tracking calls run right after the save is queued, not after
                            // it finishes.
                            if(isReceiveNotification){
                                trackingConfirmedSavePreviousOnPushNotification()
                            } else {
                                trackingConfirmedSavePreviousOnShareAmplitude()
                            }
                        }
                        else -> {
                            // Cancel only finishes the caller's flow for the what's-new case; a
                            // null isWhatsNew counts as false.
                            if(isWhatsNew == true) complete()
                            if(isReceiveNotification){
                                trackingConfirmedCancelPreviousOnPushNotification()
                            } else {
                                trackingConfirmedCancelPreviousOnShareAmplitude()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun showSaveImageSuccessfullyDialog(callbackSuccess: () -> Unit) {
        // After a successful save the next exit skips the confirm dialog until
        // shouldConfirmBackPress is set again.
        shouldConfirmBackPress = false
        APITrackingEffect.logGA(
            getListEffectId(),
            EventTracking.FIREBASE_ANALYTIC_EFFECT_ACTION_SAVE.value
        )
        getTrackingAnalyticManager().setEventTracking(
            EventTracking.ACTION_SAVE_IMAGE,
            EventTracking.CATEGORY_SAVE_IMAGE
        )
        AlertDialogUtils.showMessageDialog(
            context,
            getTranslatedString(R.string.photoEditingScreenSaveImageSuccessTitle),
            getTranslatedString(R.string.photoEditingScreenSaveImageSuccessMessage),
            getTranslatedString(R.string.photoEditingScreenSaveImageSuccessButton),
            cancelable = false
        ) {
            // isSaveImage is only cleared when the non-cancelable dialog's button is pressed.
            isSaveImage = false
            callbackSuccess.invoke()
        }
    }
}
