package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.view.DragEvent
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.obnofen.photoprinter.coloreffect.sticker.icons.FrameSticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.Sticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutEdittingViewBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.AspectRatioFrameView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicMenuCustomStickerCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ISaveBeforeReceiveImage
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ITouchEventCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.ImageLayoutInfo
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LayoutEditingView :
    Hilt_LayoutEditingView<FragmentLayoutEdittingViewBinding>(),
    BaseStickerView.OnStickerOperationListener,
    View.OnLongClickListener,
    View.OnTouchListener,
    ControlProgressCallback,
    GImageRenderer.ISurfaceCopyImageListener,
    ITouchEventCallback,
    ColorListAdapter.DefaultColorListListener, IBasicEffectCallback, ILayoutEditingView,
    HelloKittyMode.KittyDeviceConnectedStateObserver, LoginCallback, ColorProgressListener,
    ISaveBeforeReceiveImage, StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor,
    IBasicMenuCustomStickerCallback {
    private var gpuImageView: GImageView? = null

    private var deleteImage: ImageView? = null
    private var isFocus: Boolean = false
    private var isDragImage: Boolean = false

    private lateinit var listImageLayoutInfo: ArrayList<ImageLayoutInfo>

    // Each pair holds the GPU image view and the image view of one layout slot
    private var gpuImageViews: ArrayList<Pair<GImageView, ImageView>> = ArrayList()

    private var currentSection: ControlEffectType? = null

    private var selectedStickerView: StickerView? = null
    private var textStickerCopy: TextSticker? = null
    private var positionDuplicate: Int = 0

    var effectCombine: EffectCombine? = null

    private var isLongClick: Boolean = false

    private val listMaterialWithPosition = mutableMapOf<Int, Material?>()

    private var listViewStickersCopy = arrayListOf<StickerView>()

    class OnTouchListener(
        private val callback: LayoutEditingView,
        private val gpuImageView: GImageView,
        private val imageView: ImageView,
        private val detector: GestureDetector
    ) : View.OnTouchListener {
        // Returning false leaves the event unconsumed, so the view's own touch handling, such as
        // click and long click, still runs after the callback.
        override fun onTouch(view: View, event: MotionEvent?): Boolean {
            event?.let { callback.callBackOnTouch(it, gpuImageView, imageView, detector) }
            return false
        }

    }


    private fun checkAdditionalStickerState() {
        // Posted so the check runs on the menu's thread after pending view updates. A copied text
        // sticker takes priority over the selected sticker view.
        binding?.viewAdditionHorizontalMenuLayout?.post {
            val selectedSticker: Sticker? = if (textStickerCopy != null) {
                textStickerCopy
            } else if (selectedStickerView != null) {
                selectedStickerView!!.currentSticker
            } else {
                null
            }

            val currentSection = binding?.layoutBasicEffectView?.currentSection

            if (null != selectedSticker) {
                binding?.viewAdditionHorizontalMenuLayout?.allItems?.forEach {
                    val type = (it.imageView.tag as? ControlEffect)?.type
                    val enableButton = when (type) {
                        ControlEffectType.STICKER_TEXT -> {
                            if (currentSection == ControlEffectType.COPY_TEXT) {
                                // While copying text, the item is enabled only once at least one
                                // copied sticker view exists.
                                listViewStickersCopy.isNotEmpty()
                            } else {
                                selectedSticker.canUndoStatus()
                            }
                        }
                        ControlEffectType.STICKER_IMAGE -> {

                            // The last child is drawn on top, so the item is disabled when the
                            // selected sticker is already topmost. With no children, the index is
                            // -1 and getChildAt returns null, so the item stays enabled.
                            val stickerViewChecked =
                                binding?.layoutContainer?.getChildAt(binding?.layoutContainer?.childCount?.minus(1) ?: 0)
                            stickerViewChecked != selectedStickerView
                        }
                        else -> {
                            true
                        }
                    }


                    it.enableView(enableButton)

                    // A text sticker holding a single space hides this item
                    if (type == ControlEffectType.STICKER_TEXT && selectedSticker is TextSticker) {
                        if (selectedSticker.text == " ") {
                            (it as View).invisible()
                        } else {
                            it.visible()
                        }
                    }


                }
            }
        }

    }

    private fun checkStateIconSelectedView(sticker: Sticker) {

        // Text stickers are skipped, so their layer buttons are never changed here.
        if (sticker is TextSticker) return

        // The topmost check runs off the main thread, and the button change is posted back to the
        // main thread.
        getExecutor().newSingleThreadExecutor().execute {
            val stickerViewChecked =
                binding?.layoutContainer?.getChildAt(binding?.layoutContainer?.childCount?.minus(1) ?: 0)
            val enableStickerView = stickerViewChecked != selectedStickerView
            getExecutor().mainTaskExecutor().execute {
                // A single child has nothing to reorder, so bring-to-front is disabled. Otherwise
                // a topmost sticker can only be sent back, and any other sticker can only be
                // brought forward.
                if (binding?.layoutContainer?.childCount?.equals(1) == true) {
                    selectedStickerView?.disableStickerBringToFont()
                } else {
                    if (enableStickerView) {
                        selectedStickerView?.enableStickerBringToFont()
                    } else {
                        selectedStickerView?.enableStickerSendToBack()

                    }
                }
            }
        }
    }

    fun callBackOnDragListener(dragEvent: DragEvent, view: View?) {
        var viewEnter = view

        // Dragging over the frame only clears the highlight. Every action, including drop and end,
        // stops here for this view.
        if (viewEnter is AspectRatioFrameView) {
            hideSelectedImage()
            return
        }
        val viewEnterIsImageView = viewEnter is ImageView
        // The view must be an AspectRatioFrameView, ImageView or GImageView. Anything else,
        // including null, throws ClassCastException.
        if (!viewEnterIsImageView) {
            viewEnter = viewEnter as GImageView
        }

        // The drag local state must be an ImageView or a GImageView.
        val view: Any = if (dragEvent.localState is ImageView) {
            dragEvent.localState as ImageView
        } else {
            dragEvent.localState as GImageView
        }

        // startIndex is the slot under the drag and divIndex is the slot being dragged. Both are
        // -1 if the view is not in gpuImageViews, and the branches below index with them directly.
        val startIndex: Int = gpuImageViews.indexOfFirst {
            (if (viewEnter is ImageView) it.second else it.first) == viewEnter
        }

        val divIndex: Int = gpuImageViews.indexOfFirst {
            (if (view is ImageView) it.second else it.first) == view
        }

        when (dragEvent.action) {

            DragEvent.ACTION_DRAG_LOCATION -> {

                // A slot is highlighted only when an ImageView is dragged over a different slot's
                // ImageView.
                if (viewEnterIsImageView) {
                    if (viewEnter == view || view is GImageView) {
                        hideSelectedImage()
                    } else {
                        showSelectedImage(viewEnter as ImageView)
                    }
                } else {
                    hideSelectedImage()
                }
            }

            DragEvent.ACTION_DRAG_STARTED -> {

                binding?.let {
                    // Hide every sticker except frames while an image is dragged
                    (0 until it.layoutContainer.childCount).forEach { index ->
                        val childView = it.layoutContainer.getChildAt(index)
                        if (childView is StickerView) {
                            if (childView.getSticker(childView.stickerID) !is FrameSticker) {
                                childView.gone()
                            }
                        }
                    }

                    isDragImage = true

                    (dragEvent.localState as? ImageView)?.let { imageView ->
                        imageView.post {
                            gpuImageViews[divIndex].second.invisible()
                            imageView.invisible()
                            deleteImage?.gone()
                        }
                        // Records the layout index of the dragged image.
                        positionDuplicate = listImageLayoutInfo.map { info -> info.imageView }.indexOf(imageView)
                    }
                }
            }

            DragEvent.ACTION_DRAG_ENDED -> {

                binding?.let {
                    // Undoes the drag-start changes: stickers, slot images and the selected view
                    // become visible again.
                    isLongClick = false

                    (0 until it.layoutContainer.childCount).forEach { index ->
                        val childView = it.layoutContainer.getChildAt(index)
                        if (childView is StickerView) {
                            if (childView.getSticker(childView.stickerID) !is FrameSticker) {
                                childView.visible()
                            }
                        }
                    }

                    gpuImageViews[divIndex].second.post {
                        gpuImageViews[divIndex].second.visible()
                    }

                    if (null != gpuImageView) {
                        gpuImageView!!.visible()
                        deleteImage?.visible()
                    }

                    // The first DRAG_ENDED clears the flag, so any later DRAG_ENDED calls for the
                    // same drag skip the material update.
                    if (isDragImage) {
                        updateListMaterial()
                        isDragImage = false
                        (dragEvent.localState as? ImageView)?.let { imageView ->
                            imageView.post {
                                imageView.visible()
                                isFocus = false
                                checkButtonState()
                            }
                        }
                    }
                    hideSelectedImage()
                }
            }

            DragEvent.ACTION_DROP -> {

                // Swap the images, effects and materials of the two slots
                if (startIndex != divIndex) {
                    // Example: dropping slot 2 onto slot 0 gives startIndex 0 and divIndex 2. Slot
                    // 0 then receives slot 2's image, effects and material, and slot 2 receives
                    // slot 0's.
                    val startGImageView: GImageView = gpuImageViews[startIndex].first
                    val divGImageView: GImageView = gpuImageViews[divIndex].first

                    val startImageView: ImageView = gpuImageViews[startIndex].second
                    val divImageView: ImageView = gpuImageViews[divIndex].second

                    unSelectImage()

                    val startGImageInfo = getGImageViewInfo(startGImageView)
                    val divGImageInfo = getGImageViewInfo(divGImageView)

                    // Clones are taken before either paste, because the first paste overwrites the
                    // start slot's info that the second paste needs.
                    val startGImageInfoCopy = startGImageInfo?.cloneGImageInfo()
                    val divGImageInfoCopy = divGImageInfo?.cloneGImageInfo()


                    val startCombine = listImageLayoutInfo.find { it.gImageView == startGImageView }
                        ?.effectCombine?.clone()
                    val divCombine = listImageLayoutInfo.find { it.gImageView == divGImageView }?.effectCombine?.clone()

                    // The tags are read before pasting, so each slot gets the other's material. A
                    // tag that is not a Material is stored as null.
                    listMaterialWithPosition[startIndex] = divGImageView.tag as? Material
                    listMaterialWithPosition[divIndex] = startGImageView.tag as? Material

                    pasteImageEdit(startImageView, startGImageView, divGImageInfoCopy, divCombine) {
                        copyGImageView(startGImageView, divGImageInfoCopy)
                    }
                    pasteImageEdit(divImageView, divGImageView, startGImageInfoCopy, startCombine) {
                        copyGImageView(divGImageView, startGImageInfoCopy)
                    }
                    clearDimImageForSelected()
                    isFocus = false

                    // Clearing the selected view here means the DRAG_ENDED branch does not show it
                    // or the delete icon again.
                    gpuImageView = null
                } else {
                    // A drop on the dragged image's own slot only restores the selected view and
                    // its delete icon.
                    if (null != gpuImageView) {
                        gpuImageView!!.visible()
                        deleteImage?.visible()
                    }
                }


            }

            else -> {
            }
        }
    }
}
