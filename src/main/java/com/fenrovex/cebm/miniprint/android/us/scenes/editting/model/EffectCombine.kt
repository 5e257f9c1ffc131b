/*
 * EffectCombine holds the editing state of one image. That state covers basic adjustments keyed by
 * ControlEffectType, an optional color tone with its config, a frame, stickers and rotation, plus
 * border, background pre-cut, text and custom-sticker settings. getAppliedEffects builds the
 * filter chain from this state, and allGpuImageFilters and appliedEffects are read-only views of
 * it. clone builds fresh filter objects for the tone and the four known basic types, carrying over
 * only their percentages, while most other fields are assigned by reference. The tracking getters
 * pass this object to EffectTracking or APITrackingEffect on every read.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.model

import android.graphics.BitmapFactory
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APITrackingEffect
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.EffectIDValueItem
import com.fenrovex.cebm.miniprint.android.us.provider.effect.BasicEffectFactory
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.PatternBackgroundEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.buildEffectsFormat
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicEffectView
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.EffectTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.AdjustEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.BackgroundPreCutEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.BorderEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.FilterEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.FrameEffect
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster.Adjuster
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.FilterFactoryManager
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.FilterWrapper
import java.io.File
import java.io.Serializable
import jp.co.cyberagent.android.gpuimage.GPUImageFilter

class EffectCombine : Serializable {

    // Pass-through filter that is always first in the filter chain
    private val mNoFilterEffect: FilterWrapper by lazy {
        // The wrapped GPUImageFilter's vertex shader passes position and texture coordinate
        // through, and its fragment shader samples the input texture unchanged. As the chain's
        // first stage it therefore outputs the image as it came in.
        FilterWrapper(object : Adjuster<GPUImageFilter>(
            GPUImageFilter(
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}"
            )
        ) {
            // adjust ignores its percentage, and canAdjust returns false, so this stage reports
            // itself as having no adjustable strength.
            override fun adjust(percentage: Int) {
            }

            override fun canAdjust(): Boolean {
                return false
            }
        })
    }

    var colorEffect: ColorToneEffect? = null
    var mImageWidth: Int? = null
    /**
     * setBasicEffect reads only the BRIGHTNESS, RGB, CONTRAST and SATURATION keys, and clone
     * copies only those. A config stored under any other key is lost on clone.
     */
    var appliedBasicEffects = HashMap<ControlEffectType, ConfigDataEffect>()
    /**
     * The second element's effect is the last stage of the chain. clone rebuilds this pair from
     * colorEffect, not from the pair's own first element.
     */
    var appliedColorEffects: Pair<ColorToneEffect, ConfigDataEffect>? = null
    var appliedFrame: FrameInfo? = null
    var appliedStickers: ArrayList<StickerInfo> = arrayListOf()
    var mScreen: BasicEffectView.Screen? = null
    var currentRotate: Float = 0f

    //For Background Pre-Cut
    var mCurrentPatternPreCut: PatternBackgroundEffect? = null
    var mCurrentBackgroundColorPreCut: Int = -1
    //end Background Pre-cut

    //For Border
    var mCurrentBorderPattern: PatternBackgroundEffect? = null
    var mCurrentBorderCornerCollage: Float = 0F
    var mCurrentBorderSizeCollage: Float = 0F
    var mCurrentBorderColorCollage: Int = 0
    //end Border

    //For Text
    var mCurrentTextArcSize: Float = 80f
    //end Text

    var isChangeLayoutCollage: Boolean = false

    //For Custom Sticker
    var mCurrentColorBgCustomSticker: Int = 0
    var mCurrentColorOutlineCustomSticker: Int = 0
    //end Custom Sticker

    var initEffectIDs = arrayListOf<EffectIDValueItem>()

    /**
     * Builds a new list on each call in this order: the pass-through stage, then the basic effects
     * in HashMap value order (not enum order), then the tone effect. For example, with BRIGHTNESS
     * and RGB applied and a tone set, the list has 4 entries and the tone's filter is last.
     */
    fun getAppliedEffects(): ArrayList<ColorFilterSupporter> {
        val allFilter = arrayListOf<ColorFilterSupporter>()
        allFilter.add(mNoFilterEffect)
        allFilter.addAll(appliedBasicEffects.values.map { it.effect })
        // The tone is appended only when a pair is set, so a fresh instance yields just the
        // pass-through stage.
        if (appliedColorEffects != null) {
            appliedColorEffects?.let {
                allFilter.add(it.second.effect)
            }
        }
        return allFilter
    }

    /**
     * The GPU filters of getAppliedEffects, in its order.
     */
    val allGpuImageFilters: List<GPUImageFilter>
        get() = getAppliedEffects().map { it.getGpuImageFilter() }

    /**
     * The property's default JVM getter would be getAppliedEffects(), the same signature as the
     * function above. Renaming it avoids that clash.
     */
    @get:JvmName("appliedEffects")
    val appliedEffects: ArrayList<ColorFilterSupporter> get() = getAppliedEffects()

    /**
     * Resets the applied effects, frame, stickers, tone and rotation. mImageWidth, mScreen and the
     * background pre-cut, border, text and custom-sticker fields keep their values. The sticker
     * list is cleared in place, so a clone sharing it is emptied too.
     */
    fun clearEffect() {
        appliedBasicEffects.clear()
        appliedColorEffects = null
        appliedFrame = null
        appliedStickers.clear()
        colorEffect = null
        currentRotate = 0f
    }

    /**
     * Copies stored integers onto configs that already exist. No new entries are created, and a
     * key missing from either map is skipped. The three RGB_* keys all target channels of the
     * single RGB config. Example: {BRIGHTNESS: 30, RGB_GREEN: 10} with only RGB applied sets
     * percentageGreen to 10 and drops the 30.
     */
    fun setBasicEffect(appliedBasicEffectsOld: HashMap<ControlEffectType, Int>) {
        appliedBasicEffectsOld[ControlEffectType.BRIGHTNESS]?.let {
            appliedBasicEffects[ControlEffectType.BRIGHTNESS]?.percentage = it
        }
        appliedBasicEffectsOld[ControlEffectType.RGB_RED]?.let {
            appliedBasicEffects[ControlEffectType.RGB]?.percentageRed = it
        }
        appliedBasicEffectsOld[ControlEffectType.RGB_GREEN]?.let {
            appliedBasicEffects[ControlEffectType.RGB]?.percentageGreen = it
        }
        appliedBasicEffectsOld[ControlEffectType.RGB_BLUE]?.let {
            appliedBasicEffects[ControlEffectType.RGB]?.percentageBlue = it
        }
        appliedBasicEffectsOld[ControlEffectType.CONTRAST]?.let {
            appliedBasicEffects[ControlEffectType.CONTRAST]?.percentage = it
        }
        appliedBasicEffectsOld[ControlEffectType.SATURATION]?.let {
            appliedBasicEffects[ControlEffectType.SATURATION]?.percentage = it
        }
    }

    /**
     * Builds a copy whose adjustable filters are new objects, so later changes to one instance's
     * filter values do not reach the other instance.
     */
    fun clone(): EffectCombine {
        val newEffectCombine = EffectCombine()
        if (appliedColorEffects != null) {
            // The !! throws if appliedColorEffects is set but its percentage is null. The tone is
            // rebuilt only when colorEffect is also set; otherwise the clone has no tone pair.
            val percentage = appliedColorEffects?.second?.percentage!!
            if (colorEffect != null) {
                val colorFilterSupporter = FilterFactoryManager.createFilterSupported(
                    colorEffect?.effectsFormat!!.buildEffectsFormat()
                ) { fileImage ->
                    val path = colorEffect?.actualPath.orEmpty() + File.separatorChar + fileImage
                    BitmapFactory.decodeFile(path)
                }
                // The !! throws if the factory could not build a filter from the format.
                val defaultValueFilter = colorFilterSupporter!!.getDefaultValueFilter()
                val item =
                    ConfigDataEffect(
                        colorFilterSupporter,
                        0,
                        0,
                        0,
                        0,
                        defaultValueFilter
                    )
                // Only the percentage carries over; every other config value comes from the
                // constructor arguments and the new filter's default.
                item.percentage = percentage
                newEffectCombine.appliedColorEffects = Pair(colorEffect!!, item)
            }
        }
        // Starts empty, so the clone holds only the four types handled below.
        val newAppliedBasicEffects = HashMap<ControlEffectType, ConfigDataEffect>()
        if (appliedBasicEffects.isNotEmpty()) {
            //BRIGHTNESS
            val fBrightnessOld = appliedBasicEffects[ControlEffectType.BRIGHTNESS]
            fBrightnessOld?.let {
                // A new filter from the factory keeps the clone from sharing GPU filter objects
                // with the original. Both default-value reads feed the config's current and
                // default values.
                val fBrightnessNew = BasicEffectFactory.create(ControlEffectType.BRIGHTNESS)
                val valueBrightness = fBrightnessNew.getDefaultValueFilter()
                val valueBrightnessDefaultNew = fBrightnessNew.getDefaultValueFilter()
                val transformFilter = ConfigDataEffect(
                    fBrightnessNew,
                    valueBrightness,
                    0,
                    0,
                    0,
                    valueBrightnessDefaultNew
                )
                // Brightness strength is carried through the percentage alone.
                transformFilter.percentage = it.percentage
                newAppliedBasicEffects[ControlEffectType.BRIGHTNESS] = transformFilter
            }
            //RGB
            val fRgbOld = appliedBasicEffects[ControlEffectType.RGB]
            fRgbOld?.let {
                val fRgpNew = BasicEffectFactory.create(ControlEffectType.RGB)
                val valueRgb = fRgpNew.getDefaultValueFilter()
                val valueRgbDefaultNew = fRgpNew.getDefaultValueFilter()
                val transformFilter = ConfigDataEffect(
                    fRgpNew,
                    valueRgb,
                    0,
                    0,
                    0,
                    valueRgbDefaultNew
                )
                // RGB keeps three separate channel percentages, all copied.
                transformFilter.percentageRed = it.percentageRed
                transformFilter.percentageGreen = it.percentageGreen
                transformFilter.percentageBlue = it.percentageBlue
                newAppliedBasicEffects[ControlEffectType.RGB] = transformFilter
            }
            //CONTRAST
            val fContrastOld = appliedBasicEffects[ControlEffectType.CONTRAST]
            fContrastOld?.let {
                val fContrastNew = BasicEffectFactory.create(ControlEffectType.CONTRAST)
                val valueRgb = fContrastNew.getDefaultValueFilter()
                val valueRgbDefaultNew = fContrastNew.getDefaultValueFilter()
                val transformFilter = ConfigDataEffect(
                    fContrastNew,
                    valueRgb,
                    0,
                    0,
                    0,
                    valueRgbDefaultNew
                )
                // Contrast strength is carried through the percentage alone.
                transformFilter.percentage = it.percentage
                newAppliedBasicEffects[ControlEffectType.CONTRAST] = transformFilter
            }
            //SATURATION
            val fSaturationOld = appliedBasicEffects[ControlEffectType.SATURATION]
            fSaturationOld?.let {
                val fSaturationNew = BasicEffectFactory.create(ControlEffectType.SATURATION)
                val valueRgb = fSaturationNew.getDefaultValueFilter()
                val valueRgbDefaultNew = fSaturationNew.getDefaultValueFilter()
                val transformFilter = ConfigDataEffect(
                    fSaturationNew,
                    valueRgb,
                    0,
                    0,
                    0,
                    valueRgbDefaultNew
                )
                // Saturation strength is carried through the percentage alone.
                transformFilter.percentage = it.percentage
                newAppliedBasicEffects[ControlEffectType.SATURATION] = transformFilter
            }
        }
        // The fields below are assigned by reference, so the frame, mScreen and the sticker list
        // are shared with the original. The background pre-cut, border, isChangeLayoutCollage and
        // initEffectIDs fields are not copied and keep their initial values.
        newEffectCombine.appliedBasicEffects = newAppliedBasicEffects
        newEffectCombine.colorEffect = colorEffect
        newEffectCombine.mImageWidth = mImageWidth
        newEffectCombine.mScreen = mScreen
        newEffectCombine.appliedFrame = appliedFrame
        newEffectCombine.appliedStickers = appliedStickers
        newEffectCombine.currentRotate = currentRotate
        newEffectCombine.mCurrentTextArcSize = mCurrentTextArcSize
        newEffectCombine.mCurrentColorBgCustomSticker = mCurrentColorBgCustomSticker
        newEffectCombine.mCurrentColorOutlineCustomSticker = mCurrentColorOutlineCustomSticker
        return newEffectCombine
    }

    /**
     * Recomputed by EffectTracking from this object on every read; nothing is cached.
     */
    val frameEffect: FrameEffect? get() = EffectTracking.getFrameEffects(this)

    val filterEffect: FilterEffect? get() = EffectTracking.getFilterEffects(this)

    val adjustEffect: AdjustEffect? get() = EffectTracking.getAdjustEffects(this)

    fun getBorderEffect(): BorderEffect? = EffectTracking.getBorderEffects(this)

    fun getBackgroundPreCutEffects(): BackgroundPreCutEffect? = EffectTracking.getBackgroundPreCutEffects(this)

    /**
     * Result comes straight from EffectTracking's reading of this object.
     */
    fun getLayoutEffects(): Boolean {
        return EffectTracking.getLayoutEffects(this)
    }

    /**
     * Returns the same backing list each time, refilled from APITrackingEffect. A reference held
     * from an earlier read therefore changes contents on the next read.
     */
    val effectIDs: List<EffectIDValueItem> get() {
        initEffectIDs.clear()
        initEffectIDs.addAll(APITrackingEffect.createListEffectID(this))
        return initEffectIDs
    }
}
