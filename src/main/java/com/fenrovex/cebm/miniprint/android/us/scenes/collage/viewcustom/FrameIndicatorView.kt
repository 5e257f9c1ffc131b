/*
 * Draws a highlight over one collage cell: a stroked rectangle inside the chosen cell, plus thick
 * round-capped handle bars on the sides that do not lie on the view's outer border. setCells and
 * setCellSelected only store state. updateFrameCell invalidates the view, and onDraw then rebuilds
 * the border path and edge points from the current cell, whose coordinates are used directly as
 * view pixels.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.viewcustom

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

import kotlin.math.abs

class FrameIndicatorView : View {

    /**
     * Border stroke width in pixels; half of it is the inset that keeps the stroke inside the
     * cell, and three times it is the handle thickness.
     */
    private val DEFAULT_BORDER_SELECTED_SIZE = 10f
    private val DEFAULT_BORDER_SELECTED_COLOR =
        ContextCompat.getColor(context, R.color.color_basic_new_ui)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = DEFAULT_BORDER_SELECTED_COLOR
        strokeWidth = DEFAULT_BORDER_SELECTED_SIZE
        style = Paint.Style.STROKE
    }
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = DEFAULT_BORDER_SELECTED_COLOR
        strokeWidth = DEFAULT_BORDER_SELECTED_SIZE * 3
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    private val selectedRect = RectF()
    private val selectedPath = Path()
    /**
     * Index into cells; any value outside the list, negative ones included, draws nothing.
     */
    private var position = 0
    private val cells = ArrayList<CollageSelectionViewData>()

    // edge of cell
    private val edgeTopStart: PointF = PointF()
    /**
     * Each side is held as a start and end point, overwritten by setUpEdge on every draw and
     * tested as a pair by frameEdge.
     */
    private val edgeTopEnd: PointF = PointF()
    private val edgeLeftStart: PointF = PointF()
    private val edgeLeftEnd: PointF = PointF()
    private val edgeBottomStart: PointF = PointF()
    private val edgeBottomEnd: PointF = PointF()
    private val edgeRightStart: PointF = PointF()
    private val edgeRightEnd: PointF = PointF()

    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)
    constructor(context: Context, attr: AttributeSet, defStyle: Int)
            : super(context, attr, defStyle)

    fun setCellSelected(currentIndex: Int = 0) {
        position = currentIndex
    }

    /**
     * Copies the entries into its own list; neither this nor setCellSelected redraws, so call
     * updateFrameCell after them.
     */
    fun setCells(cells: List<CollageSelectionViewData>) {
        this.cells.clear()
        this.cells.addAll(cells)
    }

    fun updateFrameCell() {
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With no cell selected (a tap outside every cell gives -1) no border is drawn.
        val selectedCell = cells.getOrNull(position) ?: return
        createSelectedBorder(selectedCell)
        canvas.save()
        canvas.drawPath(selectedPath, paint)
        canvas.restore()
        createHandleBar(canvas, selectedCell)
    }

    private fun createSelectedBorder(cell: CollageSelectionViewData) {
        selectedPath.reset()
        // Inset by half the stroke: a cell at x=0 with width 300 gives a rect from 5 to 295, so
        // the 10-pixel stroke covers 0 to 300 exactly.
        selectedRect.set(
            cell.x + DEFAULT_BORDER_SELECTED_SIZE / 2,
            cell.y + DEFAULT_BORDER_SELECTED_SIZE / 2,
            cell.x + cell.width - DEFAULT_BORDER_SELECTED_SIZE / 2,
            cell.y + cell.height - DEFAULT_BORDER_SELECTED_SIZE / 2
        )
        selectedPath.addRect(selectedRect, Path.Direction.CW)
    }

    /**
     * The right side runs bottom to top and the bottom side runs right to left, which is why the
     * handle code takes the end point as the top or left origin for those two.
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
     * Each inner side gets a line over its middle half, inset by half the border width. Example: a
     * cell at 0,0 sized 300 by 200 in a 600 by 200 view has left, top and bottom (y=200 equals
     * height) as frame edges, so they get nothing; the right side at x=300 gets a line at x=295
     * from y=50 to y=150.
     */
    private fun createHandleBar(canvas: Canvas?, cell: CollageSelectionViewData) {
        setUpEdge(cell)
        when {
            !frameEdge(edgeLeftStart, edgeLeftEnd) -> {
                canvas?.drawLine(
                    edgeLeftStart.x + DEFAULT_BORDER_SELECTED_SIZE / 2,
                    edgeLeftStart.y + cell.height / 4,
                    edgeLeftStart.x + DEFAULT_BORDER_SELECTED_SIZE / 2,
                    edgeLeftStart.y + cell.height / 4 * 3,
                    handlePaint
                )
            }
        }
        when {
            !frameEdge(edgeTopStart, edgeTopEnd) -> {
                canvas?.drawLine(
                    edgeTopStart.x + cell.width / 4,
                    edgeTopStart.y + DEFAULT_BORDER_SELECTED_SIZE / 2,
                    edgeTopStart.x + cell.width / 4 * 3,
                    edgeTopStart.y + DEFAULT_BORDER_SELECTED_SIZE / 2,
                    handlePaint
                )
            }
        }
        when {
            !frameEdge(edgeRightStart, edgeRightEnd) -> {
                canvas?.drawLine(
                    edgeRightEnd.x - DEFAULT_BORDER_SELECTED_SIZE / 2,
                    edgeRightEnd.y + cell.height / 4,
                    edgeRightEnd.x - DEFAULT_BORDER_SELECTED_SIZE / 2,
                    edgeRightEnd.y + cell.height / 4 * 3,
                    handlePaint
                )
            }
        }
        when {
            !frameEdge(edgeBottomStart, edgeBottomEnd) -> {
                canvas?.drawLine(
                    edgeBottomEnd.x + cell.width / 4,
                    edgeBottomEnd.y - DEFAULT_BORDER_SELECTED_SIZE / 2,
                    edgeBottomEnd.x + cell.width / 4 * 3,
                    edgeBottomEnd.y - DEFAULT_BORDER_SELECTED_SIZE / 2,
                    handlePaint
                )
            }
        }
    }

    /**
     * True when both ends lie on the view border: left and top need an exact 0, while right and
     * bottom allow up to 2 pixels from width or height.
     */
    private fun frameEdge(point1: PointF, point2: PointF): Boolean {
        if (point1.x == 0f && point2.x == 0f) return true
        if (abs(point1.x - width) <= 2 && abs(point2.x - width) <= 2) return true
        if (point1.y == 0f && point2.y == 0f) return true
        if (abs(point1.y - height) <= 2 && abs(point2.y - height) <= 2) return true
        return false
    }
}
