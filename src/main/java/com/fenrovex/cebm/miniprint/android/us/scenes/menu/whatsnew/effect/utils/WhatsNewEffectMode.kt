/*
 * Names eight effect kinds: a frame or sticker, plain or special, shown alone or paired.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.utils

enum class WhatsNewEffectMode {
    FRAME,
    SPECIAL_FRAME,
    STICKER,
    SPECIAL_STICKER,
    FRAME_AND_STICKER,
    FRAME_AND_SPECIAL_STICKER,
    SPECIAL_FRAME_AND_STICKER,
    SPECIAL_FRAME_AND_SPECIAL_STICKER
}
