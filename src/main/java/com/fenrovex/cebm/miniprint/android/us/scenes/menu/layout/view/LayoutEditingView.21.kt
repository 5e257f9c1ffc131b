package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutEdittingViewBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicMenuCustomStickerCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ISaveBeforeReceiveImage
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ITouchEventCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.GImageInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.ImageLayoutInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.enableClickableForShare
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.GroupFilterFactory
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import dagger.hilt.android.AndroidEntryPoint
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.Rotation

@AndroidEntryPoint
class LayoutEditingView
    : Hilt_LayoutEditingView<FragmentLayoutEdittingViewBinding>(),
    BaseStickerView.OnStickerOperationListener,
    View.OnLongClickListener,
    View.OnTouchListener,
    ControlProgressCallback,
    GImageRenderer.ISurfaceCopyImageListener ,
    ITouchEventCallback ,
    ColorListAdapter.DefaultColorListListener,
    IBasicEffectCallback ,
    ILayoutEditingView,
    HelloKittyMode.KittyDeviceConnectedStateObserver,
    LoginCallback,
    ColorProgressListener,
    ISaveBeforeReceiveImage,
    StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor,
    IBasicMenuCustomStickerCallback
{

    var gpuImageView : GImageView? = null
    var listImageLayoutInfo : ArrayList<ImageLayoutInfo> = ArrayList()
    private var itemSelected : LayoutLabelInfo? = null
    private var isSelectedItem : Boolean = false
    private var isSaveImage : Boolean = false
    private var currentSection : ControlEffectType? = null
    private var cbSuccess : (() -> Unit)? = null
    var gpuImageViews : ArrayList<Pair<GImageView, ImageView>> = ArrayList()
    class OnTouchListener(private val callback : LayoutEditingView,
                          private val gpuImageView: GImageView,
                          private val imageView: ImageView,
                          private val detector: GestureDetector) : View.OnTouchListener{
        // Null events are ignored. Returns false so the view's own touch handling still runs.
        override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
            motionEvent?.let {
                callback.callBackOnTouch(motionEvent, gpuImageView, imageView, detector)
            }
            return false
        }
    }

    private var deleteImage : ImageView? = null

    override fun setUpViewRotateScreen() {
        gpuImageView?.also { gpuView ->
            binding?.also {
                deleteImage?.invisible()
                it.viewControlProgress.visible()
                it.controlProgressView.visible()

                // Snapshot of the flip state and current rotation, taken as the rotate menu opens.
                isFlippedHorizontally = gpuView.gpuImage.renderer.isFlippedHorizontally
                isFlippedVertically = gpuView.gpuImage.renderer.isFlippedVertically

                currentRotateOld = it.layoutBasicEffectView.combineEffect.currentRotate
                showHideMenu(false)
                it.layoutBasicEffectView.visible()
                showAdditionalMenu(ControlEffectType.ROTATE_MENU)
                currentSection  = ControlEffectType.ROTATE_MENU
                trackingEditingClickItem(EventNameFirebase.EDITING_CLICK_ROTATE)
                trackingAnalyticManager.setEventTracking(EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_ROTATE_MENU,
                    EventTracking.CATEGORY_LAYOUT_EDITING_VIEW)
            }
        }

    }

    override fun didRotate90View() {
        binding?.also {
            it.controlProgressView?.also {
                it.handleRotate90View()

            }
            it.layoutBasicEffectView?.also {
                it.showPreviewValueProgress()
            }
        }
    }

    override fun didFlipVerticalView() {
        handleFlipPhotoEditingView(isFlipHorizontal = false, isFlipVertical =  true)
    }

    override fun didFlipHorizontalView() {
        handleFlipPhotoEditingView(isFlipHorizontal = true, isFlipVertical = false)
    }

    private var isFlippedHorizontally : Boolean = false
    private var isFlippedVertically : Boolean = false
    private var currentRotateOld : Float = 0f
    private fun handleFlipPhotoEditingView(isFlipHorizontal : Boolean,
                                           isFlipVertical : Boolean){
        gpuImageView?.also {
            // Only the requested axis is toggled; the other keeps the renderer's current state.
            // Rotation is reset to NORMAL.
            val isFlippedHorizontally: Boolean =
                if (isFlipHorizontal) !(it.gpuImage.renderer.isFlippedHorizontally) else it.gpuImage.renderer.isFlippedHorizontally

            val isFlippedVertical: Boolean =
                if (isFlipVertical) !(it.gpuImage.renderer.isFlippedVertically) else it.gpuImage.renderer.isFlippedVertically

            it.gpuImage?.setRotationImage(Rotation.NORMAL, isFlippedHorizontally, isFlippedVertical)
        }
    }



    // Uses a separate GPUImage, so the displayed view and its filter are left unchanged.
    private fun createBitmapWithFilter(bitmap: Bitmap, filter : GPUImageFilter): Bitmap{
        val gpu = GPUImage(context)
        gpu.setFilter(filter)
        gpu.setImage(bitmap)
        return gpu.bitmapWithFilterApplied
    }

    override fun onKittyDeviceConnectedStateChanged(connected: Boolean) {
        context?.also {context ->
            val btnPrintIcon =
                if (connected) R.drawable.selected_icon_kitty_print_collage else R.drawable.selected_icon_print_collage
            binding?.also {
                // The print icon follows the connection state, as does the frame and sticker
                // listing.
                it.btnPrintLayout.setImageDrawable(ContextCompat.getDrawable(context, btnPrintIcon))
                it.layoutBasicEffectView.listenShowFrameAndStickerKitty(connected)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        binding?.also {
            // If the parent has no children, size is -1 and the loop is skipped.
            val size = it.rltParentLayout.childCount - 1
            if (size >= 0)
                for (i in 0..size) {
                    val child = it.rltParentLayout.getChildAt(i)
                    // Posted so each child is handled after it has been laid out again.
                    child.post {
                        if (child is GImageView) {
                            if (child == gpuImageView)
                                reloadGImageView(child)
                            else {
                                // Briefly show the view so its surface gets redrawn, then hide it again
                                child.isVisible = true
                                Handler().postDelayed({
                                    child.isVisible = false
                                }, 70)
                            }
                        }
                    }
                }

            it.btnShareLayout.enableClickableForShare(true)
            // Delayed so every paired view reapplies its transform after the reloads and redraws
            // posted above.
            Handler().postDelayed({
                gpuImageViews.forEach { view ->
                    view.first.gpuImage.renderer.transformImage()
                }
            }, 150)

            // A layer choice made while the screen was away is applied here, then cleared so it
            // runs only once. If no callback was stored, the item is still cleared without being
            // applied.
            if (isSelectedItem) {
                cbSuccess?.let {
                    applyLayerEditing(itemSelected, false, false, success = it)
                }
                itemSelected = null
                cbSuccess = null
            }
        }

    }

    override fun onStop() {
        super.onStop()
        // Saves the renderer state into the matching GImageInfo so reloadGImageView can restore it
        // on return. If the view has no entry in listImageLayoutInfo, nothing is saved.
        if (gpuImageView == null) return
        val imgInfo = listImageLayoutInfo.firstOrNull { it.gImageView == gpuImageView}?.gImageInfo
        imgInfo?.dX = gpuImageView!!.gpuImage.renderer.getDxCopy()
        imgInfo?.dY = gpuImageView!!.gpuImage.renderer.getDyCopy()
        imgInfo?.zoom = gpuImageView!!.gpuImage.renderer.zoom
        imgInfo?.rotate = gpuImageView!!.gpuImage.renderer.rotate
        imgInfo?.isFlippedVertically = gpuImageView!!.gpuImage.renderer.isFlippedVertically
        imgInfo?.isFlippedHorizontally = gpuImageView!!.gpuImage.renderer.isFlippedHorizontally
    }

    // Clears both views of the pair. If imageView has no paired GImageView, only the ImageView is
    // reset. The material layer is updated with null.
    private fun setNoImageToImageView(imageView: ImageView, gImageInfo: GImageInfo?, callbackSuccess : (()->Unit)? = null){
        imageView.tag = null
        imageView.scaleType = ImageView.ScaleType.CENTER
        imageView.setImageResource(R.drawable.selected_icon_add_image_layout)
        imageView.setBackgroundResource(R.drawable.background_image_no_image)
        val gImageView = gpuImageViews.firstOrNull { it.second == imageView }
        gImageView?.first?.tag = null
        gImageView?.first?.clearImage()
        gImageView?.first?.isNoImage = true
        gImageView?.first?.setViewNoImage(R.drawable.selected_icon_add_image_layout,
            R.drawable.background_image_no_image, false)
        updateMaterialLayer(gImageInfo?.layerConfig, null)
        callbackSuccess?.invoke()
    }
    private fun reloadGImageView(gImageView: GImageView, callbackSuccess : (()->Unit)? = null) {
        val bitmap = gImageView.bitmap
        val imgInfo = listImageLayoutInfo.firstOrNull { it.gImageView == gImageView}?.gImageInfo
        // The listener is set before setImageBitmap below so that it fires once the new bitmap has
        // rendered. It then restores flip, zoom, rotation and offset in that order, and removes
        // itself so this happens only once. If no GImageInfo matches, nothing is restored, the
        // listener stays set and callbackSuccess is never called.
        gImageView.gpuImage?.renderer?.setImageRenderedListener {
            imgInfo?.also {

                gImageView.gpuImage.renderer.setRotation(Rotation.NORMAL, imgInfo.isFlippedHorizontally,
                    imgInfo.isFlippedVertically)

                gImageView.gpuImage.renderer?.pasteZoom(imgInfo.minZoom, imgInfo.zoom)
                gImageView.gpuImage.renderer?.pasteRotate(imgInfo.rotate)
                gImageView.gpuImage.renderer?.pasteMove(imgInfo.dX, imgInfo.dY)
                gImageView.gpuImage?.renderer?.setImageRenderedListener(null)
                gImageView.gpuImage?.renderer?.transformImage()
                callbackSuccess?.invoke()
            }
        }

        val layer = listImageLayoutInfo.firstOrNull { it.gImageView == gImageView}?.effectCombine
        layer?.also {customLayer  ->
            val filter = GroupFilterFactory(customLayer.appliedEffects)
                .createFilterSupporter(null).gpuImageFilter
            // Throws if the factory gives no filter for the stored effects.
            didChangeEffects(filter!!)
        }
        // Rendering this bitmap triggers the listener set above.
        gImageView.setImageBitmap(bitmap)
    }

    private fun copyGImageView(gImageView: GImageView, gImageInfo: GImageInfo?) {
        gImageInfo?.also {

            val layer = listImageLayoutInfo.firstOrNull { it.gImageView == gImageView}
            gImageView.gpuImage.renderer.setRotation(Rotation.NORMAL, gImageInfo.isFlippedHorizontally,
                gImageInfo.isFlippedVertically)
            gImageView.gpuImage.renderer.pasteZoom(gImageInfo.minZoom, gImageInfo.zoom)
            // Compensate for the rotation difference between the target layer and the source layer
            val rotateMatrx = gImageInfo.rotate - (Math.toRadians((layer?.layer?.size?.rotate ?: 0f).toDouble()).toFloat() -
                    Math.toRadians((gImageInfo.layerConfig?.size?.rotate ?: 0f).toDouble()).toFloat())
            // Example: with rotate 0.5, a target layer at 30° and a source layer at 0°, the value
            // becomes 0.5 - 0.5236 ≈ -0.0236. Layer sizes are converted from degrees to radians
            // before being combined with gImageInfo.rotate.
            gImageView.gpuImage.renderer.pasteRotate(rotateMatrx)
            gImageView.gpuImage?.renderer?.setImageRenderedListener(null)
        }
    }



    // Below API 23, storage permissions are granted at install, so this returns true. From API 33
    // only READ_MEDIA_IMAGES is checked. With no activity attached, the result is false.
    private fun isGrantedStoragePermission(): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity?.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        activity?.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            } else true

        } else {
            activity?.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
        }
    }

    override fun onLoginSuccess(type: SocialPhotoManager.Type) {
        if (isButtonEnabled())
            assignMergeImage(true)
        else {
            // Every path that does not merge resets isSaveImage and hides loading so the save can
            // be retried.
            isSaveImage = false
            hideLoading()
        }
    }

    override fun onLoginCancel(type: SocialPhotoManager.Type) {
        isSaveImage = false
        hideLoading()
    }

    override fun onLoginError(type: SocialPhotoManager.Type, isRequirePermission: Boolean?) {
        isSaveImage = false
        hideLoading()
    }

    private var fonts: ArrayList<Font> = ArrayList()
    // Returns the index of the first font with this name, or -1 when none matches.
    private fun getPositionFontServer(fontName : String) : Int{
        fonts.forEachIndexed { index, it ->
            if (it.name == fontName)
                return index
        }
        return -1
    }
}
