/*
 * Turns the edits recorded in an EffectCombine into tracking model objects, with one getter per
 * kind of effect. Each getter reads only the EffectCombine it is given and keeps no state, so the
 * getters can be called in any order. The getters with nullable results return null when that
 * effect is absent or left at its default, so callers can skip it. Stickers are split on
 * isCustomSticker, so each applied sticker lands in exactly one of the two sticker lists.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect

import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.utils.EditingUtils
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.AdjustEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.BackgroundPreCutEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.BorderEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.CustomStickerEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.FilterEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.FrameEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.StickerEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.CustomStickerType

object EffectTracking {
    /**
     * Keeps only stickers whose isCustomSticker is false, in appliedStickers order, and returns an
     * empty list when there are none.
     */
    fun getStickerEffects(effectCombine: EffectCombine): List<StickerEffect> {
        val listSticker = arrayListOf<StickerEffect>()
        effectCombine.appliedStickers.forEach {
            if (!it.isCustomSticker) {
                listSticker.add(StickerEffect(it.effectID, it.categoryID))
            }
        }
        return listSticker
    }

    /**
     * Builds one entry per custom sticker and reports only its type; customStickerID is left at
     * its null default.
     */
    fun getCustomStickerEffects(effectCombine: EffectCombine): List<CustomStickerEffect> {
        val listSticker = arrayListOf<CustomStickerEffect>()
        effectCombine.appliedStickers.forEach {
            if (it.isCustomSticker) {
                // A null name is treated as an empty string, so the when below still runs and ends
                // in its fallback unless a mode value matches.
                val name = it.name.orEmpty()
                // The checks run in order and the first match wins, so a name containing both the
                // color and outline mode values yields COLOR. The handwriting mode maps to FILL,
                // and a name matching none of them falls back to OUTLINE.
                val customStickerType = when {
                    name.contains(CustomStickerCameraView.CaptureMode.COLOR_MODE.value) -> CustomStickerType.COLOR
                    name.contains(CustomStickerCameraView.CaptureMode.OUTLINE_MODE.value) -> CustomStickerType.OUTLINE
                    name.contains(CustomStickerCameraView.CaptureMode.HAND_WRITING_MODE.value) -> CustomStickerType.FILL
                    else -> CustomStickerType.OUTLINE
                }
                listSticker.add(CustomStickerEffect(stickerType = customStickerType.value))
            }
        }
        return listSticker
    }

    /**
     * Returns null when no frame is applied.
     */
    fun getFrameEffects(effectCombine: EffectCombine): FrameEffect? {
        val frameEffect = effectCombine.appliedFrame
        return if (frameEffect != null) {
            FrameEffect(
                frameID = frameEffect.effectID,
                frameCategoryID = frameEffect.categoryID,
                orientation = EditingUtils.getOrientation(frameEffect.orientation),
                customFrameID = frameEffect.actualPath?.let { FileUtils.getMD5(it) } ?: ""
            )
        } else {
            null
        }
    }

    /**
     * appliedColorEffects is a pair: first supplies the filter ID and second the strength
     * percentage. If the pair, either side, or either value is null, no FilterEffect is built.
     */
    fun getFilterEffects(effectCombine: EffectCombine): FilterEffect? {
        val filterEffect = effectCombine.appliedColorEffects
        val filterID: Int? = filterEffect?.first?.effectID
        val strength: Int? = filterEffect?.second?.percentage
        return if (filterID != null && strength != null) {
            FilterEffect(filterID = filterID, filterStrength = strength)
        } else {
            null
        }
    }

    /**
     * Each percentage, possibly null, goes to EditingUtils.convertPercentToValue with bounds -100
     * and 100. The red, green and blue values all come from the single RGB entry.
     */
    fun getAdjustEffects(effectCombine: EffectCombine): AdjustEffect? {
        val appliedBasicEffects = effectCombine.appliedBasicEffects
        val brightness = EditingUtils.convertPercentToValue(
            appliedBasicEffects[ControlEffectType.BRIGHTNESS]?.percentage, -100, 100)

        val contrast = EditingUtils.convertPercentToValue(
            appliedBasicEffects[ControlEffectType.CONTRAST]?.percentage, -100, 100)

        val saturation = EditingUtils.convertPercentToValue(
            appliedBasicEffects[ControlEffectType.SATURATION]?.percentage, -100, 100)

        val redSknew = EditingUtils.convertPercentToValue(
            appliedBasicEffects[ControlEffectType.RGB]?.percentageRed, -100, 100)

        val greenSknew = EditingUtils.convertPercentToValue(
            appliedBasicEffects[ControlEffectType.RGB]?.percentageGreen, -100, 100)

        val blueSknew = EditingUtils.convertPercentToValue(
            appliedBasicEffects[ControlEffectType.RGB]?.percentageBlue, -100, 100)

        // Returns null only when all six values are 0, so untouched adjustments produce no event.
        // A single non-zero value, such as contrast 5, reports all six.
        return if(brightness == 0 && contrast  == 0 && saturation  == 0 && redSknew  == 0 &&
            greenSknew  == 0 && blueSknew  == 0){
            null
        } else {
            AdjustEffect(
                brightness = brightness,
                contrast = contrast,
                saturation = saturation,
                redSknew = redSknew,
                greenSknew = greenSknew,
                blueSknew = blueSknew
            )
        }
    }

    /**
     * A missing pattern counts as 0, so a border counts as set if any of color, pattern, size or
     * radius is non-zero.
     */
    fun getBorderEffects(effectCombine: EffectCombine): BorderEffect? {
        val color = effectCombine.mCurrentBorderColorCollage
        val pattern = effectCombine.mCurrentBorderPattern?.effectID ?: 0
        val size = effectCombine.mCurrentBorderSizeCollage
        val radius = effectCombine.mCurrentBorderCornerCollage

        // The check uses the float values, but the output truncates them with toInt. For example,
        // size 2.7f is reported as 2, and radius 0.5f passes the check yet is reported as 0.
        return if (color != 0 || pattern != 0 || size != 0f || radius != 0f) {
            BorderEffect(
                borderColor = EditingUtils.convertToHexStringColor(color),
                backgroundPattern = pattern,
                borderWidth = size.toInt(),
                borderRadius = radius.toInt()
            )
        } else {
            null
        }
    }

    fun getBackgroundPreCutEffects(effectCombine: EffectCombine): BackgroundPreCutEffect? {
        val color = effectCombine.mCurrentBackgroundColorPreCut
        val pattern = effectCombine.mCurrentPatternPreCut?.effectID ?: 0
        // Unlike the border check, an unset background color here is -1 rather than 0, so color 0
        // counts as a change.
        return if (color != -1 || pattern != 0) {
            BackgroundPreCutEffect(
                backgroundColor = EditingUtils.convertToHexStringColor(color),
                backgroundPattern = pattern
            )
        } else {
            null
        }
    }

    fun getLayoutEffects(effectCombine: EffectCombine): Boolean {
        return effectCombine.isChangeLayoutCollage
    }

    enum class MODE {
        SAVE, SHARE, PRINT
    }
}
