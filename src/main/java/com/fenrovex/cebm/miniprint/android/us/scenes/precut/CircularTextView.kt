package com.fenrovex.cebm.miniprint.android.us.scenes.precut

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Straight-line distance between two points, for example (0,0) to (3,4) gives 5.
 */
fun PointF.distanceToPoint(point: PointF): Float {
    val oppositeSide = x - point.x
    val adjacentSide = y - point.y
    return sqrt((oppositeSide.pow(2) + adjacentSide.pow(2)))
}

/**
 * Text set along a circle: the circle of the pre-cut round paper. The text starts at
 * [startAngle] (degrees, clockwise from 3 o'clock) and is centred on the circle of [radius]
 * around ([centerX], [centerY]).
 */
class CircularText(
    var text: String = "",
    var color: Int = Color.WHITE,
    var textSize: Float = 80f
) {
    var startAngle = -90f
    var centerX = 0f
    var centerY = 0f
    var radius = 0f

    /**
     * The angle of the point around the centre, in degrees, e.g. a point straight below the
     * centre gives 90.
     */
    fun getAngleFromPoint(point: PointF): Float =
        Math.toDegrees(atan2((point.y - centerY).toDouble(), (point.x - centerX).toDouble())).toFloat()

    fun changeStartTextAngle(delta: Float) {
        startAngle = (startAngle + delta) % 360f
    }

    /**
     * True for a point within one text height of the circle the text runs on.
     */
    fun isOnText(point: PointF): Boolean =
        text.isNotEmpty() && abs(point.distanceToPoint(PointF(centerX, centerY)) - radius) <= textSize
}

/**
 * Shows a [CircularText] and lets the user turn it round the circle by dragging it; a double tap
 * reports to [onDoubleTabListener].
 */
class CircularTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    val currentCircularText = CircularText()
    val lastAcceptDownPoint = PointF()
    var clickedOnText = false
        private set
    var onDoubleTabListener: (() -> Unit)? = null
    val gestureListener = CircularTextViewGestureListener(this)
    private val gestureDetector = CircularTextViewGestureDetector(this)()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    fun getCurrentTextData(): CircularText? = currentCircularText.takeIf { it.text.isNotEmpty() }

    fun setText(text: String, color: Int) {
        currentCircularText.text = text
        currentCircularText.color = color
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        currentCircularText.centerX = w / 2f
        currentCircularText.centerY = h / 2f
        currentCircularText.radius = (minOf(w, h) - currentCircularText.textSize) / 2f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val circularText = currentCircularText
        if (circularText.text.isEmpty() || circularText.radius <= 0f) return
        paint.color = circularText.color
        paint.textSize = circularText.textSize
        path.reset()
        path.addCircle(circularText.centerX, circularText.centerY, circularText.radius, Path.Direction.CW)
        // The path starts at 3 o'clock; the text's middle goes to its start angle.
        val circumference = (2 * Math.PI * circularText.radius).toFloat()
        val offset = circumference * (circularText.startAngle / 360f) - paint.measureText(circularText.text) / 2f
        canvas.drawTextOnPath(circularText.text, path, (offset % circumference + circumference) % circumference, 0f, paint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            lastAcceptDownPoint.set(event.x, event.y)
            clickedOnText = currentCircularText.isOnText(lastAcceptDownPoint)
        }
        return gestureDetector.onTouchEvent(event) || clickedOnText
    }
}
