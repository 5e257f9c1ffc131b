package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutEdittingViewBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APITrackingEffect
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.CollageSelectionViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.ChooseImageActivity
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
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import dagger.hilt.android.AndroidEntryPoint
import java.io.File

@AndroidEntryPoint
class LayoutEditingView : Hilt_LayoutEditingView<FragmentLayoutEdittingViewBinding>(),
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
    IBasicMenuCustomStickerCallback
{

    // Chooses how images picked in ChooseImageActivity are applied. chooseImage sets REPLACE_IMAGE
    // or ADD_MULTI_IMAGE; ADD_SINGLE_IMAGE is never set here.
    enum class ModeSelectedImage{
        REPLACE_IMAGE,
        ADD_SINGLE_IMAGE,
        ADD_MULTI_IMAGE
    }

    lateinit var modeSelectedImage: ModeSelectedImage
    private lateinit var listImageInfos: ArrayList<CollageSelectionViewData>
    private val stickerViewList = arrayListOf<View>()
    internal var effectCombine: EffectCombine? = null
    internal lateinit var gpuImageViews: ArrayList<Pair<GImageView, ImageView>>
    internal lateinit var listImageLayoutInfo: ArrayList<ImageLayoutInfo>
    private var _layoutLabelInfoEntity: LayoutLabelInfo? = null
    private var _mergeImage: ImageHelper.MergeLayoutImage? = null
    private var confirmExitDialog: Dialog? = null
    private var shouldConfirmBackPress = false

    class OnTouchListener(
        private val callback: LayoutEditingView,
        private val gpuImageView: GImageView,
        private val imageView: ImageView,
        private val detector: GestureDetector,
    ) : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // Returns false even when the event is forwarded, so it is not consumed and the view's
            // own touch handling still runs.
            event?.let { callback.callBackOnTouch(event, gpuImageView, imageView, detector) }
            return false
        }
    }

    override fun showListDefaultColorPicker(currentColor: Int) {
        binding?.apply {
            viewColorList.visible()
            viewControlProgress.gone()
            defaultColorView.setSelectPosition(currentColor,false)
            // A current color of 0 is passed to the rainbow swatch as -1; any other value is
            // passed unchanged.
            defaultColorView.setRainbowColor(if(currentColor == 0) -1 else currentColor)
            colorProgressView.setInitialHSLValue(currentColor)
        }
    }

    override fun onColorProgressSelected(color: Int) {
        binding?.apply {
            layoutBasicEffectView.onColorSelected(color)
            defaultColorView.setRainbowColor(color)
            checkAdditionalStickerState()
        }
    }

    private fun chooseImage(isReplaceImage: Boolean = false) {
        var maxImageSelected  = 0
        // Counts the slots that already hold a material; the add path uses this to limit how many
        // more images can be picked.
        val numberImageAdded = listImageLayoutInfo.filter { it.material != null }.size
        var screenMode : Int = 10

        // Screen mode defaults to 10, becomes 8 when the layout takes more than one image, and
        // replace mode overrides both with 9.
        if((_layoutLabelInfoEntity?.maxImage ?: 0) > 1){
            screenMode = 8
        }
        if (isReplaceImage){
            trackingEditingClickItem(EventNameFirebase.EDITING_CLICK_REPLACE)

            trackingAnalyticManager.setEventTracking(
                EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_REPLACE,
                EventTracking.CATEGORY_LAYOUT_EDITING_VIEW
            )

            screenMode = 9
            maxImageSelected = 1
            modeSelectedImage = ModeSelectedImage.REPLACE_IMAGE
        } else {
            trackingAnalyticManager.setEventTracking(
                EventTracking.ACTION_EDITING_CLICKED_ADD_IMAGE,
                EventTracking.CATEGORY_LAYOUT_EDITING_VIEW
            )

            modeSelectedImage = ModeSelectedImage.ADD_MULTI_IMAGE
            // Offers only the free slots, e.g. maxImage 4 with 1 slot filled allows 3 more. With
            // no layout info this is 0 minus the filled count.
            maxImageSelected = (_layoutLabelInfoEntity?.maxImage ?: 0) - numberImageAdded
        }
        trackingEnterScreenPhotoAlbumAmplitude()

        val intent = Intent(activity, ChooseImageActivity::class.java)
        intent.putExtra(ChooseImageActivity.SCREEN_NAME, "LayoutEditingView")
        intent.putExtra("screen_mode", screenMode)
        intent.putExtra("max_image_selected", maxImageSelected)
        // The result comes back with request code 1.
        startActivityForResult(intent, 1)
    }

    private fun loadImageToView(
        material: Material,
        gImageView: GImageView,
        imageView: ImageView,
        gImageInfo: GImageInfo?,
        isReplaceImage: Boolean,
        callbackSuccess: (() -> Unit)? = null
    ) {
        material.let {
            val path = FileUtils.generatePathMaterial(it)
            // gImageView must be one of gpuImageViews. listImageInfos is read at the same index,
            // so the two lists must stay in the same order.
            var index = -1
            for (i in 0 until gpuImageViews.size) {
                val view = gpuImageViews[i].first
                if (view == gImageView) {
                    index = i
                    break
                }
            }
            val data = listImageInfos[index]
            // Before the parent is laid out both sizes are 0, which gives a zero target size for
            // the decode.
            val width = binding?.rltParentLayout?.width ?: 0
            val height = binding?.rltParentLayout?.height ?: 0
            // The slot's width and height are stored as percentages of the parent layout and
            // scaled to pixels here.
            val w = (data.width / 100) * width
            val h = (data.height / 100) * height
            val layer = gImageInfo?.layerConfig
            path?.let {
                if(isReplaceImage)
                    loadImageWhenReplace(
                        gImageView,
                        imageView,
                        path,
                        material,
                        w.toFloat(),
                        h.toFloat(),
                        layer
                    ){
                        callbackSuccess?.invoke()
                    }
                else
                 loadImageIntoIvPhotoEditing(
                    gImageView,
                    imageView,
                    path,
                    material,
                    w.toFloat(),
                    h.toFloat(),
                    layer
                ){
                    callbackSuccess?.invoke()
                }
            }
        }
    }

    private fun loadImageWhenReplace(
        gImageView: GImageView?,
        imageView: ImageView?,
        path: String?,
        material: Material?,
        width: Float,
        height: Float,
        layer: LayoutConfigEntity?,
        callbackSuccess: (() -> Unit)? = null
    ) {
        // With a null or empty path or a null gImageView nothing loads, and callbackSuccess is
        // never called.
        if (!path.isNullOrEmpty()) {
            gImageView?.let { view ->
                GlideApp.with(this as Fragment)
                    .asBitmap()
                    .load(path)
                    .skipMemoryCache(true)
                    .signature(
                        ObjectKey(
                            path.let { File(it) }.lastModified())
                    )
                    .into(object : CustomTarget<Bitmap>(width.toInt(), height.toInt()) {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // The transform is reset and the slot's material updated before the
                            // bitmap is shown, so the new image appears with default position,
                            // zoom and flip.
                            resetGImageInfo(material, view)
                            updateMaterialLayer(layer, material)
                            imageView?.setImageBitmap(resource)
                            callbackSuccess?.invoke()
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            }
        }
    }

    // reset value angle, zoom, x, y of image
    private fun resetGImageInfo(material: Material?, gImageView: GImageView?) {
        // Slots are matched by GImageView; if none matches, only the effectCombine reset is
        // skipped as well.
        val item = listImageLayoutInfo.firstOrNull { it.gImageView == gImageView }
        item?.gImageInfo?.apply {
            dX = 0.0f
            dY = 0.0f
            zoom = 1.0f
            // Starts the image counter-rotated against its layer, e.g. a layer rotated 90 degrees
            // gives -π/2 (about -1.571 radians).
            rotate = Math.toRadians((-1 * (item.layer?.size?.rotate ?: 0.0f)).toDouble()).toFloat()
            flippedVertically = false
            flippedHorizontally = false
            this.material = material
        }
        item?.effectCombine?.currentRotate = 0.0f
    }

    override fun saveEditingImage(isReceiveNotification: Boolean, isWhatsNew: Boolean?, complete: () -> Unit) {
        // The three-action dialog appears only when the caller asked for confirmation and the
        // buttons are enabled; otherwise the else branch finishes at once.
        if (shouldConfirmBackPress && isButtonEnabled()) {
            // Dismisses any earlier dialog so that only one confirmation is on screen.
            confirmExitDialog?.let {
                if (it.isShowing) it.dismiss()
            }
            binding?.let { binding ->
                val title = if (isReceiveNotification) {
                    getTranslatedString(R.string.collageEditingScreenConfirmBackOnPushNotificationTitle)
                } else {
                    getTranslatedString(R.string.collageEditingScreenConfirmSaveImageWhenExitScreenTitle)
                }
                val mess = if (isReceiveNotification) {
                    getTranslatedString(R.string.collageEditingScreenConfirmBackOnPushNotificationMessage)
                } else {
                    getTranslatedString(R.string.collageEditingScreenConfirmSaveImageWhenExitScreenMessage)
                }
                val tag1 = if (isReceiveNotification) {
                    getTranslatedString(R.string.collageEditingScreenConfirmBackOnPushNotificationCancelButton)
                } else {
                    getTranslatedString(R.string.collageEditingScreenConfirmSaveImageWhenExitScreenCancelButton)
                }
                val tag2 = if (isReceiveNotification) {
                    getTranslatedString(R.string.collageEditingScreenConfirmBackOnPushNotificationDiscardButton)
                } else {
                    getTranslatedString(R.string.collageEditingScreenConfirmSaveImageWhenExitScreenDiscardButton)
                }
                val tag3 = if (isReceiveNotification) {
                    getTranslatedString(R.string.collageEditingScreenConfirmBackOnPushNotificationSaveButton)
                } else {
                    getTranslatedString(R.string.collageEditingScreenConfirmSaveImageWhenExitScreenSaveButton)
                }
                this.confirmExitDialog = AlertDialogUtils.showConfirmDialogThreeActions(
                    context,
                    title,
                    mess,
                    tag1,
                    tag2,
                    tag3,
                    callback = { which ->
                        when (which) {
                            // save button
                            3 -> {
                                setNoneSelectImageMode()

                                // Any merge still in progress is cancelled before a new one
                                // replaces _mergeImage.
                                cancelMergeImage()

                                _mergeImage = ImageHelper.MergeLayoutImage(
                                    binding.layoutEditingRoot as FrameLayout,
                                    this@LayoutEditingView,
                                    true,
                                    listImageLayoutInfo
                                ) { outputImage ->
                                    APITrackingEffect.logGA(getListEffectIdD(), EventTracking.FIREBASE_ANALYTIC_EFFECT_ACTION_SAVE.value)

                                    // The border view goes first in the list handed to saveImage.
                                    stickerViewList.add(0, binding.borderView)

                                    get_layoutEditingViewModel().saveImage(outputImage, stickerViewList, true){
                                        // complete runs after the save finishes, and before the
                                        // exit for notifications.
                                        complete.invoke()
                                        if (isReceiveNotification) { exitScreen() }
                                    }
                                }
                                // hide current loading
                                hideLoading()
                                // execute merge image
                                _mergeImage!!.execute()

                                if (isReceiveNotification) {
                                    trackingConfirmedSavePreviousOnPushNotification()
                                } else {
                                    trackingConfirmedSavePreviousOnShareAmplitude()
                                }
                            }

                            // discard button
                            2 -> {
                                hideLoading()

                                // complete runs before exitScreen, in the same order as the save
                                // path.
                                complete.invoke()

                                if (isReceiveNotification)
                                    exitScreen()

                                if (isReceiveNotification) {
                                    trackingConfirmedDiscardPreviousOnPushNotification()
                                } else {
                                    trackingConfirmedDiscardPreviousOnShareAmplitude()
                                }
                            } else -> {
                                // On cancel, complete runs only for the what's-new flow; otherwise
                                // the caller's completion is not called.
                                if (isWhatsNew == true){
                                    complete.invoke()
                                }
                                if (isReceiveNotification) {
                                    trackingConfirmedCancelPreviousOnPushNotification()
                                } else {
                                    trackingConfirmedCancelPreviousOnShareAmplitude()
                                }
                            }
                        }
                    }
                ) as Dialog?
            }
        } else {
            // Without a dialog, the screen exits before complete runs, the reverse of the dialog
            // paths.
            if (isReceiveNotification)
                exitScreen()
            complete.invoke()
        }

    }

    private fun updateMaterialLayer(layerConfig: LayoutConfigEntity?, material: Material?){
        layerConfig?.let {
            // Slots are matched by layer equality and only the first match is updated; a null
            // layer changes nothing.
            val layout = listImageLayoutInfo.firstOrNull { it.layer == layerConfig }
            layout?.material = material
        }
    }

    private fun updateGImageInfo(layerConfig: LayoutConfigEntity?, gImageInfo: GImageInfo?){
        layerConfig?.let {
            val layout = listImageLayoutInfo.firstOrNull { it.layer == layerConfig }
            layout?.gImageInfo = gImageInfo
        }
    }
}
