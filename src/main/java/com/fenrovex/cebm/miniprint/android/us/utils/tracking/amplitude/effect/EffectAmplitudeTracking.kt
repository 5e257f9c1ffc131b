/*
 * Converts one EffectCombine editing state into small tracking records, with one getter per kind
 * of effect. Each getter reads only the EffectCombine passed in and keeps no state between calls,
 * so callers may invoke them in any order. The two list getters split appliedStickers on
 * isCustomSticker, so each applied sticker lands in exactly one of the two lists. The
 * single-record getters return null when their effect is absent or sits at neutral values, which
 * lets a caller skip that record entirely.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.effect

import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.utils.EditingUtils
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.effect.model.AdjustEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.effect.model.BorderEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.effect.model.CustomStickerEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.effect.model.FilterEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.effect.model.FrameEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.effect.model.StickerEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.param.CustomStickerType

object EffectAmplitudeTracking {

    enum class MODE {
        SAVE,
        SHARE,
        PRINT
    }

    /**
     * Builds one StickerEffect per non-custom sticker in appliedStickers order. The list is empty
     * when nothing is applied or when every sticker is custom.
     */
    fun getStickerEffects(effectCombine: EffectCombine) : List<StickerEffect> {
        val stickers = ArrayList<StickerEffect>()
        // Sticker effect
        effectCombine.appliedStickers.forEach {
            if (!it.isCustomSticker) {
                val stickerEffect = StickerEffect(
                    stickerID = it.effectID,
                    stickerCategory = it.categoryID
                )
                stickers.add(stickerEffect)
            }
        }
        return stickers
    }

    /**
     * Builds one CustomStickerEffect per custom sticker, mirroring the filter in getStickerEffects
     * so that no sticker is counted twice.
     */
    fun getCustomStickerEffects(effectCombine: EffectCombine) : List<CustomStickerEffect> {
        val customStickers = ArrayList<CustomStickerEffect>()
        // Custom sticker effect
        effectCombine.appliedStickers.forEach {
            if (it.isCustomSticker) {
                // A null name becomes an empty string, which matches no mode value and so falls
                // through to OUTLINE.
                val name = it.name.orEmpty()
                // The checks run top to bottom, so a name containing both the color and outline
                // mode values is reported as COLOR. A name containing the hand-writing value maps
                // to FILL, not to a hand-writing type. Anything unmatched is counted as OUTLINE.
                val stickerType = when {
                    name.contains(CustomStickerCameraView.CaptureMode.COLOR_MODE.value) ->
                        CustomStickerType.COLOR

                    name.contains(CustomStickerCameraView.CaptureMode.OUTLINE_MODE.value) ->
                        CustomStickerType.OUTLINE

                    name.contains(CustomStickerCameraView.CaptureMode.HAND_WRITING_MODE.value) ->
                        CustomStickerType.FILL

                    else -> CustomStickerType.OUTLINE
                }
                // customStickerID is always null on this path. Only the derived type string is
                // reported.
                val customStickerEffect = CustomStickerEffect(
                    customStickerID = null,
                    stickerType = stickerType.value
                )
                customStickers.add(customStickerEffect)
            }
        }
        return customStickers
    }

    /**
     * Returns null when no frame is applied. Otherwise the frame's IDs are copied as they are, and
     * its orientation is turned into a string by EditingUtils.
     */
    fun getFrameEffects(effectCombine: EffectCombine): FrameEffect? {
        // Frame effect
        effectCombine.appliedFrame?.let {
            // customFrameID is the MD5 of the frame file at actualPath. It falls back to an empty
            // string when the path is null or getMD5 yields null, so the field itself is never
            // null.
            val md5 = if (it.actualPath == null) "" else FileUtils.getMD5(it.actualPath!!) ?: ""
            return FrameEffect(
                frameID = it.effectID,
                frameCategoryID = it.categoryID,
                orientation = EditingUtils.getOrientation(it.orientation),
                customFrameID = md5
            )
        }
        return null
    }

    /**
     * A record is produced only when both the first element's effectID and the second element's
     * percentage are non-null. A filter with no strength yields null just as no filter would.
     */
    fun getFilterEffects(effectCombine: EffectCombine): FilterEffect? {
        // Filter effect
        val effectInfo = effectCombine.appliedColorEffects?.first

        val effectID = effectInfo?.effectID

        if (effectID != null) {
            val filterStrength = effectCombine.appliedColorEffects?.second?.percentage
            if (filterStrength != null) {
                return FilterEffect(
                    filterID = effectID,
                    filterStrength = filterStrength
                )
            }
        }
        return null
    }

    /**
     * Each of the six values is mapped from a percentage into the range -100 to 100 by
     * EditingUtils.convertPercentToValue. The three colour skews all read from the single RGB
     * entry, one channel each.
     */
    fun getAdjustEffects(effectCombine: EffectCombine): AdjustEffect? {
        // Brightness
        var brightness = EditingUtils.convertPercentToValue(
            effectCombine.appliedBasicEffects[ControlEffectType.BRIGHTNESS]?.percentage,
            -100,
            100
        )

        // Contrast
        var contrast = EditingUtils.convertPercentToValue(
            effectCombine.appliedBasicEffects[ControlEffectType.CONTRAST]?.percentage,
            -100,
            100
        )

        // Saturation
        var saturation = EditingUtils.convertPercentToValue(
            effectCombine.appliedBasicEffects[ControlEffectType.SATURATION]?.percentage,
            -100,
            100
        )

        // Red skew
        var redSknew = EditingUtils.convertPercentToValue(
            effectCombine.appliedBasicEffects[ControlEffectType.RGB]?.percentageRed,
            -100,
            100
        )

        // Green skew
        var greenSknew = EditingUtils.convertPercentToValue(
            effectCombine.appliedBasicEffects[ControlEffectType.RGB]?.percentageGreen,
            -100,
            100
        )

        // Blue skew
        var blueSknew = EditingUtils.convertPercentToValue(
            effectCombine.appliedBasicEffects[ControlEffectType.RGB]?.percentageBlue,
            -100,
            100
        )

        // If all six values are 0, the result is null, so an image with no adjustments reports no
        // AdjustEffect. The collage and sticker position IDs are left null here for the caller to
        // fill in.
        if (brightness != 0 || contrast != 0 || saturation != 0 || redSknew != 0 || greenSknew != 0 || blueSknew != 0) {
            return AdjustEffect(
                brightness = brightness,
                contrast = contrast,
                saturation = saturation,
                redSknew = redSknew,
                greenSknew = greenSknew,
                blueSknew = blueSknew,
                collageLayoutID = null,
                collagePositionID = null,
                stickerPositionID = null
            )
        }

        return null
    }

    fun getBorderEffects(effectCombine: EffectCombine): BorderEffect? {
        val borderColor = effectCombine.mCurrentBorderColorCollage

        // A missing pattern counts as 0, the same value that means no pattern in the check below.
        val backgroundPattern = effectCombine.mCurrentBorderPattern?.effectID ?: 0

        val borderThickness = effectCombine.mCurrentBorderSizeCollage

        val borderRadius = effectCombine.mCurrentBorderCornerCollage

        // Any one non-zero field is enough to produce a record. Thickness and radius are floats
        // truncated by toInt. For example, a thickness of 0.5f passes this check but is reported
        // as a borderWidth of 0.
        if (borderColor != 0 || backgroundPattern != 0 || borderThickness != 0f || borderRadius != 0f) {
            return BorderEffect(
                borderColor = EditingUtils.convertToHexStringColor(borderColor),
                backgroundPattern = backgroundPattern,
                borderWidth = borderThickness.toInt(),
                borderRadius = borderRadius.toInt()
            )
        }
        return null
    }
}
