/*
 * A frame layout that turns raw touches into drag deltas plus fling, down and up callbacks on an
 * IGestureDetector given through setGestureDetector. Until one is set, touches are still consumed
 * but nothing is reported.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.viewcustom

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout

import com.fenrovex.cebm.miniprint.android.us.scenes.collage.IGestureDetector

class BarrierBar : FrameLayout {
  private var mLastTouchX = 0f
  private var mLastTouchY = 0f
  private var deltaX = 0f
  private var deltaY = 0f
  private var gestureDetector: GestureDetector? = null
  private var customGestureDetector: IGestureDetector? = null

  constructor(context: Context) : super(context) {
    initGesture()
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    initGesture()
  }

  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    initGesture()
  }

  private fun initGesture() {
    // Only fling detection comes from the platform GestureDetector; down, drag and up are tracked
    // by hand in onTouchEvent.
    gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
      override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
      ): Boolean {
        customGestureDetector?.onFling(e1, e2, velocityX, velocityY)
        return super.onFling(e1, e2, velocityX, velocityY)
      }
    })
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    // Every event goes to the platform detector first, so it sees the full stream it needs to
    // recognise a fling.
    gestureDetector?.onTouchEvent(event)

    when (event.action) {
      MotionEvent.ACTION_DOWN -> {
        // Raw screen coordinates keep the deltas correct even if the bar itself moves while it is
        // dragged.
        mLastTouchX = event.rawX
        mLastTouchY = event.rawY
        customGestureDetector?.onDown(event)
      }
      MotionEvent.ACTION_MOVE -> {
        // The delta is per event, not from the down point: a finger at 100, then 110, then 125
        // reports 10 and then 15.
        deltaX = event.rawX - mLastTouchX
        deltaY = event.rawY - mLastTouchY
        mLastTouchX = event.rawX
        mLastTouchY = event.rawY
        customGestureDetector?.onDrag(deltaX, deltaY)
      }
      MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
        customGestureDetector?.onUp(event)
      }
    }
    // Consuming every event, ACTION_DOWN included, is what keeps the later MOVE and UP events
    // coming to this view.
    return true
  }

  fun setGestureDetector(gestureDetector: IGestureDetector) {
    customGestureDetector = gestureDetector
  }
}
