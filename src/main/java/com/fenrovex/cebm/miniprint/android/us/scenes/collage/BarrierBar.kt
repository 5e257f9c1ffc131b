/*
 * Makes a FrameLayout take every touch and pass it to an optional IGestureDetector: presses,
 * step-by-step drag deltas in screen pixels, releases or cancels, and flings found by a platform
 * GestureDetector. Each constructor builds that fling detector, and setGestureDetector can be
 * called at any time; until it is, events are consumed but go nowhere.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout

class BarrierBar : FrameLayout {
    private var customGestureDetector: IGestureDetector? = null
    private var mLastTouchY = 0f
    private var mLastTouchX = 0f
    private var deltaY = 0f
    private var deltaX = 0f
    private var gestureDetector: GestureDetector? = null

    constructor(context: Context) : super(context) {
        initGesture()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initGesture()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initGesture()
    }


    private fun initGesture() {
        gestureDetector =
            GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onFling(
                    e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float
                ): Boolean {
                    customGestureDetector?.onFling(e1, e2, velocityX, velocityY)
                    return super.onFling(e1, e2, velocityX, velocityY)
                }
            })
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The platform detector sees each event first, so on a fast release onFling reaches the
        // callback before onUp does.
        gestureDetector?.onTouchEvent(event)

        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                mLastTouchX = event.rawX
                mLastTouchY = event.rawY
                customGestureDetector?.onDown(event)
            }
            MotionEvent.ACTION_MOVE -> {
                // Deltas are from the previous event, not from the press: raw Y going 100, 112,
                // 120 gives onDrag deltas of 12 and 8, in screen coordinates.
                deltaX = event.rawX - mLastTouchX
                deltaY = event.rawY - mLastTouchY

                mLastTouchX = event.rawX
                mLastTouchY = event.rawY
                customGestureDetector?.onDrag(deltaX, deltaY)
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                customGestureDetector?.onUp(event)
            }
            else -> {
            }
        }
        // Returning true for every action, including ACTION_DOWN, keeps the following MOVE and UP
        // events coming here instead of to views underneath.
        return true
    }

    fun setGestureDetector(gestureDetector: IGestureDetector) {
        customGestureDetector = gestureDetector
    }
}
