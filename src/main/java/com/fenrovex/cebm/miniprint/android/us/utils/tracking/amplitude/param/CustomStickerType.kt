/*
 * Pairs each of three sticker styles with a fixed string label.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.param

enum class CustomStickerType(val value: String) {
    FILL("Fill"),
    COLOR("Color"),
    OUTLINE("Outline")
}
