/*
 * Wraps a child view so a two-finger pinch scales it between 1x and 4x, and a one-finger drag pans
 * it while zoomed in. The touch listener set up in init tracks a mode from the pointer actions. It
 * passes every event to a ScaleGestureDetector whose onScale callback updates scale. It then
 * clamps dx and dy and writes scale and translation to every child. The drag origin is kept across
 * gestures in prevDx and prevDy, so each new drag resumes from the last offset.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.RelativeLayout
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sign

/**
 * This viewgroup class is used to wrap a child view.
 * Function:
 * + zoom in/out by pinch finger
 * + drag child view up to its edges
 */
class ZoomableRelativeLayout: RelativeLayout, ScaleGestureDetector.OnScaleGestureListener {
    companion object {
        private const val MIN_ZOOM = 1.0f
        private const val MAX_ZOOM = 4.0f
    }

    private enum class Mode {
        NONE,
        DRAG,
        ZOOM,
    }

    private var mode = Mode.NONE
    var scale = 1.0f
    /**
     * Last factor taken from the detector; 0 means no factor is stored yet, and that lets the next
     * one through.
     */
    private var lastScaleFactor = 0f
    var dx = 0f
    var dy = 0f
    private var prevDx = 0f
    private var prevDy = 0f
    private var startX = 0f
    private var startY = 0f


    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }
    // initialize view
    private fun init(context: Context) {
        val scaleDetector = ScaleGestureDetector(context, this)
        setOnTouchListener { _, motionEvent ->
            when (motionEvent.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    if (scale > MIN_ZOOM) {
                        mode = Mode.DRAG
                        // Storing the press point minus the previous offset makes dx continue from
                        // where the last drag ended: with prevDx 100 and a press at x 300, startX
                        // is 200, and a move to 350 gives dx 150.
                        startX = motionEvent.x - prevDx
                        startY = motionEvent.y - prevDy
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    if (mode == Mode.DRAG) {
                        dx = motionEvent.x - startX
                        dy = motionEvent.y - startY
                    }
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    mode = Mode.ZOOM
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    mode = Mode.NONE
                }
                MotionEvent.ACTION_UP -> {
                    mode = Mode.NONE
                    prevDx = dx
                    prevDy = dy
                }
            }

            scaleDetector.onTouchEvent(motionEvent)

            if ((mode == Mode.DRAG && scale >= MIN_ZOOM) || mode == Mode.ZOOM) {
                // Stops the parent from intercepting the rest of the gesture while panning or
                // zooming.
                parent.requestDisallowInterceptTouchEvent(true)
                // This reduces to width * (scale - 1) / 2, how far the scaled child reaches past
                // its own bounds on each side: width 1000 at scale 2 allows dx within plus or
                // minus 500, and at scale 1 the limit is 0.
                val maxDx = (child().width - (child().width / scale)) / 2 * scale
                val maxDy = (child().height - (child().height / scale)) / 2 * scale
                dx = min(max(dx, -maxDx), maxDx)
                dy = min(max(dy, -maxDy), maxDy)

                this.applyScaleAndTranslation()
            }

            // Consuming every event keeps the later MOVE and UP actions coming to this listener.
            return@setOnTouchListener true
        }
    }

    private fun child(): View {
        return getChildAt(0)
    }

    override fun onScaleBegin(scaleDetector: ScaleGestureDetector): Boolean {
        return true
    }

    override fun onScale(scaleDetector: ScaleGestureDetector): Boolean {
        val scaleFactor = scaleDetector.scaleFactor
        if (lastScaleFactor == 0f || sign(scaleFactor) == sign(lastScaleFactor)) {
            // The factor compounds on the current scale and is then clamped, so scale 3 times a
            // factor of 1.5 gives 4.5, stored as 4.
            scale *= scaleFactor
            scale = max(MIN_ZOOM, scale.coerceAtMost(MAX_ZOOM))
            lastScaleFactor = scaleFactor;
        } else {
            lastScaleFactor = 0f
        }
        return true
    }

    override fun onScaleEnd(scaleDetector: ScaleGestureDetector) {
    }


    private fun applyScaleAndTranslation() {
        for (i in 0 until childCount) {
            getChildAt(i).let { child ->
                child.scaleX = scale
                child.scaleY = scale
                child.translationX = dx
                child.translationY = dy
            }
        }
    }

    fun resetScaleAndTranslation() {
        for (i in 0 until childCount) {
            getChildAt(i).let { child ->
                child.scaleX = MAX_ZOOM / 2
                child.scaleY = MAX_ZOOM / 2
                child.translationX = 0F
                child.translationY = 0F
            }
        }
    }
}
