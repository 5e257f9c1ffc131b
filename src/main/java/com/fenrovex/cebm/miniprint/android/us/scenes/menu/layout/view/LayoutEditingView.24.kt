package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.Manifest
import android.os.Build
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutEdittingViewBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APITrackingEffect
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.EffectIDValueItem
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.BasicEffectID
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontMode
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontState
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicMenuCustomStickerCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ISaveBeforeReceiveImage
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ITouchEventCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.ImageLayoutInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.utils.CustomStickerUtils
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.permission.Permission
import com.fenrovex.cebm.miniprint.android.us.utils.permission.PermissionUtil
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LayoutEditingView : Hilt_LayoutEditingView<FragmentLayoutEdittingViewBinding>(),
    BaseStickerView.OnStickerOperationListener,
    View.OnLongClickListener, View.OnTouchListener, ControlProgressCallback,
    GImageRenderer.ISurfaceCopyImageListener, ITouchEventCallback, ColorListAdapter.DefaultColorListListener,
    IBasicEffectCallback,
    ILayoutEditingView, HelloKittyMode.KittyDeviceConnectedStateObserver, LoginCallback,
    ColorProgressListener,
    ISaveBeforeReceiveImage, StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor, IBasicMenuCustomStickerCallback {

    private var gpuImageView: GImageView? = null
    private var effectCombine: EffectCombine? = null
    private val stickerViewList: ArrayList<View> = ArrayList()
    private var selectedStickerView: StickerView? = null
    private lateinit var fonts: ArrayList<Font>
    private lateinit var listImageLayoutInfo: ArrayList<ImageLayoutInfo>

    private lateinit var eventSource: EventSource

    private var _layoutLabelInfoEntity: LayoutLabelInfo? = null
    private var isLabel: Boolean = false

    class OnTouchListener(
        private val callback: LayoutEditingView,
        private val gpuImageView: GImageView,
        private val imageView: ImageView,
        private val detector: GestureDetector
    ) : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // A null event is ignored and reported as not handled.
            val data = event ?: return false
            callback.callBackOnTouch(data, gpuImageView, imageView, detector)
            // Returning false leaves the event unconsumed, so the view's own touch handling and
            // other listeners still receive it after the callback.
            return false
        }
    }

    private fun openCameraScreen() {
        // Camera permission is requested first; the photo permission is asked only after it is
        // granted, and the camera view opens only when both are held.
        requestPermissions(
            Manifest.permission.CAMERA
        ) { granted, deniedPermissions ->
            if (granted) {
                val listPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arrayOf(
                        Manifest.permission.READ_MEDIA_IMAGES
                    )
                } else {
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                }
                requestPermissions(*listPermission) { granted2, deniedPermissions2 ->
                    if (granted2) {
                        inVisibleViewEditing()
                        addFragment(CustomStickerCameraView(this@LayoutEditingView))
                    }
                    if (deniedPermissions2.isNotEmpty()) {
                        val photoPermissionList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
                        } else {
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        }
                        for (permissionValue in photoPermissionList) {
                            // A dialog is shown only for a denied permission flagged
                            // preventAskAgain; otherwise the system prompt can still be shown next
                            // time.
                            val permission: Permission =
                                deniedPermissions2.firstOrNull { it.permission == permissionValue && it.preventAskAgain }
                                    ?: continue
                            // With no attached activity no dialog can be shown, so the callback
                            // ends quietly.
                            val activity = activity ?: return@requestPermissions
                            PermissionUtil(activity).showLocationPermissionRequiredDialog(
                                activity,
                                getTranslatedString(R.string.permissionPhotoAccessTitle),
                                getTranslatedString(R.string.permissionPhotoAccessMessage),
                                getTranslatedString(R.string.permissionPhotoAccessPositiveButton),
                                getTranslatedString(R.string.permissionPhotoAccessNegativeButton)
                            )
                            // Returning after the first dialog keeps at most one dialog on screen.
                            return@requestPermissions
                        }
                    }
                }
            }
            // This runs even after a grant; the list is then expected to be empty and nothing
            // happens.
            if (deniedPermissions.isNotEmpty()) {
                val permissionList =
                    arrayOf(Manifest.permission.CAMERA)
                for (permissionValue in permissionList) {
                    val permission: Permission =
                        deniedPermissions.firstOrNull { it.permission == permissionValue && it.preventAskAgain }
                            ?: continue

                    val activity = activity ?: return@requestPermissions
                    PermissionUtil(activity).showLocationPermissionRequiredDialog(
                        activity,
                        getTranslatedString(R.string.permissionCameraAccessTitle),
                        getTranslatedString(R.string.permissionCameraAccessMessage),
                        getTranslatedString(R.string.permissionCameraAccessPositiveButton),
                        getTranslatedString(R.string.permissionCameraAccessNegativeButton)
                    )
                    return@requestPermissions
                }
            }
        }
    }

    /**
     * Views in the list that are not StickerView are left unchanged.
     */
    private fun setEditMode(isEditing: Boolean) {
        stickerViewList.forEach {
            if (it is StickerView) {
                it.setIsEditing(isEditing)
            }
        }
    }

    override fun didUpdateColorSticker(color: Int) {
        // A color filter is applied only to a custom sticker in a sticker-type view; text and
        // other views are left unchanged.
        if (selectedStickerView?.stickerType == StickerView.TypeSticker.STICKER) {
            if (selectedStickerView?.currentSticker!!.isCustomSticker) {
                selectedStickerView?.setColorFilterCurrentSticker(color)
            }
        }
    }

    override fun didUpdateColorCustomSticker(color: Int, isColorBackground: Boolean) {
        // Nothing to recolor until the GPU image view exists.
        gpuImageView ?: return
        if (isColorBackground) {
            updateColorBackground(color, gpuImageView!!)
        } else {
            updateColorOutline(color, gpuImageView!!)
        }
    }

    private fun updateColorBackground(colorTint: Int, gpuImageView: GImageView) {
        // A tint of 0 means no color was picked, so the background falls back to white.
        if (colorTint != 0) {
            CustomStickerUtils.setBackgroundColor(colorTint, gpuImageView)
        } else {
            val color = ResourcesCompat.getColor(resources, R.color.colorWhite, null)
            CustomStickerUtils.setBackgroundColor(color, gpuImageView)
        }
    }

    private fun updateColorOutline(colorTint: Int, gpuImageView: GImageView) {
        val bitmapTint =
            CustomStickerUtils.tintColorToBitmap(gpuImageView.bitmap, colorTint)
        gpuImageView.setImageBitmapChangeColor(bitmapTint)
        // The listener removes itself after one transform, so only the next render after the color
        // change is transformed.
        gpuImageView.gpuImage.renderer.setImageRenderedListener {
            gpuImageView.gpuImage.renderer.transformImage()
            gpuImageView.gpuImage.renderer.setImageRenderedListener(null)
        }
    }

    override fun updateConfigCustomSticker(color: Int) {
        val selectedColor = context?.let {
            ContextCompat.getColor(
                it,
                R.color.color_outline_custom_sticker
            )
        } ?: 0

        val finalColor = if (color != 0) color else selectedColor
        binding?.defaultColorView?.apply {
            setSelectPosition(finalColor, false)
            binding?.defaultColorView?.setRainbowColor(finalColor)
            visible()
        }
        binding?.colorProgressView?.setInitialHSLValue(color)
    }

    override fun onStart() {
        super.onStart()
        // The sync status check restarts each time the fragment becomes visible.
        _layoutEditingViewModel.startCheckSynchronizeEffectStatus()
    }

    /**
     * Builds the tracking ID list in a fixed order: per-image effects, basic effects, label, flips
     * and rotation, fonts, then the text category.
     */
    private fun getListEffectIdD(): ArrayList<EffectIDValueItem> {
        val listEffectIDItem: ArrayList<EffectIDValueItem> = ArrayList()
        for (item in listImageLayoutInfo) {
            item.effectCombine?.let {
                for (item in it.effectIDs) {
                    // Effects from all images are merged by category, and the first image that
                    // uses a category wins. If two images both use category A, only the first
                    // one's entry is kept.
                    if (listEffectIDItem.none { effect ->
                            effect.categoryEffect == item.categoryEffect
                        }) {
                        listEffectIDItem.add(item)
                    }
                }
            }
        }
        // Basic effects are appended without the category check, so they can repeat a category
        // already in the list.
        binding?.layoutBasicEffectView?.getCombineEffect()?.effectIDs?.let {
            listEffectIDItem.addAll(it)
        }
        val label = _layoutLabelInfoEntity
        // One label item is always added; its id is null when no label is set.
        listEffectIDItem.add(EffectIDValueItem(label?.id))
        listEffectIDItem.addAll(getListIDRotatedFlip())
        listEffectIDItem.addAll(getFontTextID(stickerViewList))
        if (isAddText()) listEffectIDItem.add(
            EffectIDValueItem(
                categoryEffect = EventTracking.FIREBASE_ANALYTIC_EFFECT_CATEGORY_TEXT.value
            )
        )
        return listEffectIDItem
    }

    /**
     * Stops at the first text sticker found in any sticker view.
     */
    private fun isAddText(): Boolean {
        stickerViewList.forEach {
            if (it is StickerView) {
                it.listSticker?.forEach { item ->
                    if (item is TextSticker) {
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun getFontTextID(stickerViewList: List<View>): List<EffectIDValueItem> {
        val list = ArrayList<EffectIDValueItem>()
        stickerViewList.forEach {
            if (it is StickerView) {
                it.listSticker?.forEach { item ->
                    if (item is TextSticker) {
                        // In SERVER mode a text sticker is matched to a font by the part of the
                        // file name before the first dot, e.g. "Roboto.ttf" matches a sticker
                        // whose nameFont is "Roboto".
                        if (FontState.state == FontMode.SERVER) {
                            val font = fonts.firstOrNull { font ->
                                font.name.split(".").firstOrNull() == item.nameFont
                            }
                            if (font != null) {
                                var isExist = false
                                fonts.forEach { font1 ->
                                    if (FileUtils.exists(font1.downloadPath)) {
                                        isExist = true
                                        return@forEach
                                    }
                                }
                                if (isExist) {
                                    list.add(EffectIDValueItem(font.id))
                                } else {
                                    val fontTextID = APITrackingEffect.getFontTextID(item.nameFont)
                                    list.add(EffectIDValueItem(fontTextID))
                                }
                                // This return ends only the current sticker's lambda, so the
                                // fallback below is skipped for this sticker and the loop moves on
                                // to the next one.
                                return@forEach
                            }
                        }
                        // Reached when fonts are not in SERVER mode or no font name matches the
                        // sticker.
                        val fontTextID = APITrackingEffect.getFontTextID(item.nameFont)
                        list.add(EffectIDValueItem(fontTextID))
                    }
                }
            }
        }
        return list
    }

    /***
     * Function to get list IDs of Rotated or flipped items
     */
    private fun getListIDRotatedFlip(): List<EffectIDValueItem> {
        val list = ArrayList<EffectIDValueItem>()
        binding?.apply {
            // Only direct children that are GImageView are checked. Each image adds its own
            // entries, so two flipped images give two FLIP_HORIZONTAL items.
            for (index in 0 until rltParentLayout.childCount) {
                if (rltParentLayout.getChildAt(index) is GImageView) {
                    val imageView = rltParentLayout.getChildAt(index) as? GImageView
                    imageView?.apply {
                        if (this.gpuImage.renderer.isFlippedHorizontally) {
                            val idFlipHorizontal = BasicEffectID.FLIP_HORIZONTAL.idBasicEffect
                            list.add(EffectIDValueItem(idFlipHorizontal))
                        }
                        if (this.gpuImage.renderer.isFlippedVertically) {
                            val idFlipVertical = BasicEffectID.FLIP_VERTICAL.idBasicEffect
                            list.add(EffectIDValueItem(idFlipVertical))
                        }
                        if (this.gpuImage.renderer.isRotate) {
                            val idRotate = BasicEffectID.ROTATE.idBasicEffect
                            list.add(EffectIDValueItem(idRotate))
                        }
                    }
                }
            }
        }
        return list
    }

    private fun getInfoAmplitudeTracking() {
        getPhotosTrackingInformation()
       updateSocialPhotoType()
       // The label flag picks which screen the events are attributed to.
       eventSource = if (isLabel) EventSource.LABEL_EDITING_SCREEN else EventSource.LAYOUT_EDITING_SCREEN
    }
}
