/*
 * Draws a full-view overlay in the background color, with a hole in the shape of shapePath and an
 * outline of that shape, over a square that is centered horizontally and starts 30% down the view.
 * Each onDraw first recomputes the square's four corner points from the current width and height.
 * It then passes shapePath, squareLength and the top-left corner to SVGParser.scalePath and draws
 * the result twice: once with a clearing paint to punch the hole, and once with the stroke paint.
 * updateShape replaces shapePath and triggers that redraw. The same corner points drive touch
 * routing and getCenterSquare, so both follow the last drawn layout and hold zeros before the
 * first draw.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.utils.svg.SVGParser

class QRCameraFrame : View {
    companion object {
        /**
         * Fraction of the view's height used as the square's top edge. For a 1920 px tall view,
         * the square starts at y = 576.
         */
        const val MARGIN_TOP_RATIO = 0.3f
    }

    private val sideLength = resources.getDimension(R.dimen.qrcode_frame_square_side_length)
    private val squareLength = resources.getDimension(R.dimen.image_sticker_length)
    private val strokeCorner = resources.getDimension(R.dimen.qrcode_frame_shape_stroke_width)
    /**
     * The dimension value is only a starting value, because updateCornerPoints overwrites it on
     * every draw; only MARGIN_TOP_RATIO decides where the square's top sits.
     */
    private var distanceToTop = resources.getDimension(R.dimen.qrcode_layout_margin_top)
    private val cornerLineLength = resources.getDimension(R.dimen.qrcode_corner_line_length)
    private val colorLine =
        ContextCompat.getColor(context, R.color.qr_code_frame_color)
    private val cornerRadius = resources.getDimension(R.dimen.qrcode_corner_radius)
    private val cornerDiameter = cornerRadius * 2
    private val backgroundColor = ContextCompat.getColor(context, R.color.sticker_category_background)

    /**
     * Stroke paint for the outline of the transformed shape, in the frame color with round caps.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = colorLine
        style = Paint.Style.STROKE
        strokeWidth = strokeCorner
        strokeCap = Paint.Cap.ROUND
    }

    /**
     * PorterDuff CLEAR zeroes every pixel the path covers. This turns the filled shape into a
     * transparent hole in the background painted just before it.
     */
    private val shapePaint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private val shapePath = Path()
    private val cornerPath = Path()
    private val cornerLinePath = Path()

    /**
     * Mutable because the corner fields below keep the same instances and updateCornerPoints
     * rewrites their coordinates in place.
     */
    data class Pt(var x: Float, var y: Float)

    /**
     * The only public corner. Callers reading it get the square's top-left from the most recent
     * draw.
     */
    val topLeft = Pt(0f, 0f)
    private val topRight = Pt(0f, 0f)
    private val bottomLeft = Pt(0f, 0f)
    private val bottomRight = Pt(0f, 0f)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawShape(canvas)
    }

    private fun drawShape(canvas: Canvas?) {
        // Corners are refreshed first so the hole, the outline and later touch tests all use the
        // current view size.
        updateCornerPoints()
        val transformedPath = SVGParser.scalePath(shapePath, squareLength, topLeft.x, topLeft.y)
        canvas?.save()
        // The background must be painted before the CLEAR pass; otherwise there is nothing under
        // the shape to erase.
        canvas?.drawColor(backgroundColor)
        canvas?.drawPath(transformedPath, shapePaint)
        // The outline is stroked after clearing so it lies on top of the hole's edge instead of
        // being erased.
        canvas?.drawPath(transformedPath, paint)
        canvas?.restore()
    }

    private fun updateCornerPoints() {
        // Example: a height of 1920 gives distanceToTop 576. With sideLength 600, bottomLeft.y =
        // 576 + 600 = 1176.
        distanceToTop = height * MARGIN_TOP_RATIO
        // width / 2 is integer division done before the float subtraction. A width of 1081 gives
        // 540, and with sideLength 600 that puts topLeft.x at 240 and topRight.x at 840.
        topLeft.x = width / 2 - sideLength / 2
        topLeft.y = distanceToTop
        topRight.x = topLeft.x + sideLength
        topRight.y = topLeft.y
        bottomLeft.x = topLeft.x
        bottomLeft.y = topLeft.y + sideLength
        bottomRight.x = topRight.x
        bottomRight.y = topRight.y + sideLength
    }

    private fun drawCornerLines(canvas: Canvas?) {
        cornerLinePath.reset()
        cornerPath.reset()
        cornerPath.addArc(
            RectF(
                topLeft.x,
                topLeft.y,
                topLeft.x + cornerDiameter,
                topLeft.y + cornerDiameter
            ), 180f, 90f
        )
        cornerPath.addArc(
            RectF(
                topRight.x - cornerDiameter,
                topRight.y,
                topRight.x,
                topRight.y + cornerDiameter
            ), 270f, 90f
        )
        cornerPath.addArc(
            RectF(
                bottomRight.x - cornerDiameter,
                bottomRight.y - cornerDiameter,
                bottomRight.x,
                bottomRight.y
            ), 0f, 90f
        )
        cornerPath.addArc(
            RectF(
                bottomLeft.x,
                bottomLeft.y - cornerDiameter,
                bottomLeft.x + cornerDiameter,
                bottomLeft.y
            ), 90f, 90f
        )
        cornerLinePath.apply {
            moveTo(topLeft.x + cornerLineLength, topLeft.y)
            lineTo(topLeft.x + cornerRadius, topLeft.y)
            moveTo(topLeft.x, topLeft.y + cornerRadius)
            lineTo(topLeft.x, topLeft.y + cornerLineLength)

            moveTo(bottomLeft.x, bottomLeft.y - cornerLineLength)
            lineTo(bottomLeft.x, bottomLeft.y - cornerRadius)
            moveTo(bottomLeft.x + cornerRadius, bottomLeft.y)
            lineTo(bottomLeft.x + cornerLineLength, bottomLeft.y)

            moveTo(bottomRight.x - cornerLineLength, bottomRight.y)
            lineTo(bottomRight.x - cornerRadius, bottomRight.y)
            moveTo(bottomRight.x, bottomRight.y - cornerRadius)
            lineTo(bottomRight.x, bottomRight.y - cornerLineLength)

            moveTo(topRight.x, topRight.y + cornerLineLength)
            lineTo(topRight.x, topRight.y + cornerRadius)
            moveTo(topRight.x - cornerRadius, topRight.y)
            lineTo(topRight.x - cornerLineLength, topRight.y)
        }
        paint.strokeCap = Paint.Cap.ROUND
        canvas?.drawPath(cornerLinePath, paint)
        paint.strokeCap = Paint.Cap.SQUARE
        canvas?.drawPath(cornerPath, paint)
    }

    /**
     * The path is reset before adding so the new shape replaces the old one instead of merging
     * with it. invalidate schedules onDraw to show it.
     */
    fun updateShape(parsePath: Path) {
        shapePath.reset()
        shapePath.addPath(parsePath)
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Touches outside the square are consumed; inside they are handled normally
        if (event != null) {
            // Bounds are inclusive and use sideLength, not squareLength. A null event skips this
            // test and falls through to true.
            if (topLeft.x <= event.x && topRight.x >= event.x && topLeft.y <= event.y && bottomLeft.y >= event.y) {
                return super.onTouchEvent(event)
            }
        }
        return true
    }

    /**
     * Center of the corner square, truncated to whole pixels. Corners spanning 240..840 and
     * 576..1176 give (540, 876), and before the first draw the result is (0, 0).
     */
    fun getCenterSquare(): Point {
        return Point(((topLeft.x + topRight.x) / 2).toInt(), ((topLeft.y + bottomLeft.y) / 2).toInt())
    }
}
