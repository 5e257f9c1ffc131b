package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.fenrovex.cebm.miniprint.android.us.R
import com.obnofen.photoprinter.coloreffect.sticker.icons.Sticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPhotoEditingBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontDefault
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager.Type
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.BaseToolsTip
import com.fenrovex.cebm.miniprint.android.us.scenes.common.ColorStickerView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.presenter.PhotoEditingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.adapter.FontsAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.adapter.FontsDefaultAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontMode
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontState
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PhotoEditingView : BaseFragment<FragmentPhotoEditingBinding>(), IPhotoEditingView,
    IBasicEffectCallback, IBrushSettingViewCallback, View.OnClickListener,
    BaseStickerView.OnStickerOperationListener, View.OnTouchListener, ISaveBeforeReceiveImage,
    ITouchEventCallback, ControlProgressCallback,
    StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor, ColorListAdapter.DefaultColorListListener,
    IBasicMenuCustomStickerCallback, HelloKittyMode.KittyDeviceConnectedStateObserver,
    ColorProgressListener {

    private val mPresenter = PhotoEditingPresenter()
    private var mMaterial: Material? = null
    private var currentSectionFrameRatio = ControlEffectType.FRAME_FREE
    private var mIsFlippedHorizontally = false
    private var mIsFlippedVertically = false
    private var mCanvasView: CanvasView? = null
    private var currentSectionBrushEdit: ControlEffectType? = null
    private var isFrameColorMenuShow = false
    private var mCurrentRotateOld = 0f
    private var currentFont: Font? = null
    private var currentFontDefault: FontDefault? = null
    private var colorSticker: ColorStickerView? = null
    private var fonts: ArrayList<Font> = ArrayList()
    private var fontsAdapter: FontsAdapter = FontsAdapter()
    private var fontsDefault: ArrayList<FontDefault> = ArrayList()
    private var fontsDefaultAdapter: FontsDefaultAdapter = FontsDefaultAdapter()
    private var fromEditing = false
    // Amplitude Tracking Info
    private var photoTrackingID: String? = null
    private var photoSourceFacebook = false
    private var photoSourceLocal = false
    private var photoSourceCamera = false
    private var photoSourceGooglePhotos = false
    private var photoSourceInstagram = false

    private lateinit var tooltip: BaseToolsTip

    private fun updateTextStickerConfig(color: Int, fontInfo: Font?) {
        getBinding()?.apply {
            // update basic menu
            with(basicEffectsMenu) {
                onColorSelected(color)
                onFontStickerSelected(fontInfo)
            }
            defaultColorView.setSelectPosition(color, isHardWrite = false)
            colorProgressView.setInitialHSLValue(color)
            // update font
            didUpdateFontText(fontInfo)
            // select and scroll to the matching font
            val position = fonts.indexOfFirst { font -> fontInfo?.getName() == font.getName() }
            // When no font in the list has a matching name, the menu, colors and font text are
            // still updated above. Only the list selection is skipped, and currentFont keeps its
            // previous value.
            if (position == -1) return
            currentFont = fonts[position]
            fontsAdapter.setIdFontSelected(fonts[position].getId())
            fontsAdapter.setOldFontSelected(position)
            rvTextFonts.scrollToPosition(position)
        }
    }

    private fun updateTextStickerConfigInfo(color: Int, fontDefault: FontDefault) {
        getBinding()?.apply {
            // update basic menu
            with(basicEffectsMenu) {
                onColorSelected(color)
                onFontInfoStickerSelected(fontDefault)
            }
            defaultColorView.setSelectPosition(color, isHardWrite = false)
            colorProgressView?.setInitialHSLValue(color)
            // update font
            didUpdateFontInfoText(fontDefault)
            // select and scroll to the matching default font
            val position = fontsDefault.indexOfFirst { fontOffline ->
                fontDefault.getName() == fontOffline.getName()
            }
            // The list is submitted before the match check, so it is refreshed even when no
            // default font matches.
            fontsDefaultAdapter.submitList(fontsDefault)
            if (position == -1) return
            fontsDefaultAdapter.setIdFontDefaultSelect(fontsDefault[position].getFontID())
            rvTextFonts.scrollToPosition(position)
        }
    }

    private fun updateViewConfigTextSticker(sticker: Sticker?) {
        if (sticker is TextSticker) {
            getBinding()?.apply {
                with(basicEffectsMenu) {
                    setCurrentSection(ControlEffectType.TEXT)
                    // The menu switches to the TEXT section but stays INVISIBLE, so it still takes
                    // up its layout space.
                    setVisibility(View.INVISIBLE)
                }
                val color = sticker.color
                // update color of sticker
                defaultColorView.setSelectPosition(color, isHardWrite = false)
                defaultColorView.setRainbowColor(color)
                colorProgressView.setInitialHSLValue(color)
                // update color viewControl
                basicEffectsMenu.onColorSelected(color)
                // update font of sticker
                showTextFontsList()
                // The SERVER mode looks up the sticker's font in the server fonts. Every other
                // mode looks it up in the default fonts, and only the matching currentFont or
                // currentFontDefault is updated.
                when (FontState.state) {
                    FontMode.SERVER -> {
                        val position = fonts.indexOfFirst { font ->
                            font.getName() == sticker.getNameFont()
                        }
                        if (position != -1) {
                            fontsAdapter.updateSelectedFont(position)
                            rvTextFonts.scrollToPosition(position)
                            currentFont = fonts[position]
                        }
                    }
                    else -> {
                        val position = fontsDefault.indexOfFirst { fontDefault ->
                            fontDefault.getName() == sticker.getNameFont()
                        }
                        if (position != -1) {
                            fontsDefaultAdapter.setSelectPosition(position)
                            rvTextFonts.scrollToPosition(position)
                            currentFontDefault = fontsDefault[position]
                        }
                    }
                }
            }
        }
    }

    override fun setUpViewRotateScreen() {
        // tooltip is lateinit, so reading it before it is assigned throws
        // UninitializedPropertyAccessException.
        if (tooltip.isTooltipShow()) {
            tooltip.dismissTooltip()
        }
        getBinding()?.apply {
            viewControlProgress.visibility = View.VISIBLE
            controlProgressView.visibility = View.VISIBLE
            // These are copies of the flip flags and rotation taken when the rotate menu opens.
            // Later edits to the renderer do not change them.
            mIsFlippedHorizontally = ivPhotoEditing.gpuImage.renderer.isFlippedHorizontally
            mIsFlippedVertically = ivPhotoEditing.gpuImage.renderer.isFlippedVertically
            mCurrentRotateOld =
                basicEffectsMenu.getCombineEffect().getCurrentRotate()
            showHideViewControl(false)
            basicEffectsMenu.visibility = View.VISIBLE
        }

        mPresenter.showAdditionalMenu(ControlEffectType.ROTATE_MENU)
        trackingEditingClickItemBottomMenuAmplitude(EventNameFirebase.EDITING_CLICK_ROTATE)
        trackingAnalyticManager.setEventTracking(EventTracking.ACTION_EDITING_BOTTOM_MENU_CLICKED_ROTATE_MENU, EventTracking.CATEGORY_PHOTO_EDITING_VIEW)
    }

    private fun getMarginItemOfListFonts(): Float {
        // Uses a width of 0 when there is no binding or the list has not been measured, so the
        // result can be negative. For example, a width of 1080 minus a margin of 32 gives 1048.
        val spaceBetweenItems: Float = (getBinding()?.rvTextFonts?.width ?: 0) -
            resources.getDimension(R.dimen.photo_editing_view_bottom_menu_view_margin_start)
        return BasicEffectView.getSpacingMenuEffects(
            spaceBetweenItems, resources.getDimension(
                R.dimen.bottom_menu_effect_view_item_width
            )
        )
    }

    override fun onKittyDeviceConnectedStateChanged(connected: Boolean) {
        // Returns when the fragment has no context, leaving the print icon and the menu unchanged.
        val context = context ?: return
        val id = if (connected) R.drawable.selected_icon_kitty_print_collage else R.drawable.selected_icon_print_collage
        getBinding()?.btnPrint?.setImageDrawable(ContextCompat.getDrawable(context, id))
        getBinding()?.basicEffectsMenu?.listenShowFrameAndStickerKitty(connected)
    }

    override fun onClickSnapToStickerBasicMenu() {
        openCameraScreen()
    }

    override fun onClickAlbumStickerBasicMenu() {
        openAlbumScreen()
    }

    override fun onCloseMenu() {
        closeMenuCustomStickerView()
    }

    override fun onDeleteMode(isDelete: Boolean) {
        getBinding()?.basicEffectsMenu?.disableSelectStickerItem(isDelete)
    }

    override fun updateConfigCustomSticker(color: Int) {
        val context = context
        val defaultColor = context?.let {
            ContextCompat.getColor(it, R.color.color_outline_custom_sticker)
        } ?: 0
        // Transparent is treated as "no color" and replaced by the outline default. Without a
        // context the default is 0, which is the same value as Color.TRANSPARENT.
        val currentColor = if (color != Color.TRANSPARENT) {
            color
        } else {
            defaultColor
        }
        getBinding()?.defaultColorView?.setSelectPosition(
            color = currentColor,
            isHardWrite = false
        )
        getBinding()?.colorProgressView?.setInitialHSLValue(currentColor)
    }

    override fun onSelectSubModeEditing(section: ControlEffectType) {
        // The sub mode is set before the preview is enabled and the demo is redrawn.
        mCanvasView?.setSubMode(section)
        enablePreview(true)
    }

    private fun enablePreview(enable: Boolean) {
        mCanvasView?.enablePreview(enable)
        mCanvasView?.updateDemo()
    }

    override fun onSelectMainModeEditing(section: ControlEffectType) {
        currentSectionBrushEdit = section
        mCanvasView?.setMainModeEditing(section)
    }

    override fun selectRatioFrameColor(section: ControlEffectType) {
        colorSticker?.let {
            // Nothing changes while the frame is being moved, not even isFrameColorMenuShow.
            if (it.isMovingFrame()) return
        }
        isFrameColorMenuShow = true
        // highlight the chosen frame ratio
        getBinding()?.apply {
            // Posted so the items are read after the pending layout pass. The loop marks only the
            // item whose ControlEffect type equals the chosen section, and clears every other
            // item.
            viewAdditionVerticalMenu?.post {
                viewAdditionVerticalMenu?.getAllItems()?.forEach { menuItem ->
                    val controlEff = menuItem.getImageView().tag as? ControlEffect
                    menuItem.setSelected(section == controlEff?.getType())
                }
            }
        }
        colorSticker?.setCurrentRatioFrame(section)
        // Compared against the ratio from before this call. The scale is recalculated only when
        // the ratio actually changes, while setCurrentRatioFrame runs on every call.
        if (currentSectionFrameRatio != section) {
            // recalculate the scale for the new ratio
            colorSticker?.calculateScaleRatio(section)
        }
        currentSectionFrameRatio = section
    }

    override fun selectDropDownFrameColorMenu() {
        context ?: return
        colorSticker?.let {
            // A dropdown toggle is ignored while the frame is moving, so the menu state stays as
            // it was.
            if (it.isMovingFrame()) return
        }
        getBinding()?.apply {
            viewAdditionVerticalMenu?.post {
                viewAdditionVerticalMenu?.getAllItems()?.forEach { menuItem ->
                    val controlEff = menuItem.getImageView().tag as? ControlEffect
                    if (isFrameColorMenuShow) {
                        if (controlEff?.getType() != ControlEffectType.FRAME_COLOR_DROPDOWN) {
                            menuItem.gone()
                        } else {
                            val drawable = ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.selected_icon_upback_collage
                            )
                            menuItem.getImageView().setImageDrawable(drawable)
                        }
                    } else {
                        if (controlEff?.getType() != ControlEffectType.FRAME_COLOR_DROPDOWN) {
                            menuItem.visible()
                        } else {
                            val drawable = ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.selected_icon_downblack_collage
                            )
                            menuItem.getImageView().setImageDrawable(drawable)
                        }
                    }
                }
                // The flag flips only after the loop has run inside the posted block, so the loop
                // reads the value from before the toggle. True hides every item except the
                // dropdown and shows its up icon; false shows them again with the down icon.
                isFrameColorMenuShow = !isFrameColorMenuShow
            }
        }
    }

    override fun disableMovingFrameBasicEffectMenu() {
        colorSticker?.disableMovingFrame()
    }

    override fun onThumbOfStickerDownloadComplete(id: Int?) {
        mStickerCategoryView.notifyStickerChanged(id)
    }

    private fun getInfoAmplitudeTracking(url: String?) {
        val realUrl = when {
            // The URL source is chosen in this order: the passed url when fromEditing, then the
            // material URL, then its thumbnail. Any of these may be null.
            fromEditing -> url
            mMaterial?.getUrl() != null -> mMaterial?.getUrl()
            else -> mMaterial?.getThumbnail()
        }
        getPhotoTrackingInfo(realUrl)
        checkSocialPhotoType(mMaterial)
        // Applied after the social type check, so an edited photo is also counted as a camera
        // source. The source flags are only ever set to true here, never cleared, so more than one
        // can end up true.
        if (fromEditing) photoSourceCamera = true
    }

    private fun getPhotoTrackingInfo(realUrl: String?) {
        // A URL whose tracking ID is "abc" yields "abc_Photo". A null URL leaves photoTrackingID
        // null.
        photoTrackingID = realUrl?.let { FileUtils.getPhotoTrackingID(it) + "_Photo" }
    }

    private fun checkSocialPhotoType(material: Material?) {
        // A null material or an unknown type matches no branch and sets no flag.
        val type: Int? = material?.getSocialType()
        if (type == Type.LOCAL.number) {
            photoSourceLocal = true
        } else if (type == Type.FACEBOOK.number) {
            photoSourceFacebook = true
        } else if (type == Type.INSTAGRAM.number) {
            photoSourceInstagram = true
        } else if (type == Type.GOOGLE_PHOTO.number) {
            photoSourceGooglePhotos = true
        } else if (type == Type.CAMERA.number) {
            photoSourceCamera = true
        }
    }

}
