package com.fenrovex.cebm.miniprint.android.us.provider.effect.model

/**
 * Wrapped some special frame ID
 */

object SpecialFrameID {
    /**
     * Four distinct sentinel IDs; NONE is the only negative one.
     */
    const val NONE = -99
    const val BORDER_COLOR_FRAME = 99
    const val ANIMATION_FRAME = 99999
    const val CUSTOM_FRAME = 9998
}
