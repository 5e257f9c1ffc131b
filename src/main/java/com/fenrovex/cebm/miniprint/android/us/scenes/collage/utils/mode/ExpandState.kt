/*
 * Three expand states; NONE comes first, so its ordinal is zero.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.utils.mode

enum class ExpandState {
    NONE,
    NORMAL,
    EXPAND
}
