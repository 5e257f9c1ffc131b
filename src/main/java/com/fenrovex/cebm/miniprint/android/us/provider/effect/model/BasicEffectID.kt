/*
 * Lists basic editing effects and named entries, each with a numeric idBasicEffect; the named
 * entries also carry a string in value.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.model

/**
 * value is typed Any? and defaults to the empty string. Entries 30–38 and PRECUT therefore carry
 * "", and callers must cast value before using it.
 */
enum class BasicEffectID(val idBasicEffect: Int, val value: Any? = "") {
    ROTATE(30),
    FLIP_HORIZONTAL(31),
    FLIP_VERTICAL(32),
    BRUSH(33),
    PRECUT_BACKGROUND(34),
    BORDER_COLLAGE(35),
    TEXT_ARC(36),
    PRECUT_OUTLINE_STICKER_COLOR(37),
    PRECUT_OUTLINE_STICKER_BACKGROUND(38),
    /**
     * The ids are not contiguous: 39 is skipped and PRECUT is 68. A lookup by number must search
     * the entries rather than index by position.
     */
    PRECUT(68),
    BERANTAS_KORUPSI(40, "berantas korupsi"),
    BUTTERFLY_KIDS_REGULAR(41, "ButterflyKids-Regular"),
    CARROISGOTHIC(42, "CarroisGothicSC-Regular"),
    CHAWP(43, "chawp"),
    DIDACT_GOTHIC(44, "DidactGothic-Regular"),
    GOCHI_HAND(45, "GochiHand-Regular"),
    LMMONO12(46, "lmmono12-regular"),
    LMMONOPROP10_OBLIQUE(47, "lmmonoprop10-oblique"),
    LMMONOPROP10_REGULAR(48, "lmmonoprop10-regular"),
    LMMONOPROP10_BOLD(49, "lmmonoproplt10-bold"),
    OLD_STANDARD_BOLD(50, "OldStandard-Bold"),
    OLD_STANDARD_ITALIC(51, "OldStandard-Italic"),
    OLD_STANDARD_REGULAR(52, "OldStandard-Regular"),
    PINYONSCRIPT(53, "PinyonScript-Regular"),
    PWFLUIDHAND(54, "PWFluidhand"),
    QWIGLEY(55, "Qwigley-Regular"),
    SESHAT(56, "Seshat"),
    VINSDOJO(57, "vinsdojo"),
    SEOUL_HANGANG(58, "SeoulHangang"),
    SEOUL_NAMSAN(59, "SeoulNamsan")
}
