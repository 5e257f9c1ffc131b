/*
 * Callbacks for down, up, drag and fling touch input, where only onFling returns a result.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage

import android.view.MotionEvent

interface IGestureDetector {

    fun onDown(e: MotionEvent)
    fun onUp(e: MotionEvent)
    fun onDrag(x: Float, y: Float)
    fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean
}
