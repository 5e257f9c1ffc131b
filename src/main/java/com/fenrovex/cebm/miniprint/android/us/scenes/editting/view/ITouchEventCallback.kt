/*
 * Two touch callbacks: a long press, and the touch lifting up.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

interface ITouchEventCallback {
    fun onLongPress()
    fun onTouchUp()
}
