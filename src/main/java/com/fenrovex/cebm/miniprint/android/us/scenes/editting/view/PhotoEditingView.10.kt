package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.view.View
import androidx.core.view.children
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPhotoEditingBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontDefault
import com.fenrovex.cebm.miniprint.android.us.scenes.common.ColorStickerView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.SplitFrameView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.presenter.PhotoEditingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontMode
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontState
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PhotoEditingView : BaseFragmentVB<FragmentPhotoEditingBinding>(), IPhotoEditingView,
    IBasicEffectCallback, IBrushSettingViewCallback, View.OnClickListener, BaseStickerView.OnStickerOperationListener,
    View.OnTouchListener, ISaveBeforeReceiveImage, ITouchEventCallback, ControlProgressCallback,
    StickerCategoryView.IStickerCategoryViewCallBack, CustomStickerCameraView.ICustomStickerCameraInteractor,
    ColorListAdapter.DefaultColorListListener, IBasicMenuCustomStickerCallback,
    HelloKittyMode.KittyDeviceConnectedStateObserver, ColorProgressListener {

    private val mPresenter = PhotoEditingPresenter()
    private val mStickerViewList : ArrayList<View> = ArrayList()

    private var mSelectedStickerView : StickerView?=null
    private var brushSettingView : BrushSettingView?=null
    private var colorSticker : ColorStickerView?=null
    private var currentSectionBrushEdit : ControlEffectType?= null
    private var currentSectionFrameRatio : ControlEffectType = ControlEffectType.FRAME_FREE
    private var currentIndexFrame : Int?= null
    private var mCanvasView : CanvasView? = null

    override fun didShowBrushSettings(section: ControlEffectType) {
        binding?.let { bi->
            if(section == ControlEffectType.NONE) {
                bi.brushFragment.visibility = View.INVISIBLE
                return@let
            }

            // Selecting the section that is already being edited closes its settings
            if(section == currentSectionBrushEdit) {
                brushSettingView?.removeSelf()
                enablePreview(false)
                currentSectionBrushEdit = null
            } else {
                // The menu returns two pairs: (color, size) and (hardness, offset). Size is
                // narrowed to Int for both the settings view and the canvas.
                val (brushConfig, eraserConfig) = bi.basicEffectsMenu.getBrushConfig(section)
                val (pairColor, pairSize) = brushConfig
                val (pairHardness, pairOffset) = eraserConfig
                // Bottom edge of the photo container in its parent's coordinates, e.g. y = 120 and
                // height = 900 give 1020.
                val fl = (bi.photoContainer.y + bi.photoContainer.height)
                brushSettingView = BrushSettingView.newInstance(pairColor, pairSize.toInt(),
                    pairHardness, pairOffset, section, fl)
                brushSettingView?.setCallback(this)
                brushSettingView?.setSection(section)
                brushSettingView?.setMainModeEditing(mainModeEditing = section)
                // The canvas gets the same values as the new settings view, so strokes match the
                // panel before the user changes anything.
                mCanvasView?.changeBrushColor(pairColor)
                mCanvasView?.changeBrushSize(pairSize.toInt())
                mCanvasView?.changeBrushHardness(pairHardness)
                mCanvasView?.changeBrushOffset(pairOffset)
                enablePreview(true)
                childFragmentManager.beginTransaction().apply {
                    replace(R.id.brush_fragment, brushSettingView!!, "BrushSettingView")
                }.commitAllowingStateLoss()
                bi.brushFragment.visibility = View.VISIBLE
            }
        }
    }

    override fun didUpdateColorSticker(color: Int) {
        // Only custom stickers of type STICKER take a color filter. Other stickers ignore the
        // color.
        if(mSelectedStickerView?.stickerType == StickerView.TypeSticker.STICKER
            && mSelectedStickerView?.getCurrentSticker()!!.isCustomSticker())
            mSelectedStickerView?.setColorFilterCurrentSticker(color)

    }

    override fun didRemoveFrame() {
        hideListDefaultColorPicker()
        // Taken before the frame and color views are removed below.
        currentIndexFrame = getIndexFrame()
        getFrameSticker()?.let {
            binding?.photoContainer?.removeView(it)
            mStickerViewList.remove(it)
        }

        // This local shadows the colorSticker field, and the field is not cleared here.
        val colorSticker = getColorSticker()
        colorSticker?.let {
            binding?.photoContainer?.removeView(it)
            mStickerViewList.remove(it)
        }
        mSelectedStickerView?.unSelectSticker()
        mSelectedStickerView = null

        // The frame ratio is reset only when a color sticker was present. Otherwise
        // currentSectionFrameRatio keeps its old value.
        colorSticker?.let {
            it.setCurrentFrameRatio(ControlEffectType.FRAME_FREE)
            currentSectionFrameRatio = ControlEffectType.FRAME_FREE
        }
    }

    override fun hideControlColorPicker() {
        hideAllControl()
        hideListDefaultColorPicker()
    }

    override fun didSelectBrushSetting(
        color: Int,
        hardness: Float,
        size: Int,
        offset: Int,
    ) {
        // Without a canvas nothing is stored, not even in the menu config.
        val canvasView = mCanvasView ?: return
        // Settings are stored under the section being edited, which is null when no settings panel
        // is open.
        binding?.basicEffectsMenu?.setBrushConfig(currentSectionBrushEdit, color, size, hardness, offset)
        canvasView.changeBrushColor(color)
        canvasView.changeBrushHardness(hardness)
        canvasView.changeBrushSize(size)
        canvasView.changeBrushOffset(offset)
    }

    override fun didSelectOnlyColor(color: Int) {
        binding?.basicEffectsMenu?.onColorSelected(color)
    }

    override fun onOpenStateColorPicker(open: Boolean) {
        binding?.let { bi ->
            if(open) {
                bi.basicEffectsMenu.visibility = View.INVISIBLE
                bi.viewControlProgress.visibility = View.INVISIBLE
                bi.viewAdditionHorizontalMenu.visibility = View.INVISIBLE
                bi.viewAdditionVerticalMenu.visibility = View.INVISIBLE
            } else {
                bi.basicEffectsMenu.visibility = View.VISIBLE
                bi.viewControlProgress.visibility = View.VISIBLE
                bi.viewAdditionHorizontalMenu.visibility = View.VISIBLE
            }
        }
    }

    override fun onClosed() {
        binding?.basicEffectsMenu?.deselectCurrentEffect()
    }

    /**
     * Keeping the section as current means tapping it again closes the panel.
     */
    override fun onNotCloseBrushSettingView(section: ControlEffectType) {
        currentSectionBrushEdit = section
    }

    override fun didUpdateColorText(color: Int) {
        (mSelectedStickerView?.getCurrentSticker() as? TextSticker)?.updateTextColor(color)
    }

    override fun didUpdateColorFrame(color: Int) {
        colorSticker?.changeColor(color)
    }

    override fun didUpdateFontText(fontInfo: Font?) {
        val sticker = mSelectedStickerView?.getCurrentSticker() as? TextSticker
        sticker?.updateTypeface(fontInfo?.name, fontInfo?.typeface)
    }

    override fun didUpdateFontInfoText(fontDefault: FontDefault) {
        val sticker =  mSelectedStickerView?.getCurrentSticker() as? TextSticker
        sticker?.updateTypeface(fontDefault.name, fontDefault.typeface)
    }

    override fun enableSplitFrameView(enable: Boolean) {
        // The enabled flag is updated on disable too, but the view is never removed from the
        // container.
        mSplitFrameView.isEnabled = enable
        // The split frame view is attached only once to the photo container
        if(enable) binding?.photoContainer?.let { bi ->
            bi.children.forEach {
                // This return leaves enableSplitFrameView itself, so a second SplitFrameView is
                // never added.
                if(it is SplitFrameView) return
            }
            bi.addView(mSplitFrameView)
        }
    }

    override fun handleAdditionHorizontalMenuAction(horizontalMenuItems: List<ControlEffect>) {
        binding?.let { bi ->
            bi.viewAdditionHorizontalMenu.run {
                // In TEXT_COMPOSE the menu keeps its current visibility, but its sections and
                // listener are still replaced.
                if(bi.basicEffectsMenu.getCurrentSection() != ControlEffectType.TEXT_COMPOSE) {
                    visibility = View.VISIBLE
                }
                setSections(horizontalMenuItems)
                // The current section is read when the item is clicked, not when the listener is
                // set.
                setOnSectionClickListener { effect ->
                    mPresenter.clickAdditionalMenu(
                        effect = bi.basicEffectsMenu.getCurrentSection(),
                        additionalMenu = effect.type
                    )
                }
            }
        }
    }

    override fun handleAdditionVerticalMenuAction(verticalMenuItems: List<ControlEffect>?) {
        binding?.let { bi ->
            verticalMenuItems?.let {
                bi.viewAdditionVerticalMenu.run {
                    visibility = View.VISIBLE
                    setSections(it)
                    setOnSectionClickListener { effect ->
                        mPresenter.clickAdditionalMenu(
                            effect = bi.basicEffectsMenu.getCurrentSection(),
                            additionalMenu = effect.type
                        )
                        // Tracking runs after the presenter call, for every vertical item click.
                        trackingEditingChooseFrameRatioAmplitude(effect.type)
                    }
                }
            }
        }
    }

    override fun showAdditionalMenu(
        type: ControlEffectType?,
        horizontalMenuItems: List<ControlEffect>,
        verticalMenuItems: List<ControlEffect>?
    ) {
        // An empty horizontal list hides both additional menus, whatever the type.
        if(horizontalMenuItems.isNotEmpty()) {
            handleAdditionHorizontalMenuAction(horizontalMenuItems)
            handleAdditionVerticalMenuAction(verticalMenuItems)
            when(type) {
                ControlEffectType.TEXT_COMPOSE, ControlEffectType.TEXT -> {
                    binding?.let { bi ->
                        val textItem = bi.basicEffectsMenu.getCurrentTextConfig()
                        val textConfigDefault = bi.basicEffectsMenu.getCurrentTextConfigDefault()
                        // SERVER font mode uses the current text config color. Every other mode
                        // uses the default config color.
                        when(FontState.state) {
                            FontMode.SERVER -> {
                                showListDefaultColorTextMode(textItem.color)
                            }
                            else -> {
                                showListDefaultColorTextMode(textConfigDefault.color)
                            }
                        }

                        frameColorSticker?.hideColorPicker()
                        checkAdditionalStickerState()
                        checkStateIconSelectedView()
                    }
                }
                ControlEffectType.STICKER -> {
                    frameColorSticker?.hideColorPicker()
                    checkAdditionalStickerState()
                    checkStateIconSelectedView()
                    showListDefaultColorPicker()

                }
                ControlEffectType.CUSTOM_STICKER -> {
                    hideListDefaultColorPicker()
                    frameColorSticker?.hideColorPicker()
                    checkAdditionalStickerState()
                    checkStateIconSelectedView()
                }
                ControlEffectType.FRAME -> {
                    hideListDefaultColorPicker()
                    frameColorSticker?.showControls()
                    checkAdditionalFrameState()
                }
                ControlEffectType.FRAME_COLOR -> {
                    // The stored frame ratio is sent again with a null effect, so the ratio menu
                    // reflects it.
                    mPresenter.clickAdditionalMenu(effect = null, additionalMenu = currentSectionFrameRatio)
                    checkAdditionalFrameState()
                    // -1 is passed when there is no color sticker. As an ARGB int this equals
                    // opaque white.
                    showListDefaultColorPicker(currentColor = colorSticker?.color ?: -1 )
                }
                ControlEffectType.BRUSH -> {
                    frameColorSticker?.hideColorPicker()
                    checkAdditionalBrushState()
                }
                ControlEffectType.ERASER -> {
                    // Unlike BRUSH, the frame color picker is not hidden here.
                    handleShowBrushAdditionMenu()
                }
                else -> {}
            }
        } else {
            binding?.let { cb ->
                cb.viewAdditionHorizontalMenu.visibility = View.INVISIBLE
                cb.viewAdditionVerticalMenu.visibility = View.INVISIBLE
            }
        }
    }

    private fun handleShowBrushAdditionMenu() {
        binding?.let { bi ->
            // Runs after the menu items are laid out, then disables the undo item
            bi.viewAdditionHorizontalMenu.post {
                bi.viewAdditionHorizontalMenu.getAllItems().forEach { hi ->
                    val effect = (hi.getImageView().tag as? ControlEffect)
                    if(effect?.type == ControlEffectType.UNDO) {
                        hi.enableView(false)
                    }
                }
            }
        }
    }
}
