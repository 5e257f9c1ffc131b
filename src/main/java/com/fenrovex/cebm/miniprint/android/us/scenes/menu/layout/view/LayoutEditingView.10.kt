package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.Layout
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutEdittingViewBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontDefault
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.TextStickerConfig
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.TextStickerConfigDefault
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.TextComposeDialog
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.adapter.FontsAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontMode
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontState
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicMenuCustomStickerCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ISaveBeforeReceiveImage
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ITouchEventCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutRuleEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.ImageLayoutInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.precut.CircularTextView
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LayoutEditingView :
    CanonEditorBaseFragment<FragmentLayoutEdittingViewBinding>(), BaseStickerView.OnStickerOperationListener,
    View.OnLongClickListener, View.OnTouchListener, ControlProgressCallback,
    GImageRenderer.ISurfaceCopyImageListener, ITouchEventCallback, ColorListAdapter.DefaultColorListListener,
    IBasicEffectCallback, ILayoutEditingView, HelloKittyMode.KittyDeviceConnectedStateObserver,
    LoginCallback, ISaveBeforeReceiveImage, StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor, IBasicMenuCustomStickerCallback, ColorProgressListener {
    // View
    internal var gpuImageView: GImageView? = null
    private var imageView: ImageView? = null
    private var isDragImage: Boolean = false
    private var isFocus: Boolean = false
    private var isLabel = false

    internal lateinit var gpuImageViews: ArrayList<Pair<GImageView, ImageView>>
    private var shouldConfirmBackPress = false
    private lateinit var _listMaterial: ArrayList<Material>

    /**
     * Maps a slot position to its material; a null value marks a slot that was emptied by a copy
     * from an empty slot.
     */
    private val listMaterialWithPosition: MutableMap<Int, Material?> = mutableMapOf()
    private var positionDuplicate: Int = 0
    private var positionDestinationDuplicate: Int = 0
    // ====================== Compose Text variable ======================
    private var composingDialog: TextComposeDialog? = null

    private lateinit var fonts: ArrayList<Font>
    private var currentFont: Font? = null
    private var currentFontDefault: FontDefault? = null

    private lateinit var fontsAdapter: FontsAdapter

    private var listItem: List<LayoutRuleEntity>? = null
    internal lateinit var listImageLayoutInfo: ArrayList<ImageLayoutInfo>
    // ====================== Compose Text variable ======================

    private lateinit var eventSource: EventSource
    enum class ModeSelectedImage {
        REPLACE_IMAGE, ADD_SINGLE_IMAGE, ADD_MULTI_IMAGE
    }

    private lateinit var modeSelectedImage: ModeSelectedImage

    /**
     * Forwards each touch to the fragment along with the image pair and gesture detector it was
     * built for.
     */
    class OnTouchListener(
        private val callback: LayoutEditingView,
        private val gpuImageView: GImageView,
        private val imageView: ImageView,
        private val detector: GestureDetector
    ) : View.OnTouchListener {
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            event?.let {
                callback.callBackOnTouch(it, gpuImageView, imageView, detector)
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs; null events are ignored.
            return false
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 with an OK result is handled; the picked materials arrive under the
        // "Layout" extra.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    data?.let {
                        val listMaterial = it.getParcelableArrayListExtra<Material>("Layout")
                        if (!listMaterial.isNullOrEmpty()) {
                            when (modeSelectedImage) {
                                ModeSelectedImage.REPLACE_IMAGE -> {
                                    shouldConfirmBackPress = true
                                    getFirebaseTrackingManager().logInteraction(
                                        EventNameFirebase.EDITING_REPLACED_IMAGE, listOf(
                                            EventParamFirebase.EVENT_SOURCE.value to eventSource.value,
                                            EventParamFirebase.PHOTO_TRACKING_ID.value to getCurrentPhotoTrackingID()
                                        )
                                    )
                                    val material =
                                        listMaterial.first()
                                    val gImageInfo =
                                        listImageLayoutInfo.find { item ->
                                            item.gImageView == this.gpuImageView
                                        }?.gImageInfo
                                    // Replace in place so _listMaterial keeps its order. If the
                                    // old material is not in the list, the list and position map
                                    // stay unchanged, but the view is still reloaded below.
                                    val index = this._listMaterial.indexOf(gImageInfo?.material)
                                    if (index != -1) {
                                        this._listMaterial.removeAt(index)
                                        this._listMaterial.add(index, material)
                                        // The position key is the index of the current view among
                                        // listImageLayoutInfo, the same key used for single adds.
                                        val indexPosition = listImageLayoutInfo.map { it.gImageView }
                                            .indexOf(this.gpuImageView)
                                        listMaterialWithPosition[indexPosition] = material
                                    }
                                    this.updateMaterialLayer(
                                        gImageInfo?.layerConfig,
                                        material
                                    )
                                    this.loadImageToView(
                                        material,
                                        this.gpuImageView,
                                        this.imageView,
                                        gImageInfo,
                                        true
                                    ) {
                                        // Re-run the transform 150 ms after the load callback, on
                                        // the looper of the calling thread.
                                        Handler().postDelayed({
                                            this.gpuImageView?.gpuImage?.renderer?.transformImage(
                                            )
                                        }, 150)
                                    }
                                    getInfoAmplitudeTracking()
                                }
                                ModeSelectedImage.ADD_SINGLE_IMAGE -> {

                                }
                                ModeSelectedImage.ADD_MULTI_IMAGE -> {
                                    // Every picked material is appended before placement, even
                                    // when no slot takes it.
                                    this._listMaterial.addAll(listMaterial)
                                    if (listMaterial.size == 1) {
                                        val material =
                                            listMaterial.first()
                                        // indexOfFirst returns -1 when the current view is not in
                                        // the list; getOrNull then yields null and the layer
                                        // update and validation get null info.
                                        val index =
                                            listImageLayoutInfo.indexOfFirst { it.gImageView == this.gpuImageView }
                                        val imageLayoutInfo =
                                            listImageLayoutInfo.getOrNull(index)
                                        val gImageInfo = imageLayoutInfo?.gImageInfo
                                        this.updateMaterialLayer(
                                            gImageInfo?.layerConfig,
                                            material
                                        )
                                        this.loadImageToView(
                                            material,
                                            this.gpuImageView,
                                            this.imageView,
                                            gImageInfo,
                                            false
                                        ) {
                                            imageLayoutInfo?.let {
                                                it.gImageView?.let { gImageView ->
                                                    validateView(gImageView)
                                                }
                                            }
                                        }
                                        this.listMaterialWithPosition[index] = material
                                    } else {
                                        // When listItem is null, nothing is placed, yet the
                                        // materials were already added above.
                                        val listLayoutGeneral = listItem?.sortedWith(
                                            compareBy { ruleLayout -> ruleLayout.priority }
                                        )?.filter { layoutRuleEntity ->
                                            layoutRuleEntity.type == 0
                                        }
                                        // Index of the next picked material, shared across all layout rules
                                        var size = 0
                                        // Fill empty slots in rule order: type-0 rules by
                                        // ascending priority, then each rule's items by ascending
                                        // position size. Only slots with no material take a picked
                                        // image, and "size" stops the fill once every picked
                                        // material has been placed; leftover slots stay empty.
                                        listLayoutGeneral?.forEach { layoutRuleEntity ->
                                            layoutRuleEntity.items.sortedBy { it.position.size }
                                                .forEachIndexed { index, layerConfig ->
                                                    this.listImageLayoutInfo.forEach { imageLayoutInfo ->
                                                        if (size < listMaterial.size && imageLayoutInfo.layer == layerConfig && imageLayoutInfo.material == null) {
                                                            val material =
                                                                listMaterial[size]
                                                            // The key here is the item's index within its sorted
                                                            // rule, not a position in listImageLayoutInfo.
                                                            listMaterialWithPosition[index] =
                                                                material
                                                            this.loadImageToView(
                                                                material,
                                                                imageLayoutInfo.gImageView,
                                                                imageLayoutInfo.imageView,
                                                                imageLayoutInfo.gImageInfo,
                                                                false
                                                            ) {
                                                                this.validateView(
                                                                    imageLayoutInfo.gImageView
                                                                )
                                                            }
                                                            this.updateMaterialLayer(
                                                                layerConfig,
                                                                material
                                                            )
                                                            size++
                                                        }
                                                    }
                                                }
                                        }
                                    }
                                    getInfoAmplitudeTracking()
                                }
                            }
                        } else if (this.gpuImageView?.tag == null) {
                            this.gpuImageView = null
                        }
                    }
                }

            }
        } else {
            // On cancel or failure the same rule applies, and every view is re-transformed 150 ms
            // later.
            if (this.gpuImageView?.tag == null) {
                this.gpuImageView = null
            }

            Handler().postDelayed({
                this.gpuImageViews.forEach {
                    it.first.gpuImage.renderer.transformImage()
                }
            }, 150)
        }
        // Focus is cleared for every result and request code.
        this.isFocus = false
    }

    private fun updateListMaterial() {
        // Rebuilt in listImageLayoutInfo order, skipping slots without a material, so the list
        // order follows slot order.
        this._listMaterial.clear()
        this.listImageLayoutInfo.forEach {
            it.material?.let { material ->
                this._listMaterial.add(material)
            }
        }
        // -1 in either position means no duplicate or drag is pending. Both start at 0, so the
        // first call sees equal positions and changes nothing.
        if (this.positionDuplicate != -1 && this.positionDestinationDuplicate != -1){
            if (this.positionDestinationDuplicate != this.positionDuplicate){
                // Both copies are taken before either write, so the swap below reads the old
                // values. Example: positions 2 and 5 with isDragImage set give map[5] = old map[2]
                // and map[2] = old map[5].
                val materialDuplicate = listMaterialWithPosition[this.positionDuplicate]?.copy()
                val materialDestinationDuplicate = listMaterialWithPosition[this.positionDestinationDuplicate]?.copy()

                this.listMaterialWithPosition[this.positionDestinationDuplicate] = materialDuplicate
                // A drag swaps the two slots; without a drag, the source is only copied into the
                // destination and the source keeps its material.
                if (this.isDragImage)
                    this.listMaterialWithPosition[this.positionDuplicate] = materialDestinationDuplicate
                // The sentinels are reset only after a real move; equal positions leave them as
                // they were.
                this.positionDuplicate = -1
                this.positionDestinationDuplicate = -1
            }
        }
    }

    private fun showComposeTextSticker(
        isNew: Boolean,
        initText: String,
        fonts: ArrayList<Font>,
        fontsInfo: ArrayList<FontDefault>,
        sticker: TextSticker? = null,
        textArc: CircularTextView? = null,
        isEnterBottomBar: Boolean = false,
        isAddText: Boolean? = false
    ) {
        // Without a binding, no dialog is created or shown.
        getBinding()?.let { binding ->
            val textConfigInfo: TextStickerConfig =
                binding.layoutBasicEffectView.getCurrentTextConfig()
            val textConfig: TextStickerConfigDefault =
                binding.layoutBasicEffectView.getCurrentTextConfigDefault()
            // Color precedence, lowest first: the config color for the current font mode, then an
            // existing sticker's color, then arc text data in the arc section.
            var color: Int = if (FontState.state == FontMode.SERVER) textConfigInfo.color
            else textConfig.color
            if (!isNew && sticker != null)
                color = sticker.color

            // In the arc section, existing arc text replaces initText and its color wins; without
            // arc data, initText is used.
            val textSticker = if (binding.layoutBasicEffectView.getCurrentSection() == ControlEffectType.TEXT_PRECUT_ARC){
                val data = textArc?.getCurrentTextData()
                if (data != null){
                    color = data.color
                    data.text
                }else{
                    initText
                }
            }else{
                initText
            }

            // New text without a sticker is centered.
            val alignment: Layout.Alignment = sticker?.currentAlignment ?: Layout.Alignment.ALIGN_CENTER

            // Falls back to the default config font when no default font has been chosen.
            composingDialog = TextComposeDialog.newInstance(
                context, isNew, textSticker, fonts, fontsInfo,
                color, currentFont, currentFontDefault ?: textConfig.font,
                alignment, isEnterBottomBar,
                "LayoutEditingView", "", false, false, true, isLabel)
            // Both composed listeners finish the same way; they differ only in which config update
            // they run first.
            composingDialog?.let { dialog ->
                dialog.setOnComposedListener { _, composedText, color, font, alignment ->
                    this.updateTextStickerConfig(color, font)
                    handleComposeTextStickerCompletely(isNew, composedText, alignment, isAddText)
                }
            }
            composingDialog?.let { dialog ->
                dialog.setOnComposedListener2 { _, composedText, color, font, alignment ->
                    this.updateTextStickerConfigInfo(color, font)
                    handleComposeTextStickerCompletely(isNew, composedText, alignment, isAddText)
                }
            }
            composingDialog?.let { dialog ->
                dialog.changeViewTextComposeListener { isModeTextCompose, isTick, isEnterBottomBarMode ->
                    setUpViewTextComposeState(isModeTextCompose, isTick, isEnterBottomBarMode)
                }
            }
            composingDialog?.show(
                childFragmentManager,
                "TEXT_COMPOSE_DIALOG_TAG"
            )
        }
    }

    private fun updateTextStickerConfig(color: Int, fontInfo: Font?) {
        getBinding()?.let { binding ->
            val view = binding.layoutBasicEffectView
            // Keep the effect view, color list, rainbow color and HSL progress in sync on the same
            // color.
            view.onColorSelected(color)
            view.onFontStickerSelected(fontInfo)
            binding.defaultColorView.setSelectPosition(color, false)
            binding.defaultColorView.setRainbowColor(color)
            binding.colorProgressView.setInitialHSLValue(color)
            didUpdateFontText(fontInfo)
            val index = getPositionFontServer(fontInfo?.name)
            // -1 means the font name is not in the server list; currentFont and the adapter
            // selection are then left as they were.
            if (index != -1) {
                this.currentFont = fonts[index]
                fontsAdapter.setIdFontSelected(fonts[index].id)
                fontsAdapter.setOldFontSelected(index)
                binding.rvTextFonts.scrollToPosition(index)
            }
        }
    }



}
