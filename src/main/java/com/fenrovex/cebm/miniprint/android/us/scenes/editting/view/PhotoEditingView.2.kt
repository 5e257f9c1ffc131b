package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.viewModels
import com.obnofen.photoprinter.coloreffect.sticker.icons.Sticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPhotoEditingBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontDefault
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.BaseToolsTip
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.presenter.PhotoEditingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.FontsViewModel
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.TextComposeDialog
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.adapter.FontsAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontMode
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontState
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.utils.EditingUtils
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.CustomStickerEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.StickerEffect
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PhotoEditingView :
    Hilt_PhotoEditingView<FragmentPhotoEditingBinding>(), IPhotoEditingView, IBasicEffectCallback,
    IBrushSettingViewCallback, View.OnClickListener, BaseStickerView.OnStickerOperationListener,
    View.OnTouchListener, ISaveBeforeReceiveImage, ITouchEventCallback, ControlProgressCallback,
    StickerCategoryView.IStickerCategoryViewCallBack, CustomStickerCameraView.ICustomStickerCameraInteractor,
    ColorListAdapter.DefaultColorListListener,
    IBasicMenuCustomStickerCallback, HelloKittyMode.KittyDeviceConnectedStateObserver, ColorProgressListener {

    private var mSelectedStickerView: StickerView? = null

    private val mPresenter = PhotoEditingPresenter()

    private var mBitmap: Bitmap? = null

    private var isSaveImage = false

    private var mListViewStickersDelete = ArrayList<View>()

    private var fonts = ArrayList<Font>()
    private var currentFont: Font? = null
    private var fontsAdapter = FontsAdapter()

    private var fontsDefault = ArrayList<FontDefault>()
    private var currentFontDefault: FontDefault? = null
    /**
     * The executor singleton is fetched on first use only.
     */
    private val executor: DefaultExecutor by lazy {
        DefaultExecutor.getInstance()
    }
    private var mEditBitmap: ImageHelper.EditBitmap? = null
    /**
     * Reported as the sticker's position, zoom and rotation when opacity or colour filter changes;
     * defaults are 50, 50, 1.0 and 0.
     */
    private var currentX: Float = 50.0f
    private var currentY: Float = 50.0f
    private var currentZoom: Float = 1.0f
    private var currentRotation: Double = 0.0

    private lateinit var hideMessageStickerRunnable: Runnable
    private var isCameraFront = false

    fun isCameraFront(): Boolean {
        return isCameraFront
    }

    fun setCameraFront(isCameraFront: Boolean) {
        this.isCameraFront = isCameraFront
    }

    private var isHorizontal = false

    fun isHorizontal(): Boolean {
        return isHorizontal
    }

    fun setHorizontal(horizontal: Boolean) {
        isHorizontal = horizontal
    }

    private var composingDialog: TextComposeDialog? = null
    private var confirmExitDialog: Dialog? = null

    private val fontsViewModel: FontsViewModel by viewModels()

    private lateinit var tooltip: BaseToolsTip

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentPhotoEditingBinding = FragmentPhotoEditingBinding.inflate(inflater, container, false)

    /**
     * hideLoading runs as soon as the dialog is shown; isSaveImage is reset and the failure logged
     * only inside the dialog callback.
     */
    override fun onSaveImageFail() {
        AlertDialogUtils.showMessageDialog(
            activity as? Context,
            getTranslatedString(R.string.photoEditingScreenSaveImageFailTitle),
            getTranslatedString(R.string.photoEditingScreenSaveImageFailMessage),
            getTranslatedString(R.string.photoEditingScreenSaveImageFailButton),
            null,
            false,
            false
        ) {
            isSaveImage = false
            FirebaseHelper.log(Exception("Cannot save image"))
            firebaseTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_SAVED_IMAGE_FAIL_DIALOG)
        }

        hideLoading()
    }

    override fun onStickerClicked(sticker: Sticker?) {
        checkAdditionalStickerState()
        checkStateIconSelectedView()

        if (sticker is TextSticker) {
            showListDefaultColorPicker()
            showTextFontsList()
            updateViewConfigTextSticker(sticker)
            binding?.basicEffectsMenu?.setCurrentSection(ControlEffectType.TEXT)
        }

        // Safe-call comparison makes a null sticker count as not custom.
        if (sticker?.isCustomSticker() == true)
            updateConfigCustomSticker(sticker.colorFilter)
    }

    override fun onClickDeleteSticker(sticker: Sticker?) {
        binding?.apply {
            // Only acts when a sticker view is selected; the removed view is kept in
            // mListViewStickersDelete instead of being dropped.
            mSelectedStickerView?.let {
                photoContainer.removeView(it)
                mListViewStickersDelete.add(it)
                seekBar.visibility = View.INVISIBLE
            }
            if (sticker is TextSticker) {
                mSelectedStickerView?.unSelectStickerWhenTapOutSite()

                hideListDefaultColorPicker()
                hideColorProgressView()
                hideTextFontsList()
                basicEffectsMenu.visibility = View.INVISIBLE
                trackingEditingAmplitude(EventNameFirebase.EDITING_DELETE_TEXT)
            } else {
                when {
                    // The null check makes sticker non-null for the stickerPath reads; custom
                    // stickers are tracked by the MD5 of their file plus their type, not by ID.
                    EditingUtils.isCustomSticker(sticker) && sticker != null -> {
                        val md5 = FileUtils.getMD5(sticker.stickerPath)
                        val stickerType = EditingUtils.getCustomStickerType(sticker.stickerPath).value
                        val customStickerEffect = CustomStickerEffect(md5, stickerType)
                        trackingEditingCustomStickerAmplitude(EventNameFirebase.EDITING_DELETE_CUSTOM_STICKER, customStickerEffect)
                    }
                    else -> {
                        // Also reached with a null sticker, so both IDs may be null in the event.
                        val stickerEffect = StickerEffect(sticker?.stickerID, sticker?.stickerCategoryID)
                        trackingEditingStickerAmplitude(EventNameFirebase.EDITING_DELETE_STICKER, stickerEffect)
                    }
                }
                // Only non-text deletions clear the selected view; the text branch unselects it
                // instead.
                mSelectedStickerView = null
            }
            // Custom stickers also hide the colour controls, which the text branch already hid.
            if (sticker?.isCustomSticker() == true){
                hideListDefaultColorPicker()
                hideColorProgressView()
            }

            mPresenter.showAdditionalMenu(null)
        }
    }

    override fun onStickerDeleted(sticker: Sticker?) {
        mPresenter.showAdditionalMenu(null)
        binding?.apply {
            seekBar?.visibility = View.INVISIBLE
        }
        showHideViewControl(true)
    }

    override fun onStickerDragFinished(sticker: Sticker?) {
        if (sticker is TextSticker) {
            updateViewConfigTextSticker(sticker)
        }
        checkAdditionalStickerState()
        checkStateIconSelectedView()
    }

    override fun onStickerZoomFinished(sticker: Sticker?) {
        checkAdditionalStickerState()
        checkStateIconSelectedView()
    }

    override fun onStickerFlipped(sticker: Sticker?) {
        checkAdditionalStickerState()
        checkStateIconSelectedView()
    }

    override fun onStickerModeNone(sticker: Sticker?) {
        checkAdditionalStickerState()
        checkStateIconSelectedView()
    }

    override fun onStickerChangeOpacity(sticker: Sticker?) {
        checkAdditionalStickerState()
        checkStateIconSelectedView()
        trackingEditingManipulateStickerAmplitude(sticker, currentX, currentY, currentZoom, currentRotation)
    }

    override fun onStickerChangeColorFilter(sticker: Sticker?) {
        checkAdditionalStickerState()
        checkStateIconSelectedView()
        trackingEditingManipulateStickerAmplitude(sticker, currentX, currentY, currentZoom, currentRotation)
    }

    override fun onBringToFontSticker(sticker: Sticker?) {
        bringToFrontSticker(mSelectedStickerView)
        checkAdditionalStickerState()
        checkStateIconSelectedView()
    }

    fun onStickerShowAlignmentLine(isShowHorizontalLine: Boolean, isShowVerticalLine: Boolean) {
        if (mSelectedStickerView?.getCurrentSticker() is TextSticker) {
            showListDefaultColorPicker()
            showTextFontsList()
        }

        binding?.apply {
            if (isShowHorizontalLine)
                photoAlignmentHorizontal.visible()
            else
                photoAlignmentHorizontal.gone()

            if (isShowVerticalLine)
                photoAlignmentVertical.visible()
            else
                photoAlignmentVertical.gone()

            // Without a selected sticker view both guides are hidden, whatever the flags say.
            if (mSelectedStickerView == null) {
                photoAlignmentHorizontal.gone()
                photoAlignmentVertical.gone()
            }
        }
    }

    override fun onDestroyView() {
        // Stops the pending hide-message runnable from firing after the view is torn down;
        // hideMessageStickerRunnable and tooltip are lateinit and must be set before this, or
        // access throws.
        binding?.viewDialogWhatNew?.removeCallbacks(hideMessageStickerRunnable)
        getActivityUpgradeFirmware()?.setUpdateFirmWareListener(null)
        composingDialog?.apply {
            // Tells an open compose dialog that its parent view no longer exists.
            setParentViewDestroyed(true)
        }
        binding?.basicEffectsMenu?.resetStateMenuEffect()

        if (tooltip.isTooltipShow())
            tooltip.dismissTooltip()

        super.onDestroyView()
    }

    override fun onDestroy() {
        mPresenter.restartTimerEdit()
        // Cancels the edit bitmap task only if it is still running.
        mEditBitmap?.apply {
            if (!isCancelled)
                cancel(true)
        }
        confirmExitDialog?.apply {
            dismiss()
        }
        // After recycle mBitmap must not be drawn or read again.
        mBitmap?.recycle()
        activityParent?.apply {
            // Clears full-screen on the host window so it does not outlive this screen.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        super.onDestroy()
    }

    override fun onStickerDoubleTapped(sticker: Sticker?) {
        if (sticker is TextSticker) {
            binding?.basicEffectsMenu?.setCurrentSection(ControlEffectType.TEXT_COMPOSE)

            var index = -1
            if (FontState.getState() == FontMode.SERVER) {
                // indexOfFirst gives -1 when no font matches the sticker's name; currentFont and
                // the adapter selection are then left unchanged.
                index = fonts.indexOfFirst { f -> sticker.nameFont == f.name }
                // Builds the list before the matched font is marked selected in the adapter below.
                setUpListTextFontsView()
                if (index != -1) {
                    currentFont = fonts[index]
                    fontsAdapter.setIdFontSelected(fonts[index].id)
                    fontsAdapter.updateSelectedFont(index)
                }
            } else {
                index = fontsDefault.indexOfFirst { fontDefault -> fontDefault.name == sticker.nameFont }
                if (index != -1) {
                    currentFontDefault = fontsDefault[index]
                }
                // Runs even when no default font matches; currentFontDefault then keeps its
                // previous value.
                setUpListTextFontsInfoView(fontsDefault)
            }
            showComposeTextSticker(false, sticker.getText(), fonts, fontsDefault, sticker, false)
            showTextFontsList()
        }
    }

    override fun onStickerUnSelected() {
        // Elvis binds tighter than &&, so a null frame sticker counts as "no frame sticker", and
        // the result is true only when there is also no frame colour sticker.
        val noStickerSelected = getFrameSticker()?.existsFrameSticker()?.not() ?: true
            && getFrameColorSticker() == null
        binding?.apply {
            when (basicEffectsMenu.getCurrentSection()) {
                ControlEffectType.FRAME -> {
                    // In the FRAME section the frame menu stays open while a frame or frame colour
                    // is still applied.
                    if (!noStickerSelected) {
                        mPresenter.showAdditionalMenu(ControlEffectType.FRAME)
                    }
                }
                ControlEffectType.TEXT -> {
                    mPresenter.showAdditionalMenu(null)
                    showHideViewControl(false)
                }
                else -> {
                    mPresenter.showAdditionalMenu(null)
                    seekBar.visibility = View.INVISIBLE
                    showHideViewControl(true)
                }
            }
        }
        // Runs after the section handling, so every branch sees the selection as it was.
        mSelectedStickerView = null
    }

}
