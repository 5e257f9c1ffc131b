package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.graphics.Color
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutEdittingViewBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneEffect
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ConfigDataEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicEffectView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicMenuCustomStickerCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ISaveBeforeReceiveImage
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ITouchEventCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.ImageLayoutInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.utils.CustomStickerUtils
import com.fenrovex.cebm.miniprint.android.us.utils.PhotoUtils
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import dagger.hilt.android.AndroidEntryPoint
import jp.co.cyberagent.android.gpuimage.GPUImageFilter

@AndroidEntryPoint
class LayoutEditingView : Hilt_LayoutEditingView<FragmentLayoutEdittingViewBinding>(),
    BaseStickerView.OnStickerOperationListener,
    View.OnLongClickListener, View.OnTouchListener, ControlProgressCallback,
    GImageRenderer.ISurfaceCopyImageListener, ITouchEventCallback,
    ColorListAdapter.DefaultColorListListener, IBasicEffectCallback,
    ILayoutEditingView, HelloKittyMode.KittyDeviceConnectedStateObserver, LoginCallback,
    ColorProgressListener, ISaveBeforeReceiveImage, StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor, IBasicMenuCustomStickerCallback {

    private var _layoutLabelInfoEntity: LayoutLabelInfo? = null
    private var _layoutLabelInfoEntityOld: LayoutLabelInfo? = null

    private lateinit var _listMaterial: ArrayList<Material>

    private var currentSection: ControlEffectType? = null

    private var listPercentOfBasicEffects: HashMap<ControlEffectType, Int>? = null


    private var isFocus = false

    private var gpuImageView: GImageView? = null

    private var appliedColorEffects: Pair<ColorToneEffect, ConfigDataEffect>? = null

    private var colorEffectOld: ColorToneEffect? = null

    private var percentColorEffectOld: Int = 0

    private var isLabel = false

    private var isFlippedHorizontally = false
    private var isFlippedVertically = false
    private var currentRotateOld = 0f

    private var effectCombine: EffectCombine? = null

    private lateinit var listImageLayoutInfo: ArrayList<ImageLayoutInfo>

    private lateinit var listImageLayoutInfoOld: ArrayList<ImageLayoutInfo>

    private lateinit var listEffectCombineOld: ArrayList<EffectCombine?>
    private var deleteImage: ImageView? = null
    private var isCopyState = false


    class OnTouchListener(
        private val callback: LayoutEditingView,
        private val gpuImageView: GImageView,
        private val imageView: ImageView,
        private val detector: GestureDetector
    ) : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // A null event is ignored and nothing is forwarded.
            event?.let { motionEvent ->
                callback.callBackOnTouch(motionEvent, gpuImageView, imageView, detector)
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs after the callback.
            return false
        }
    }

    /**
     * update Color Menu
     */
    internal fun showEffectMenuForEachImage(gpuImageView: GImageView) {
        // With no image loaded, the progress bar and effect menu are hidden instead of shown.
        if (!gpuImageView.isNoImage()) {
            binding?.layoutBasicEffectView?.showMenuLayout()

            val index = listImageLayoutInfo.find { it.gImageView == gpuImageView }
            effectCombine = index?.effectCombine

            val isOutLineCustomSticker = CustomStickerUtils.isStickerOutline(gpuImageView)

            // Created on first selection and stored back into the matching layout entry, so later
            // selections of the same image reuse this instance. If no entry matches, the new
            // instance lives only in effectCombine.
            if (effectCombine == null) {
                effectCombine = EffectCombine()
                val index2 = listImageLayoutInfo.find { it.gImageView == gpuImageView }
                index2?.effectCombine = effectCombine

                if (isOutLineCustomSticker) {
                    // Outline stickers start with the resource outline colour and a transparent
                    // background. This is set only when the combine is first created, so later
                    // colour changes are not overwritten.
                    val color = ResourcesCompat.getColor(
                        resources,
                        R.color.color_outline_custom_sticker,
                        null
                    )
                    effectCombine?.mCurrentColorOutlineCustomSticker = color
                    effectCombine?.mCurrentColorBgCustomSticker = Color.TRANSPARENT
                }
            }

            binding?.apply {
                // A null maxImage counts as 0, so a missing entity gets the single-image screen;
                // only layouts with more than one slot use LAYOUT_EDIT_ALL.
                val screen = if ((_layoutLabelInfoEntity?.maxImage ?: 0) > 1) {
                    BasicEffectView.Screen.LAYOUT_EDIT_ALL
                } else {
                    BasicEffectView.Screen.LAYOUT_EDIT_ALL_ONE_IMAGE
                }

                // effectCombine cannot be null here because the branch above assigns it when it
                // was missing.
                layoutBasicEffectView.showMenu(
                    screen = screen,
                    combineEffect = effectCombine!!,
                    isEmptyImage = gpuImageView.isNoImage(),
                    isMenuStickerOutline = isOutLineCustomSticker
                )
            }
        } else {
            binding?.viewControlProgress?.gone()
            binding?.layoutBasicEffectView?.hideMenuLayout()
        }
    }

    internal fun transformImage() {
        // childCount is read once here, and the `!!` throws if binding or the layout is null. Each
        // posted block runs later and reads child i again, so the safe casts cope with children
        // that changed in between.
        for (i in 0 until binding?.rltParentLayout?.childCount!!) {
            binding?.rltParentLayout?.post {
                val child = binding?.rltParentLayout?.getChildAt(i)
                if (child is GImageView) {
                    val imageView = binding?.rltParentLayout?.getChildAt(i) as? GImageView
                    if (imageView != null && !imageView.isNoImage()) {
                        imageView.gpuImage.renderer.transformImage()
                        imageView.hideLoading()
                    }
                } else {
                    // A non-GImageView child is expected to be a FrameLayout wrapping the
                    // GImageView at index 0; anything else is skipped.
                    val frameLayout = binding?.rltParentLayout?.getChildAt(i) as? FrameLayout
                    (frameLayout?.getChildAt(0) as? GImageView)?.let {
                        if (!it.isNoImage()) {
                            it.gpuImage.renderer.transformImage()
                            it.hideLoading()
                        }
                    }
                }
            }
        }
    }

    /**
     *  set mode to un focus Image
     */
    private fun setNoneSelectImageMode() {
        // Does nothing unless an image is selected. The container is made visible in either case.
        gpuImageView?.let {
            isFocus = false
            unSelectImage()
            gpuImageView = null
            clearDimImageForSelected()
        }
        binding?.layoutContainer?.visible()
    }


    override fun didChangeEffects(effects: GPUImageFilter) {
        gpuImageView?.filter = effects
    }

    override fun didChangedValueEffect() {
        gpuImageView?.requestRender()
    }

    override fun didChoosePhotoSelected() {
        chooseImage(isReplaceImage = true)
    }

    override fun didSelectSection(section: ControlEffectType, isSelectSticker: Boolean) {
        currentSection = section

        // Label and layout screens share this handler, and tracking is split by isLabel.
        val category = if (isLabel) {
            EventTracking.CATEGORY_LABEL_EDITING_VIEW
        } else {
            EventTracking.CATEGORY_LAYOUT_EDITING_VIEW
        }

        // Any section choice hides the delete button.
        deleteImage?.invisible()

        when (section) {
            ControlEffectType.DUPLICATE_COLLAGE -> {
                // Duplicate acts as a toggle on isCopyState.
                if (!isCopyState) {
                    selectImageCopy()
                } else {
                    unSelectImageCopy()
                }

                trackingEditingClickItem(EventNameFirebase.EDITING_CLICK_DUPLICATE)
                trackingAnalyticManager.setEventTracking(
                    action = EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_DUPLICATE,
                    category = category
                )
            }

            ControlEffectType.ADJUST -> {
                binding?.apply {
                    viewColorList.gone()
                    // Percentages are recomputed from the currently applied basic effects each
                    // time Adjust opens.
                    listPercentOfBasicEffects = PhotoUtils.getPercentOfEffectBasic(
                        listPercentOfBasicEffects,
                        layoutBasicEffectView.combineEffect.appliedBasicEffects
                    )
                }

                trackingEditingClickItem(EventNameFirebase.EDITING_CLICK_ADJUST)
                trackingAnalyticManager.setEventTracking(
                    action = EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_ADJUST,
                    category = category
                )
            }

            ControlEffectType.TEXT_COLLAGE -> {
                showAdditionalMenu(null)
            }

            /**
             * lọc màu
             */
            ControlEffectType.FILTERS -> {
                // Filter state is captured before the filter menu opens. The percentage falls back
                // to 100 when no colour effect is applied.
                percentColorEffectOld =
                    binding?.layoutBasicEffectView?.combineEffect?.appliedColorEffects?.second?.percentage
                        ?: 100
                appliedColorEffects =
                    binding?.layoutBasicEffectView?.combineEffect?.appliedColorEffects
                colorEffectOld = binding?.layoutBasicEffectView?.combineEffect?.colorEffect

                trackingEditingClickItem(EventNameFirebase.EDITING_CLICK_FILTERS)
                trackingAnalyticManager.setEventTracking(
                    action = EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_FILTERS,
                    category = category
                )
            }

            ControlEffectType.LAYOUT, ControlEffectType.LABEL -> {
                if (isLabel) {
                    trackingEditingClickItem(EventNameFirebase.EDITING_BOTTOM_MENU_CLICKED_LABEL)
                    trackingAnalyticManager.setEventTracking(
                        action = EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_LABEL,
                        category = category
                    )
                } else {
                    trackingEditingClickItem(EventNameFirebase.EDITING_BOTTOM_MENU_CLICKED_LAYOUT)
                    trackingAnalyticManager.setEventTracking(
                        action = EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_LAYOUT,
                        category = category
                    )
                }
                // Snapshot taken before edit mode starts, for both layout and label sections.
                _layoutLabelInfoEntityOld = _layoutLabelInfoEntity
                // Rebuilt from the current entries. Entries without a material are skipped, so
                // indexes here may not match listImageLayoutInfo.
                _listMaterial.clear()
                for (item in listImageLayoutInfo) {
                    item.material?.let { _listMaterial.add(it) }
                }
                updateListMaterial()

                // The list copy holds the same entry objects, so each effectCombine is cloned
                // separately to keep the snapshot apart from later edits. Null combines stay null
                // so indexes line up with listImageLayoutInfoOld.
                listImageLayoutInfoOld.clear()
                listImageLayoutInfoOld.addAll(listImageLayoutInfo)

                listEffectCombineOld.clear()
                for (data in listImageLayoutInfoOld) {
                    listEffectCombineOld.add(data.effectCombine?.clone())
                }

                setEditMode(true)
            }

            ControlEffectType.STICKER_CATEGORY -> {
                getInfoStickerOld()
                trackingAnalyticManager.setEventTracking(
                    action = EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_STICKERS,
                    category = category
                )
            }

            ControlEffectType.ROTATE_MENU -> {
                // Flip and rotation are captured only when an image is selected; otherwise the
                // previous values are kept.
                gpuImageView?.let {
                    isFlippedHorizontally = it.gpuImage.renderer.isFlippedHorizontally
                    isFlippedVertically = it.gpuImage.renderer.isFlippedVertically
                    currentRotateOld = it.gpuImage.renderer.rotate
                }
            }

            else -> {

            }
        }

        // Duplicate opens no additional menu.
        if (section == ControlEffectType.DUPLICATE_COLLAGE) {
            return
        }

        // Text collage already called showAdditionalMenu(null) in its branch, so it is skipped
        // here.
        if (section != ControlEffectType.TEXT_COLLAGE) {
            showAdditionalMenu(section)
        }
    }
}
