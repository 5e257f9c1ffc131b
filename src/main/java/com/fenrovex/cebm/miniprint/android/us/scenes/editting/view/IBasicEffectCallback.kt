/*
 * Declares the callback contract that editing views use to report effect, color, text, sticker,
 * frame, layout and tracking events to whatever implements it. Only two members,
 * didChangedValueEffect and didChangeEffects, are abstract; every other member has an empty
 * default body, so an implementor overrides just the events it cares about and the rest are
 * silently ignored. Callers hold an IBasicEffectCallback and invoke the member matching each user
 * action; the interface keeps no state and fixes no call order. Default argument values are
 * declared here, and Kotlin forbids overrides from redeclaring them, so these defaults apply to
 * every implementation.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.graphics.drawable.Drawable

import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontDefault
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.PatternBackgroundEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerCategoryInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.CustomStickerEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.FilterEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.FrameEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.StickerEffect

import jp.co.cyberagent.android.gpuimage.GPUImageFilter

interface IBasicEffectCallback {
    /**
     * Abstract, so each implementor must supply a body. It carries no arguments describing what
     * changed.
     */
    fun didChangedValueEffect()
    fun didChoosePhotoSelected() {}
    fun didFrameSelected() {}
    fun didLayoutSelected() {}
    fun didSwitchCamera() {}
    fun didTextArcSizeChanged(size: Float) {}
    fun didUpdateFontText(fontInfo: Font?) {}
    fun didUpdateFontInfoText(fontDefault: FontDefault) {}
    /**
     * The isEnterBottomBar default of false holds for every override, since overrides cannot
     * change it; the same applies to didAddText below.
     */
    fun didAddTextFontDefault(fonts: ArrayList<FontDefault>,isEnterBottomBar: Boolean = false) {}
    fun didAddText(isEnterBottomBar: Boolean = false) {}
    fun setUpListTextFontsInfoView(fontsDefault: ArrayList<FontDefault>) {}
    fun showTextFontsList() {}
    /**
     * Only frame and isReset are required, so a call such as didAddFrame(drawable, true) passes
     * false for both isKittyFrame and isSpecialFrame.
     */
    fun didAddFrame(frame: Drawable, isReset: Boolean, isKittyFrame: Boolean = false, isSpecialFrame: Boolean = false) {}

   /**
    * Only stickerID and categoryID must be given, and both may be null. A call such as
    * didAddSticker(3, 1) passes null for actualPath, stickerDrawable and colorSticker, false for
    * all four flags and 0 for color. The default body ignores every argument.
    */
   fun didAddSticker(stickerID: Int?, categoryID: Int?, actualPath: String? = null, stickerDrawable: Drawable? = null, isCustomSticker: Boolean = false, isKittySticker: Boolean = false, isDuplicate: Boolean = false,
                     isSpecialSticker: Boolean = false, color: Int = 0, colorSticker: String? = null) {
   }

    fun didBorderSizeChanged(size: Float) {}
    fun didBorderCornerChanged(corner: Float) {}
    /**
     * Category defaults to null, so a caller may pass just the sticker list.
     */
    fun didSelectStickerCategory(stickers: List<StickerInfo>, category: StickerCategoryInfo? = null) {}
    fun didRotateChanged(rotateDegree: Float) {}
    fun disAddSpecialFrame(type: Int=0) {}
    fun didSelectAnimatedFrame(effect: FrameInfo) {}
    fun didRemoveFrame() {}
    fun didSelectPaperCircle() {}
    fun didSelectPaperHeart() {}
    fun didRemoveRotateEffectView() {}
    fun didRemoveBorder() {}
    fun didSelectRotateEffect() {}
    fun didUpdatePatternBackground(pattern: PatternBackgroundEffect) {}
    /**
     * Abstract, so every implementor applies the filter it is given.
     */
    fun didChangeEffects(effects: GPUImageFilter)
    fun didShowBackground() {}
    fun didSelectSection(section: ControlEffectType, isSelectSticker: Boolean) {}


    // Effect filter control UI
    fun hideControlColorPicker() {}
    fun showListDefaultColorPicker(currentColor: Int) {}
    fun didUpdateColorBrush(color: Int) {}
    fun didUpdateBackgroundColor(color: Int) {}
    fun didUpdateColorText(color: Int) {}
    fun didUpdateColorFrame(color: Int) {}
    fun didUpdateColorSticker(color: Int) {}
    fun didUpdateColorBorder(color: Int) {}
    fun showHideControlProgress(isShow: Boolean) {}
    fun showHideControlProgressHorizontal(isShow: Boolean) {}
    fun hideProgressView() {}
    fun hideRGBProgressView() {}
    fun showRGBProgressView(values: IntArray) {}
    fun showBorderProgressView() {}

    /**
     * isColorBackground defaults to false when only the color is passed.
     */
    fun didUpdateColorCustomSticker(color: Int, isColorBackground: Boolean = false) {}
    fun didBackToMainMenu(previousSection: ControlEffectType) {}
    fun didShowBrushSettings(section: ControlEffectType) {}
    fun showLoadingSticker(show: Boolean, sticker: StickerInfo){}
    fun onThumbOfStickerDownloadComplete(id: Int?) {}
    fun setUpViewRotateScreen() {}

    fun showColorFrameVerticalMenu(isFrameColorMenu: Boolean) {}

    // Layer Editing
    fun handleClickLayerEditing(layoutLabelInfoEntity: LayoutLabelInfo?, isNew: Boolean, isDiscard: Boolean, success: () -> Unit) {}

    fun setUpListTextFontsView() {}

    fun hideTextFontsList() {}

    fun updateConfigCustomSticker(color: Int) {}

    fun openCustomStickerMenu() {}

    fun disableMovingFrameBasicEffectMenu() {}

    fun onTrackingEditingWhenClickNoneItem(effectType: ControlEffectType) {}

    /**
     * This and the remaining tracking hooks are all empty by default, so no event is recorded
     * unless an implementor overrides the matching member.
     */
    fun trackingEditingChooseFrameColorAmplitude(color: Int) {}

    fun trackingEditingClickedPrintQueueAmplitude() {}

    fun trackingEditingClickedSaveFrameAmplitude() {}

    fun trackingEditingClickedSaveAmplitude() {}

    fun trackingEditingClickedShareAmplitude() {}

    fun trackingEditingSplitMenuClickedSplitOneAmplitude() {}

    fun trackingEditingSplitMenuClickedSplitAmplitude() {}

    fun trackingEditingSplitMenuClickedSplitFourAmplitude() {}

    fun trackingEditingSplitMenuClickedSplitNineAmplitude() {}

    fun trackingEditingClickedHideSideMenuAmplitude() {}

    fun trackingEditingClickedSplitAmplitude() {}

    fun trackingEditingClickedShowSideMenuAmplitude() {}

    fun trackingEditingSelectCustomStickerCategoryAmplitude() {}

    fun trackingEditingSelectFrameCategoryAmplitude(frameCategoryID: Int?, orientation: String) {}

    fun trackingEditingSelectCategoryAmplitude(eventNameFirebase: EventNameFirebase) {}

    fun trackingEditingSelectStickerCategoryAmplitude(categoryID: Int?) {}

    fun trackingEditingCustomStickerAmplitude(eventNameFirebase: EventNameFirebase, customStickerEffect: CustomStickerEffect) {}

    fun trackingEditingStickerAmplitude(eventNameFirebase: EventNameFirebase, stickerEffect: StickerEffect) {}

    fun trackingEditingChooseFrameOrCustomFrameAmplitude(frameEffect: FrameEffect) {}

    fun trackingEditingChooseFilterAmplitude(filterEffect: FilterEffect) {}

    /**
     * isStartDownload and isDownloadFail are separate booleans, both false by default, so a bare
     * call passes false for each. Nothing in the signature prevents both from being true at once.
     */
    fun onActionDownloadEffectTracking(effect: EffectBase, isStartDownload: Boolean = false, isDownloadFail: Boolean = false) {}
}
