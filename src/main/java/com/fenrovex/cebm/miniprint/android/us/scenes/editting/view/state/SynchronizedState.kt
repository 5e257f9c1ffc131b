/*
 * Groups four mutable Boolean flags for effect, font, layout and label, each starting false.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.state

data class SynchronizedState(
    var isEffectComplete: Boolean = false,
    var isFontComplete: Boolean = false,
    var isLayoutComplete: Boolean = false,
    var isLabelComplete: Boolean = false
)
