package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.obnofen.photoprinter.coloreffect.sticker.icons.Sticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutEdittingViewBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontDefault
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.adapter.FontsAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontMode
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontState
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicMenuCustomStickerCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ISaveBeforeReceiveImage
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ITouchEventCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutConfigEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.utils.EditingUtils
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.CustomStickerEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.StickerEffect
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LayoutEditingView : Hilt_LayoutEditingView<FragmentLayoutEdittingViewBinding>(),
    BaseStickerView.OnStickerOperationListener,
    View.OnLongClickListener, View.OnTouchListener, ControlProgressCallback,
    GImageRenderer.ISurfaceCopyImageListener,
    ITouchEventCallback, ColorListAdapter.DefaultColorListListener, IBasicEffectCallback,
    ILayoutEditingView,
    HelloKittyMode.KittyDeviceConnectedStateObserver, LoginCallback,
    ColorProgressListener, ISaveBeforeReceiveImage,
    StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor, IBasicMenuCustomStickerCallback {

    private var currentFont: Font? = null
    private var currentFontDefault: FontDefault? = null
    private var disableClickSticker: Boolean = false
    private var gpuImageView: GImageView? = null
    private var isShowing = false
    /**
     * Both priorities start at 0, so the frame goes into rltParentLayoutUnder until priorityFrame
     * is set lower than priorityImage.
     */
    private var priorityFrame: Int = 0
    private var priorityImage: Int = 0
    private var selectedStickerView: StickerView? = null
    private var textStickerCopy: TextSticker? = null
    private var currentSection = ControlEffectType.NONE
    private var fonts = arrayListOf<Font>()
    private var textFontsDefault = arrayListOf<FontDefault>()
    private lateinit var fontsAdapter: FontsAdapter
    private val stickerViewList = arrayListOf<View>()
    private var listViewStickersDelete = arrayListOf<View>()
    /**
     * Three states: true, false and null (not set). Only false shows the sticker border and lets
     * an already-edited text reopen the compose view.
     */
    private var isNewText: Boolean? = null
    private var listViewStickersCopy = arrayListOf<StickerView>()

    class OnTouchListener constructor(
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
            // runs after the callback.
            return false
        }
    }

    private fun addTextLayer(textLayer: LayoutConfigEntity, nameMode: String? = null) {
        val stickerView = enableStickerView()
        val textSticker = TextSticker(
            this.context,
            stickerView,
            textLayer.size?.width?.toInt() ?: 0,
            textLayer.size?.height?.toInt() ?: 0,
            binding?.layoutContainer?.width ?: 0,
            binding?.layoutContainer?.height ?: 0,
            true
        )
        _layoutEditingViewModel.addTextLayer(
            textLayer,
            stickerView,
            textSticker,
            nameMode
        )
    }

    /**
     * Each layer gets its own StickerView in layoutContainer. Sizes fall back to 0 when the
     * binding is gone or layout has not happened.
     */
    private fun enableStickerView(): StickerView {
        val stickerView =
            StickerView(
                this.context,
                binding?.layoutContainer?.width ?: 0,
                binding?.layoutContainer?.height ?: 0
            )
        stickerView.setIsNotDragSticker(false)
        stickerViewList.add(stickerView)
        stickerView.setStickerOperationListener(this)
        binding?.layoutContainer?.addView(stickerView)
        return stickerView
    }

    /**
     * Frame stickers are sized to rltParentLayout, not layoutContainer, and are not added to
     * stickerViewList.
     */
    private fun enableFrameStickerView(): StickerView {

        val stickerView =
            StickerView(
                this.context,
                binding?.rltParentLayout?.width ?: 0,
                binding?.rltParentLayout?.height ?: 0
            )
        stickerView.setIsNotDragSticker(false)
        stickerView.setStickerOperationListener(this)
        binding?.let {
            // A new FrameLayout is built on every call, sized to rltParentLayout's current size.
            // That size is 0x0 if the parent has not been laid out yet.
            val frameLayout by lazy {
                FrameLayout(requireContext()).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        it.rltParentLayout.width,
                        it.rltParentLayout.height
                    )
                }
            }
            frameLayout.addView(stickerView)
            // The frame goes below the image when its priority is lower
            if (priorityFrame < priorityImage) {
                it.rltParentLayoutBelow.addView(frameLayout)
            } else {
                it.rltParentLayoutUnder.addView(frameLayout)
            }
        }
        return stickerView
    }

    private fun addFrameLayer(frameLayer: LayoutLabelInfo?) {

        // createFromPath returns null for a null or undecodable path. In that case no frame
        // sticker view is created or added.
        val drawable: Drawable? = Drawable.createFromPath(frameLayer?.downloadPath)
        drawable?.run {
            _layoutEditingViewModel.addFrameLayer(
                this,
                enableFrameStickerView(),
                binding?.rltParentLayout?.width ?: 0,
                binding?.rltParentLayout?.height ?: 0,
            )
        }
    }

    override fun initBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentLayoutEdittingViewBinding {
        // attachToParent is false because the fragment attaches the returned root view itself.
        return FragmentLayoutEdittingViewBinding.inflate(inflater, container, false)
    }

    override fun onStickerClicked(sticker: Sticker?) {
        // Taps arriving while the 300 ms guard is up, or while sticker clicks are disabled, are
        // dropped without any UI change.
        if (isShowing || disableClickSticker) return
        isShowing = true
        // Ignore further clicks for a short moment
        Handler().postDelayed({ isShowing = false }, 300)
        binding?.let { binding ->
            textStickerCopy?.let { textSticker ->
                if (sticker is TextSticker && !sticker.isSameSticker(textSticker) && textStickerCopy != sticker) {
                    // Apply the copied text sticker's content and style to the clicked text sticker
                    hideListDefaultColorPicker()
                    binding.viewColorPicker.gone()
                    hideTextFontsList()
                    binding.layoutBasicEffectView.invisible()
                    val copiedText: String = textStickerCopy?.text ?: ""
                    // An empty copied text leaves the target unchanged, but its view is still
                    // recorded and taken out of copy mode below.
                    if (copiedText.isNotEmpty()) {
                        sticker.updateText(textStickerCopy?.text ?: "")
                        sticker.updateTextAlign(textStickerCopy?.currentAlignment)
                        sticker.updateTypeface(textStickerCopy?.nameFont ?: "", textStickerCopy?.typeface)
                        // Opaque black when there is no copied color
                        sticker.updateTextColor(textStickerCopy?.color ?: -16777216)
                        sticker.updateTextSize(textStickerCopy?.textSize)
                    }
                    selectedStickerView?.let {
                        listViewStickersCopy.add(it)
                        it.setModeCopy(false)
                    }
                    checkAdditionalStickerState()
                }
            } ?: kotlin.run {

                checkAdditionalStickerState()
                checkStateIconSelectedView(sticker)
                // While an image is being edited, sticker clicks do not open the sticker tools. In
                // the NONE section they only switch the image to its none-selected mode.
                if (gpuImageView != null) {
                    if (currentSection == ControlEffectType.NONE) {
                        setNoneSelectImageMode()
                    }
                } else if (currentSection != ControlEffectType.LAYOUT && currentSection != ControlEffectType.LABEL) {
                    selectedStickerView?.mIsShowBorder = isNewText == false
                    checkAdditionalStickerState()
                    getInfoStickerOld()
                    // Change Editing Sticker
                    if (sticker is TextSticker) {
                        if (FontState.state == FontMode.SERVER) {
                            setUpListTextFontsView()
                            val position: Int = getPositionFontServer(sticker.nameFont)
                            // -1 means the sticker's font is not in the server list, so the
                            // previous font selection is kept.
                            if (position != -1) {
                                currentFont = fonts[position]
                                fontsAdapter.setIdFontSelected(fonts[position].id)
                                fontsAdapter.updateSelectedFont(position)
                            }
                        } else {
                            val position: Int = textFontsDefault.indexOfFirst {
                                sticker.nameFont == it.name
                            }
                            if (position != -1) {
                                currentFontDefault = textFontsDefault[position]
                            }
                            setUpListTextFontsInfoView(textFontsDefault)
                        }
                        binding.viewColorList.visible()
                        showTextFontsList()
                        updateViewConfigTextSticker(sticker)
                        binding.layoutBasicEffectView.setCurrentSection(ControlEffectType.TEXT_COLLAGE)
                        // A single space is the placeholder left by deleting a text sticker, so no
                        // border is drawn around it.
                        if (sticker.text == " ") {
                            selectedStickerView?.mIsShowBorder = false
                        }
                        // The compose view opens for the first edit of an existing text, or to
                        // refill a deleted one.
                        if ((isNewText == false && sticker.isFirstEditText()) || sticker.text == " ") {
                            showComposeTextSticker(
                                false, "", fonts, textFontsDefault, sticker,
                                isTypingBtnPressed = false,
                                isEdittedText = true
                            )
                        }
                    }

                    if (sticker != null) {
                        if (sticker.isCustomSticker()) {
                            // Restores the custom sticker's color controls from its current
                            // filter.
                            updateConfigCustomSticker(sticker.getColorFilter())
                        }
                    }
                    checkAdditionalStickerState()
                }
            }
        }
    }

    override fun onClickDeleteSticker(sticker: Sticker?) {
        if (disableClickSticker) return
        binding?.let { binding ->
            if (sticker is TextSticker) {
                hideListDefaultColorPicker()
                binding.viewColorPicker.gone()
                hideTextFontsList()
                val colorExceptionMode = binding.layoutBasicEffectView
                colorExceptionMode.invisible()
                // A deleted text sticker is kept as blank text
                sticker.mUndoStack.clear()
                sticker.updateText(" ")
                selectedStickerView?.setIsNotDragSticker(true)
                selectedStickerView?.let {
                    listViewStickersCopy.add(it)
                }
                trackingEditingAmplitude(EventNameFirebase.EDITING_DELETE_TEXT)
            } else {
                // Non-text stickers are removed from the container. Their views are kept in
                // listViewStickersDelete rather than discarded.
                selectedStickerView?.let {
                    binding.layoutContainer.removeView(it)
                    listViewStickersDelete.add(it)
                    binding.seekBar.invisible()
                }
                if (EditingUtils.isCustomSticker(sticker) && sticker != null) {
                    trackingEditingCustomStickerAmplitude(
                        EventNameFirebase.EDITING_DELETE_CUSTOM_STICKER,
                        CustomStickerEffect(
                            FileUtils.getMD5(sticker.stickerPath),
                            EditingUtils.getCustomStickerType(sticker.stickerPath).value
                        )
                    )
                } else {
                    trackingEditingStickerAmplitude(
                        EventNameFirebase.EDITING_DELETE_STICKER,
                        StickerEffect(
                            sticker?.stickerID,
                            sticker?.stickerCategoryID
                        )
                    )
                }
                // Only non-text deletes clear the selection. A deleted text sticker stays selected
                // as its blank placeholder.
                selectedStickerView = null
                sticker?.let {
                    if (it.isCustomSticker()) {
                        hideListDefaultColorPicker()
                        binding.viewColorPicker.gone()
                    }
                }
            }
            // Runs for both text and non-text deletes, resetting the additional menu with no
            // sticker.
            showAdditionalMenu(null)
        }
    }

    override fun onStickerDragFinished(sticker: Sticker?) {
        // Drag and zoom ends are ignored while sticker clicks are disabled, so the sticker state
        // is not refreshed then.
        if (disableClickSticker) return
        checkAdditionalStickerState()
        checkStateIconSelectedView(sticker)
    }

    override fun onStickerZoomFinished(sticker: Sticker?) {
        if (disableClickSticker) return
        checkAdditionalStickerState()
        checkStateIconSelectedView(sticker)
    }

}
