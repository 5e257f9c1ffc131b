package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.os.Handler
import android.os.Looper
import android.view.DragEvent
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.obnofen.photoprinter.coloreffect.sticker.icons.FrameSticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.ImageSticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.Sticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutEdittingViewBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.CollageSelectionViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicEffectView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicMenuCustomStickerCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ISaveBeforeReceiveImage
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ITouchEventCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutConfigEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutRuleEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.GImageInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.ImageLayoutInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.GroupFilterFactory
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.AndroidEntryPoint
import jp.co.cyberagent.android.gpuimage.GPUImageFilter
import kotlin.math.abs

@AndroidEntryPoint
class LayoutEditingView :
    BindingFragmentPageView<FragmentLayoutEdittingViewBinding>(),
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

    /**
     * Material per image slot index, or null for an empty slot.
     */
    private val listMaterialWithPosition: MutableMap<Int, Material?> = mutableMapOf()
    /**
     * Text per text slot index, where "" means nothing was entered.
     */
    private val listTextValue: MutableMap<Int, String?> = mutableMapOf()

    private var listImageLayoutInfoOld: ArrayList<ImageLayoutInfo> = arrayListOf()
    private var listEffectCombineOld: ArrayList<EffectCombine> = arrayListOf()

    private lateinit var _detector: GestureDetector
    private var _listMaterial: ArrayList<Material> = arrayListOf()
    private var _layoutLabelInfoEntity: LayoutLabelInfo? = null
    private var _layoutLabelInfoEntityOld: LayoutLabelInfo? = null

    private var _layoutLabelInfoEntitySelected: LayoutLabelInfo? = null

    private var isSelectedItem = false
    private var itemSelected: LayoutLabelInfo? = null

    var effectCombine: EffectCombine? = null
    private var isFocus: Boolean = false
    private var isChangeLayout = false
    private var isLabel = false

    var gpuImageViews = arrayListOf<Pair<GImageView, ImageView>>()
    var listImageLayoutInfo: ArrayList<ImageLayoutInfo> = arrayListOf()

    private var currentSection: ControlEffectType = ControlEffectType.NONE
    private var listImageInfos: ArrayList<CollageSelectionViewData> = arrayListOf()

    private val stickerViewList: ArrayList<View> = arrayListOf()
    private val stickerViewListOld: ArrayList<View> = arrayListOf()
    /**
     * Sticker views from the last new layout, reused when another layout is applied.
     */
    private val oldStickerViewList: ArrayList<View> = arrayListOf()

    private var priorityFrame = 0
    private var priorityImage = 0

    private var listItem: List<LayoutRuleEntity>? = listOf()

    class OnDragListener(private val callback: LayoutEditingView) : View.OnDragListener {
        // Always returns true, so the view keeps receiving the rest of the drag events.
        override fun onDrag(view: View?, event: DragEvent?): Boolean {
            event?.let {
                callback.callBackOnDragListener(it, view)
            }
            return true
        }
    }

    class OnTouchListener(
        private val callback: LayoutEditingView,
        private val gpuImageView: GImageView,
        private val imageView: ImageView,
        private val detector: GestureDetector
    ) : View.OnTouchListener {
        /**
         * Returns false, so the touch is not consumed and the view's normal handling still runs.
         */
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            event?.let {
                callback.callBackOnTouch(it, gpuImageView, imageView, detector)
            }
            return false
        }
    }

    /**
     * Add a layer to show editing layout of effect : image view and imageview
     */
    private fun addLayerEditing(
        layoutLabelInfoEntity: LayoutLabelInfo?, isNew: Boolean = false, isDiscard: Boolean = false,
        updateLayoutOld: Boolean = false
    ) {
        _layoutLabelInfoEntitySelected = layoutLabelInfoEntity
        gpuImageViews.clear()
        listImageLayoutInfo.clear()
        // True only when the layout is switched, neither new nor discarded.
        isChangeLayout = !isNew && !isDiscard
        binding?.let { bindingView ->
            bindingView.layoutBasicEffectView.layoutCategorySelected(layoutLabelInfoEntity)
            _layoutLabelInfoEntity = layoutLabelInfoEntity
            if (isLabel) {
                bindingView.layoutBasicEffectView.showMenu(BasicEffectView.Screen.LABEL)
            } else {
                bindingView.layoutBasicEffectView.showMenu(BasicEffectView.Screen.LAYOUT)
            }

            stickerViewList.clear()
            stickerViewListOld.clear()

            // All containers are emptied before the layers are rebuilt; without this, the new
            // layers would stack on top of the old ones.
            binding?.layoutContainer?.removeAllViews()
            binding?.rltParentLayoutBelow?.removeAllViews()
            binding?.rltParentLayout?.removeAllViews()
            binding?.rltParentLayoutUnder?.removeAllViews()

            val layer = layoutLabelInfoEntity?.layer
            // The layer string is parsed as a JSON list of LayoutRuleEntity. With no entity or no
            // layer, no rule is applied and the containers stay empty.
            val listItem = if (layoutLabelInfoEntity != null && layer != null) {
                Gson().fromJson<List<LayoutRuleEntity>>(
                    layer,
                    object : TypeToken<List<LayoutRuleEntity>>() {}.type
                )
            } else {
                null
            }
            this.listItem = listItem

            // Rules are applied in ascending priority, so higher-priority layers are added later
            // and drawn above.
            val sortedItems = listItem?.sortedWith(compareBy { it.priority })

            // Done before any layer is added, so the recorded image and frame priorities are those
            // of the last rule of each type in sorted order.
            sortedItems?.forEach {
                when (it.type) {
                    // image
                    0 -> {
                        priorityImage = it.priority
                    }

                    // frame
                    1 -> {
                        priorityFrame = it.priority
                    }
                }
            }

            sortedItems?.forEach { rule ->

                Handler(Looper.getMainLooper()).postDelayed({
                    if (!PhotoPrinterApplication.instance.isAppForceForceGround()) {
                        isSelectedItem = true
                        itemSelected = layoutLabelInfoEntity
                    }
                }, 300)

                when (rule.type) {
                    // image
                    0 -> {
                        val tempTemplate = generateTemplateInfoFromLayoutItems(rule.items, null)
                        // Throws if the generated template has no list.
                        listImageInfos = tempTemplate.mListTemplate!!

                        // Image slots are numbered by their position after sorting by priority.
                        // That index is the key for old images, _listMaterial,
                        // listMaterialWithPosition and listEffectCombineOld.
                        rule.items.sortedWith(compareBy { it.priority })
                            .forEachIndexed { index, imageLayer ->
                                val oldImage = listImageLayoutInfoOld.find { it.index == index }
                                val material =
                                    if (updateLayoutOld) {
                                        oldImage?.material
                                    } else {
                                        // Slots beyond the number of chosen materials get no
                                        // material.
                                        if (index < _listMaterial.size) _listMaterial[index]
                                        else null
                                    }
                                addImageLayer(
                                    imageLayer,
                                    material,
                                    index,
                                    updateLayoutOld
                                )
                                listMaterialWithPosition[index] = material

                            }
                    }

                    // frame
                    1 -> {
                        addFrameLayer(layoutLabelInfoEntity)
                    }

                    // text
                    2 -> {
                        // Runs only when not discarding and the layout has changed. Text layers
                        // are rebuilt from the rule, and only image stickers from the previous
                        // layout are carried over.
                        if (!isDiscard && _layoutLabelInfoEntityOld != _layoutLabelInfoEntity) {
                            val listSticker = ArrayList<Sticker>()
                            val listOldTextLayer = ArrayList<View>()

                            oldStickerViewList.forEach { itemView ->
                                if (itemView is StickerView) {
                                    val sticker = itemView.getSticker(itemView.stickerID)
                                    when (sticker) {
                                        is TextSticker -> listSticker.add(sticker)
                                        is ImageSticker -> listOldTextLayer.add(itemView)
                                    }
                                }
                            }

                            val listItemSort = rule.items.sortedWith(compareBy { it.priority })

                            listItemSort.forEachIndexed { index, textLayer ->
                                if (!isNew && isLabel) {
                                    if (listTextValue.size > index) {
                                        if (listTextValue[index] != "") {
                                            addTextLayer(textLayer, listTextValue[index])
                                        } else {
                                            addTextLayer(textLayer)
                                        }
                                    } else {
                                        addTextLayer(textLayer)
                                    }
                                } else {
                                    addTextLayer(textLayer)
                                    listTextValue[index] = ""
                                }
                            }

                            listOldTextLayer.forEach {
                                binding?.layoutContainer?.addView(it)
                                stickerViewList.add(it)
                            }
                        } else {
                            // Same layout or discard: earlier sticker views are re-added as they
                            // are, except frame stickers.
                            oldStickerViewList.forEach { itemView ->
                                if (itemView is StickerView) {
                                    val sticker = itemView.getSticker(itemView.stickerID)
                                    if (sticker !is FrameSticker) {
                                        binding?.layoutContainer?.addView(itemView)
                                        stickerViewList.add(itemView)
                                    }
                                }
                            }
                        }
                    }

                    else -> return@forEach
                }

            }


            if (isNew) {
                currentSection = ControlEffectType.NONE

                // For a new layout, the current sticker views are kept as the snapshot that the
                // next layout change carries over.
                oldStickerViewList.clear()
                oldStickerViewList.addAll(stickerViewList)
            }

            // For a new layout, currentSection was just reset to NONE, so edit mode is not turned
            // on here.
            if (currentSection == ControlEffectType.LAYOUT
                || currentSection == ControlEffectType.LABEL
            ) {
                setEditMode(true)
            }
        }

        getInfoAmplitudeTracking()
    }

    /**
     * Add Image Layer
     */
    private fun addImageLayer(
        layer: LayoutConfigEntity,
        material: Material?,
        index: Int,
        updateLayoutOld: Boolean,
    ) {
        val gImageView = GImageView(context)
        val previewImageView = ImageView(context)
        val oldImage = listImageLayoutInfoOld.find { it.index == index }
        var gImageInfo = if (updateLayoutOld) {
            oldImage?.gImageInfo
        } else null


        var gpuImageFilterInit: GPUImageFilter? = null
        if (updateLayoutOld) {
            // recall effect when update layout
            val effectCombineOld = listEffectCombineOld[index]
            if (effectCombineOld != null) {
                if (oldImage != null) {
                    oldImage.effectCombine = effectCombineOld.clone()
                }
                gpuImageFilterInit =
                    GroupFilterFactory(effectCombineOld.clone().getAppliedEffects())
                        .createFilterSupporter(null).gpuImageFilter
            }
        } else {
            // Outside a layout update, both the view filter and any stored effect of the slot are
            // cleared.
            gImageView.clearFilter()
            oldImage?.effectCombine?.clearEffect()
        }


        // Folds the rule angle to at most 180 degrees and converts it to radians for the preview
        // layer. For example, 270 gives 360 - 270 = 90 degrees, about 1.571 rad, and -30 gives 30
        // degrees, about 0.524 rad.
        val rotation = if ((layer.size?.rotate ?: 0f) > 180f) {
            Math.toRadians((360 - (layer.size?.rotate ?: 0f)).toDouble()).toFloat()
        } else {
            Math.toRadians(
                abs(layer.size?.rotate ?: 0f).toDouble()
            ).toFloat()
        }

        // The GPU image is turned the opposite way, so 90 degrees gives about -1.571 rad. An
        // existing gImageInfo replaces this with its stored rotate value.
        var rotateGImage =
            Math.toRadians(((layer.size?.rotate ?: 0f) * -1).toDouble()).toFloat()

        if (gImageInfo == null) {
            gImageInfo =
                GImageInfo(
                    gImageView,
                    previewImageView,
                    material = material,
                    layerConfig = layer
                )
        } else {
            gImageInfo.material = material
            gImageInfo.layerConfig = layer
            rotateGImage = gImageInfo.rotate
        }
        gImageInfo.rotate = rotateGImage

        // Sizes are 0 when the binding is gone or the container has not been laid out yet.
        val containerWidth = binding?.rltParentLayout?.width ?: 0
        val containerHeight = binding?.rltParentLayout?.height ?: 0

        val gImageViewUI = _layoutEditingViewModel.createGImageViewLayer(
            gImageView, containerWidth, containerHeight, layer, material,
            rootContainer = view
        ) {
            // When updating, the view is always validated. Otherwise it is validated only when the
            // image is rotated and has a material.
            if (updateLayoutOld) {
                validateView(gImageView)
            } else {
                if (rotateGImage != 0f && material != null) {
                    validateView(gImageView)
                }
            }
        }

        val previewUI = _layoutEditingViewModel.createPreviewImageLayer(
            previewImageView,
            containerWidth,
            containerHeight,
            layer,
            this,
            rotation,
            material,
            gImageInfo,
            updateLayoutOld,
            gpuImageFilterInit,
            rootView = view,
            onTouchListener = OnTouchListener(this, gImageView, previewImageView, _detector),
            objOnDragListener = OnDragListener(this),
            callBackTouchUp = {
                checkButtonState()
            }
        )
        // View.rotation is in degrees, so this uses the raw rule angle rather than the radians
        // computed above.
        previewUI.rotation = layer.size?.rotate ?: 0f

        binding?.rltParentLayout?.addView(previewUI)

        gpuImageViews.add(Pair(gImageViewUI, previewUI))

        // Effects are carried over only when updating a layout, and a new slot starts with zero
        // rotation.
        val effectCombineTemp = if (updateLayoutOld) {
            oldImage?.effectCombine ?: EffectCombine()
        } else {
            EffectCombine()
        }

        if (!updateLayoutOld) {
            effectCombineTemp.currentRotate = 0f
        }

        val imageInfo = ImageLayoutInfo(
            index,
            gImageView,
            previewImageView,
            material,
            gImageInfo,
            layer,
            effectCombineTemp
        )

        listImageLayoutInfo.add(imageInfo)

        if (!updateLayoutOld) {
            // The default filter arrives through a callback. The info entry is found by view
            // identity, and if the list was rebuilt before the callback runs, no entry matches and
            // only the view's filter is set.
            _layoutEditingViewModel.getGpuImageFilter(layer) {
                it?.let { filter ->
                    listImageLayoutInfo.firstOrNull { it.gImageView == gImageViewUI }
                        ?.effectCombine = filter.second
                    gImageViewUI.setFilter(filter.first)
                }
            }
        }
        isFocus = false
        checkButtonState()

    }
}
