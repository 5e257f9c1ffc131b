/*
 * Chooses how the frame template adapter behaves; the overlay view below passes OVERLAY.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.utils

enum class FrameTemplateMode {
    NORMAL
    , OVERLAY
}
