/*
 * Draws the selection frame for one cell of a collage layout. The frame is an outline inset inside
 * the cell, plus thick round-capped handle bars on the middle half of each side that does not lie
 * on the view's outer boundary. Callers supply the cells with setCells, choose one with
 * setCellSelected, then call updateFrameCell, because neither setter redraws. onDraw reads
 * cells[position], so the list must contain that index whenever the view draws. The handle paint
 * shares the border's colour at three times its width.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.CollageSelectionViewData
import java.util.ArrayList
import kotlin.math.abs

class FrameIndicatorView : View {
    private val DEFAULT_BORDER_SELECTED_SIZE = 10f
    /**
     * Read from resources when the view is constructed, through the context passed to the
     * constructor.
     */
    private val DEFAULT_BORDER_SELECTED_COLOR = ContextCompat.getColor(context, R.color.color_basic_new_ui)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = DEFAULT_BORDER_SELECTED_COLOR
        strokeWidth = DEFAULT_BORDER_SELECTED_SIZE
        style = Paint.Style.STROKE
    }
    /**
     * Round caps extend each bar by half its stroke past both endpoints: with a 10px border the
     * handles are 30px wide and reach 15px beyond each end.
     */
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = DEFAULT_BORDER_SELECTED_COLOR
        strokeWidth = DEFAULT_BORDER_SELECTED_SIZE * 3
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    /**
     * The rect and path are reused, and reset on each draw, rather than allocated per frame.
     */
    private val selectedRect = RectF()
    private val selectedPath = Path()

    /**
     * setCells copies the given elements into this list, so later changes to the caller's list are
     * not seen here.
     */
    private val cells: ArrayList<CollageSelectionViewData> = arrayListOf()
    private val edgeTopStart = PointF()
    private val edgeTopEnd = PointF()
    private val edgeLeftStart = PointF()
    private val edgeLeftEnd = PointF()
    private val edgeBottomStart = PointF()
    private val edgeBottomEnd = PointF()
    private val edgeRightStart = PointF()
    private val edgeRightEnd = PointF()

    /**
     * Index of the drawn cell in cells; nothing here checks it against the list size.
     */
    private var position = 0

    /*
   * Constructor
    */
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /*
     * Public method
     */
    fun setCellSelected(currentIndex: Int = 0) {
        this.position = currentIndex
    }

    fun setCells(cells: List<CollageSelectionViewData>) {
        this.cells.clear()
        this.cells.addAll(cells)
    }

    fun updateFrameCell() {
        invalidate()
    }

    /**
     * Border in this colour and width, handle bars in this colour at three times the width. Does
     * not redraw.
     */
    fun setColorAndSizeLine(color: Int, size: Float) {
        paint.color = color
        paint.strokeWidth = size
        handlePaint.color = color
        handlePaint.strokeWidth = size * 3
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Throws IndexOutOfBoundsException if cells is empty or position is outside it.
        val data = cells[position]
        createSelectedBorder(data)
        canvas?.save()
        canvas?.drawPath(selectedPath, paint)
        canvas?.restore()
        // Handles are drawn after the outline so they sit over it.
        createHandleBar(canvas, data)
    }

    private fun createSelectedBorder(cell: CollageSelectionViewData) {
        selectedPath.reset()
        // Inset by half the stroke so the border stays inside the cell. With a 10px stroke, x=0
        // and width 100 the rect spans 5..95 and the paint covers 0..100.
        selectedRect.set(
            cell.x + paint.strokeWidth / 2,
            cell.y + paint.strokeWidth / 2,
            cell.x + cell.width - paint.strokeWidth / 2,
            cell.y + cell.height - paint.strokeWidth / 2,
        )
        selectedPath.addRect(selectedRect, Path.Direction.CW)
    }

    /**
     * The right edge runs bottom to top and the bottom edge runs right to left, so createHandleBar
     * places those bars from the End points, the top-right and bottom-left corners.
     */
    private fun setUpEdge(image: CollageSelectionViewData) {
        edgeLeftStart.x = image.x
        edgeLeftStart.y = image.y
        edgeLeftEnd.x = image.x
        edgeLeftEnd.y = image.y + image.height

        edgeTopStart.x = image.x
        edgeTopStart.y = image.y
        edgeTopEnd.x = image.x + image.width
        edgeTopEnd.y = image.y

        edgeRightStart.x = image.x + image.width
        edgeRightStart.y = image.y + image.height
        edgeRightEnd.x = image.x + image.width
        edgeRightEnd.y = image.y

        edgeBottomStart.x = image.x + image.width
        edgeBottomStart.y = image.y + image.height
        edgeBottomEnd.x = image.x
        edgeBottomEnd.y = image.y + image.height
    }

    /**
     * Each bar spans a quarter to three quarters of its side and is moved inward by half the
     * border stroke, onto the outline's centreline. For a cell at 0,0 that is 200 wide with a 10px
     * border, the top bar runs from (50, 5) to (150, 5).
     */
    private fun createHandleBar(canvas: Canvas?, cell: CollageSelectionViewData) {
        setUpEdge(cell)
        if (!frameEdge(edgeLeftStart, edgeLeftEnd)) {
            canvas?.drawLine(
                edgeLeftStart.x + paint.strokeWidth / 2,
                edgeLeftStart.y + cell.height / 4,
                edgeLeftStart.x + paint.strokeWidth / 2,
                edgeLeftStart.y + cell.height / 4 * 3,
                handlePaint
            )
        }

        if (!frameEdge(edgeTopStart, edgeTopEnd)) {
            canvas?.drawLine(
                edgeTopStart.x + cell.width / 4,
                edgeTopStart.y + paint.strokeWidth / 2,
                edgeTopStart.x + cell.width / 4 * 3,
                edgeTopStart.y + paint.strokeWidth / 2,
                handlePaint
            )
        }

        // The right edge starts at its top end, so the bar steps left by half the stroke and down
        // by a quarter of the height.
        if (!frameEdge(edgeRightStart, edgeRightEnd)) {
            canvas?.drawLine(
                edgeRightEnd.x - paint.strokeWidth / 2,
                edgeRightEnd.y + cell.height / 4,
                edgeRightEnd.x - paint.strokeWidth / 2,
                edgeRightEnd.y + cell.height / 4 * 3,
                handlePaint
            )
        }

        // The bottom edge starts at its left end, so the bar steps up by half the stroke and right
        // by a quarter of the width.
        if (!frameEdge(edgeBottomStart, edgeBottomEnd)) {
            canvas?.drawLine(
                edgeBottomEnd.x + cell.width / 4,
                edgeBottomEnd.y - paint.strokeWidth / 2,
                edgeBottomEnd.x + cell.width / 4 * 3,
                edgeBottomEnd.y - paint.strokeWidth / 2,
                handlePaint
            )
        }
    }

    /**
     * True for a side lying on the view's left or top edge, which requires exactly 0, or within
     * 2px of its right or bottom edge. For example, with a view 600 wide, a cell at x 400 that is
     * 199 wide has its right side at 599 and gets no handle there.
     */
    private fun frameEdge(point1: PointF, point2: PointF): Boolean {
        return (point1.x == 0f && point2.x == 0f)
            || (abs(point1.x - width) <= 2f && abs(point2.x - width) <= 2f)
            || (point1.y == 0f && point2.y == 0f)
            || (abs(point1.y - height) <= 2f && abs(point2.y - height) <= 2f)
    }
}
