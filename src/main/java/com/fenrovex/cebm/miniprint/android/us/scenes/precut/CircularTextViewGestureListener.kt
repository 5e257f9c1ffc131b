/*
 * Turns gestures on a CircularTextView into actions. A double tap fires the view's
 * onDoubleTabListener. A drag that began on the text rotates the text by the angle swept since the
 * last point, then redraws the view.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.precut

import android.graphics.PointF
import android.view.GestureDetector
import android.view.MotionEvent

class CircularTextViewGestureListener(private val view: CircularTextView) :
    GestureDetector.SimpleOnGestureListener() {

    override fun onDoubleTap(e: MotionEvent): Boolean {
        view.onDoubleTabListener?.invoke()
        return true
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // Returning false leaves drags that did not start on the text unhandled, so the text stays
        // put.
        if (!view.clickedOnText) {
            return false
        }

        val currentCircularText = view.currentCircularText
        val currentPoint = PointF(e2.x, e2.y)
        val startAngle = currentCircularText.getAngleFromPoint(view.lastAcceptDownPoint)
        val endAngle = currentCircularText.getAngleFromPoint(currentPoint)
        // Saving the current point makes the next scroll measure only the new step, so rotations
        // add up without double counting.
        view.lastAcceptDownPoint.set(currentPoint)
        currentCircularText.changeStartTextAngle(endAngle - startAngle)
        view.invalidate()
        return true
    }
}
