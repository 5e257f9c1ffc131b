package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutEdittingViewBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.CollageScaleMode
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.CollageSelectionViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.TemplateInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicMenuCustomStickerCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ISaveBeforeReceiveImage
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ITouchEventCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutConfigEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.ImageLayoutInfo
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImage
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import dagger.hilt.android.AndroidEntryPoint
import java.io.File

@AndroidEntryPoint
class LayoutEditingView :
    BaseFragment<FragmentLayoutEdittingViewBinding>(),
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
    var gpuImageView: GImageView? = null
    private var imageView: ImageView? = null
    lateinit var gpuImageViews: ArrayList<Pair<GImageView, ImageView>>
    lateinit var listImageLayoutInfo: ArrayList<ImageLayoutInfo>
    private lateinit var listImageInfos: ArrayList<CollageSelectionViewData>
    private var motionEventDown: MotionEvent? = null
    var effectCombine: EffectCombine? = null
    private var isLongClick = false
    private lateinit var _detector: GestureDetector
    var isCopy = false
    private var isCopyState = false
    private var imageCopy: GImageView? = null
    private var isFocus = false
    private var positionDestinationDuplicate = -1
    private var isResetCopy = false
    private var isDoubleTab = false
    private var shouldConfirmBackPress = false
    private var latestPoint: PointF? = null

    /**
     * Binds one layout cell's views and gesture detector so that every touch on that cell goes to
     * callBackOnTouch.
     */
    class OnTouchListener(
        private val callback: LayoutEditingView,
        private val gpuImageView: GImageView,
        private val imageView: ImageView,
        private val detector: GestureDetector
    ) :
        View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent?): Boolean {
            event?.let {
                callback.callBackOnTouch(
                    it,
                    gpuImageView,
                    imageView,
                    detector
                )
            }
            // Returning false lets the view's own touch handling, such as long click, still see
            // the event.
            return false
        }
    }

    /**
     * Show selected image support user know what imageView current selected, that can change image and effect
     */
    private fun showSelectedImage(imageView: ImageView?) {
        if (imageView != null) {
            // The image view is expected to be one of the layout cells in listImageLayoutInfo.
            val index = listImageLayoutInfo.indexOfFirst { it.imageView == imageView }
            val layoutImage = listImageLayoutInfo[index]

            // Layer sizes are percentages of the root view, e.g. width 50 on a 1000 px wide root
            // gives 500 px.
            val width: Float = (layoutImage.layer.size?.width ?: 0f) / 100f * (getBinding()?.layoutEditingRoot?.width ?: 0)
            val height: Float = (layoutImage.layer.size?.height ?: 0f) / 100f * (getBinding()?.layoutEditingRoot?.height ?: 0)
            // In RTL the offset is taken from the right edge, e.g. x 10 and width 30 on a 1000 px
            // root give 100 + 300 - 1000 = -600.
            val x: Float = if (LocaleHelper.isRTL){
                ((layoutImage.layer.size?.x ?: 0f) / 100f * (getBinding()?.layoutEditingRoot?.width ?: 0) + width) - (getBinding()?.layoutEditingRoot?.width?.toFloat() ?: 0f)
            } else {
                (layoutImage.layer.size?.x ?: 0f) / 100f * (getBinding()?.layoutEditingRoot?.width ?: 0)
            }
            val y: Float = (layoutImage.layer.size?.y ?: 0f) / 100f * (getBinding()?.layoutEditingRoot?.height ?: 0)
            // Angles above 180 become negative, e.g. 270 becomes -90; 180 and below are kept.
            val rotation: Float = if ((layoutImage.layer.size?.rotate ?: 0f) > 180f)
                (layoutImage.layer.size?.rotate ?: 0f) - 360f
            else  layoutImage.layer.size?.rotate ?: 0f
            getBinding()?.borderView?.drawCellSelectedLayout(
                xText = x,
                yText = y,
                width = width,
                height = height,
                rotate = rotation
            )
        }
    }

    private fun callBackOnTouch(
        motionEvent: MotionEvent,
        gpuImageView: GImageView,
        imageView: ImageView,
        detector: GestureDetector
    ) {
        if (motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
            latestPoint?.x = motionEvent.x
            latestPoint?.y = motionEvent.y
        }

        // Xử lý cho phần menu được chọn
        if (getBinding()?.layoutBasicEffectView?.getCurrentSection() == ControlEffectType.TEXT_COLLAGE && getBinding()?.viewAdditionHorizontalMenuLayout?.isVisible == true) {
            // While the text collage menu is open, touches go only to the fragment's detector and
            // never reach the cell.
            _detector.onTouchEvent(motionEvent)
            return
        }

        // Cell touches are ignored while the apply-effect view is shown.
        if (isShowApplyEffect()) {
            return
        }
        // Drop the pending down event while the selected image is zoomed or moved
        this.gpuImageView?.let { image ->
            if (image.isZoom) {
                this.motionEventDown = null
                isDoubleTab = false
            } else if (image.isMove) {
                this.motionEventDown = null
                isDoubleTab = false
            }
            // A down on a cell other than the selected one is held back. A down on the selected
            // cell first replays the held event to the detector and then clears it.
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                if (this.gpuImageView != gpuImageView) {
                    this.motionEventDown = motionEvent
                    return@let
                }
                this.motionEventDown?.let { detector.onTouchEvent(it) }
                this.motionEventDown = null
            }
        }

        // Click to other image
        if (this.gpuImageView != gpuImageView) {
            // Selection changes only on a down outside a copy and when no cell has focus in this
            // gesture.
            if (motionEvent.action == MotionEvent.ACTION_DOWN && !isCopyState && !isCopy && !isFocus) {
                // With nothing selected the tap selects this cell. With another cell selected the
                // tap only deselects it, so a second tap is needed to select this one.
                if (this.gpuImageView == null) {
                    this.gpuImageView = gpuImageView
                    this.imageView = imageView
                    isFocus = true
                    // A non-null tag marks a cell that holds an image; an empty cell opens the
                    // picker instead.
                    if (gpuImageView.tag != null) {
                        showEffectMenuForEachImage(this.gpuImageView!!)
                        selectImage()
                    } else {
                        // Click empty image
                        chooseImage()
                    }
                }
                // Another image is selected, unselect it
                else {
                    isFocus = false
                    clearDimImageForSelected()
                    unSelectImage()
                    this.gpuImageView = null
                    getBinding()?.layoutContainer?.visible()
                }
            }


            // The paste happens on release and is skipped while the gesture is a long click.
            if (motionEvent.action == MotionEvent.ACTION_UP && isCopyState && isCanCopy(imageCopy) && !isLongClick) {
                unSelectImageCopy()

                imageCopy?.let { gImageViewDes ->
                    // unselected any gpuImageView if current gpuImageView is selected
                    if (this.gpuImageView != null) {
                        isFocus = false
                        clearDimImageForSelected()
                        unSelectImage()
                        this.gpuImageView = null
                        this.imageView = null
                    }
                    // Show layout container
                    getBinding()?.layoutContainer?.visible()

                    // Get Info GImage
                    val gImageViewInfo = getGImageViewInfo(gImageViewDes)

                    // Get ImageLayoutInfo from listImageLayoutInfo
                    val combine = listImageLayoutInfo.find { it.getGImageView() == gImageViewDes }
                        ?.effectCombine?.clone()
                    // The callback reads the selection when it runs, not when the paste starts.
                    pasteImageEdit(imageView, gpuImageView, gImageViewInfo, combine) {
                        this.gpuImageView?.let { gImageView ->
                            showEffectMenuForEachImage(gImageView)
                        }
                    }
                    this.gpuImageView = gpuImageView
                    this.imageView = imageView
                    isFocus = true
                    dimImageForSelected()
                    selectImage()
                    // All cells are transformed again 150 ms later, after the paste.
                    Handler().postDelayed({
                        gpuImageViews.forEach {
                            it.first.gpuImage.renderer.transformImage()
                        }
                    }, 150)

                    val listGImageViews = listImageLayoutInfo.map {
                        it.getGImageView()
                    }
                    // Position of the target in listImageLayoutInfo order, or -1 if it is not
                    // found.
                    positionDestinationDuplicate = listGImageViews.indexOf(gpuImageView)
                    updateListMaterial()
                }
                // The copy is marked done even when imageCopy is null.
                isCopy = true
                updateSocialPhotoType()
            }
        }
        // Click to the same image
        else {
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                isFocus = true
                // A down on the selected cell during a copy arms the reset. The following release
                // then hides the border and ends the copy.
                if (isCopyState) {
                    isResetCopy = true
                }
            }

            if (isCopyState && motionEvent.action == MotionEvent.ACTION_UP && isResetCopy) {
                this.gpuImageView?.hideBorderView()
                isCopy = false
            } else {
                // During a copy the selected cell cannot be moved or zoomed.
                if (isCopyState) {
                    return
                }
                this.gpuImageView?.onTouchView(motionEvent)
                detector.onTouchEvent(motionEvent)
                /**
                 * double tab function
                 */
                if (motionEvent.action == MotionEvent.ACTION_UP && isDoubleTab ) {
                    // gpuImageViews and listImageInfos must share the same order for this index to
                    // match.
                    val indexImageDoubleTab = gpuImageViews.indexOfFirst { it.first == gpuImageView }
                    val detailImageDoubleTab = listImageInfos[indexImageDoubleTab]
                    val currentBitmapDoubleTab = gpuImageView.bitmap

                    currentBitmapDoubleTab?.let {
                        if (detailImageDoubleTab.currentScaleMode == CollageScaleMode.COVER) {
                            gpuImageView.scaleType = GImage.ScaleType.CENTER_INSIDE
                            val currentRatio = detailImageDoubleTab.width / gpuImageView.gpuImage.renderer.imageDisplayWidth
                            val currentRatioHeight = detailImageDoubleTab.height / gpuImageView.gpuImage.renderer.imageDisplayHeight
                            updateInfoViewDoubleTap(gpuImageView, it, if(currentRatio>currentRatioHeight) currentRatioHeight else currentRatio)
                            detailImageDoubleTab.currentScaleMode = CollageScaleMode.CONTAIN
                        } else {
                            gpuImageView.scaleType = GImage.ScaleType.CENTER_CROP
                            updateInfoViewDoubleTap(gpuImageView, it)
                            detailImageDoubleTab.currentScaleMode = CollageScaleMode.COVER
                        }
                    }
                    listImageInfos[indexImageDoubleTab] = detailImageDoubleTab
                    isDoubleTab = false
                }
            }
        }
        // Per-gesture flags are reset on every release, whichever branch ran.
        if (motionEvent.action == MotionEvent.ACTION_UP) {
            isFocus = false
            isLongClick = false
            isResetCopy = false
        }

    }

    private fun updateInfoViewDoubleTap(gpuImageView: GImageView, bitmap: Bitmap, currentRatio: Float? = null){
        // Marks the layout as changed so that leaving it asks for confirmation.
        shouldConfirmBackPress = true
        gpuImageView.setImageBitmapDoubleTap(bitmap)
        gpuImageView.gpuImage.renderer.setListenerVisibleImage {

        }
    }

    /**
     * Builds one entry per layer, all sharing the same material. A layer without a size gets
     * zeros.
     */
    private fun generateTemplateInfoFromLayoutItems(layers: List<LayoutConfigEntity>, material: Material?): TemplateInfo {
        val templateInfo = TemplateInfo()
        templateInfo.mCollageTempID = 68
        templateInfo.mListTemplate = ArrayList()
        layers.forEach {
            templateInfo.mListTemplate?.add(
                CollageSelectionViewData(
                    x = it.size?.x ?: 0f,
                    y = it.size?.y ?: 0f,
                    width = it.size?.width ?: 0f,
                    height = it.size?.height ?: 0f,
                    material = material
                )
            )
        }
        return templateInfo
    }

    private fun loadImageIntoIvPhotoEditing(
        gImageView: GImageView?,
        imageView: ImageView?,
        path: String?,
        material: Material?,
        width: Float,
        height: Float,
        layer: LayoutConfigEntity?,
        callbackSuccess: (() -> Unit)? = null
    ) {
        // A null or empty path loads nothing and never calls callbackSuccess.
        if (path.isNullOrEmpty() == true) return

        if (gImageView != null) {
            GlideApp
                .with(this)
                .asBitmap()
                .load(path)
                .skipMemoryCache(true)
                .signature(ObjectKey(File(path).lastModified()))
                .into(object : CustomTarget<Bitmap>(width.toInt(), height.toInt()) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        gImageView.setImage(resource)
                        callbackSuccess?.invoke()
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }
    }
}
