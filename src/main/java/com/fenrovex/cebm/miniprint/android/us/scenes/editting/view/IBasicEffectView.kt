/*
 * Declares what a basic effect editing screen must offer to the code that drives it: pattern
 * backgrounds, effect lists with cloud download progress, frame and collage template choices,
 * layout label categories, custom sticker categories and slider-style progress controls. Only
 * getColorFilters returns a value. Every other member is a one-way command to the view, and
 * default arguments let callers leave out selection, section and enable flags.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneConfig
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.PatternBackgroundEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.TemplateInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelCategory
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.DefaultFilterFactory

interface IBasicEffectView {
    fun initPatternBackground(pattern: List<PatternBackgroundEffect>)

    fun showPatternBackground(isShow: Boolean)

    fun selectCurrentEffect(position: Int)

    fun deselectCurrentEffect()

    fun showMainSections(sections: List<ControlEffect>, screen: BasicEffectView.Screen)

    /**
     * selectedPosition defaults to -1, which is below any list index, and section defaults to
     * null, so a plain call shows the list with neither one given.
     */
    fun showEffects(
        effects: List<EffectBase>,
        selectedPosition: Int = -1,
        section: ControlEffectType? = null,
        haveCustomFrame: Boolean = false
    )

    fun downLoadEffectColorTone(effect: ColorToneEffect)

    /**
     * showDownloadingEffect, onDownloadThumbComplete and hideDownloadingEffect each receive the
     * EffectBase being fetched, so an implementation can match each call to that same item.
     */
    fun showDownloadingEffect(cloudEffect: EffectBase)

    fun onDownloadThumbComplete(effectBase: EffectBase)

    fun patternSelected(pattern: PatternBackgroundEffect)

    fun selectCategoryFrame(
        frame: List<FrameInfo>,
        isVertical: Boolean,
        isCustomFrame: Boolean = false,
        isAnimatedFrame: Boolean = false
    )

    fun frameCategorySelected(frameInfo: FrameInfo?)

    fun checkEnableDeleteCustomFrame()

    fun setCollageImageNumber(collageImageNumber: Int, currentCategory: Int)

    fun showTemplatePrecut()

    fun showCollageIndicator()

    fun updateCollagePreview(listData: List<TemplateInfo>, template: Int)

    fun setSelectedTemplateId(templateId: Int)

    fun hideDownloadingEffect(cloudEffect: EffectBase)

    /**
     * Both frame orientation toggles default to true, so calling either one with no argument
     * enables it; pass false to disable it.
     */
    fun enableFrameHorizontal(isEnable: Boolean = true)

    fun enableFrameVertical(isEnable: Boolean = true)

    /**
     * The config path is nullable, so each implementation decides which list to return when no
     * path is given.
     */
    fun getColorFilters(configPath: String?): List<ColorToneConfig>

    fun showDownloadEffectFailDialog(error: CloudAPIError)

    fun selectLayoutCategory(listLayoutLabelInfo: List<LayoutLabelInfo>, isLabel: Boolean)

    fun layoutCategorySelected(layoutLabelInfo: LayoutLabelInfo)

    fun hideCustomStickerCategory()
    fun showCustomStickerCategory(sticker: StickerInfo)

    fun showDefaultInitialMenu()
    /**
     * Unlike in selectLayoutCategory, isLabel here is nullable.
     */
    fun showLayoutCategories(categories: List<LayoutLabelCategory>, isLabel: Boolean?)
    fun hideLayoutListFrame()
    fun showRotateControlProgress(value: Float)
    /**
     * When callers leave them out, defaultValue is DefaultFilterFactory.FILTER_DEFAULT_VALUE and
     * values is an empty IntArray.
     */
    fun showControlProgress(
        mode: ControlProgressView.ShowMode,
        defaultValue: Int = DefaultFilterFactory.FILTER_DEFAULT_VALUE,
        values: IntArray = intArrayOf()
    )
    fun showBorderControlProgress(
        mode: ControlProgressView.ShowMode,
        value: Float
    )
    fun showTextArcSizeControlProgress(value: Float)
    fun updateRotateChangedByManual(degree: Float)
    fun scrollToPatternSelected(idPattern: Int?)
}
