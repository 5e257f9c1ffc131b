/*
 * Maps the three sticker style choices to the labels Fill, Color and Outline.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param

enum class CustomStickerType(val value: String) {
    FILL("Fill"),
    COLOR("Color"),
    OUTLINE("Outline")
}
