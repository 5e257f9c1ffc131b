package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutEdittingViewBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontDefault
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.adapter.FontsDefaultAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontMode
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontState
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicMenuCustomStickerCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ISaveBeforeReceiveImage
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ITouchEventCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@AndroidEntryPoint
class LayoutEditingView : Hilt_LayoutEditingView<FragmentLayoutEdittingViewBinding>(),
    BaseStickerView.OnStickerOperationListener, View.OnLongClickListener, View.OnTouchListener,
    ControlProgressCallback, GImageRenderer.ISurfaceCopyImageListener, ITouchEventCallback,
    ColorListAdapter.DefaultColorListListener, IBasicEffectCallback,
    ILayoutEditingView,
    HelloKittyMode.KittyDeviceConnectedStateObserver, LoginCallback,
    ColorProgressListener, ISaveBeforeReceiveImage, StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor, IBasicMenuCustomStickerCallback {

    class OnTouchListener(
        private val callback: LayoutEditingView,
        private val gpuImageView: GImageView,
        private val imageView: ImageView,
        private val detector: GestureDetector
    ) :
        View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent?): Boolean {
            // A null event is ignored. Returning false leaves the touch unconsumed, so other
            // handlers still receive it.
            event?.let {
                callback.callBackOnTouch(it, gpuImageView, imageView, detector)
            }
            return false
        }

    }

    var gpuImageView: GImageView? = null
    private var _layoutLabelInfoEntityOld: LayoutLabelInfo? = null
    private var _layoutLabelInfoEntitySelected: LayoutLabelInfo? = null
    private var cbSuccess: (() -> Unit)? = null
    private var checkLoggedInJob: Job? = null

    private lateinit var textFontsDefault: ArrayList<FontDefault>
    private lateinit var fontsDefaultAdapter: FontsDefaultAdapter
    private lateinit var fonts: ArrayList<Font>

    private var currentFontDefault: FontDefault? = null
    private var isSelectedItem = false
    private var isLabel = false
    private var selectedStickerView: StickerView? = null

    override fun setUpListTextFontsInfoView(fontsDefault: ArrayList<FontDefault>) {
        val currentTextFont = getCurrentTextFont()

        binding?.rvTextFonts?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = fontsDefaultAdapter
        }

        val currentTextConfigDefault = binding?.layoutBasicEffectView?.currentTextConfigDefault

        // Calculate the item's position
        val index = fontsDefault.indexOfFirst { currentTextFont?.name == it.name }
        // Scroll RecyclerView


        binding?.rvTextFonts?.apply {
            // index is -1 when no text sticker is selected or when no font in the list has a
            // matching name.
            scrollToPosition(index)
        }

        fontsDefaultAdapter.setOnFontSelected { fontInfo, position ->
            val currentSticker = selectedStickerView?.currentSticker
            // The elvis applies only to the else branch: a text sticker's own color, else the
            // default config color, else 0.
            val initialColor =
                if (currentSticker is TextSticker) currentSticker.color else currentTextConfigDefault?.color
                    ?: 0
            // Choosing the font that is already current does nothing, so no tracking event or
            // sticker update repeats.
            if(fontInfo != currentFontDefault){
                currentFontDefault = fontInfo
                trackingEditingManipulateTextAmplitude()
                updateTextStickerConfigInfo(initialColor, fontInfo)
                checkAdditionalStickerState()
            }

        }
    }

    private fun getCurrentTextFont(): FontDefault? {
        val currentSticker = selectedStickerView?.currentSticker
        if (currentSticker is TextSticker) {
            // Returns null when no default font shares the sticker's typeface.
            return textFontsDefault.firstOrNull {
                it.typeface == currentSticker.currentTypeFace
            }
        }
        return null
    }


    private fun setUpTextLayoutMode(isTextSelected: Boolean) {
        binding?.viewAdditionHorizontalMenuLayout?.visible()

        // Set up font list
        if (FontState.getState() == FontMode.SERVER) {
            setUpListTextFontsView()
        } else {
            setUpListTextFontsInfoView(textFontsDefault)
        }

        // The pickers are hidden only when no text is selected and no sticker is current. Either
        // one alone shows them.
        if (!isTextSelected && selectedStickerView?.currentSticker == null) {
            hideListDefaultColorPicker()
            hideTextFontsListTextMode()
        } else {
            showListDefaultColorPicker()
            showTextFontsList()
        }
    }

    private fun hideTextFontsListTextMode() {
        if (binding?.viewColorList?.visibility == View.VISIBLE) {
            binding?.layoutBasicEffectView?.invisible()
            binding?.rvTextFonts?.visible()
        } else {
            binding?.rvTextFonts?.invisible()
        }
    }

    private fun showListDefaultColorPicker() {
        binding?.viewColorList?.visible()
    }

    private fun hideListDefaultColorPicker() {
        binding?.viewColorList?.gone()
    }

    private fun showListDefaultColorTextMode(currentColor: Int) {
        // viewColorList may be null here, hence the nullable receiver inside apply.
        binding?.viewColorList.apply {
            this?.visible()
            binding?.defaultColorView?.visible()
            binding?.defaultColorView?.setRainbowColor(currentColor)
            // The HSL slider starts from the same color as the rainbow swatch, so both controls
            // begin in sync.
            binding?.colorProgressView?.setInitialHSLValue(currentColor)
        }
    }

    override fun didUpdateColorText(color: Int) {
        // The color is applied only while gpuImageView is null and the selected sticker is a
        // TextSticker.
        if (gpuImageView == null) {
            val currentSticker = selectedStickerView?.currentSticker

            if (currentSticker is TextSticker) {
                currentSticker.updateTextColor(color)
            }
        }
    }

    override fun didUpdateFontText(fontInfo: Font?) {
        if (gpuImageView == null) {
            binding?.let { binding ->
                val currentConfig = binding.layoutBasicEffectView.currentTextConfigDefault

                val currentSticker = selectedStickerView?.currentSticker
                if (currentSticker is TextSticker) {
                    // A null fontInfo falls back to the font of the current default text config
                    // for both the name and the typeface.
                    val name = fontInfo?.name ?: currentConfig.font.name
                    val typeface = fontInfo?.typeface ?: currentConfig.font.typeface
                    currentSticker.updateTypeface(name, typeface)
                }
            }
        }
    }

    override fun didUpdateFontInfoText(fontDefault: FontDefault) {
        if (gpuImageView == null) {
            val currentSticker = selectedStickerView?.currentSticker
            if (currentSticker is TextSticker) {
                currentSticker.updateTypeface(fontDefault.name, fontDefault.typeface)
            }
        }
    }

    override fun handleClickLayerEditing(
        layoutLabelInfoEntity: LayoutLabelInfo?,
        isNew: Boolean,
        isDiscard: Boolean,
        success: () -> Unit
    ) {
        // Check exclusivity and handle for Major Region
        if (layoutLabelInfoEntity?.exclusive == 1 && UserDataDefaults.getInstance()
                .isMajorRegion()
        ) {
            // Check the login state and handle edit for state
            (activityParent)?.let {
                // Cancel any earlier login check so that only the latest click collects the login
                // state.
                checkLoggedInJob?.cancel()
                checkLoggedInJob = lifecycleScope.launch {
                    LoginAndDownloadCollector(
                        it, layoutLabelInfoEntity, isNew, isDiscard, success
                    ).let { PrinterService.getInstance().isLoggedIn().collect(it) }
                }
            }
        } else {
            applyLayerEditing(layoutLabelInfoEntity, isNew, isDiscard, success)
        }

        // This is stored on every path, including before an async login check or download has
        // finished.
        cbSuccess = success
    }

    fun applyLayerEditing(
        layoutLabelInfoEntity: LayoutLabelInfo?,
        isNew: Boolean,
        isDiscard: Boolean,
        success: () -> Unit
    ) {
        // Runs only for a non-null entity that differs from the current selection, or when
        // isSelectedItem forces a repeat. Otherwise nothing happens and success is never invoked.
        if ((_layoutLabelInfoEntitySelected != layoutLabelInfoEntity || isSelectedItem) && layoutLabelInfoEntity != null) {
            isSelectedItem = false

            layoutLabelInfoEntity.let {
                // Already downloaded
                if (FileUtils.exists(it.downloadPath)) {
                    addLayerEditing(
                        it,
                        isNew,
                        isDiscard,
                        _layoutLabelInfoEntityOld == it
                    )
                    success.invoke()
                } else {
                    binding?.layoutBasicEffectView?.let { basicEffectView ->

                        // Show loading while downloading
                        basicEffectView.showHideLoadingDownLoadLayoutLabel(
                            isLabel,
                            it,
                            true
                        )

                        _layoutEditingViewModel.downloadLayoutCallBack(
                            it, fonts, isLabel
                        ) { isSuccess, e ->
                            if (isSuccess) {
                                // hideLoading
                                basicEffectView.showHideLoadingDownLoadLayoutLabel(
                                    isLabel,
                                    it,
                                    false
                                )
                                // The layer is applied only when the basic effect view reports
                                // zero pending downloads. With several downloads running, only the
                                // one that finishes last applies its layer and calls success.
                                if (basicEffectView.getCountDownloadLayoutLabel() == 0) {
                                    addLayerEditing(
                                        it,
                                        isNew,
                                        isDiscard,
                                        _layoutLabelInfoEntityOld == it
                                    )
                                    success.invoke()
                                }
                            } else {
                                basicEffectView.showHideLoadingDownLoadLayoutLabel(
                                    isLabel,
                                    it,
                                    false
                                )
                                // On failure the loading state is cleared, but no layer is added
                                // and success is not invoked.
                                showDownloadEffectFailDialog(e)
                            }
                        }
                    }

                }
            }
        }
    }
}
