package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.view.View
import com.obnofen.photoprinter.coloreffect.sticker.icons.FrameSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPhotoEditingBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.scenes.common.ColorStickerView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PhotoEditingView : BaseSectionView<FragmentPhotoEditingBinding>(),
    IPhotoEditingView, IBasicEffectCallback, IBrushSettingViewCallback,
    View.OnClickListener,
    BaseStickerView.OnStickerOperationListener, View.OnTouchListener, ISaveBeforeReceiveImage,
    ITouchEventCallback, ControlProgressCallback, StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor, ColorListAdapter.DefaultColorListListener,
    IBasicMenuCustomStickerCallback, HelloKittyMode.KittyDeviceConnectedStateObserver, ColorProgressListener {

    /**
     * Holds the sticker views and the brush canvas. Code below treats the last entry as the top
     * layer, so the order of additions matters.
     */
    private val mStickerViewList: ArrayList<View> = arrayListOf()
    private var mSelectedStickerView: StickerView? = null

    private var mCanvasView: CanvasView? = null
    private var canvasPreview: CanvasCustomStickerPreview? = null
    private var brushSettingView: BrushSettingView? = null
    private var isOnBrushEditing = false

    private var photoTrackingID: String? = null

    private var mLastColorSticker :ColorStickerView? = null
    /**
     * Makes sure the canvas and its preview are built only once. Later enables reuse them, so
     * brush settings passed on re-enable are not applied to the canvas here.
     */
    private var isInitCanvasView = false
    private var currentSectionBrushEdit: ControlEffectType? = null

    override fun enableCanvasView(enable: Boolean, brushColor: Int, brushSize: Float, brushHardness: Float, brushOffset: Int) {
        val viewBinding = binding ?: return
        if (enable) {
            isOnBrushEditing = true
            if (!isInitCanvasView) {
                isInitCanvasView = true
                canvasPreview = CanvasCustomStickerPreview(
                    context, brushColor,
                    brushSize, brushHardness, viewBinding.photoContainer.height,
                    false
                )

                mCanvasView =
                    CanvasView(
                        context,
                        brushColor,
                        brushSize,
                        brushHardness,
                        brushOffset,
                        viewBinding.photoContainer.height,
                        false, canvasPreview, photoTrackingID, EventSource.PHOTO_EDITING_SCREEN
                    ) { index ->
                        if (index != -1) {
                            viewBinding.basicEffectsMenu.setPreventSelectItem(true)
                            brushSettingView?.setDisableItem(true)
                            checkAdditionalBrushState()
                            if (currentSectionBrushEdit != null) {
                                currentSectionBrushEdit = null
                            }
                        } else {
                            viewBinding.basicEffectsMenu.setPreventSelectItem(false)
                            brushSettingView?.setDisableItem(false)
                        }
                    }

                checkAdditionalBrushState()
                viewBinding.photoContainer.addView(mCanvasView)
                viewBinding.photoContainer.addView(canvasPreview)
                // The canvas joins the layer list so brush state checks and layer ordering can see
                // it. It is added only on the first enable.
                mStickerViewList.add(mCanvasView!!)
            } else {
                checkAdditionalBrushState()
                // Removing and re-adding the preview moves it to the last child, so it is drawn
                // above every sticker added since the last brush session.
                viewBinding.photoContainer.removeView(canvasPreview)
                viewBinding.photoContainer.addView(canvasPreview)

                if (currentSectionBrushEdit != null) {
                    currentSectionBrushEdit = null
                }
            }

            // Locks the sticker icons while brushing. Only StickerView entries are affected, so
            // the canvas itself is skipped.
            disableSelectSticker(true)
            mCanvasView?.isEnabled = true
            currentSectionBrushEdit?.let {
                mCanvasView?.setMainModeEditing(it)
            }
            mCanvasView?.setTouchEventCallback(this)
            mCanvasView?.setOnTouchListener(this)
        } else {
            // The preview is dropped only when nothing has been drawn. A non-empty canvas keeps it
            // in the container.
            if (mCanvasView?.isEmpty() == true) {
                viewBinding.photoContainer.removeView(canvasPreview)
            }
            // Brush settings are pushed to the canvas when brushing ends, not while it is active.
            mCanvasView?.changeBrushSize(brushSize.toInt())
            mCanvasView?.changeBrushHardness(brushHardness)
            mCanvasView?.changeBrushOffset(brushOffset)
            mCanvasView?.changeBrushColor(brushColor)
            mCanvasView?.isEnabled = false
            (childFragmentManager.findFragmentById(R.id.brush_fragment) as? BrushSettingView)?.run {
                // The brush fragment is removed and the section cleared only if the fragment is
                // still showing.
                if (viewBinding.brushFragment.visibility == View.VISIBLE) {
                    removeSelf()
                    currentSectionBrushEdit = null
                }
            }
            disableSelectSticker(false)
        }
    }

    private fun checkAdditionalStickerState() {
        binding?.let { viewBinding ->
            viewBinding.viewAdditionHorizontalMenu.post {
                mSelectedStickerView?.currentSticker?.let { currentSticker ->
                    viewBinding.viewAdditionHorizontalMenu.allItems.forEach {
                        when ((it.imageView.tag as? ControlEffect)?.type) {
                            ControlEffectType.UNDO -> {
                                it.enableView(currentSticker.canUndoStatus())
                            }

                            ControlEffectType.BRING_FRONT -> {
                                // Bring-to-front is enabled unless the selected sticker is already
                                // the last, top-most child.
                                val isEnable = viewBinding.photoContainer.getChildAt(viewBinding.photoContainer.childCount - 1) != mSelectedStickerView
                                it.enableView(isEnable)
                            }

                            else -> {
                                it.enableView(true)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun disableSelectSticker(isDisable: Boolean) {
        mStickerViewList.forEach {
            if (it is StickerView) {
                it.setIsLockIcon(isDisable)
            }
        }
    }

    private fun checkStateIconSelectedView() {
        binding?.let { viewBinding ->
            executor.newSingleThreadExecutor().execute {
                // Computed on a worker thread, then the icon is applied on the main executor.
                val isEnableBringTop =
                    viewBinding.photoContainer.getChildAt(viewBinding.photoContainer.childCount - 1) != mSelectedStickerView
                executor.mainTaskExecutor().execute {
                    when (viewBinding.photoContainer.childCount) {
                        // With a single child there is nothing to reorder, so bring-to-front is
                        // turned off.
                        1 -> mSelectedStickerView?.disableStickerBringToFont()
                        2 -> {
                            if (isEnableBringTop) {
                                mSelectedStickerView?.enableStickerBringToFont()
                            } else {
                                mSelectedStickerView?.enableStickerSendToBack()
                            }
                        }

                        else -> {
                            if (isEnableBringTop) {
                                mSelectedStickerView?.enableStickerBringToFont()
                            } else {
                                mSelectedStickerView?.enableStickerSendToBack()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun checkAdditionalFrameState() {
        binding?.let { viewBinding ->
            viewBinding.viewAdditionHorizontalMenu.post {
                viewBinding.viewAdditionHorizontalMenu.allItems.forEach {
                    when ((it.imageView.tag as? ControlEffect)?.type) {
                        ControlEffectType.UNDO -> {
                            it.enableView(false)
                        }

                        else -> {

                        }
                    }
                }
            }
            viewBinding.viewAdditionVerticalMenu.post {
                viewBinding.viewAdditionVerticalMenu.allItems.forEach {
                    val type = (it.imageView.tag as? ControlEffect)?.type
                    // Only the layer-order item depends on the stack. Every other vertical item is
                    // simply enabled.
                    if (type != ControlEffectType.BRING_FRONT && type != ControlEffectType.SEND_TO_BACK) {
                        it.enableView(true)
                        return@forEach
                    }
                    val viewStickerTop = viewBinding.photoContainer.getChildAt(viewBinding.photoContainer.childCount - 1)
                    // The top counts as a frame layer if it is a StickerView whose first sticker
                    // is a FrameSticker, or if it is a ColorStickerView.
                    val isFrameLayer = if (viewStickerTop is StickerView) {
                        viewStickerTop.getListSticker().firstOrNull() is FrameSticker
                    } else {
                        viewStickerTop is ColorStickerView
                    }
                    if (viewBinding.photoContainer.childCount == 1) {
                        it.enableView(false)
                        return@forEach
                    }
                    // A frame on top offers send-to-back. Otherwise the item offers
                    // bring-to-front.
                    if (isFrameLayer) {
                        it.updateItemAdditionalMenu(ControlEffect(R.drawable.selected_icon_send_to_back, ControlEffectType.SEND_TO_BACK))
                        return@forEach
                    }
                    it.updateItemAdditionalMenu(ControlEffect(R.drawable.selected_icon_bringtotop, ControlEffectType.BRING_FRONT))
                }
            }
        }
    }


    /**
     * Returns true only when the frame color controls were showing and have just been hidden. It
     * returns false if there is no frame color sticker or its controls are already hidden.
     */
    private fun handleShowColorPickerFrame(): Boolean {
       return getFrameColorSticker()?.run {
            return@run if (isShowControls()) {
                hideControls()
                true
            } else {
                false
            }
        } ?: false
    }

    private fun hideAllControl() {
        getFrameColorSticker()?.hideControls()
    }

    private fun checkLastFrameColor() {
        // Drops the cached color sticker once no frame color sticker remains.
        if (getFrameColorSticker() == null) {
            mLastColorSticker = null
        }
    }

    private fun checkAdditionalBrushState() {
        // Only canvases with content count. An empty canvas never enables undo, delete or
        // reordering.
        val listCanvas =
            mStickerViewList.filter { it is CanvasView && !it.isEmpty() }.map { it as? CanvasView }
        val listLineNumberInCanvas =
            if (listCanvas.isEmpty()) false else listCanvas.sumOf { it?.numberOfLines ?: 0 } > 0
        val listLastItemCanvas = listCanvas.isNotEmpty()
        val listVisibleCanvas = arrayListOf<View>()
        binding?.let {
            // Walks from the top child down, collecting non-empty canvases until the first
            // non-canvas view. Empty canvases are skipped but do not stop the walk. With children
            // [photo, sticker, canvasA, canvasB], both canvases are collected. With [photo,
            // canvasA, sticker, canvasB], the walk stops at the sticker and collects one.
            for (i in it.photoContainer.childCount - 1 downTo 0) {
                val view = it.photoContainer.getChildAt(i)
                if (view is CanvasView) {
                    if (!view.isEmpty()) {
                        listVisibleCanvas.add(view)
                    }
                } else {
                    break
                }
            }
            // The posted blocks use the lists captured above, not the container as it is when they
            // run.
            it.viewAdditionHorizontalMenu.post {
                it.viewAdditionHorizontalMenu.allItems.forEach { item ->
                    val type = (item.imageView.tag as? ControlEffect)?.type
                    when (type) {
                        ControlEffectType.UNDO -> {
                            item.enableView(listLineNumberInCanvas)
                        }

                        ControlEffectType.BRING_FRONT -> {
                            // When every non-empty canvas already sits above all other views,
                            // bring-to-front is disabled. In the second example above, 1 of 2
                            // canvases is on top, so the item stays enabled.
                            val isAllCanvasOnTop = listCanvas.isNotEmpty() && listVisibleCanvas.size == listCanvas.size
                            item.enableView(listLineNumberInCanvas && !isAllCanvasOnTop)
                        }

                        ControlEffectType.DELETE -> {
                            item.enableView(listLineNumberInCanvas)
                        }

                        else -> {}
                    }
                }
            }

            it.viewAdditionVerticalMenu.post {
                it.viewAdditionVerticalMenu.allItems.forEach { item ->
                    val type = (item.imageView.tag as? ControlEffect)?.type
                    when (type) {
                        ControlEffectType.BRING_FRONT, ControlEffectType.SEND_TO_BACK -> {
                            // Reordering needs at least two entries in the layer list.
                            if (mStickerViewList.size > 1) {
                                if (listLastItemCanvas) {
                                    item.enableView(true)
                                    // If the canvas is the last layer it can only move back, so
                                    // send-to-back is offered. Otherwise bring-to-front is
                                    // offered.
                                    if (mStickerViewList[mStickerViewList.lastIndex] is CanvasView) {
                                        item.updateItemAdditionalMenu(
                                            ControlEffect(
                                                R.drawable.selected_icon_send_to_back,
                                                ControlEffectType.SEND_TO_BACK
                                            )
                                        )
                                    } else {
                                        item.updateItemAdditionalMenu(
                                            ControlEffect(
                                                R.drawable.selected_icon_bringtotop,
                                                ControlEffectType.BRING_FRONT
                                            )
                                        )
                                    }
                                } else {
                                    // With no drawn canvas, the item is disabled and reset to its
                                    // send-to-back icon.
                                    item.enableView(false)
                                    item.updateItemAdditionalMenu(
                                        ControlEffect(R.drawable.selected_icon_send_to_back, ControlEffectType.SEND_TO_BACK)
                                    )
                                }
                            } else {
                                item.enableView(false)
                            }
                        }

                        ControlEffectType.DELETE -> {
                            item.enableView(listLineNumberInCanvas)
                        }

                        else -> {

                        }
                    }
                }
            }
        }
    }
}
