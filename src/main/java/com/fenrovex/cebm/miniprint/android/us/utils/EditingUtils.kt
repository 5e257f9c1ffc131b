/*
 * Turns editor values into labels and types: text alignment and frame orientation become strings,
 * a custom sticker name becomes a capture type, colours become hex text and percentages become
 * integers in a range. Each function stands alone and keeps no state.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import android.text.Layout
import com.obnofen.photoprinter.coloreffect.sticker.icons.Sticker
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.FrameOrientation
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.CustomStickerType
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.Orientation

object EditingUtils {

    private const val TEXT_CENTER_ALIGNMENT = "Center"
    private const val TEXT_END_ALIGNMENT = "End"
    private const val TEXT_START_ALIGNMENT = "Start"

    /**
     * The framework's hidden ALIGN_LEFT and ALIGN_RIGHT count as start.
     */
    fun getAlignmentTextSticker(alignment: Layout.Alignment): String {
        return when(alignment) {
            Layout.Alignment.ALIGN_NORMAL -> TEXT_START_ALIGNMENT
            Layout.Alignment.ALIGN_CENTER -> TEXT_CENTER_ALIGNMENT
            Layout.Alignment.ALIGN_OPPOSITE -> TEXT_END_ALIGNMENT
            else -> TEXT_START_ALIGNMENT
        }
    }

    fun getOrientation(orientation: Int) : String {
        // Maps a FrameOrientation int to its Orientation label, and any other value counts as
        // vertical.
        return when (orientation) {
            FrameOrientation.VERTICAL.value -> Orientation.VERTICAL.value
            FrameOrientation.HORIZONTAL.value -> Orientation.HORIZONTAL.value
            else -> Orientation.VERTICAL.value
        }
    }

    fun getCustomStickerType(nameSticker: String): CustomStickerType {
        // The checks run in order, so a name holding several mode values takes the first match.
        // Handwriting maps to FILL, and a name with no mode value gives OUTLINE.
        return when {
            nameSticker.contains(CustomStickerCameraView.CaptureMode.COLOR_MODE.value) -> CustomStickerType.COLOR
            nameSticker.contains(CustomStickerCameraView.CaptureMode.OUTLINE_MODE.value) -> CustomStickerType.OUTLINE
            nameSticker.contains(CustomStickerCameraView.CaptureMode.HAND_WRITING_MODE.value) -> CustomStickerType.FILL
            else -> CustomStickerType.OUTLINE
        }
    }

    fun isCustomSticker(sticker: Sticker?): Boolean {
        // A null sticker gives false, because both safe calls yield null. A category ID of -1
        // marks a custom sticker even when the flag is false.
        return sticker?.isCustomSticker == true || sticker?.stickerCategoryID == -1
    }

    fun convertToHexStringColor(intColor: Int): String {
        // The 0xFFFFFF mask drops the alpha byte, so 0x80FF0000 becomes #FF0000, padded to six
        // uppercase digits.
        return String.format(HEX_COLOR_FORMAT, 0xFFFFFF and intColor)
    }

    fun convertPercentToValue(percent: Int?, minValue: Int, maxValue: Int): Int {
        // Integer scaling into minValue..maxValue: 50 with 10 and 30 gives 20*50/100+10 = 20. A
        // null percent gives 0, not minValue.
        return percent?.let {
            val range = maxValue - minValue
            range * it / 100 + minValue
        } ?: 0
    }

    private const val HEX_COLOR_FORMAT = "#%06X"

    /**
     * Each effect carries a fixed string label in value.
     */
    enum class TypeEffect(val value: String) {
        FRAME("Frame"),
        CUSTOM_FRAME("CustomFrame"),
        STICKER("Sticker"),
        CUSTOM_STICKER("CustomSticker"),
        TEXT("Text"),
        DRAW("Draw"),
        ADJUST("Adjust"),
        FILTER("Filter"),
        ROTATE("Rotate"),
        TEXT_ARC("TextArc"),
        BORDER("Border"),
        BACKGROUND("Background"),
        CIRCLE_STICKER("CircleSticker"),
        CIRCLE_CUSTOM_STICKER("CircleCustomSticker"),
        LAYOUT("Layout")
    }

}
