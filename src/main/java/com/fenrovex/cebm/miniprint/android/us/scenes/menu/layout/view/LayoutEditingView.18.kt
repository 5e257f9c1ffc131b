package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutEdittingViewBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicMenuCustomStickerCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ISaveBeforeReceiveImage
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ITouchEventCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.ImageLayoutInfo
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LayoutEditingView : EditingView<FragmentLayoutEdittingViewBinding>(),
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

    private var _listMaterial: ArrayList<Material> = arrayListOf()
    private var imageView: ImageView? = null
    private var deleteImage: ImageView? = null
    private var deleteImageFrameView: FrameLayout? = null
    private var disableClickSticker = false
    private var isFocus = false
    private var positionSelected = 0

    private val listMaterialWithPosition: MutableMap<Int, Material?> = mutableMapOf()

    internal var effectCombine: EffectCombine? = null
    /**
     * The currently selected slot, or null when none is selected.
     */
    internal var gpuImageView: GImageView? = null
    /**
     * Each pair is a slot's GImageView and the ImageView container shown for it in
     * rltParentLayout.
     */
    internal var gpuImageViews: ArrayList<Pair<GImageView, ImageView>> = arrayListOf()
    internal var listImageLayoutInfo: ArrayList<ImageLayoutInfo> = arrayListOf()

    /**
     * Forwards touch events of an image slot to [callback].
     */
    class OnTouchListener(private val callback: LayoutEditingView, private val gpuImageView: GImageView, private val imageView: ImageView, private val detector: GestureDetector) : View.OnTouchListener {
        // This always returns false, so the event is not consumed and still reaches the view's
        // other handling. A null event is ignored.
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            return if (event == null) false else {
                callback.callBackOnTouch(event, gpuImageView, imageView, detector)
                false
            }
        }
    }

    /**
     * Requires gpuImageView to be the slot being selected. Does nothing but checkButtonState when
     * it is null.
     */
    private fun selectImage() {
        binding?.let { binding ->
            gpuImageView?.let {selectedGpuImageView->
                this.binding?.layoutBasicEffectView?.refreshFilterEffect()
                gpuImageViews.forEach { gpuImageViewPair ->
                    for (i in 0 until binding.rltParentLayout.childCount) {

                        if (binding.rltParentLayout.getChildAt(i) is ImageView) {

                            val imageContainer = binding.rltParentLayout.getChildAt(i) as? ImageView
                            imageContainer?.let {
                                if (gpuImageViewPair.second == imageContainer) {
                                    val imageLayerInfoNeedRemove = listImageLayoutInfo.find { it.gImageView == gpuImageViewPair.first }
                                    // Removing and re-adding moves the container to the end of the
                                    // child list, so it is drawn above the views added before it.
                                    binding.rltParentLayout.removeView(imageContainer)
                                    binding.rltParentLayout.addView(imageContainer)
                                    if (gpuImageViewPair.first != selectedGpuImageView) {
                                        // Each unselected slot gets a dim overlay with the
                                        // container's size, position and layer rotation. It must
                                        // be a RelativeLayout because unSelectImage finds overlays
                                        // by that type.
                                        val p = RelativeLayout(requireContext())
                                        val segmentLayoutParams2 = RelativeLayout.LayoutParams(
                                            imageContainer.width,
                                            imageContainer.height
                                        )
                                        p.x = imageContainer.x
                                        p.y = imageContainer.y

                                        p.layoutParams = segmentLayoutParams2
                                        p.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.background_view_dim_image))
                                        p.rotation = imageLayerInfoNeedRemove?.layer?.size?.rotate ?: 0f
                                        binding.rltParentLayout.addView(p)
                                    }
                                }
                            }

                        }
                    }
                    if (gpuImageViewPair.first == selectedGpuImageView) {

                        // The selected GImageView is re-added last so it is drawn over the
                        // containers and overlays. It stays invisible until the delayed reload
                        // below shows it again.
                        binding.rltParentLayout.removeView(selectedGpuImageView)
                        selectedGpuImageView.visibility = View.INVISIBLE
                        binding.rltParentLayout.addView(selectedGpuImageView)
                    }
                }

                positionSelected = binding.layoutEditingRoot.indexOfChild(selectedGpuImageView)
                val handler = Handler()

                // This runs 200 ms later. It drops the current GPU image, reloads the slot, makes
                // it visible and dims the other slots. Until then the selected slot is hidden.
                handler.postDelayed({
                    selectedGpuImageView.gpuImage.deleteImage()
                    reloadGImageView(selectedGpuImageView)
                    selectedGpuImageView.visibility = View.VISIBLE
                    this.dimImageForSelected()
                }, 200)

                val currentImageLayerInfo = listImageLayoutInfo.find { it.gImageView == gpuImageView }

                val deleteImageViewSize = context?.resources?.getDimensionPixelSize(R.dimen.layout_delete_image_size)
                    ?: 0
                val deleteImagePadding =
                    context?.resources?.getDimensionPixelSize(R.dimen.layout_delete_image_padding) ?: 0
                // Layer size and position are percentages of layoutEditingRoot. For example, width
                // 50 on a 1000 px root gives 500 px. A slot without layer info gets 0.
                val w = (currentImageLayerInfo?.layer?.size?.width?.let { it / 100 }
                    ?: 0f) * binding.layoutEditingRoot.width
                val h = (currentImageLayerInfo?.layer?.size?.height?.let { it / 100 }
                    ?: 0f) * binding.layoutEditingRoot.height

                var xPosition = (currentImageLayerInfo?.layer?.size?.x?.let { it / 100 }
                    ?: 0f) * binding.layoutEditingRoot.width
                // In RTL, x is shifted by w minus the root width. For example, x 100 with w 400 on
                // a 1000 px root gives -500.
                if (LocaleHelper.isRTL) {
                    xPosition += (w - binding.layoutEditingRoot.width)
                }
                val yPosition = (currentImageLayerInfo?.layer?.size?.y?.let { it / 100 }
                    ?: 0f) * binding.layoutEditingRoot.height
                val p = FrameLayout(requireContext())

                val rotate = currentImageLayerInfo?.layer?.size?.rotate ?: 0f

                val segmentLayoutParams2 =
                    FrameLayout.LayoutParams(w.toInt(), h.toInt())
                p.x = xPosition
                p.y = yPosition

                p.layoutParams = segmentLayoutParams2
                deleteImageFrameView = p

                val deleteImage = ImageView(context)
                val segmentLayoutParams =
                    if (LocaleHelper.isRTL) {
                        RelativeLayout.LayoutParams(deleteImageViewSize, deleteImageViewSize)
                    } else {
                        RelativeLayout.LayoutParams(deleteImageViewSize, deleteImageViewSize)
                    }
                deleteImage.x = 0f
                deleteImage.y = 0f
                deleteImage.setPadding(deleteImagePadding, deleteImagePadding, deleteImagePadding, deleteImagePadding)
                if (LocaleHelper.isRTL) {
                    // In RTL the remove button sits at the opposite corner of the slot
                    deleteImage.x = -w + deleteImageViewSize + deleteImagePadding
                    deleteImage.y = 0f
                }
                deleteImage.layoutParams = segmentLayoutParams
                deleteImage.setImageResource(R.drawable.icon_common_minus)
                this@LayoutEditingView.deleteImage = deleteImage
                p.addView(deleteImage)
                // The frame takes the layer's rotation, and the button is counter-rotated so the
                // minus icon stays upright on screen.
                p.rotation = rotate
                deleteImage.rotation = -(currentImageLayerInfo?.layer?.size?.rotate ?: 0f)

                binding.layoutEditingRoot.addView(p)
                deleteImage.setOnClickListener {
                    // If the slot is not in listImageLayoutInfo the index is -1. Then
                    // gImageInfoNeedClean is null and the map entry written below uses key -1.
                    val indexOfImageLayoutInfo = listImageLayoutInfo.indexOfFirst { it.gImageView == selectedGpuImageView }
                    val gImageInfoNeedClean = listImageLayoutInfo.getOrNull(indexOfImageLayoutInfo)?.gImageInfo

                    val imageLayerInfo = listImageLayoutInfo.find { it.gImageView == selectedGpuImageView }
                    imageLayerInfo?.effectCombine?.let {
                        it.appliedColorEffects = null
                        it.appliedBasicEffects?.clear()
                        it.currentRotate = 0f
                    }
                    _listMaterial.remove(gImageInfoNeedClean?.material)
                    updateMaterialLayer(gImageInfoNeedClean?.layerConfig, null)
                    gImageInfoNeedClean?.material = null
                    // unSelectImage runs before the image is cleared, so the slot's pan, zoom,
                    // flip and rotation are still read from the live renderer. It also removes the
                    // overlays and this delete frame.
                    isFocus = false
                    unSelectImage()

                    // The captured selectedGpuImageView is used from here on, because
                    // unSelectImage has already set the gpuImageView field to null.
                    selectedGpuImageView.tag = null
                    selectedGpuImageView.clearFilter()
                    selectedGpuImageView.clearImage()
                    selectedGpuImageView.setViewNoImage(R.drawable.selected_icon_add_image_layout,false)

                    // The paired ImageView is reset to the empty add-image placeholder, and its
                    // tag is cleared like the GImageView's.
                    val gl = gpuImageViews.find { it.first == selectedGpuImageView }
                    if (gl != null) {
                        gl.second.scaleType = ImageView.ScaleType.CENTER
                        gl.second.setImageResource(R.drawable.selected_icon_add_image_layout)
                        gl.second.setBackgroundResource(R.drawable.background_image_no_image)
                        gl.second.tag = null
                    }
                    gpuImageView = null
                    clearDimImageForSelected()
                    checkButtonState()
                    disableClickSticker = false
                    this@LayoutEditingView.setEditMode(false)
                    // listMaterialWithPosition is keyed by the slot's index in
                    // listImageLayoutInfo. A null value marks the slot as having no material.
                    listMaterialWithPosition[indexOfImageLayoutInfo] = null
                    trackingAnalyticManager.setEventTracking(
                        EventTracking.ACTION_EDITING_CLICKED_REMOVE_IMAGE, EventTracking.CATEGORY_LAYOUT_EDITING_VIEW
                    )
                }
            }

            checkButtonState()
        }
    }

    /**
     * Copies the selected slot's renderer offsets, flips, zoom and rotation into its gImageInfo so
     * they survive leaving the slot. It then removes the dim overlays and the delete frame. With
     * nothing selected, only the frame cleanup and button check run.
     */
    private fun unSelectImage() {
        binding?.let { binding ->
            gpuImageView?.let { selectedGpuImageView->
                val currentSegmentInfo = listImageLayoutInfo.find { it.gImageView == gpuImageView }
                currentSegmentInfo?.gImageInfo?.dx = selectedGpuImageView.gpuImage.renderer.dxCopy
                currentSegmentInfo?.gImageInfo?.dy = selectedGpuImageView.gpuImage.renderer.dyCopy
                currentSegmentInfo?.gImageInfo?.flippedHorizontally =
                    selectedGpuImageView.gpuImage.renderer.isFlippedHorizontally
                currentSegmentInfo?.gImageInfo?.flippedVertically =
                    selectedGpuImageView.gpuImage.renderer.isFlippedVertically
                currentSegmentInfo?.gImageInfo?.zoom = selectedGpuImageView.gpuImage.renderer.zoom
                currentSegmentInfo?.gImageInfo?.rotate = selectedGpuImageView.gpuImage.renderer.rotate

                // If no bitmap is produced, imageView and the stored imageBitmap keep their
                // previous content.
                val bitmap = prepareBitmapDragDrop(currentSegmentInfo)
                bitmap?.let {
                    imageView?.setImageBitmap(it)
                    currentSegmentInfo?.gImageInfo?.imageBitmap = it
                }

                gpuImageViews.forEach { gpuImageViewPair ->
                    for (i in 0 until binding.rltParentLayout.childCount) {
                        if (binding.rltParentLayout.getChildAt(i) is ImageView) {
                            val imageContainer = binding.rltParentLayout.getChildAt(i) as? ImageView
                            imageContainer?.let {
                                if (gpuImageViewPair.second == imageContainer) {
                                    binding.rltParentLayout.removeView(imageContainer)
                                    binding.rltParentLayout.addView(imageContainer)
                                }
                            }
                        }
                        // This removes every RelativeLayout child of rltParentLayout, which are
                        // the dim overlays added in selectImage. Overlays must stay
                        // RelativeLayout, and no other child of that type may live here or it is
                        // dropped too.
                        if (binding.rltParentLayout.getChildAt(i) is RelativeLayout) {
                            binding.rltParentLayout.removeView(binding.rltParentLayout.getChildAt(i))
                        }
                    }
                    // The selected GImageView is taken out of rltParentLayout. selectImage adds it
                    // back when a slot is selected again.
                    if (gpuImageViewPair.first == selectedGpuImageView) {
                        binding.rltParentLayout.removeView(selectedGpuImageView)
                    }
                }
            }

            binding.layoutEditingRoot.removeView(deleteImageFrameView)
            deleteImageFrameView = null
            deleteImage = null
            gpuImageView = null
            checkButtonState()
        }
    }
}
