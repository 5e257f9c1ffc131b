/*
 * Three fling directions; NONE comes first, so its ordinal is zero.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.utils.mode

enum class FlingAction {
    NONE,
    DOWN,
    UP
}
