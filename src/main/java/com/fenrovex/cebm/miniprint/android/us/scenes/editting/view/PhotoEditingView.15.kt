package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.graphics.Bitmap
import android.view.View
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPhotoEditingBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontDefault
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ViewStickerInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.common.ColorStickerView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ConfigDataEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType.ADJUST
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType.BRUSH
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType.FILTER
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType.FRAME
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType.ROTATE
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType.STICKER
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType.TEXT
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.presenter.PhotoEditingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontMode
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontState
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.disable
import com.fenrovex.cebm.miniprint.android.us.utils.enable
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import dagger.hilt.android.AndroidEntryPoint
import jp.co.cyberagent.android.gpuimage.Rotation

@AndroidEntryPoint
class PhotoEditingView : FragmentBase<FragmentPhotoEditingBinding>(), IPhotoEditingView, IBasicEffectCallback,
    IBrushSettingViewCallback, View.OnClickListener, BaseStickerView.OnStickerOperationListener,
    View.OnTouchListener, ISaveBeforeReceiveImage, ITouchEventCallback,
    ControlProgressCallback, StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor, ColorListAdapter.DefaultColorListListener,
    IBasicMenuCustomStickerCallback, HelloKittyMode.KittyDeviceConnectedStateObserver, ColorProgressListener {

    private var canvasPreview: CanvasCustomStickerPreview? = null
    private var colorSticker: ColorStickerView? = null
    private var currentIndexFrame: Int? = null
    private var currentSectionBrushEdit: ControlEffectType? = null
    private var isDiscardFrame = false
    private var isMultiMode = false
    private var isOnBrushEditing = false
    private var mAppliedColorEffects: Pair<ColorToneEffect, ConfigDataEffect>? = null
    private var mAppliedFrame: FrameInfo? = null
    private var mBitmap: Bitmap? = null
    private var mColorEffectOld: ColorToneEffect? = null
    private var mCurrentRotateOld = 0f
    private var mIsDeleteAllBrush = false
    private var mIsFlippedHorizontally = false
    private var mIsFlippedVertically = false
    private var mIsOnScreenSticker = false
    private var mLastColorSticker: ColorStickerView? = null
    private var mSelectedStickerView: StickerView? = null
    private var shouldConfirmBackPress = false
    private val mStickerViewList = ArrayList<View>()
    private val mStickerViewListOld = ArrayList<View>()
    private val mPresenter = PhotoEditingPresenter()
    private var mCurrentEffect = EffectCombine()
    private var currentMode = PhotoEditScaleMode.COVER
    private var mListPercentOfBasicEffects = HashMap<ControlEffectType, Int>()
    private var mPercentColorEffectOld = 100
    private var mListInfoViewStickersOld = ArrayList<ViewStickerInfo>()
    private var mListViewStickersDelete = ArrayList<View>()
    private var fontsDefault = ArrayList<FontDefault>()
    private var currentSectionFrameRatio = ControlEffectType.FRAME_FREE
    private var pairCurrentPhotoFlip: Pair<Boolean, Boolean>? = null

    private fun setUpTextMode(isTextSelected: Boolean) {
        binding?.apply {
            viewAdditionHorizontalMenu.visibility = View.VISIBLE
            basicEffectsMenu.setCurrentSection(ControlEffectType.TEXT)
            // The font list source depends on FontState: server fonts, or the local fontsDefault
            // list.
            if (FontState.state == FontMode.SERVER) {
                setUpListTextFontsView()
            } else {
                setUpListTextFontsInfoView(fontsDefault)
            }
            // Without a selected text sticker the color picker and font list stay hidden
            if (!isTextSelected && mSelectedStickerView?.currentSticker == null) {
                hideListDefaultColorPicker()
                rvTextFonts.visibility = View.INVISIBLE
                return
            }
            showListDefaultColorPicker()
            rvTextFonts.visibility = View.VISIBLE
        }
    }

    override fun undoSelectedSticker() {
        val stickerView = mSelectedStickerView

        if (stickerView != null) {
            stickerView.currentSticker.undoStatus()
            stickerView.invalidate()

            // Set value for slide alpha sticker
            getBinding()?.seekBar?.progress = (100 * (stickerView.currentSticker.alpha) / 255.0f).toInt()
            checkAdditionalStickerState()
            checkStateIconSelectedView()
        }

        val sticker = mSelectedStickerView?.currentSticker
        if (sticker is TextSticker) {
            updateViewConfigTextSticker(sticker)
        }
        // Custom stickers refresh their color filter panel after the undo. Text stickers refresh
        // their text settings.
        if (sticker != null && sticker.isCustomSticker) {
            updateConfigCustomSticker(sticker.colorFilter)
        }
    }

    override fun onEditImageSuccess(bitmap: Bitmap?) {
        bitmap?.let {
            // The first bitmap received is kept. Later calls leave mBitmap unchanged, and the view
            // always shows mBitmap, not the bitmap passed in.
            mBitmap = mBitmap ?: it
            FileUtils.deleteTempFolder()

            binding?.apply {
                ivPhotoEditing.setImageBitmap(mBitmap)
                ivPhotoEditing.minzoom = 0.5f
                ivPhotoEditing.setOnTouchListener(this@PhotoEditingView)

                ivPhotoEditing.hideLoading()
            }
        }
        // Loading is hidden even when the bitmap is null.
        hideLoading()
    }

    override fun onLongPress() {
        binding?.apply {
            // The current combined effect is stored here and handed back to updateLayoutMenu on
            // touch up.
            mCurrentEffect = basicEffectsMenu.combineEffect
        }
    }

    override fun onTouchUp() {
        updateLayoutMenu(mCurrentEffect, true)
        updateFlipPhoto(false)
    }

    override fun onDiscardEffect(section: ControlEffectType?) {
        getBinding()?.apply {
            photoAlignmentHorizontal.gone()
            photoAlignmentVertical.gone()

            // While a seek bar is being dragged or a frame is moving, discard does nothing at all,
            // not even menu or picker reset.
            if (basicEffectsMenu?.isSeekbarChangeValue!! || (colorSticker?.isMovingFrame == true)) {
                return
            }

            basicEffectsMenu.resetStateMenuEffect()
            hideListDefaultColorPicker()
            hideRGBProgressView()
            hideTextFontsList()
            basicEffectsMenu.handleClickBackSection()
            mSelectedStickerView?.unSelectSticker()
            // Show again views
            showHideViewControl(true)
            when (section) {
                FRAME -> {
                    isDiscardFrame = true
                    basicEffectsMenu.setFrame(mAppliedFrame)
                    resetValueOfFrameColor()
                    hideAllControl()

                    checkLastFrameColor()

                    // reset mIndexCurrentFrame
                    currentIndexFrame = null
                    mIsOnScreenSticker = false
                    // The frame ratio returns to the one held before this edit, or FRAME_FREE when
                    // there is no color sticker.
                    currentSectionFrameRatio = colorSticker?.oldFrameRatio ?: ControlEffectType.FRAME_FREE
                    trackingEditingDiscardFrameAmplitude()
                }
                BRUSH -> {
                    currentSectionBrushEdit = null
                    resetBrush()
                    firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_DISCARD_DRAW, getParamDrawAmplitudeTracking())
                }
                ROTATE -> {
                    // Set back angle, flip
                    basicEffectsMenu.combineEffect.setCurrentRotate(mCurrentRotateOld)
                    ivPhotoEditing.gpuImage?.setRotationImage(Rotation.NORMAL, mIsFlippedHorizontally, mIsFlippedVertically)
                    // Reset GPUImage to default
                    basicEffectsMenu.resetRotate()
                    basicEffectsMenu.refreshFilterEffect()
                }
                ADJUST -> {
                    basicEffectsMenu.combineEffect.setBasicEffect(mListPercentOfBasicEffects)
                }
                FILTER -> {
                    mPresenter.unsubscribeObservingListEffect()
                    // The old percentage is put back before resetColorEffect so the restored
                    // filter uses its previous strength.
                    mAppliedColorEffects?.second?.percentage = mPercentColorEffectOld
                    basicEffectsMenu.resetColorEffect(mAppliedColorEffects, mColorEffectOld)
                    trackingEditingDiscardFilterAmplitude()
                }
                STICKER -> {
                    resetSticker()
                    trackingEditingAmplitude(EventNameFirebase.EDITING_DISCARD_STICKER)
                    resetStickerWhatsNew()
                    hideMessageStickerWhatsNew()
                }
                TEXT -> {
                    resetSticker()
                    isOnBrushEditing = false
                    trackingEditingAmplitude(EventNameFirebase.EDITING_DISCARD_TEXT)
                }
                else -> {
                    // Empty
                }
            }
        }

    }

    override fun onApplyEffect(section: ControlEffectType?) {
        binding?.let {
            // Same guard as discard: while a seek bar drags or a frame moves, apply returns before
            // anything is committed.
            if (it.basicEffectsMenu.isSeekbarChangeValue!! || (colorSticker?.isMovingFrame == true)) {
                return
            }

            // Any applied effect makes leaving the screen need confirmation.
            shouldConfirmBackPress = true
            if (isMultiMode) {
                binding?.btnReset?.enable()
                binding?.btnReset?.alpha = 1.0f
                showToolTip()
            }

            it.basicEffectsMenu.resetStateMenuEffect()
            hideListDefaultColorPicker()
            hideRGBProgressView()
            hideTextFontsList()
            it.basicEffectsMenu.handleClickBackSection()
            mSelectedStickerView?.unSelectSticker()
            // Show again views
            showHideViewControl(true)

            when (section) {
                FRAME -> {
                    checkLastFrameColor()

                    // reset mIndexCurrentFrame
                    currentIndexFrame = null
                    mIsOnScreenSticker = false

                    // With no last color sticker the ratio is FRAME_FREE, whatever colorSticker
                    // reports.
                    currentSectionFrameRatio = when (mLastColorSticker) {
                        null -> ControlEffectType.FRAME_FREE
                        else -> colorSticker?.currentFrameRatio ?: ControlEffectType.FRAME_FREE
                    }

                    colorSticker?.getViewParam()
                    trackingEditingApplyFrameAmplitude(colorSticker)
                }
                BRUSH -> {
                    isOnBrushEditing = false
                    // The brush preview is detached before merging, so only the real canvases are
                    // merged.
                    binding?.photoContainer?.removeView(canvasPreview)
                    mIsDeleteAllBrush = false
                    mergeCanvasView()
                    mListInfoViewStickersOld.clear()
                    currentSectionBrushEdit = null
                    firebaseTrackingManager.logInteraction(EventNameFirebase.EDITING_APPLY_DRAW, getParamDrawAmplitudeTracking())
                }
                STICKER, TEXT -> {
                    val sizeOfListViewStickerDelete = mListViewStickersDelete.size
                    // Every view queued for deletion in this session is removed only on apply.
                    // Each entry must be a StickerView or the cast fails.
                    for (i in 0 until sizeOfListViewStickerDelete) {
                        (mListViewStickersDelete[i] as StickerView).deleteCurrentSticker()
                        mStickerViewList.remove(mListViewStickersDelete[i])
                        it.basicEffectsMenu.removeSticker((mListViewStickersDelete[i] as StickerView).stickerID)
                    }
                    mListViewStickersDelete.clear()
                    // Clearing the snapshots makes the current stickers the new baseline, so a
                    // later discard cannot bring back deleted ones.
                    mListInfoViewStickersOld.clear()
                    mIsOnScreenSticker = false
                    if (section == ControlEffectType.TEXT) {
                        trackingEditingAmplitude(EventNameFirebase.EDITING_APPLY_TEXT)
                    } else {
                        trackingEditingAmplitude(EventNameFirebase.EDITING_APPLY_STICKER)
                    }
                    resetStickerWhatsNew()
                    hideMessageStickerWhatsNew()
                }
                ROTATE -> {
                    currentMode = PhotoEditScaleMode.FREEFORM
                    // The flip state is read from the renderer at apply time so the applied flips
                    // can be used later.
                    pairCurrentPhotoFlip = Pair(
                        it.ivPhotoEditing.gpuImage.renderer.isFlippedHorizontally,
                        it.ivPhotoEditing.gpuImage.renderer.isFlippedVertically
                    )
                    // tracking
                    trackingEditingAmplitude(EventNameFirebase.EDITING_ROTATED_IMAGE)
                }
                ADJUST -> {
                    trackingEditingAmplitude(EventNameFirebase.EDITING_ADJUSTED_IMAGE)
                }
                FILTER -> {
                    mPresenter.unsubscribeObservingListEffect()
                    trackingEditingApplyFilterAmplitude()
                }
                else -> {
                    // empty
                }
            }

            // Saving a custom frame needs at least one sticker view and no kitty, kitty-frame or
            // special sticker anywhere in the container.
            if (mStickerViewList.size > 0 && checkEnableCustomFrame()) {
                it.btnSaveFrame.enable()
            } else {
                it.btnSaveFrame.disable()
            }
        }
    }

    /**
     * Returns true for an empty container. Only the first sticker of each StickerView is checked.
     */
    private fun checkEnableCustomFrame():Boolean{
        binding?.apply {
            val size = photoContainer.childCount
            for (index in 0 until size){
                val currentView = photoContainer.getChildAt(index)
                if(currentView is StickerView){
                    val sticker = currentView.listSticker.firstOrNull()
                    if(sticker?.isKittySticker == true ||  sticker?.isKittyFrame == true||sticker?.isSpecialSticker == true){
                        return false
                    }
                }
            }
        }
        return true

    }

    // Merge adjacent CanvasViews of mStickerViewList into one CanvasView
    private fun mergeCanvasView() {
        // Walks from the end towards index 1 so that removing the item at i never shifts the
        // indices still to be visited. For example, [sticker, A, B, C] with A, B and C as
        // CanvasViews: C's items go into B, then B's (now including C's) go into A, leaving
        // [sticker, A]. An empty or one-item list skips the loop.
        var i = mStickerViewList.size - 1

        (mStickerViewList.lastOrNull() as? CanvasView)?.enablePreview(isEnable = false)

        while (i > 0) {
            val currentCanvasView = mStickerViewList[i]
            val previousCanvasView = mStickerViewList[i - 1]

            if (currentCanvasView is CanvasView && previousCanvasView is CanvasView) {
                // The later canvas's draw items are appended to the earlier one, so their drawing
                // order is kept in the surviving view.
                previousCanvasView.addDrawItemList(currentCanvasView.drawItemDequeue)

                mStickerViewList.remove(currentCanvasView)
                binding?.photoContainer?.removeView(currentCanvasView)

                // The merged canvas is cleared only after its items were handed over and it was
                // detached from the list and container.
                currentCanvasView.clearBrush()
            }

            i--
        }
    }

    /**
     * Restores the sticker views from the snapshot taken before editing, in snapshot order, which
     * also sets their stacking order in the container.
     */
    private fun resetSticker() {
        binding?.run {
            // Remove all view from container
            mStickerViewList.clear()
            mStickerViewList.addAll(mStickerViewListOld)
            // This removes every child of the container, not only the views in mStickerViewList,
            // before the snapshot views are added back.
            photoContainer.removeAllViews()
            mStickerViewList.forEachIndexed { index, view ->
                photoContainer.removeView(view)
                photoContainer.addView(view)
                if (view is StickerView) {
                    view.getSticker(view.stickerID).resetUndoStatus(true)
                    view.unSelectSticker()
                    view.invalidate()
                }
            }
        }
        // The snapshot is emptied after use. A second reset with no new snapshot would leave the
        // container empty.
        mStickerViewListOld.clear()
        mListViewStickersDelete.clear()
        mListInfoViewStickersOld.clear()
        mIsOnScreenSticker = false
    }
}
