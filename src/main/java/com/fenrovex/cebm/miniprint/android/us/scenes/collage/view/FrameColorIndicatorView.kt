/*
 * Paints the margin bands around one collage cell in a single colour, with an optional outline
 * when the cell is selected. onDraw takes the stored FrameColorViewData and handles four edges in
 * turn. For each edge, a fill method writes that edge's endpoints and the stroke width into the
 * one shared paint, and drawLine then strokes a single thick line that covers the band. Each fill
 * must therefore run just before its own draw. Margin values are divided by 750 (horizontal) or
 * 500 (vertical) and then multiplied by the view's width or height.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.view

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
    /*
    * Public properties
    */
    var stateSelectedFrame: Boolean = false

    /*
     * Properties
     */
    protected val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The edge points are open so subclasses can supply their own instances; the fill methods
     * overwrite them on every draw.
     */
    protected open val edge1Start: PointF = PointF()
    protected open val edge1End: PointF = PointF()
    protected open val edge2Start: PointF = PointF()
    protected open val edge2End: PointF = PointF()
    protected open val edge3Start: PointF = PointF()
    protected open val edge3End: PointF = PointF()
    protected open val edge4Start: PointF = PointF()
    protected open val edge4End: PointF = PointF()
    /**
     * While this is null, onDraw draws nothing at all.
     */
    private var cellFrame: FrameColorViewData? = null
    private val borderPaint = Paint()

    /*
     * Constructor
     */
    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Every constructor runs this, so the selection outline's style, colour and width always come
     * from resources.
     */
    private fun init() {
        borderPaint.style = Paint.Style.STROKE
        borderPaint.color = ContextCompat.getColor(context, R.color.color_basic_new_ui)
        borderPaint.strokeWidth = context.resources.getDimension(R.dimen.padding_selected_frame)
    }

    /*
     * Public method
     */
    fun setColorAndSizeLine(colorId: Int) {
        // Only colour and style are set here; each fill method sets the stroke width just before
        // its line is drawn.
        paint.color = colorId
        paint.style = Paint.Style.STROKE
    }

    /**
     * Stores the cell without redrawing; call updateFrameCell to repaint.
     */
    fun setCells(cell: FrameColorViewData) {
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

            // The outline is drawn last so it sits on top of the margin bands.
            if (stateSelectedFrame) {
                canvas?.drawRect(0f, 0f, width.toFloat(), height.toFloat(), borderPaint)
            }
        }
    }

    /**
     * Top band: a vertical line at the centre of the span between the left and right margins, from
     * y 0 down to the top margin. Its stroke width equals that span, so with the default butt caps
     * it fills exactly that rectangle. For example, with width 300, left 30 and right 60, the span
     * is 210 and the line's x is 30 + 210/2 = 135.
     */
    protected open fun fillEdge1(image: FrameColorViewData) {
        paint.strokeWidth = width - getWidthMargin(image.marginLeft) - getWidthMargin(image.marginRight)
        edge1Start.x = getPositionStartEndX(image)
        edge1Start.y = 0f
        edge1End.x = getPositionStartEndX(image)
        edge1End.y = getHeightMargin(image.marginTop)
    }


    /**
     * Left column: a horizontal line at mid-height from x 0 to the left margin, with a stroke as
     * thick as the view, so it fills the full height.
     */
    protected open fun fillEdge2(image: FrameColorViewData) {
        paint.strokeWidth = height.toFloat()
        edge2Start.x = 0f
        edge2Start.y = height / 2f
        edge2End.x = getWidthMargin(image.marginLeft)
        edge2End.y = height / 2f
    }

    /**
     * Right column: mirrors the left column, running from width minus the right margin out to
     * width.
     */
    protected fun fillEdge3(image: FrameColorViewData) {
        paint.strokeWidth = height.toFloat()
        edge3Start.x = width - getWidthMargin(image.marginRight)
        edge3Start.y = height / 2f
        edge3End.x = width.toFloat()
        edge3End.y = height / 2f
    }

    /**
     * Bottom band: the same centred vertical line as the top band, running from height minus the
     * bottom margin down to height.
     */
    protected open fun fillEdge4(image: FrameColorViewData) {
        paint.strokeWidth = width - getWidthMargin(image.marginLeft) - getWidthMargin(image.marginRight)
        edge4Start.x = getPositionStartEndX(image)
        edge4Start.y = height - getHeightMargin(image.marginBottom)
        edge4End.x = getPositionStartEndX(image)
        edge4End.y = height.toFloat()
    }

    private fun drawLine(canvas: Canvas?, point1: PointF, point2: PointF) {
        if (!frameEdge(point1, point2)) {
            canvas?.drawLine(point1.x, point1.y, point2.x, point2.y, paint)
        }
    }

    /**
     * Returns true when both ends lie on x 0 or y 0, or within 2px of the width or height. For
     * these bands that means a zero margin, so nothing is drawn; for example, a top margin of 0
     * puts both y values at 0.
     */
    private fun frameEdge(point1: PointF, point2: PointF): Boolean {
        return (point1.x == 0f && point2.x == 0f)
            || (abs(point1.x - width) <= 2f && abs(point2.x - width) <= 2f)
            || (point1.y == 0f && point2.y == 0f)
            || (abs(point1.y - height) <= 2f && abs(point2.y - height) <= 2f)
    }

    /**
     * Rounds to whole pixels: a margin of 75 on a 300-wide view gives 75 / 750 * 300 = 30.
     */
    protected open fun getWidthMargin(percent: Float): Float {
        return (percent / 750 * width).roundToInt().toFloat()
    }

    /**
     * A margin of 50 on a 400-high view gives 50 / 500 * 400 = 40.
     */
    protected open fun getHeightMargin(percent: Float): Float {
        return (percent / 500 * height).roundToInt().toFloat()
    }

    /**
     * Unlike assigning stateSelectedFrame directly, this also redraws.
     */
    fun setStateSelected(stateSelected: Boolean) {
        this.stateSelectedFrame = stateSelected
        invalidate()
    }

    /*
     * SubClass implement
     */

    protected open fun getPositionStartEndX(image: FrameColorViewData): Float =
        getWidthMargin(image.marginLeft) + (width - getWidthMargin(image.marginLeft) - getWidthMargin(image.marginRight)) / 2

}
