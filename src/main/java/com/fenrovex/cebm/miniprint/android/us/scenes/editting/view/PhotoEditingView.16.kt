package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseGroupStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPhotoEditingBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontDefault
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ViewStickerInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.common.ColorStickerView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.adapter.FontsAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.adapter.FontsDefaultAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.utils.isVisible
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PhotoEditingView : BasePrintingFragment<FragmentPhotoEditingBinding>(),
    IPhotoEditingView, IBasicEffectCallback, IBrushSettingViewCallback,
    View.OnClickListener, BaseStickerView.OnStickerOperationListener,
    View.OnTouchListener, ISaveBeforeReceiveImage, ITouchEventCallback,
    ControlProgressCallback, StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor, ColorListAdapter.DefaultColorListListener, IBasicMenuCustomStickerCallback,
    HelloKittyMode.KittyDeviceConnectedStateObserver, ColorProgressListener {

    private val mStickerViewList = ArrayList<View>()
    private val mStickerViewListOld = ArrayList<View>()
    private var mSelectedStickerView: StickerView? = null

    private var currentFont: Font? = null
    private var currentFontDefault: FontDefault? = null
    private var mCanvasView: CanvasView? = null
    private var mIsOnScreenSticker = false
    private var colorSticker: ColorStickerView? = null
    private var isMultiMode: Boolean = false
    private var whatsNewSticker: StickerInfo? = null
    private var mListInfoViewStickersOld = arrayListOf<ViewStickerInfo>()
    private var mIsDeleteAllBrush = false

    private var fontsAdapter = FontsAdapter()
    private var fontsDefault: ArrayList<FontDefault> = ArrayList()

    private var fontsDefaultAdapter = FontsDefaultAdapter()

    /**
     * Restores the sticker and brush views captured by getInfoStickerOld, discarding anything
     * added since.
     */
    private fun resetBrush() {
        binding?.let { mBinding ->
            val parent = mBinding.photoContainer ?: return
            // Every snapshot view is detached before any is re-added, because addView throws if
            // the view still has a parent.
            mStickerViewListOld.forEach { view ->
                val _view = view
                if (_view is CanvasView) {
                    _view.enablePreview(false)
                }
                parent.removeView(view)
            }
            // The live list is rebuilt only from the snapshot, so views added after the snapshot
            // drop out of it.
            mStickerViewList.clear()
            mStickerViewListOld.forEach { view ->
                val _view = view
                if (_view is CanvasView) {
                    // Re-added canvases start with an empty drawing queue.
                    _view.resetDrawItemDequeue()
                }
                parent.addView(view)
                mStickerViewList.add(view)
            }
        }
        // If photoContainer is null, the early return skips these clears and the snapshot
        // survives; if binding is null, the snapshot is discarded unused.
        mStickerViewListOld.clear()
        mListInfoViewStickersOld.clear()
        mIsDeleteAllBrush = false
    }

    // ====================================================
    //EDIT FRAME
    // ====================================================
    private fun getValueOfFrameColor() {
        for (index in 0 until mStickerViewList.size) {
            val _view = mStickerViewList[index]
            if (_view is ColorStickerView) {
                if (_view.isFrameScreen()) {
                    _view.getValueParam()
                }
            }
        }
    }

    /**
     * Removing and re-adding each view in list order makes the on-screen stacking follow
     * mStickerViewList, with the last entry on top.
     */
    private fun resetValueOfFrameColor() {
        for (index in 0 until mStickerViewList.size) {
            val _view = mStickerViewList[index]
            binding?.photoContainer?.let { mParent ->
                mParent.removeView(_view)
                mParent.addView(_view)
            }
            if (_view is ColorStickerView) {
                _view.resetFrameColor()
            }
        }
    }

    /**
     * Takes the snapshot only once per sticker screen visit; mIsOnScreenSticker blocks retakes
     * until it is reset.
     */
    private fun getInfoStickerOld() {
        if (!mIsOnScreenSticker) {
            mStickerViewListOld.clear()
            // When the only view is the what's-new sticker, it is kept in the snapshot only if it
            // is a ColorStickerView.
            if (mStickerViewList.size == 1
                && (mStickerViewList[0] as? BaseGroupStickerView)?.stickerID == whatsNewSticker?.effectID) {
                if (mStickerViewList[0] is ColorStickerView) {
                    mStickerViewListOld.addAll(mStickerViewList)
                }
            } else {
                mStickerViewListOld.addAll(mStickerViewList)
            }
            for (index in 0 until mStickerViewList.size) {
                val view = mStickerViewList[index]
                if (view is StickerView && view.getSticker(view.stickerID) != null) {
                    // Stores each sticker's undo stack size at this point and is appended to, not
                    // cleared, here; resetBrush clears it.
                    mListInfoViewStickersOld.add(
                        ViewStickerInfo(
                            view.stickerID,
                            view.getSticker(view.stickerID).mUndoStack.size
                        )
                    )
                    // Resets the undo status after its size has been recorded.
                    view.getSticker(view.stickerID).resetUndoStatus(false)
                }
            }
            mIsOnScreenSticker = true
        }
    }

    /**
     * When showing, multi mode shows the reset, apply and discard buttons, and single mode shows
     * back, clone image and menu. When hiding, all six are hidden.
     */
    private fun showHideViewControl(isVisibility: Boolean) {
        binding?.let { mView ->
            if (isVisibility) {
                if (isMultiMode) {
                    mView.btnReset.visibility = View.VISIBLE
                    mView.btnApply.visibility = View.VISIBLE
                    mView.btnDiscard.visibility = View.VISIBLE
                } else {
                    mView.btnBack.visibility = View.VISIBLE
                    mView.viewCloneImage.visibility = View.VISIBLE
                    mView.viewMenuControl.visibility = View.VISIBLE
                }
                mView.viewAdditionHorizontalMenu.visibility = View.INVISIBLE
                mView.viewAdditionVerticalMenu.visibility = View.INVISIBLE
                mView.viewControlProgress.visibility = View.INVISIBLE
            } else {
                mView.btnBack.visibility = View.GONE
                mView.btnReset.visibility = View.GONE
                mView.btnApply.visibility = View.GONE
                mView.btnDiscard.visibility = View.GONE
                mView.viewCloneImage.visibility = View.GONE
                mView.viewMenuControl.visibility = View.GONE
                // The horizontal menu stays hidden while the text compose section is open.
                if (mView.basicEffectsMenu.getCurrentSection() != ControlEffectType.TEXT_COMPOSE) {
                    mView.viewAdditionHorizontalMenu.visibility = View.VISIBLE
                }
            }
        }
    }

    /// IBrushSettingViewCallback
    override fun didUpdateColorBrush(color: Int) {
        if (mCanvasView != null) {
            mCanvasView?.changeBrushColor(color)
            // Missing canvas values fall back to 0. brushSize is truncated, so 12.7 is sent as 12.
            didSelectBrushSetting(
                color,
                mCanvasView?.brushHardness ?: 0f,
                mCanvasView?.brushSize?.toInt() ?: 0,
                mCanvasView?.brushOffset ?: 0
            )
        }
    }

    override fun onColorSelected(position: Int, color: Int) {
        // Position 0 is ignored.
        if (position > 0) {
            binding?.let { view ->
                view.defaultColorView.setSelectPosition(color, false)
                view.basicEffectsMenu.onColorSelected(color)
                view.colorProgressView.setInitialHSLValue(color)
            }
            checkAdditionalStickerState()
            val currentSticker = mSelectedStickerView?.currentSticker
            if (currentSticker is TextSticker) {
                if (currentSticker.color != color) {
                    // Tracked only when the colour actually differs from the text sticker's
                    // current one.
                    trackingEditingManipulateTextAmplitude()
                }
            }
        }
    }

    override fun onRainbowColorSelected(position: Int, color: Int) {
        // Colour changes are ignored while a frame is being moved.
        if (colorSticker?.isMovingFrame() == true) {
            return
        }
        showColorProgressView()
        binding?.defaultColorView?.setSelectPosition(color, true)
    }

    override fun showListDefaultColorPicker(currentColor: Int) {
        showListDefaultColorPicker()
        binding?.let { view ->
            view.defaultColorView.setSelectPosition(currentColor, false)
            view.colorProgressView.setInitialHSLValue(currentColor)
        }
    }

    /// Begin: ColorProgressListener --------------------------------------------------------------
    override fun onColorProgressSelected(color: Int) {
        binding?.basicEffectsMenu?.onColorSelected(color)
        checkAdditionalStickerState()
    }

    override fun showRGBProgressView(values: IntArray) {
        binding?.let { view ->
            view.viewControlProgress.visibility = View.INVISIBLE
            // values must hold at least three entries, in red, green, blue order.
            view.rgbProgressView.setInitialRGBValue(values[0], values[1], values[2])
            view.viewRGBProgressView.visibility = View.VISIBLE
        }
    }

    override fun hideRGBProgressView() {
        binding?.let { view ->
            view.viewControlProgress.visibility = View.VISIBLE
            view.viewRGBProgressView.visibility = View.INVISIBLE
        }
    }

    override fun onRGBChanged(red: Int, green: Int, blue: Int) {
        binding?.basicEffectsMenu?.onRGBChanged(red, green, blue)
    }
    /// End: ColorProgressListener -----------------------------------------------------------------

    private fun showListDefaultColorPicker() {
        binding?.defaultColorView?.visibility = View.VISIBLE
    }

    private fun hideListDefaultColorPicker() {
        binding?.defaultColorView?.visibility = View.INVISIBLE
    }

    private fun showListDefaultColorTextMode(currentColor: Int) {
        showListDefaultColorPicker()
        binding?.colorProgressView?.let { colorProgressView ->
            colorProgressView.setInitialHSLValue(currentColor)
        }
    }

    private fun hideTextFontsListTextMode() {
        binding?.let { view ->
            if (view.defaultColorView.isVisible()) {
                view.basicEffectsMenu.visibility = View.INVISIBLE
                view.rvTextFonts.visibility = View.VISIBLE
            } else {
                view.rvTextFonts.visibility = View.INVISIBLE
            }
        }
    }

    override fun showTextFontsList() {
        binding?.let { view ->
            view.basicEffectsMenu.visibility = View.INVISIBLE
            view.rvTextFonts.visibility = View.VISIBLE
        }
    }

    override fun hideTextFontsList() {
        binding?.let { view ->
            view.rvTextFonts.visibility = View.INVISIBLE
            view.basicEffectsMenu.visibility = View.VISIBLE
        }
    }

    private fun hideColorProgressView() {
        binding?.viewColorPicker?.visibility = View.INVISIBLE
    }

    private fun showColorProgressView() {
        binding?.viewColorPicker?.visibility = View.VISIBLE
    }

    override fun setUpListTextFontsView() {
        binding?.let { view ->
            view.rvTextFonts.let { rvTextFonts ->
                rvTextFonts.layoutManager =
                    LinearLayoutManager(rvTextFonts.context, LinearLayoutManager.HORIZONTAL, false)
                rvTextFonts.adapter = fontsAdapter
            }
        }
        fontsAdapter.setOnItemSelected { fontInfo, i ->
            fontsAdapter.showLoading(fontInfo)
            fontsViewModel.downloadFontCallBack(fontInfo) { status, e ->
                if (status) {
                    // Ignore a repeated callback for the font that is already applied
                    if (fontInfo != currentFont) {
                        currentFont = fontInfo
                        trackingEditingManipulateTextAmplitude()
                        didUpdateFontText(fontInfo)
                        binding?.rvTextFonts?.scrollToPosition(i)
                        checkAdditionalStickerState()
                    }
                } else {
                    showDownloadEffectFailDialog(e)
                }
                fontsAdapter.hideLoading(fontInfo, status)
            }
        }
    }

    /**
     * The parameter shadows the field fontsDefault. getCurrentTextFont reads the field, and the
     * index lookup below reads the parameter.
     */
    override fun setUpListTextFontsInfoView(fontsDefault: ArrayList<FontDefault>) {
        val currentFont = getCurrentTextFont()
        binding?.let { view ->
            view.rvTextFonts.let { rvTextFonts ->
                rvTextFonts.layoutManager =
                    LinearLayoutManager(rvTextFonts.context, LinearLayoutManager.HORIZONTAL, false)
                rvTextFonts.adapter = fontsDefaultAdapter
            }
        }
        // Captured once at setup, so later changes to the default config are not seen by the
        // selection callback.
        val tscd = binding?.basicEffectsMenu?.getCurrentTextConfigDefault()
        // -1 when no entry matches.
        val selectedFontPos = fontsDefault.indexOfFirst { font -> currentFont?.name == font.name }
        binding?.rvTextFonts?.scrollToPosition(selectedFontPos)
        fontsDefaultAdapter.setOnFontSelected { fontInfo, i ->
            val currentTextColor = (mSelectedStickerView?.currentSticker as? TextSticker)?.color ?: tscd?.color ?: 0
            // Re-selecting the applied font does nothing.
            if (fontInfo != currentFontDefault) {
                currentFontDefault = fontInfo
                updateTextStickerConfigInfo(currentTextColor, fontInfo)
                checkAdditionalStickerState()
                trackingEditingManipulateTextAmplitude()
            }
        }
    }

    /**
     * Returns the first default font whose name matches the selected text sticker's font. Returns
     * null if no text sticker is selected or nothing matches.
     */
    private fun getCurrentTextFont(): FontDefault? {
        val currentSticker = mSelectedStickerView?.currentSticker
        var currentFontDefault: FontDefault? = null
        if (currentSticker is TextSticker) {
            for (fontDefault in fontsDefault) {
                if (fontDefault.name == currentSticker.nameFont) {
                    currentFontDefault = fontDefault
                    break
                }
            }
        }
        return currentFontDefault
    }

}
