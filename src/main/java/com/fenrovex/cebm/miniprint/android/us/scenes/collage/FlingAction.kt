/*
 * Names the direction of a fling: none, down or up.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage

enum class FlingAction {
    NONE,
    DOWN,
    UP
}
