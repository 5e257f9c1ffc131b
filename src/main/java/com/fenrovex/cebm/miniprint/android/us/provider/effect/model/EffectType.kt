/*
 * Maps each effect category to an integer type code. Declaration order does not follow the codes,
 * and some numbers, such as 3, have no entry.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.model

enum class EffectType(val type: Int) {
    COLOR_TONE(1),
    FRAME(4),
    STICKER(2),
    FRAME_KITTY(9),
    STICKER_KITTY(10),
    PATTERN_BACKGROUND(12),
    ANIMATED_FRAME(13),
    STICKER_SPECIAL(14),
    FRAME_SPECIAL(15),
    FRAME_KITTY_NEW(16),
    STICKER_KITTY_NEW(17),
    STICKER_COLOR(0);

    companion object {
        /**
         * Scans every constant linearly for a matching type; an unknown code such as 3 returns
         * null.
         */
        fun valueOf(value: Int): EffectType? {
            for (effectType in values()) {
                if (effectType.type == value) {
                    return effectType
                }
            }
            return null
        }
    }
}
