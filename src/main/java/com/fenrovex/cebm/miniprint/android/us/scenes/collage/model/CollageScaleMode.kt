/*
 * Names the three ways a collage cell can scale its image.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.model

enum class CollageScaleMode {
    FREEFORM,
    CONTAIN,
    COVER
}
