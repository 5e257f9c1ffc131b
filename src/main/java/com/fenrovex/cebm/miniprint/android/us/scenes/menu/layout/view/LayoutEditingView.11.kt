package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.text.Layout
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.obnofen.photoprinter.coloreffect.sticker.icons.Sticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerVisitor
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutEdittingViewBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontDefault
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ViewStickerInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.adapter.FontsAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.adapter.FontsDefaultAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontMode
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontState
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicMenuCustomStickerCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ISaveBeforeReceiveImage
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ITouchEventCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LayoutEditingView :
    Hilt_LayoutEditingView<FragmentLayoutEdittingViewBinding>(),
    BaseStickerView.OnStickerOperationListener, View.OnLongClickListener, View.OnTouchListener,
    ControlProgressCallback, GImageRenderer.ISurfaceCopyImageListener, ITouchEventCallback,
    ColorListAdapter.DefaultColorListListener, IBasicEffectCallback, ILayoutEditingView,
    HelloKittyMode.KittyDeviceConnectedStateObserver, LoginCallback, ColorProgressListener, ISaveBeforeReceiveImage,
    StickerCategoryView.IStickerCategoryViewCallBack, CustomStickerCameraView.ICustomStickerCameraInteractor,
    IBasicMenuCustomStickerCallback {

    private var currentFont: Font? = null
    private var currentFontDefault: FontDefault? = null

    internal var gpuImageView: GImageView? = null
    private var isOnScreenSticker = false
    private var selectedStickerView: StickerView? = null

    private lateinit var fonts: ArrayList<Font>
    private lateinit var textFontsDefault: ArrayList<FontDefault>
    private lateinit var fontsAdapter: FontsAdapter
    private lateinit var fontsDefaultAdapter: FontsDefaultAdapter

    /**
     * Used to list all stickers
     * */
    private val stickerViewList = ArrayList<View>()

    /**
     * Snapshot of stickerViewList, restored by resetSticker
     * */
    private val stickerViewListOld = ArrayList<View>()

    private lateinit var listViewStickersDelete: ArrayList<View>

    /**
     * Undo stack sizes of the stickers in the snapshot
     * */
    private lateinit var listInfoViewStickersOld: ArrayList<ViewStickerInfo>

    /**
     * Forwards every non-null touch event to the owning view together with the image views and
     * gesture detector.
     */
    class OnTouchListener(
        private val callback: LayoutEditingView,
        private val gpuImageView: GImageView,
        private val imageView: ImageView,
        private val detector: GestureDetector
    ) : View.OnTouchListener {
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            event?.let { callback.callBackOnTouch(it, gpuImageView, imageView, detector) }
            // Returning false leaves the event unconsumed, so the touched view's own touch
            // handling still runs after callBackOnTouch.
            return false
        }

    }

    /**
     * Applies the given color and default font to the text editing controls.
     */
    private fun updateTextStickerConfigInfo(color: Int, fontInfo: FontDefault) {
        binding?.let {
            it.layoutBasicEffectView.onColorSelected(color)

            it.layoutBasicEffectView.onFontInfoStickerSelected(fontInfo)

            it.defaultColorView.setSelectPosition(color, false)
            it.colorProgressView.setInitialHSLValue(color)

            didUpdateFontInfoText(fontInfo)

            // The index found by name drives both the adapter's selected font ID and the scroll
            // position.
            val index = this.textFontsDefault.indexOfFirst { item ->
                fontInfo.name == item.name
            }

            fontsDefaultAdapter.idFontDefaultSelect =
                this.textFontsDefault[index].fontID
            fontsDefaultAdapter.submitList(this.textFontsDefault)
            it.rvTextFonts.scrollToPosition(index)
        }
    }

    private fun handleComposeTextStickerCompletely(
        isNew: Boolean,
        composedText: String,
        alignment: Layout.Alignment? = null,
        isAddText: Boolean? = false
    ) {
        binding?.let {
            val configTextInfo = it.layoutBasicEffectView.currentTextConfig
            val configDefaultTextInfo = it.layoutBasicEffectView.currentTextConfigDefault

            // handle create new sticker only
            if (isNew) {
                // An empty text creates no sticker.
                if (composedText.isNotEmpty()) {
                    val stickerView = enableStickerView()
                    // The current time in milliseconds, cut to an Int, serves as the sticker ID.
                    stickerView.stickerID = System.currentTimeMillis().toInt()
                    stickerView.stickerType = StickerView.TypeSticker.TEXT
                    val textSticker = TextSticker(context, stickerView as StickerVisitor)
                    textSticker.setText(composedText)
                    // In server mode the color always comes from currentTextConfig; name and
                    // typeface fall back separately to the default font when no server font is
                    // set.
                    if (FontState.getState() == FontMode.SERVER) {
                        textSticker.setTextColor(configTextInfo.color)
                        textSticker.setTypeface(
                            configTextInfo.font?.name ?: configDefaultTextInfo.font.name,
                            configTextInfo.font?.typeface ?: configDefaultTextInfo.font.typeface
                        )
                    } else {
                        textSticker.setTextColor(configDefaultTextInfo.color)
                        textSticker.setTypeface(
                            configDefaultTextInfo.font.name,
                            configDefaultTextInfo.font.typeface
                        )
                    }
                    textSticker.setTextAlign(alignment)
                    stickerView.addSticker(textSticker, false)
                }
                // handle update sticker depend on state of this (delete, edit)
            } else {
                val currentSticker = selectedStickerView?.currentSticker
                if (currentSticker is TextSticker) {
                    if (composedText.isNotEmpty()) {
                        currentSticker.updateText(composedText)
                        currentSticker.updateTextAlign(alignment)
                    } else {
                        // Clearing the text of an existing sticker goes through
                        // updateWithEmptyText and hides the additional menu instead of updating
                        // the text.
                        selectedStickerView?.updateWithEmptyText(currentSticker)
                        showAdditionalMenu(null)
                    }

                    // set tracking for content compose text when action add text only
                    isAddText.takeIf {
                        // A null isAddText counts as not adding text, so no tracking event is
                        // sent.
                        it == true
                    }?.apply {
                        trackingEditingAmplitude(EventNameFirebase.EDITING_ADD_TEXT)
                    }
                }
            }

            // A text of a single space is the empty state; such a sticker cannot be dragged.
            selectedStickerView?.let { stickerView ->
                if ((stickerView.currentSticker as TextSticker).text == " ") {
                    //when text empty
                    stickerView.setIsNotDragSticker(true)
                } else {
                    //normal
                    stickerView.setIsNotDragSticker(false)
                }
            }
            checkAdditionalStickerState()
        }
    }

    /**
     * Shows the color and font of the given text sticker in the text editing controls.
     */
    private fun updateViewConfigTextSticker(sticker: Sticker) {
        if (sticker is TextSticker) {
            binding?.let {
                // With no gpuImageView the collage text section is used; otherwise the precut arc
                // text section.
                it.layoutBasicEffectView.setCurrentSection(
                    if (gpuImageView == null) ControlEffectType.TEXT_COLLAGE
                    else ControlEffectType.TEXT_PRECUT_ARC
                )
                it.layoutBasicEffectView.visibility = View.INVISIBLE
                val color = sticker.color
                it.defaultColorView.setSelectPosition(color, false)
                it.defaultColorView.setRainbowColor(color)
                it.colorProgressView.setInitialHSLValue(color)
                it.layoutBasicEffectView.onColorSelected(color)
                showTextFontsList()
                // Default fonts are matched by name; if no name matches, the current selection and
                // currentFontDefault stay as they were.
                if (FontState.getState() != FontMode.SERVER) {
                    val index = this.textFontsDefault.indexOfFirst { item ->
                        item.name == sticker.nameFont
                    }
                    if (index != -1) {
                        fontsDefaultAdapter.setSelectPosition(index)
                        it.rvTextFonts.scrollToPosition(index)
                        currentFontDefault = this.textFontsDefault[index]
                    }
                } else {
                    val positionFontServer = getPositionFontServer(sticker.nameFont)
                    // A position of -1 means the font was not found among the server fonts, and
                    // the selection is left unchanged.
                    if (positionFontServer != -1) {
                        fontsAdapter.updateSelectedFont(positionFontServer)
                        it.rvTextFonts.scrollToPosition(positionFontServer)
                        currentFont = fonts[positionFontServer]
                    }
                }
            }
        }
    }

    override fun showTextFontsList() {
        binding?.let {
            it.layoutBasicEffectView.invisible()
            it.rvTextFonts.visible()
        }
    }

    override fun hideTextFontsList() {
        binding?.let {
            it.layoutBasicEffectView.visible()
            it.rvTextFonts.invisible()
        }
    }

    private fun setUpViewTextComposeState(
        isModeTextCompose: Boolean,
        isTick: Boolean,
        isEnterBottomBarMode: Boolean
    ) {
        // Precedence: a tick wins, then compose mode, then discarding when entering the bottom
        // bar; otherwise layout mode is set up with false.
        if (isTick) {
            binding?.layoutBasicEffectView?.setCurrentSection(ControlEffectType.TEXT_COLLAGE)
            setUpTextLayoutMode(true)
            return
        }
        if (isModeTextCompose) {
            setUpTextComposeMode()
            return
        }
        // The isModeTextCompose check here always passes, since compose mode returned above.
        if (!isModeTextCompose && isEnterBottomBarMode) {
            onDiscardTextCompose()
            return
        }
        binding?.layoutBasicEffectView?.setCurrentSection(ControlEffectType.TEXT_COLLAGE)
        setUpTextLayoutMode(false)
    }

    private fun setUpTextComposeMode() {
        binding?.let {
            it.layoutBasicEffectView.setCurrentSection(ControlEffectType.TEXT_COMPOSE)
            it.viewAdditionHorizontalMenuLayout.invisible()
            it.viewAdditionVerticalMenuLayout.invisible()
        }
    }

    private fun onDiscardTextCompose() {
        binding?.let {
            it.photoAlignmentHorizontal.gone()
            it.photoAlignmentVertical.gone()
            hideControlView()
            hideTextFontsList()
            showHideMenu(true)
            it.layoutBasicEffectView.handleClickBackSection()
            // Stickers are restored last, after the menus and alignment guides have been reset.
            resetSticker()
        }
    }

    /**
     * Restores the stickers saved by getInfoStickerOld and clears the saved state.
     */
    private fun resetSticker() {
        // Without a container nothing is restored and the saved state is kept.
        if (binding?.layoutContainer == null) {
            return
        }
        stickerViewList.clear()
        stickerViewList.addAll(stickerViewListOld)
        binding?.layoutContainer?.removeAllViews()
        // Views are added back in snapshot order, so their drawing order follows that order.
        for (view in stickerViewList) {
            binding?.layoutContainer?.removeView(view)
            binding?.layoutContainer?.addView(view)
            if (view is StickerView) {
                // Restoring passes true to resetUndoStatus, where taking the snapshot passed
                // false.
                view.getSticker(view.stickerID)?.resetUndoStatus(true)
                view.unSelectSticker()
                view.invalidate()
            }
        }
        // Clearing the saved lists and the flag lets the next getInfoStickerOld call take a fresh
        // snapshot.
        listViewStickersDelete.clear()
        stickerViewListOld.clear()
        listInfoViewStickersOld.clear()
        isOnScreenSticker = false
    }

    /**
     * Saves the current stickers and their undo stack sizes once, so they can be restored later.
     */
    private fun getInfoStickerOld() {
        // Only the first call after a reset takes a snapshot; later calls do nothing until
        // resetSticker sets isOnScreenSticker back to false.
        if (!isOnScreenSticker) {
            stickerViewListOld.clear()
            // The snapshot holds the same view objects in the same order, so changes made to a
            // view in place are not undone by restoring the list.
            stickerViewListOld.addAll(stickerViewList)
            for (i in 0 until stickerViewList.size) {
                val view = stickerViewList[i]
                if (view is StickerView) {
                    // A view with no sticker for its own stickerID gets no ViewStickerInfo, so
                    // listInfoViewStickersOld can be shorter than stickerViewListOld.
                    if (view.getSticker(view.stickerID) != null) {
                        listInfoViewStickersOld.add(
                            ViewStickerInfo(
                                view.stickerID,
                                view.getSticker(view.stickerID).mUndoStack.size
                            )
                        )
                        view.getSticker(view.stickerID).resetUndoStatus(false)
                    }
                }
            }
            isOnScreenSticker = true
        }
    }

}
