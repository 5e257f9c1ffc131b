package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.graphics.Bitmap
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.ImageView
import com.bumptech.glide.signature.ObjectKey
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutEdittingViewBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.CollageSelectionViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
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
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutConfigEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.GImageInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.ImageLayoutInfo
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.GroupFilterFactory
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.Job

@AndroidEntryPoint
class LayoutEditingView : Hilt_LayoutEditingView<FragmentLayoutEdittingViewBinding>(),
    BaseStickerView.OnStickerOperationListener,
    View.OnLongClickListener, View.OnTouchListener, ControlProgressCallback, GImageRenderer.ISurfaceCopyImageListener,
    ITouchEventCallback, ColorListAdapter.DefaultColorListListener, IBasicEffectCallback, ILayoutEditingView,
    HelloKittyMode.KittyDeviceConnectedStateObserver, LoginCallback, ColorProgressListener, ISaveBeforeReceiveImage,
    StickerCategoryView.IStickerCategoryViewCallBack, CustomStickerCameraView.ICustomStickerCameraInteractor,
    IBasicMenuCustomStickerCallback {
    private lateinit var listImageLayoutInfo: ArrayList<ImageLayoutInfo>
    private lateinit var listImageInfos: ArrayList<CollageSelectionViewData>
    private var checkLoggedInJob: Job? = null
    private lateinit var gpuImageViews: ArrayList<Pair<GImageView, ImageView>>
    private var callbackDestroyView: (() -> Unit)? = null
    private var isSaveImage = false
    internal var gpuImageView: GImageView? = null
    var lastInsetTop = 0

    override fun getBitmapFail(isSave: Boolean) {
        if (isSave) {
            saveImageFail()
        } else {
            hideLoading()
        }
    }

    override fun saveImageFail() {
        hideLoading()
        AlertDialogUtils.showMessageDialog(
            context,
            getTranslatedString(R.string.collageEditingScreenSaveImageFailTitle),
            getTranslatedString(R.string.collageEditingScreenSaveImageFailMessage),
            getTranslatedString(R.string.collageEditingScreenSaveImageFailButton),
            isCancelable = false,
            callbackMessageDialog = {
                isSaveImage = false
            }
        )
        FirebaseHelper.log(Exception("Cannot save image"))
        firebaseTrackingManager.logAppEvent(
            EventNameFirebase.DISPLAYED_SAVED_IMAGE_FAIL_DIALOG
        )
    }

    private fun exitScreen() {
        get_layoutEditingViewModel().startSynchronizeEffectAgainWhenExit()
        trackingExitScreenLayoutEdit()
        // The login check job is cancelled before leaving, so it cannot run after the screen is
        // popped.
        checkLoggedInJob?.cancel()
        popBackStack()
    }

    override fun applyInsets(insets: WindowInsets) {
        // The guideline is updated only when the top inset actually changes.
        if (lastInsetTop != insets.systemWindowInsetTop) {
            binding?.safeArea?.setGuidelineBegin(insets.systemWindowInsetTop)
            lastInsetTop = insets.systemWindowInsetTop
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        callbackDestroyView?.invoke()
        // Reset so a recreated view applies the inset again, even if the inset is the same value.
        lastInsetTop = 0
    }

    override fun onDestroy() {
        // The fullscreen flag is cleared on the host window before teardown. If the activity is
        // gone, nothing happens.
        activityParent?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onDestroy()
    }

    class OnTouchListener(
        private val callback: LayoutEditingView,
        private val gpuImageView: GImageView,
        private val imageView: ImageView,
        private val detector: GestureDetector
    ) :
        View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            event?.let {
                callback.callBackOnTouch(it, gpuImageView, imageView, detector)
            }
            // The event is never consumed, so other touch handling on the view still runs.
            return false
        }
    }

    private fun loadImageIntoViewEditing(
        gpuImageView: GImageView,
        gImageInfo: GImageInfo,
        path: String?,
        material: Material,
        width: Float,
        height: Float,
        callbackSuccess: (() -> Unit)? = null
    ) {
        // A null or empty path loads nothing, so callbackSuccess is never called.
        path?.takeIf {
            it.isNotEmpty()
        }?.run {
            GlideApp
                .with(this@LayoutEditingView)
                .asBitmap()
                .load(this)
                .skipMemoryCache(true)
                .signature(ObjectKey(File(this).lastModified()))
                .into(
                    EditingImageTarget(
                        gpuImageView,
                        material,
                        this@LayoutEditingView,
                        gImageInfo,
                        callbackSuccess,
                        width.toInt(),
                        height.toInt()
                    )
                )
        }
    }

    internal fun loadImageToImageView(
        imageView: ImageView?,
        material: Material?,
        resource: Bitmap,
        layer: LayoutConfigEntity? = null,
        gImageInfo: GImageInfo? = null
    ) {
        imageView?.let {
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            // getGImageViewInfo later reads this tag back as a Material.
            imageView.tag = material
            val rotate = layer?.size?.rotate ?: 0f
            // The layer angle is folded into 0..180 before the trig below, so 350° is treated as
            // 10° and 90° stays 90°.
            val rotatedAngle = if (rotate > 180f) {
                Math.toRadians((360 - rotate ?: 0f).toDouble()).toFloat()
            } else {
                Math.toRadians(abs(layer?.size?.rotate ?: 0f).toDouble()).toFloat()
            }
            // Bounding box of the view turned by rotatedAngle; a 100x50 view at 90° gives endWidth
            // 50 and endHeight 100.
            val endHeight =
                (imageView.width * sin(rotatedAngle.toDouble()) + imageView.height * cos(rotatedAngle.toDouble())).toFloat()
            val endWidth =
                (imageView.width * cos(rotatedAngle.toDouble()) + imageView.height * sin(rotatedAngle.toDouble())).toFloat()

            // Compares the bitmap's aspect ratio with that of the rotated bounding box.
            val isBitmapWiderThanImageRotate = (resource.width / endWidth > resource.height / endHeight)
            val isBitmapWiderThanImage = (resource.width / imageView.width > resource.height / imageView.height)

            gImageInfo?.let {
                // When the bitmap is wider than both the rotated box and the view, it is fitted by
                // height; when narrower than both, by width. Mixed cases scale that fit by the
                // view-to-bitmap aspect ratio.
                gImageInfo.zoom = if (isBitmapWiderThanImageRotate && isBitmapWiderThanImage) {
                    imageView.height / endHeight
                } else if (!isBitmapWiderThanImageRotate && !isBitmapWiderThanImage) {
                    imageView.width / endWidth
                } else if (isBitmapWiderThanImageRotate && !isBitmapWiderThanImage) {
                    imageView.height / endHeight * (imageView.width * resource.height) /
                            (imageView.height * resource.width)
                } else {
                    imageView.width / endWidth * (imageView.height * resource.width) /
                            (imageView.width * resource.height)
                }
            }

            // A filterID of 0 means no filter. Otherwise the bitmap is set inside the callback,
            // and a null result falls back to the unfiltered bitmap.
            if (layer != null && layer.filterID != 0) {
                get_layoutEditingViewModel().getGpuImageFilter(layer) { result ->
                    result?.let {
                        imageView.setImageBitmap(createBitmapWithFilter(resource, result.first))
                    } ?: run {
                        imageView.setImageBitmap(resource)
                    }
                }
            } else {
                imageView.setImageBitmap(resource)
            }
        }
    }

    private fun getWidthHeightView(gpuImageView: GImageView): Pair<Float, Float> {
        // The view must be in gpuImageViews, and listImageInfos must be index-aligned with it. A
        // missing view gives index -1, and get throws.
        val index = gpuImageViews.indexOfFirst { pairView ->
            pairView.first == gpuImageView
        }
        var collageSelectionLayoutData = listImageInfos.get(index)
        val containerWidth = binding?.rltParentLayout?.width ?: 0
        val containerHeight = binding?.rltParentLayout?.height ?: 0
        // Layout sizes are percentages of the container: width 50 in a 1000px container gives
        // 500px. Before layout the container is 0, so the result is 0x0.
        val height = containerHeight * (collageSelectionLayoutData.height / 100f)
        val width = containerWidth * (collageSelectionLayoutData.width / 100f)
        return Pair(width, height)
    }

    private fun getGImageViewInfo(gpuImageView: GImageView): GImageInfo? {
        var imageInfo = listImageLayoutInfo.find { imageView ->
            imageView.gImageView == gpuImageView
        }

        val gImageInfo = imageInfo?.gImageInfo

        // This writes the renderer's current state into the GImageInfo held in
        // listImageLayoutInfo, not into a copy. It returns null if the view is not listed.
        gImageInfo?.dx = gpuImageView.gpuImage.renderer.dxCopy
        gImageInfo?.dy = gpuImageView.gpuImage.renderer.dyCopy
        gImageInfo?.isFlippedHorizontally = gpuImageView.gpuImage.renderer.isFlippedHorizontally
        gImageInfo?.isFlippedVertically = gpuImageView.gpuImage.renderer.isFlippedVertically
        gImageInfo?.minZoom = gpuImageView.gpuImage.renderer.minZoom
        gImageInfo?.zoom = gpuImageView.gpuImage.renderer.zoom
        gImageInfo?.rotate = gpuImageView.gpuImage.renderer.rotate
        gImageInfo?.material = gpuImageView.tag?.let { it as Material }
        return gImageInfo
    }

    private fun pasteImageEdit(
        imageDes: ImageView,
        gImageDes: GImageView,
        gImageInfo: GImageInfo?,
        effectCombine: EffectCombine?,
        callbackSuccess: (() -> Unit)? = null
    ) {
        binding?.run {
            val imageInfo = listImageLayoutInfo.find { imageView ->
                imageView.gImageView == gImageDes
            }
            imageInfo?.run {
                // Nothing is pasted, and callbackSuccess never fires, if the destination has no
                // GImageInfo.
                val gImageInfoNew = imageInfo.gImageInfo ?: return
                // Offsets are reset, so the pasted image starts centred in the destination view.
                gImageInfoNew.dx = 0f
                gImageInfoNew.dy = 0f
                gImageInfoNew.isFlippedHorizontally = gImageInfo?.isFlippedHorizontally ?: false
                gImageInfoNew.isFlippedVertically = gImageInfo?.isFlippedVertically ?: false
                // Without source info, minZoom 0.3 and zoom 1.0 are used.
                gImageInfoNew.minZoom = gImageInfo?.minZoom ?: 0.3f
                gImageInfoNew.zoom = gImageInfo?.zoom ?: 1.0f
                // The source renderer rotation is carried over, corrected by the gap between the
                // two layer angles. A source layer at 0° pasted into a 90° layer with renderer
                // rotate 0 gives -π/2.
                gImageInfoNew.rotate = gImageInfo?.rotate?.minus(
                    Math.toRadians(
                        imageInfo.layer.size?.rotate?.toDouble() ?: 0.0
                    ).toFloat()
                        .minus(Math.toRadians(gImageInfo?.layerConfig?.size?.rotate?.toDouble() ?: 0.0).toFloat())
                ) ?: 0f
                gImageInfoNew.material = gImageInfo?.material
                imageInfo.effectCombine = effectCombine
                imageInfo.effectCombine?.currentRotate = effectCombine?.currentRotate ?: 0f
                gImageInfo?.material?.let { material ->
                    val widthHeightView = getWidthHeightView(gImageDes)
                    // If no path is produced, callbackSuccess is not invoked, but the layer and
                    // GImageInfo are still updated below.
                    FileUtils.generatePathMaterial(material)?.let { path ->
                        loadImageIntoViewEditing(
                            gImageDes,
                            gImageInfoNew,
                            path,
                            material,
                            widthHeightView.first,
                            widthHeightView.second
                        ) {
                            callbackSuccess?.invoke()
                        }
                    }
                    val layer = gImageInfoNew.layerConfig
                    updateMaterialLayer(layer, material)
                    updateGImageInfo(layerConfig = layer, gImageInfo = gImageInfoNew)
                } ?: run {
                    setNoImageToImageView(imageDes, gImageInfoNew) {
                        callbackSuccess?.invoke()
                    }
                }
                effectCombine?.let { effect ->
                    gpuImageView = gImageDes
                    val effectNew = effect.clone()
                    val customGpuImageFilter = GroupFilterFactory(effectNew.appliedEffects)
                        .createFilterSupporter(null)
                        .gpuImageFilter!!
                    didChangeEffects(customGpuImageFilter)
                } ?: run {
                    gpuImageView = gImageDes
                }
            }
        }
    }

    override fun didRotateChanged(rotateDegree: Float) {
        gpuImageView?.run {
            val oldDegree = listImageLayoutInfo.find { imageView ->
                imageView.gImageView == gpuImageView
            }?.layer?.size?.rotate ?: 0f

            // Layer angles above 180 are taken as negative, so 270 becomes -90 before the slider
            // value is added.
            val newDegree = if (oldDegree > 180f) oldDegree - 360f else oldDegree

            // Rotation is switched off while the degree and manual flag change, then switched back
            // on.
            isRotate(false)
            isManualRotate = true
            this.rotateDegree = rotateDegree + newDegree
            isRotate(true)
        }
    }

    override fun didSelectRotateEffect() {
        setUpViewRotateScreen()
    }

    override fun didRemoveRotateEffectView() {
        showAdditionalMenu(null)
    }
}
