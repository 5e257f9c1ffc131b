/*
 * Paints a cell's frame as four colour bands, one per margin, with an optional selection border on
 * top. Margins from FrameColorViewData are mapped to pixels over a 750 by 500 unit space. Callers
 * set the colour with setColorAndSizeLine and the data with setCells, then call updateFrameCell to
 * redraw. In onDraw each fill method sets the shared paint's stroke width and edge points right
 * before its drawLine, so each fill and its draw must stay paired in that order.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.viewcustom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.FrameColorViewData

import kotlin.math.abs
import kotlin.math.roundToInt

open class FrameColorIndicatorView : View {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }


    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    /**
     * Shared by all four bands; its colour comes from setColorAndSizeLine and its stroke width is
     * rewritten by each fill method.
     */
    protected val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * cell of frame
     */
    private var cellFrame: FrameColorViewData? = null

    /**
     * point(0,0) edge1 start point;\ point(0,1) edge1 end point
     */
    protected val edge1Start = PointF()

    /**
     * point(0,0) edge1 start point;\ point(0,1) edge1 end point
     */
    protected val edge1End = PointF()

    /**
     * point(1,0) edge2 start point; \point(1,1) edge2 end point
     */
    protected val edge2Start = PointF()

    /**
     * point(1,0) edge2 start point; \point(1,1) edge2 end point
     */
    protected val edge2End = PointF()

    /**
     * point(2,0) edge3 start point; \point(2,1) edge3 end point
     */
    protected val edge3Start = PointF()

    /**
     * point(2,0) edge3 start point; \point(2,1) edge3 end point
     */
    protected val edge3End = PointF()

    /**
     * point(3,0) edge4 start point; \point(3,1) edge4 end point
     */
    protected val edge4Start = PointF()

    /**
     * point(3,0) edge4 start point; \point(3,1) edge4 end point
     */
    protected val edge4End = PointF()
    /**
     * Assigning this directly does not redraw; setStateSelected does.
     */
    var stateSelectedFrame = false
    /**
     * Border drawn along the view's bounds when selected, set up in init.
     */
    private val borderPaint = Paint()

    private fun init() {
        borderPaint.style = Paint.Style.STROKE
        borderPaint.color = ContextCompat.getColor(context, R.color.color_basic_new_ui)
        borderPaint.strokeWidth = context.resources.getDimension(R.dimen.padding_selected_frame)
    }

    /**
     * set line color and stroke style
     */
    fun setColorAndSizeLine(colorId: Int) {
        paint.color = colorId
        paint.style = Paint.Style.STROKE
    }

    fun setCells(cell: FrameColorViewData) {
        // Does not invalidate; nothing, not even the selection border, is drawn until a cell is
        // set.
        this.cellFrame = cell
    }

    fun updateFrameCell() {
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        cellFrame?.let {
            fillEdge1(it)
            drawLine(canvas, edge1Start, edge1End)
            fillEdge2(it)
            drawLine(canvas, edge2Start, edge2End)
            fillEdge3(it)
            drawLine(canvas, edge3Start, edge3End)
            fillEdge4(it)
            drawLine(canvas, edge4Start, edge4End)
            if (stateSelectedFrame) {
                // Drawn last so it sits over the bands.
                canvas.drawRect(
                    0f,
                    0f,
                    width.toFloat(),
                    height.toFloat(),
                    borderPaint
                )
            }
        }
    }

    protected open fun fillEdge1(image: FrameColorViewData) {
        // Top band: a vertical line at the centre of the inner span, from y 0 to the top margin,
        // as thick as that span, so it fills the strip between the side bands.
        paint.strokeWidth = width - getWidthMargin(image.marginLeft) - getWidthMargin(image.marginRight)
        edge1Start.x = getPositionStartEndX(image)
        edge1Start.y = 0f
        edge1End.x = getPositionStartEndX(image)
        edge1End.y = getHeightMargin(image.marginTop)
    }

    protected open fun fillEdge2(image: FrameColorViewData) {
        // Left band: a horizontal line at mid height from x 0 to the left margin, as thick as the
        // view is tall.
        paint.strokeWidth = height.toFloat()
        edge2Start.x = 0f
        edge2Start.y = height.toFloat() / 2
        edge2End.x = getWidthMargin(image.marginLeft)
        edge2End.y = height / 2f
    }

    /**
     * Right band; not open, so subclasses keep this geometry.
     */
    protected fun fillEdge3(image: FrameColorViewData) {
        paint.strokeWidth = height.toFloat()
        edge3Start.x = width - getWidthMargin(image.marginRight)
        edge3Start.y = height.toFloat() / 2
        edge3End.x = width.toFloat()
        edge3End.y = height / 2f
    }

    protected open fun fillEdge4(image: FrameColorViewData) {
        paint.strokeWidth =
            width - getWidthMargin(image.marginLeft) - getWidthMargin(image.marginRight)
        edge4Start.x = getPositionStartEndX(image)
        edge4Start.y = height - getHeightMargin(image.marginBottom)
        edge4End.x = getPositionStartEndX(image)
        edge4End.y = height.toFloat()
    }


    private fun drawLine(canvas: Canvas?, point1: PointF, point2: PointF) {
        // Bands whose start and end both lie on one view edge have zero length, as happens when
        // that margin is 0, and are skipped.
        if (!frameEdge(point1, point2)) {
            canvas?.drawLine(point1.x, point1.y, point2.x, point2.y, paint)
        }
    }

    private fun frameEdge(point1: PointF, point2: PointF): Boolean {
        if (point1.x == 0f && point2.x == 0f) {
            return true
        }
        // Right and bottom checks allow 2 pixels: with width 300 and a right margin of 1 pixel,
        // edge3 runs from 299 to 300 and is skipped.
        if (abs(point1.x - width) <= 2 && abs(point2.x - width) <= 2) {
            return true
        }
        if (point1.y == 0f && point2.y == 0f) {
            return true
        }
        if (abs(point1.y - height) <= 2 && abs(point2.y - height) <= 2) {
            return true
        }
        return false
    }

    /**
     * convert percentage to pixels
     * percent width = numberOfPercent / 750 * viewWidth
     */
    protected open fun getWidthMargin(percent: Float): Float {
        // Example: 75 units on a 300 pixel wide view give 75 / 750 * 300 = 30 pixels, rounded to a
        // whole pixel.
        return ((percent / 750) * width).roundToInt().toFloat()
    }

    /**
     * convert percentage to pixels
     * percent height = numberOfPercent / 500 * viewHeight
     */
    protected open fun getHeightMargin(percent: Float): Float {
        // Example: 50 units on a 200 pixel tall view give 20 pixels.
        return ((percent / 500) * height).roundToInt().toFloat()
    }

    fun setStateSelected(stateSelected: Boolean) {
        stateSelectedFrame = stateSelected
        invalidate()
    }

    protected open fun getPositionStartEndX(image: FrameColorViewData): Float {
        // Centre of the span between the margins: width 300 with left 30 and right 60 pixels gives
        // 30 + 210 / 2 = 135.
        return getWidthMargin(image.marginLeft) + ((width - getWidthMargin(image.marginLeft) - getWidthMargin(
            image.marginRight
        )) / 2)
    }
}
