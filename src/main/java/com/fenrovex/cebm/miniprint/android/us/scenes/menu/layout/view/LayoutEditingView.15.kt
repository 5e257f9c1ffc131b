package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutEdittingViewBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ViewStickerInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ConfigDataEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicMenuCustomStickerCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ISaveBeforeReceiveImage
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ITouchEventCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import dagger.hilt.android.AndroidEntryPoint
import java.util.ArrayList
import java.util.HashMap
import jp.co.cyberagent.android.gpuimage.Rotation

@AndroidEntryPoint
class LayoutEditingView :
    Hilt_LayoutEditingView<FragmentLayoutEdittingViewBinding>(),
    BaseStickerView.OnStickerOperationListener,
    View.OnLongClickListener,
    View.OnTouchListener,
    ControlProgressCallback,
    GImageRenderer.ISurfaceCopyImageListener,
    ITouchEventCallback,
    ColorListAdapter.DefaultColorListListener,
    IBasicEffectCallback,
    ILayoutEditingView,
    HelloKittyMode.KittyDeviceConnectedStateObserver,
    LoginCallback,
    ColorProgressListener,
    ISaveBeforeReceiveImage,
    StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor,
    IBasicMenuCustomStickerCallback {

    private var _layoutLabelInfoEntity: LayoutLabelInfo? = null
    private var _layoutLabelInfoEntityOld: LayoutLabelInfo? = null

    private var appliedColorEffects: Pair<ColorToneEffect, ConfigDataEffect>? = null
    private var colorEffectOld: ColorToneEffect? = null
    private var currentRotateOld = 0f

    private var deleteImage: ImageView? = null
    var gpuImageView: GImageView? = null

    private var isChangeLayout = false
    private var isFlippedHorizontally = false
    private var isFlippedVertically = false
    private var isLabel = false
    private var isOnScreenSticker = false
    private var selectedStickerView: StickerView? = null
    private var shouldConfirmBackPress = false
    private var textStickerCopy: TextSticker? = null

    private var currentSection: ControlEffectType? = null
    private var listPercentOfBasicEffects: HashMap<ControlEffectType, Int>? = null
    private var percentColorEffectOld: Int = 0
    private val stickerViewList = ArrayList<View>()
    private var listViewStickersDelete = ArrayList<View>()
    private var listViewStickersCopy = ArrayList<StickerView>()
    private val oldStickerViewList = ArrayList<View>()
    private var listInfoViewStickersOld = ArrayList<ViewStickerInfo>()

    /**
     * Forwards each touch on the image to the owning editing view together with the image views
     * and gesture detector it needs.
     */
    class OnTouchListener(
        private val callback: LayoutEditingView,
        private val gpuImageView: GImageView,
        private val imageView: ImageView,
        private val detector: GestureDetector
    ) : View.OnTouchListener {
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            event?.let {
                // A null event is ignored; the callback only sees non-null events.
                callback.callBackOnTouch(it, gpuImageView, imageView, detector)
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs after the callback.
            return false
        }
    }

    /**
     * Handle event from menu button
     */
    private fun clickAdditionalMenu(section: ControlEffectType?, type: ControlEffectType) {
        when (type) {
            ControlEffectType.APPLY -> {
                // Only an apply marks the screen as changed, so back press asks for confirmation
                // only after something was applied.
                shouldConfirmBackPress = true
                applyEffect(section)
            }
            ControlEffectType.DISCARD -> {
                discardEffect(section)
            }
            ControlEffectType.UNDO -> {
                when (section) {
                    ControlEffectType.COPY_TEXT -> {
                        undoCopySticker()
                    }
                    else -> {
                        undoSelectedSticker()
                    }
                }
            }
            ControlEffectType.HORIZONTAL -> {
                didFlipHorizontalView()
            }
            ControlEffectType.VERTICAL -> {
                didFlipVerticalView()
            }
            ControlEffectType.ROTATE_90 -> {
                didRotate90View()
            }
            else -> return
        }
    }

    /**
     * Undo selected sticker
     */
    private fun undoSelectedSticker() {
        if (selectedStickerView != null) {
            val sticker = selectedStickerView!!.currentSticker
            sticker.undoStatus()
            if (sticker is TextSticker) {
                updateViewConfigTextSticker(selectedStickerView!!.currentSticker)
                // A text sticker whose undone text is a single space is treated as empty and
                // deleted.
                if (sticker.text == " ") {
                    onClickDeleteSticker(sticker)
                }
            }
            sticker?.let {
                // Custom stickers also refresh the color filter config so the control matches the
                // undone state.
                if (it.isCustomSticker)
                    updateConfigCustomSticker(it.colorFilter)
            }
            selectedStickerView!!.invalidate()
            // Refreshes the additional-menu state after every undo, since the undo stack just
            // changed.
            checkAdditionalStickerState()
        }
    }

    /**
     * Undo copy view of text sticker
     */
    private fun undoCopySticker() {
        if (listViewStickersCopy.isNotEmpty()) {
            // Copies are undone newest first; removing this view below makes the next undo target
            // the copy before it.
            val view = listViewStickersCopy.last()
            // Undoes every step recorded since copy mode began: the current undo stack size minus
            // the size saved as mUndoStackOld. For example, 7 entries now against 4 saved gives 3
            // undos; if the saved size is equal or larger, the range is empty and nothing is
            // undone.
            val step = view.getSticker(view.stickerID).mUndoStack.size -
                    view.getSticker(view.stickerID).mUndoStackOld.size

            for (i in 0 until step) {
                view.getSticker(view.stickerID).undoStatus()
            }
            view.setModeCopy(true)
            listViewStickersCopy.remove(view)
            checkAdditionalStickerState()
        }
    }


    /**
     * Discard the changes made in the given section
     */
    fun discardEffect(section: ControlEffectType?) {
        selectedStickerView?.mIsShowBorder = false
        // Discard takes every sticker view out of copy mode, not just the selected one.
        stickerViewList.forEach {
            if (it is StickerView) {
                it.setModeCopy(false)
            }
        }
        deleteImage?.let {
            it.visible()
        }
        when (section) {
            ControlEffectType.BASIC_EDIT -> {
                binding?.layoutBasicEffectView?.combineEffect?.let {
                    it.setBasicEffect(listPercentOfBasicEffects)
                    // Rotation resets to NORMAL but keeps the recorded flip flags, so discarding
                    // basic edits does not undo earlier flips.
                    gpuImageView?.gpuImage?.setRotationImage(
                        Rotation.NORMAL, isFlippedHorizontally, isFlippedVertically
                    )
                }
                binding?.layoutBasicEffectView?.refreshFilterEffect()
            }
            ControlEffectType.FILTER -> {
                _layoutEditingViewModel.unsubscribeObservingListEffect()
                appliedColorEffects?.let {
                    // The old strength is restored on the applied effect before the color effect
                    // is reset to it.
                    it.second?.setPercentage(percentColorEffectOld)
                }
                binding?.layoutBasicEffectView?.resetColorEffect(
                    appliedColorEffects,
                    colorEffectOld
                )
                trackingEditingDiscardFilterAmplitude()
            }
            ControlEffectType.COPY_LAYOUT, ControlEffectType.CHANGE_LAYOUT -> {
                // The old layout is rebuilt only when it differs from the current one, then
                // cleared so a later discard cannot restore it again.
                if (_layoutLabelInfoEntityOld != null
                    && _layoutLabelInfoEntityOld != _layoutLabelInfoEntity
                ) {
                    addLayerEditing(
                        _layoutLabelInfoEntityOld!!,
                        isNew = false,
                        isDiscard = true,
                        updateLayoutOld = true
                    )
                    _layoutLabelInfoEntityOld = null
                }
                binding?.layoutBasicEffectView?.resetStateMenuEffect()
                isOnScreenSticker = false
                // Sticker edit mode is turned off whether or not a layout was restored.
                setEditMode(isOnScreenSticker)
                if (isLabel)
                    trackingEditingAmplitude(EventNameFirebase.EDITING_DISCARD_CHANGE_LABEL_TEMPLATE)
                else
                    trackingEditingAmplitude(EventNameFirebase.EDITING_DISCARD_CHANGE_LAYOUT_TEMPLATE)
            }
            ControlEffectType.ROTATE_90 -> {
                binding?.layoutBasicEffectView?.combineEffect?.let {
                    it.setCurrentRotate(currentRotateOld)
                }
                gpuImageView?.gpuImage?.setRotationImage(
                    Rotation.NORMAL, isFlippedHorizontally, isFlippedVertically
                )
                binding?.layoutBasicEffectView?.resetRotate()
                binding?.layoutBasicEffectView?.refreshFilterEffect()
            }
            ControlEffectType.TEXT_COLLAGE, ControlEffectType.STICKER_COLLAGE,
            ControlEffectType.CHANGE_FONTS, ControlEffectType.COPY_TEXT -> {
                resetSticker()
                textStickerCopy = null
                if (section == ControlEffectType.TEXT_COLLAGE || section == ControlEffectType.COPY_TEXT)
                    trackingEditingAmplitude(EventNameFirebase.EDITING_DISCARD_TEXT)
                else
                    trackingEditingAmplitude(EventNameFirebase.EDITING_DISCARD_STICKER)
            }
            else -> {
            }
        }
        // These steps run for every section, including null and unhandled ones, so the editor
        // always returns to the main menu.
        currentSection = ControlEffectType.NONE
        hideControlView()
        hideTextFontsList()
        hideListDefaultColorPicker()
        showHideMenu(true)
        binding?.layoutBasicEffectView?.handleClickBackSection()
    }

    /**
     * Apply changed effect
     */
    fun applyEffect(section: ControlEffectType?) {
        selectedStickerView?.mIsShowBorder = false
        selectedStickerView?.unSelectSticker()
        updateListTextValue()
        deleteImage?.let {
            it.visible()
        }
        when (section) {
            ControlEffectType.BASIC_EDIT -> {
                trackingEditingImageAmplitude(EventNameFirebase.EDITING_ADJUSTED_IMAGE)
            }
            ControlEffectType.FILTER -> {
                // Filter apply and discard both stop observing the effect list.
                _layoutEditingViewModel.unsubscribeObservingListEffect()
                trackingEditingApplyFilterAmplitude()
            }
            ControlEffectType.COPY_LAYOUT, ControlEffectType.CHANGE_LAYOUT -> {
                // The applied sticker views become the new baseline for later discards.
                oldStickerViewList.clear()
                oldStickerViewList.addAll(stickerViewList)
                binding?.layoutBasicEffectView?.updateCurrentLayoutCategory(
                    _layoutLabelInfoEntity?.category ?: -1, isChangeLayout
                )
                isOnScreenSticker = false
                setEditMode(isOnScreenSticker)
                if (isLabel)
                    trackingEditingChangeTemplate(EventNameFirebase.EDITING_CHANGE_LABEL_TEMPLATE)
                else
                    trackingEditingChangeTemplate(EventNameFirebase.EDITING_CHANGE_LAYOUT_TEMPLATE)
            }
            ControlEffectType.ROTATE_90 -> {
                trackingEditingImageAmplitude(EventNameFirebase.EDITING_ROTATED_IMAGE)
            }
            ControlEffectType.TEXT_COLLAGE, ControlEffectType.STICKER_COLLAGE,
            ControlEffectType.CHANGE_FONTS, ControlEffectType.COPY_TEXT -> {
                // Deletions are held until apply; each queued view must be a StickerView, and it
                // is removed from the canvas, the view list and the effect view.
                for (i in 0 until listViewStickersDelete.size) {
                    val stickerView = listViewStickersDelete[i] as StickerView
                    stickerView.deleteCurrentSticker()
                    stickerViewList.remove(listViewStickersDelete[i])
                    binding?.layoutBasicEffectView?.removeSticker(
                        (listViewStickersDelete[i] as StickerView).stickerID
                    )
                }
                listViewStickersDelete.clear()
                listInfoViewStickersOld.clear()
                isOnScreenSticker = false
                // Old sticker info is already cleared above; the baseline is then rebuilt from the
                // surviving views.
                listInfoViewStickersOld.clear()
                oldStickerViewList.clear()
                oldStickerViewList.addAll(stickerViewList)

                // After a text copy, dragging is re-enabled on every view in stickerViewList, each
                // of which must be a StickerView.
                if (textStickerCopy != null) {
                    for (index in stickerViewList) {
                        val stickerView = index as StickerView
                        stickerView.setIsNotDragSticker(false)
                    }
                    textStickerCopy = null
                }
                if (section == ControlEffectType.TEXT_COLLAGE || section == ControlEffectType.COPY_TEXT)
                    trackingEditingAmplitude(EventNameFirebase.EDITING_APPLY_TEXT)
                else
                    trackingEditingAmplitude(EventNameFirebase.EDITING_APPLY_STICKER)
            }
            else -> {
            }
        }
        // Same closing steps as discard, so the editor returns to the main menu after any apply.
        currentSection = ControlEffectType.NONE
        hideControlView()
        showHideMenu(true)
        hideTextFontsList()
        hideListDefaultColorPicker()
        binding?.layoutBasicEffectView?.handleClickBackSection()

    }

}
