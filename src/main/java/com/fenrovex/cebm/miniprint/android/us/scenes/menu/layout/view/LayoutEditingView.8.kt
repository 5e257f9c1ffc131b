package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.graphics.Matrix
import android.graphics.PointF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.obnofen.photoprinter.coloreffect.sticker.icons.ImageSticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.Sticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.R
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
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutRuleEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LayoutEditingView : Hilt_LayoutEditingView<FragmentLayoutEdittingViewBinding>(),
    BaseStickerView.OnStickerOperationListener, View.OnLongClickListener, View.OnTouchListener,
    ControlProgressCallback, GImageRenderer.ISurfaceCopyImageListener, ITouchEventCallback,
    ColorListAdapter.DefaultColorListListener, IBasicEffectCallback, ILayoutEditingView,
    HelloKittyMode.KittyDeviceConnectedStateObserver, LoginCallback, ColorProgressListener, ISaveBeforeReceiveImage,
    StickerCategoryView.IStickerCategoryViewCallBack, CustomStickerCameraView.ICustomStickerCameraInteractor,
    IBasicMenuCustomStickerCallback {

    /**
     * Keyed by the ordinal of a text sticker among the text stickers, not by sticker id.
     */
    private val listTextValue = mutableMapOf<Int, String>()
    private var currentSection: ControlEffectType? = null
    private var currentFont: Font? = null
    private var fonts: ArrayList<Font> = arrayListOf()
    private var textFontsDefault: ArrayList<FontDefault> = arrayListOf()
    private var currentFontDefault: FontDefault? = null
    private lateinit var fontsAdapter: FontsAdapter
    /**
     * Holds mixed views, and only StickerView entries are read. The order of the text stickers
     * sets the keys of listTextValue.
     */
    private val stickerViewList: ArrayList<View> = arrayListOf()
    private var stickerIsFlipHorizontal = false
    /**
     * Base matrix that duplicates are offset from.
     */
    private var stickerMatrix: Matrix? = null
    private var disableClickSticker = false
    /**
     * Applied to duplicated custom stickers.
     */
    private var alphaFilerSicker: Float = 0F
    private var colorFilterSticker: Int = 0
    /**
     * Null until a sticker is first selected. Double-tap treats null the same as true.
     */
    private var isNewText: Boolean? = null
    private var isLabel = false
    private var currentX = 0f
    private var currentY = 0f
    private var currentZoom = 0f
    private var currentRotation = 0.0
    private var _layoutLabelInfoEntity: LayoutLabelInfo? = null
    private var textStickerCopy: TextSticker? = null
    private var selectedStickerView: StickerView? = null

    override fun onStickerDoubleTapped(sticker: Sticker) {
        if (!disableClickSticker && textStickerCopy == null) {
            // The editor opens only outside the LAYOUT and LABEL sections. It also needs either a
            // null or true isNewText, or a sticker past its first edit.
            if (sticker is TextSticker && textStickerCopy == null && currentSection != ControlEffectType.LAYOUT && currentSection != ControlEffectType.LABEL && (isNewText != false || !sticker.isFirstEditText()) && sticker.text != " ") {
                binding?.viewColorList?.visible()
                showTextFontsList()
                updateViewConfigTextSticker(sticker)
                binding?.layoutBasicEffectView?.currentSection = ControlEffectType.TEXT_COMPOSE
                if (FontState.state != FontMode.SERVER) {
                    val index = textFontsDefault.indexOfFirst { sticker.nameFont == it.name }
                    // If no default font matches by name, the previous currentFontDefault is kept.
                    if (index != -1) {
                        currentFontDefault = textFontsDefault[index]
                    }

                    setUpListTextFontsInfoView(textFontsDefault)
                } else {
                    setUpListTextFontsView()
                    val position = getPositionFontServer(sticker.nameFont)
                    // If no server font matches, the adapter selection and currentFont stay
                    // unchanged.
                    if (position != -1) {
                        currentFont = fonts[position]
                        fontsAdapter.setIdFontSelected(fonts[position].id)
                        fontsAdapter.updateSelectedFont(position)
                    }
                }
                showComposeTextSticker(false, sticker.text, fonts, textFontsDefault, sticker, null, false)
                showTextFontsList()

            }
        }
    }

    override fun onStickerSelected(stickerView: StickerView, currentSticker: Sticker, isDuplicate: Boolean, isNew: Boolean) {
        if (disableClickSticker) return
        else if (textStickerCopy != null) {
            stickerView.mIsShowBorder = false
            selectedStickerView = stickerView
            return
        } else if (binding?.layoutBasicEffectView?.currentSection == ControlEffectType.STICKER_CATEGORY && currentSticker is TextSticker) {
            stickerView.currentMode = StickerView.ActionMode.NONE
            stickerView.mIsShowBorder = false
            return
        }
        // Recorded before the branches below, because double-tap relies on it to decide whether a
        // text may be edited.
        isNewText = isNew
        if (isNew) {
            stickerView.setIsLabel(isLabel)
            stickerView.mIsShowBorder = false
            stickerView.unSelectSticker()
        } else if (currentSection == ControlEffectType.LAYOUT || currentSection == ControlEffectType.LABEL) {
        } else {
            stickerView.mIsShowBorder = true
            stickerView.currentMode = StickerView.ActionMode.DRAG
            if (stickerView.mCurrentIcon != null) stickerView.currentMode = StickerView.ActionMode.ICON
            // Selecting a sticker of a different type than the current selection is refused. The
            // earlier selection stays in selectedStickerView.
            if (selectedStickerView != null && selectedStickerView!!.stickerType != stickerView.stickerType) {
                stickerView.currentMode = StickerView.ActionMode.NONE
                stickerView.mIsShowBorder = false
                return
            }

            val isTextSticker = currentSticker is TextSticker
            if (isTextSticker) {
                if (textStickerCopy != null) stickerView.mIsShowBorder = false
                if (stickerView.isLabel || stickerView.isLayout) {
                } else stickerView.setIsLabel(isLabel)
                // A text of a single space is a placeholder. It cannot be dragged and cannot be
                // opened by double-tap.
                if ((stickerView.getCurrentSticker() as TextSticker).text == " ")
                    stickerView.setIsNotDragSticker(true)
                else stickerView.setIsNotDragSticker(false)
                if (selectedStickerView != null && selectedStickerView != stickerView) {
                    selectedStickerView?.mIsShowBorder = false
                    selectedStickerView?.unSelectSticker()
                }
                selectedStickerView = stickerView
            } else {
                stickerView.setIsNotDragSticker(false)
            }
            binding?.let { binding ->
                if (currentSticker is ImageSticker) {
                    // Reselecting the same custom sticker leaves the current menus open instead of
                    // reopening them.
                    if (!(selectedStickerView != null && stickerView.stickerID == selectedStickerView!!.stickerID && currentSticker.isCustomSticker)) {
                        binding.layoutBasicEffectView.showEffect(
                            ControlEffectType.STICKER_CATEGORY
                        )
                        updateListTextValue()
                    }
                }
                getInfoStickerOld()
                if (selectedStickerView != null && selectedStickerView != stickerView) {
                    selectedStickerView?.unSelectSticker()
                }
                if (!(selectedStickerView != null && stickerView.stickerID == selectedStickerView!!.stickerID && currentSticker.isCustomSticker)) {
                    showAdditionalMenu(if (isTextSticker) ControlEffectType.TEXT_COLLAGE else if (currentSticker.isCustomSticker) ControlEffectType.CUSTOM_STICKER else ControlEffectType.STICKER)
                }
                // A duplicate starts from stickerMatrix moved by the dimension on both axes. If
                // stickerMatrix is null, Matrix.set resets it to identity.
                if (isDuplicate) {
                    val outPutSize = resources.getDimension(R.dimen.photo_editing_view_move_sticker)
                    val values = FloatArray(9)
                    stickerMatrix?.getValues(values)
                    val tempMatrix = Matrix()
                    tempMatrix.set(stickerMatrix)
                    tempMatrix.postTranslate(outPutSize, outPutSize)
                    tempMatrix.getValues(values)
                    val maxX = binding.layoutContainer.width - outPutSize
                    val maxY = binding.layoutContainer.height - outPutSize
                    val sw = binding.layoutContainer.pivotX
                    val sh = binding.layoutContainer.pivotY
                    // The duplicate inherits the flip state, and custom stickers also inherit the
                    // stored color filter and alpha.
                    stickerView.getCurrentSticker().setFlippedHorizontally(stickerIsFlipHorizontal)
                    stickerView.getCurrentSticker().setMatrix(tempMatrix)
                    if (stickerView.getCurrentSticker().isCustomSticker) {
                        stickerView.getCurrentSticker().setColorFilter(colorFilterSticker)
                        stickerView.getCurrentSticker().setAlpha(alphaFilerSicker)
                        updateConfigCustomSticker(colorFilterSticker)
                    }
                    val getSX: PointF = PointF()
                    stickerView.getCurrentSticker().fillMappedCenterPointByStickerMatrix(getSX)
                    // The duplicate stays where it is only if its mapped center lies strictly
                    // inside the container shrunk by outPutSize on the right and bottom. For a
                    // 1000x800 container and an offset of 40, the center must fall within (0, 960)
                    // x (0, 760).
                    if (getSX.x < maxX && getSX.y < maxY && getSX.x > 0 && getSX.y > 0) {
                    } else {
                        val values2 = FloatArray(9)
                        stickerView.getCurrentSticker().getMatrix().getValues(values2)
                        values[Matrix.MTRANS_X] = values2[Matrix.MTRANS_X]
                        values[Matrix.MTRANS_Y] = values2[Matrix.MTRANS_Y]
                        tempMatrix.setValues(values)
                        // Shifting the translation by pivot minus center puts the sticker's center
                        // on the container pivot. With pivot (500, 400) and center (1020, 300), x
                        // moves by -520 and y by +100.
                        values[Matrix.MTRANS_X] = sw - getSX.x + values[Matrix.MTRANS_X]
                        values[Matrix.MTRANS_Y] = sh - getSX.y + values[Matrix.MTRANS_Y]
                        tempMatrix.setValues(values)
                        stickerView.getCurrentSticker().setMatrix(tempMatrix)
                    }
                }
                selectedStickerView = stickerView
                if (currentSticker.isCustomSticker) {
                    displayControlsCustomView(stickerView, currentSticker)
                }
                // A section is set only when none is active. Stickers that are neither text nor
                // image leave it null.
                if (binding.layoutBasicEffectView.currentSection == null) {
                    val sectionName =
                        if (isTextSticker) ControlEffectType.TEXT_COLLAGE else if (currentSticker is ImageSticker) ControlEffectType.STICKER_CATEGORY else null
                    sectionName?.let { binding.layoutBasicEffectView.currentSection = it }
                }
                showHideMenu(false)
            }
        }
    }

    private fun updateListTextValue() {
        // Sample texts of the layout's text rule (type 2), matched in order against the text stickers only
        val listConfig =
            _layoutLabelInfoEntity?.layer?.let { layer ->
                Gson().fromJson<List<LayoutRuleEntity>>(layer, object : TypeToken<List<LayoutRuleEntity>>() {}.type)
            }?.find { rule ->
                rule.type == 2
            }?.items?.sortedWith(compareBy { it.index })
        // Counts text stickers only, so sample i pairs with the i-th text sticker in
        // stickerViewList order. Other views do not advance it.
        var index = 0
        for (value in stickerViewList) {
            if (value is StickerView) {
                val stickerView = value
                // Copy mode is cleared on every sticker view, including image stickers.
                stickerView.setModeCopy(false)
                val sticker = stickerView.getSticker(stickerView.stickerID)
                if (sticker is TextSticker) {
                    // Stores an empty string when the text equals the rule's sample, ignoring
                    // case. A text with no matching sample is kept as is, including when there is
                    // no layer or no type 2 rule.
                    listTextValue[index] =
                        if (sticker.getText().lowercase() != listConfig?.getOrNull(index)?.sample?.lowercase()) {
                            sticker.getText()
                        } else {
                            ""
                        }
                    index++
                }
            }
        }
    }

    private fun displayControlsCustomView(sticker: StickerView, currentSticker: Sticker) {
        binding?.apply {
            defaultColorView.visible()
            seekBar.visible()
            // Clears the listener before setting the initial progress, so that showing the control
            // does not write the alpha back to the sticker.
            seekBar.setOnRealProgressListener(null)
            // The seek bar works in 0..100 while sticker alpha is 0..255. For example, progress 50
            // becomes an alpha of 127.5.
            seekBar.setRealProgress(currentSticker.alpha * 100 / 255)
            seekBar.setOnRealProgressListener { progress ->
                sticker.setAlphaCurrentSticker(progress.toFloat() / 100 * 255)
            }
            // The alpha state is saved only when the listener reports false, not on every progress
            // step.
            seekBar.setChangeProgressListener {
                if (!it) {
                    sticker.saveAlphaStateCurrentSticker(currentSticker.alpha)
                }
            }
        }

    }

    override fun onStickerUnSelected() {
        if (disableClickSticker) return
        else {
            binding?.seekBar?.invisible()
            binding?.let { binding ->
                if (binding.layoutBasicEffectView.currentSection == ControlEffectType.TEXT_COMPOSE) {
                    // The additional menu is closed only in the text compose section. Other
                    // sections keep their menu.
                    showAdditionalMenu(null)
                }
            }
            selectedStickerView = null
        }
    }

    override fun onStickerModeNone(sticker: Sticker) {
        // Every sticker callback does nothing while sticker clicks are disabled.
        if (disableClickSticker) return
        checkAdditionalStickerState()
        checkStateIconSelectedView(sticker)
    }

    override fun onStickerChangeOpacity(sticker: Sticker) {
        if (disableClickSticker) return
        checkAdditionalStickerState()
        checkStateIconSelectedView(sticker)
        // Tracking uses the stored position, zoom and rotation fields, not values read from the
        // sticker.
        trackingEditingManipulateStickerAmplitude(
            sticker,
            currentX,
            currentY,
            currentZoom,
            currentRotation
        )
    }

    override fun onStickerChangeColorFilter(sticker: Sticker) {
        if (disableClickSticker) return
        checkAdditionalStickerState()
        checkStateIconSelectedView(sticker)
        trackingEditingManipulateStickerAmplitude(
            sticker,
            currentX,
            currentY,
            currentZoom,
            currentRotation
        )
    }

    override fun onBringToFontSticker(sticker: Sticker) {
        if (disableClickSticker) return
        // Acts on the current selection rather than on the sticker passed in.
        bringToFrontSticker(selectedStickerView)
        checkAdditionalStickerState()
        checkStateIconSelectedView(sticker)
    }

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
            // runs.
            return false
        }
    }

}
