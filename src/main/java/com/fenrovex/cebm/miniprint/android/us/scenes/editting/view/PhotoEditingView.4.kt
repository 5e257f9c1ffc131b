package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPhotoEditingBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APITrackingEffect
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.EffectIDValueItem
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.BasicEffectID
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.base.UpdateFirmWareListener
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.BaseToolsTip
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.presenter.PhotoEditingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.TextComposeDialog
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.delayClickable
import com.fenrovex.cebm.miniprint.android.us.utils.disable
import com.fenrovex.cebm.miniprint.android.us.utils.enableClickableForShare
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.EffectTracking
import com.fenrovex.cebm.miniprint.android.us.utils.ui.animationTranslateShowFlash
import com.fenrovex.cebm.miniprint.android.us.utils.ui.fadeIn
import com.fenrovex.cebm.miniprint.android.us.utils.ui.fadeOut
import dagger.hilt.android.AndroidEntryPoint
import org.json.JSONObject

/**
 * The editing screen fragment. It registers itself as the listener for the buttons, color views,
 * effect menu and custom sticker menu in initListener.
 */
@AndroidEntryPoint
class PhotoEditingView : Hilt_PhotoEditingView<FragmentPhotoEditingBinding>(),
    IPhotoEditingView,
    IBasicEffectCallback,
    IBrushSettingViewCallback,
    View.OnClickListener,
    BaseStickerView.OnStickerOperationListener,
    View.OnTouchListener,
    ISaveBeforeReceiveImage,
    ITouchEventCallback,
    ControlProgressCallback,
    StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor,
    ColorListAdapter.DefaultColorListListener,
    IBasicMenuCustomStickerCallback,
    HelloKittyMode.KittyDeviceConnectedStateObserver,
    ColorProgressListener {
    /**
     * Define some variables request when use [CanvasView]
     */
    private var mCanvasView: CanvasView? = null

    /**
     * When this is null, an empty string is sent to the print calls.
     */
    private var photoTrackingID: String? = null

    /**
     * Define and Initialize StickerArrayList
     */
    private val mStickerViewList = ArrayList<View>()

    private val mPresenter = PhotoEditingPresenter()

    /**
     * Effect Combine
     */
    private var mCurrentEffect: EffectCombine = EffectCombine()

    private val mListEffectIDValueItem: ArrayList<EffectIDValueItem> = ArrayList()

    /**
     * Serialized to a string each time a print starts.
     */
    private var effectJSONTracking: JSONObject = JSONObject()

    /**
     * Picks the print path: exactly 1 prints a single image, anything else prints multiple. Values
     * above 1 are also passed to btnSplit's animation.
     */
    private var numberImageClone: Int = 0

    private var isGoPrintQueue = false

    private var isReloadImage = false

    /**
     * Text Compose Dialog
     */
    private var composingDialog: TextComposeDialog? = null

    /**
     * Long Press Handle
     */
    internal var mLongPressInProgress = false

    private lateinit var tooltip: BaseToolsTip

    private var updateFirmWareListener: UpdateFirmWareListener? = null

    /**
     * These source flags are combined in socialTypeTracking.
     */
    private var photoSourceFacebook: Boolean = false

    private var photoSourceInstagram: Boolean = false

    private var photoSourceLocal: Boolean = false

    private var photoSourceCamera: Boolean = false

    private var photoSourceGooglePhotos: Boolean = false

    private var fromEditing = false

    private fun closeMenuCustomStickerView() {
        binding?.apply {
            basicMenuCustomSticker?.gone()
        }
        // Closing the custom sticker menu also deselects the current basic effect.
        binding?.basicEffectsMenu?.deselectCurrentEffect()
    }

    override fun getScreenView(): EventTracking = EventTracking.PHOTO_EDIT_VIEW

    private fun initListener() {
        binding?.apply {
            basicEffectsMenu.setEffectBasicCallback(this@PhotoEditingView)
            btnBack.setOnClickListener(this@PhotoEditingView)
            btnSplit.setOnClickListener(this@PhotoEditingView)
            btnPrint.setOnClickListener(this@PhotoEditingView)
            btnShowMenu.setOnClickListener(this@PhotoEditingView)
            btnSave.setOnClickListener(this@PhotoEditingView)
            btnShare.setOnClickListener(this@PhotoEditingView)
            btnPrintQueueView.setOnClickListener(this@PhotoEditingView)
            btnSaveFrame.setOnClickListener(this@PhotoEditingView)
            defaultColorView.setOnColorClickListener(this@PhotoEditingView)
            rgbProgressView.setOnEventListener(this@PhotoEditingView)
            colorProgressView.setOnEventListener(this@PhotoEditingView)
            viewColorPicker.setOnClickListener(this@PhotoEditingView)
            photoEditingRoot.setOnClickListener(this@PhotoEditingView)
            btnMinus.setOnClickListener(this@PhotoEditingView)
            btnPlus.setOnClickListener(this@PhotoEditingView)
            btnApply.setOnClickListener(this@PhotoEditingView)
            btnReset.setOnClickListener(this@PhotoEditingView)
            btnDiscard.setOnClickListener(this@PhotoEditingView)
            // Returning false leaves touches unconsumed, so the click listener on photoEditingRoot
            // still receives them.
            photoEditingRoot.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean = false
            })

            basicMenuCustomSticker.setClickMenuCallback(this@PhotoEditingView)

            btnSave.delayClickable()

            // Minus starts disabled and dimmed to half alpha.
            btnMinus.disable()
            btnMinus.alpha = 0.5f
            activityUpgradeFirmware?.setUpdateFirmWareListener(updateFirmWareListener)
        }
    }

    /**
     * The keyboard is hidden while paused, and onStart shows it again if the dialog is still
     * visible.
     */
    override fun onPause() {
        mCanvasView?.enablePreview(false)
        if (composingDialog?.isVisible == true) {
            composingDialog?.hideKeyboard()
        }
        mPresenter.onPause()
        mPresenter.stopEditPhoto()
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        mPresenter.startCheckSynchronizeEffectStatus()
        if (composingDialog?.isVisible == true) {
            composingDialog?.showKeyboard()
        }
    }

    override fun onResume() {
        super.onResume()
        mPresenter.onResume()
        // This is cleared on every resume.
        isGoPrintQueue = false
        mPresenter.startEditPhoto()
        binding?.apply {
            if (isReloadImage) {
                // The transform is posted so it runs after ivPhotoEditing has been laid out again.
                ivPhotoEditing.post {
                    ivPhotoEditing.gpuImage.renderer.transformImage()
                }
            }
            // A long press cut short by leaving the screen is cleared here, and the menu and flip
            // state are restored.
            if (mLongPressInProgress) {
                mLongPressInProgress = false
                updateLayoutMenu(mCurrentEffect, true)
                updateFlipPhoto(false)
            }
            btnShare.enableClickableForShare(true)
        }
    }

    override fun onStop() {
        super.onStop()
        // isReloadImage becomes true on the first stop and stays true in this class. Every later
        // resume then re-applies the GPU transform.
        isReloadImage = true
        mPresenter.startSynchronizeAgainWhenExit()
        // tooltip is lateinit and is read on every stop, so it must be assigned before the first
        // onStop or the access throws.
        if (tooltip.isTooltipShow == true) {
            tooltip.dismissTooltip()
        }
    }

    /**
     * Handler show or hide menu bar
     */
    private fun showMenuBar() {
        binding?.apply {
            if (layoutMenu.visibility == View.VISIBLE) {
                trackingEditingClickedHideSideMenuAmplitude()
                getTrackingAnalyticManager().setEventTracking(
                    EventTracking.ACTION_EDITING_CLICKED_HIDE_SIDE_MENU,
                    EventTracking.CATEGORY_PHOTO_EDITING_VIEW
                )

                btnShowMenu.setImageResource(R.drawable.selected_icon_upback_collage)
                // layoutMenu is set to GONE only after the hide animation finishes, so the buttons
                // stay visible while they move. On show, it is made VISIBLE first so the animation
                // can be seen.
                animateShowLayoutMenu(false) {
                    layoutMenu.visibility = View.GONE
                }
            } else {
                trackingEditingClickedShowSideMenuAmplitude()
                getTrackingAnalyticManager().setEventTracking(
                    EventTracking.ACTION_EDITING_CLICKED_SHOW_SIDE_MENU,
                    EventTracking.CATEGORY_PHOTO_EDITING_VIEW
                )

                layoutMenu.visibility = View.VISIBLE
                btnShowMenu.setImageResource(R.drawable.selected_icon_downblack_collage)
                animateShowLayoutMenu(true) {
                }
            }
        }
    }

    /**
     * The isShow argument passed to each button is the inverse of this function's isShow. Only the
     * last button, btnPrintQueueView, runs callbackSuccess, so the caller's work waits for that
     * animation.
     */
    private fun animateShowLayoutMenu(isShow: Boolean, callbackSuccess: () -> Unit) {
        binding?.apply {
            if (isShow) {
                val marginStartFlashIcon =
                    resources.getDimension(R.dimen.margin_start_flash_icon)

                // The offsets are read inside post so that btnSplit.width is the measured width
                // rather than 0 before layout.
                btnSplit.post {
                    btnSplit.animationTranslateShowFlash(
                        0f,
                        300,
                        isShow = false,
                        isAnimationFadeIn = true,
                        numberImageClone > 1
                    )
                    btnShare.animationTranslateShowFlash(
                        marginStartFlashIcon + btnSplit.width,
                        300,
                        isShow = false,
                        isAnimationFadeIn = true
                    )
                    btnSave.animationTranslateShowFlash(
                        btnSplit.width * 2f + 2f * marginStartFlashIcon,
                        300,
                        isShow = false,
                        isAnimationFadeIn = true
                    )
                    // Button i is offset by i * (btnSplit.width + margin), so every button is
                    // assumed to be as wide as btnSplit. For example, width 100 and margin 16 give
                    // offsets 116, 232, 348 and 464.
                    btnSaveFrame.animationTranslateShowFlash(
                        btnSplit.width * 3f + 3f * marginStartFlashIcon,
                        300,
                        isShow = false,
                        isAnimationFadeIn = true
                    )
                    btnPrintQueueView.animationTranslateShowFlash(
                        btnSplit.width * 4f + 4f * marginStartFlashIcon,
                        300,
                        isShow = false,
                        isAnimationFadeIn = true
                    ) {
                        callbackSuccess.invoke()
                    }
                }
            } else {
                // When hiding, every button animates back to offset 0, so no width or margin is
                // needed.
                btnSplit.animationTranslateShowFlash(
                    0f,
                    300,
                    isShow = true,
                    isAnimationFadeIn = true,
                    numberImageClone > 1
                )
                btnShare.animationTranslateShowFlash(
                    0f,
                    300,
                    isShow = true,
                    isAnimationFadeIn = true
                )
                btnSave.animationTranslateShowFlash(
                    0f,
                    300,
                    isShow = true,
                    isAnimationFadeIn = true
                )
                btnSaveFrame.animationTranslateShowFlash(
                    0f,
                    300,
                    isShow = true,
                    isAnimationFadeIn = true
                )
                btnPrintQueueView.animationTranslateShowFlash(
                    0f,
                    300,
                    isShow = true,
                    isAnimationFadeIn = true
                ) {
                    callbackSuccess.invoke()
                }
            }
        }
    }

    /**
     * Handle Print Image
     */
    private fun printImage() {
        trackingFeatureEventAmplitude(EffectTracking.MODE.PRINT)
        var isPrintStarted = false
        if (!handleShowColorPickerFrame()) {
            // Controls are hidden and loading is shown before the capture and the print call
            // below.
            getFrameColorSticker()?.hideControls()
            showLoading()

            binding?.apply {
                val bitmap = ivPhotoEditing.capture()
                // Only exactly one clone takes the single print path, with col * row copies of the
                // split frame. Any other count, including 0, goes through printMultiImage.
                if (numberImageClone == 1) {
                    (mPresenter as BasePrintingPresenter).printImage(
                        false,
                        bitmap,
                        mStickerViewList,
                        mSplitFrameView.col,
                        mSplitFrameView.row,
                        APITrackingEffect.getListEffectIDString(getListEffectId()),
                        false,
                        false,
                        photoTrackingID ?: "",
                        mSplitFrameView.col * mSplitFrameView.row,
                        effectJSONTracking.toString(),
                        photoSourceType = socialTypeTracking,
                        screenFrom = "PhotoEditingScreen",
                        shareTaskComplete = getParamsTaskCompletionSaveShare()
                    ) {
                        isPrintStarted = true
                        logGASocial()
                    }
                } else {
                    mPresenter.printMultiImage(
                        false,
                        bitmap,
                        mStickerViewList,
                        APITrackingEffect.getListEffectIDString(getListEffectId()),
                        false,
                        photoTrackingID ?: "",
                        effectJSONTracking.toString(),
                        photoSourceType = socialTypeTracking,
                        screenFrom = "PhotoEditingScreen",
                        shareTaskComplete = getParamsTaskCompletionSaveShare(),
                        numberImageClone = numberImageClone
                    ) {
                        isPrintStarted = true
                        logGASocial()
                    }
                }
            }
        }
    }

    /**
     * Each set flag appends its title in this fixed order with no separator, so several sources
     * give one joined string. If no flag is set the result is an empty string, never null.
     * fromEditing appends the same title as photoSourceCamera.
     */
    private val socialTypeTracking: String?
        get() {
            var source = ""
            if (photoSourceLocal) source = SocialPhotoManager.Type.LOCAL.title
            if (photoSourceFacebook) source += SocialPhotoManager.Type.FACEBOOK.title
            if (photoSourceInstagram) source += SocialPhotoManager.Type.INSTAGRAM.title
            if (photoSourceGooglePhotos) source += SocialPhotoManager.Type.GOOGLE_PHOTO.title
            if (photoSourceCamera) source += SocialPhotoManager.Type.CAMERA.title
            if (fromEditing) source += SocialPhotoManager.Type.CAMERA.title
            return source
        }

    private fun createCustomFrame() {
        binding?.apply {
            val bitmap = ivPhotoEditing.capture()
            // The captured bitmap is used only for its size. The presenter receives a blank
            // ARGB_8888 bitmap of the same dimensions and a 1 x 1 grid. Both bitmaps are full size
            // in memory at the same time.
            val finalBitmap =
                Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            mPresenter.createCustomFrame(
                finalBitmap,
                mStickerViewList,
                1,
                1,
                APITrackingEffect.getListEffectIDString(getListEffectId())
            ) { customFramePath ->
                showPreviewCustomFrame(customFramePath)
            }
        }
    }

    private fun showPreviewCustomFrame(customFramePath: String) {
        binding?.apply {
            // This capture only supplies the width and height, so the Glide preview is sized to
            // match the photo.
            val bitmap = ivPhotoEditing.capture()
            // If the frame file is missing, no preview is shown and nothing is reported.
            if (FileUtils.exists(customFramePath)) {
                containerPreview.fadeIn()
                GlideApp.with(this@PhotoEditingView)
                    .load(customFramePath)
                    .override(bitmap.width, bitmap.height)
                    .into(imgPreviewCustomFrame)
                val handler = Handler(Looper.getMainLooper())

                // The preview fades out 3000 ms after it appears, posted on the main looper.
                handler.postDelayed({
                    containerPreview.fadeOut()
                }, 3000)
            }
        }
    }

    /**
     * Get List Effect ID
     */

    private fun getListEffectId(): ArrayList<EffectIDValueItem> {
        // A new list is built on each call in this order: stored IDs, basic effects, stickers,
        // vertical flip, horizontal flip, rotate, text, then brush. If binding is null, the list
        // is empty.
        val listEffectIDValueItem = ArrayList<EffectIDValueItem>()
        binding?.apply {
            // Add stored effect IDs
            listEffectIDValueItem.addAll(mListEffectIDValueItem)
            // Add ListIDEffect (BasicEffects).
            listEffectIDValueItem.addAll(basicEffectsMenu.combineEffect.effectIDs)
            // Add ListIDEffect Sticker
            listEffectIDValueItem.addAll(saveStickerListItem(mStickerViewList))
            /**
             * Check Flip Photo
             */
            if (ivPhotoEditing.gpuImage.renderer.isFlippedVertically) {
                listEffectIDValueItem.add(EffectIDValueItem(BasicEffectID.FLIP_VERTICAL.idBasicEffect))
            }
            if (ivPhotoEditing.gpuImage.renderer.isFlippedHorizontally) {
                listEffectIDValueItem.add(EffectIDValueItem(BasicEffectID.FLIP_HORIZONTAL.idBasicEffect))
            }
            if (ivPhotoEditing.gpuImage.renderer.isRotate) {
                listEffectIDValueItem.add(EffectIDValueItem(BasicEffectID.ROTATE.idBasicEffect))
            }
            /**
             * Check have text or not
             */
            if (isAddText()) {
                // The text entry carries only a category and no effect ID.
                listEffectIDValueItem.add(
                    EffectIDValueItem(
                        categoryEffect = EventTracking.FIREBASE_ANALYTIC_EFFECT_CATEGORY_TEXT.value
                    )
                )
            }
            /**
             * Add ListIDEffect Brush
             */
            listEffectIDValueItem.addAll(getIDBrush())
        }
        return listEffectIDValueItem
    }
}
