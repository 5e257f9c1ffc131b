/*
 * Draws a collage border: everything outside the inset, rounded cell rectangles is filled with a
 * solid color or a bitmap pattern, and a rectangle is stroked around one selected cell. setCells
 * stores the cells and recomputes sizing from the shortest cell edge. The size and corner setters
 * turn slider values into a pixel border width and corner radius, and updateBorderPath rebuilds
 * the path that onDraw cuts out. The radius subtracts the border insets, so size must be applied
 * before radius.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.CollageSelectionViewData

class BorderCollageView : View {

    companion object {
        const val PERCENT_DEFAULT_BORDER_SIZE = 0f
        const val DEFAULT_BORDER_SIZE = 25f
        const val BORDER_SIZE = 75f
        const val DEFAULT_BORDER_COLOR = 0
        const val DEFAULT_BORDER_CORNER = 0f
    }

    /**
     * Last raw slider values, kept so the pixel values can be recomputed when the cells change.
     */
    private var valueSize = 0f
    private var valueRadius = 0f
    private var borderSize = 0f
    private var borderColor = DEFAULT_BORDER_COLOR
    private var radius = DEFAULT_BORDER_CORNER
    private var borderPatten: Bitmap? = null
    /**
     * Shortest cell edge, and that edge times half the cell count; both stay 0 until setCells
     * receives a cell.
     */
    private var minEdgeRadius = 0f
    private var minEdge = 0f

    private val DEFAULT_BORDER_SELECTED_SIZE = 10f
    private val DEFAULT_BORDER_SELECTED_COLOR =
        ContextCompat.getColor(context, R.color.color_basic_new_ui)
    private val cells = arrayListOf<CollageSelectionViewData>()
    private var selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = DEFAULT_BORDER_SELECTED_COLOR
        strokeWidth = DEFAULT_BORDER_SELECTED_SIZE
        style = Paint.Style.STROKE
    }
    private val selectedRect = RectF()
    private val selectedPath = Path()
    private val backgroundPath = Path()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private fun setValueRadius(value: Float) {
        // The value is divided by 200, so 100 gives half of what remains of the shortest edge
        // after both insets. With minEdgeRadius 400 and insets summing to 40, the radius is 360 *
        // 100 / 200 = 180.
        radius = (minEdgeRadius - sumBorderSizeOfItemTemplate()) * value * 50 / 10000
        valueRadius = value
    }

    private fun setValueSize(value: Float) {
        // Goes from 25 at value 0 to 100 at value 100, scaled by minEdge / 500. With minEdge 600
        // and value 40: (30 + 25) * 600 * 20 / 10000 = 66.
        borderSize = (BORDER_SIZE * value / 100 + DEFAULT_BORDER_SIZE) * minEdge * 20 / 10000
        valueSize = value
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas?.let {
            it.save()
            // Clips out the union of the cell rectangles so the fill lands only in the border
            // area; API 26 and later use clipOutPath, older versions use the DIFFERENCE op.
            if (Build.VERSION.SDK_INT >= 26) {
                it.clipOutPath(backgroundPath)
            } else {
                it.clipPath(backgroundPath, Region.Op.DIFFERENCE)
            }
            if (borderPatten == null)
                it.drawColor(borderColor)
            else
                it.drawBitmap(borderPatten!!, 0f, 0f, null)
            // Restoring first lets the selection stroke draw over the cells as well as the border.
            it.restore()
            canvas?.drawPath(selectedPath, selectedPaint)
        }
    }

    fun setCells(cells: List<CollageSelectionViewData>) {
        this.cells.clear()
        this.cells.addAll(cells)

        updateByEdge()
        updateBorderPath()
        invalidate()
    }

    fun setBorderCorner(corner: Float) {
        setValueRadius(corner)
        updateBorderPath()
        invalidate()
    }

    fun setBorderSize(size: Float) {
        setValueSize(size)
        // The radius is recomputed because it subtracts the insets, which depend on borderSize.
        setValueRadius(valueRadius)
        updateBorderPath()
        invalidate()
    }

    fun setBorderColor(color: Int) {
        borderColor = color
        if (borderPatten != null) borderPatten?.recycle()
        borderPatten = null
        invalidate()
    }

    fun setBorderPattern(path: String) {
        val bitmap = BitmapFactory.decodeFile(path)
        // Scaled to the view's size at the time of this call and drawn at the origin. The decoded
        // original is recycled unless scaling returned it unchanged.
        this.borderPatten = Bitmap.createScaledBitmap(bitmap, width, height, true)
        if (this.borderPatten !== bitmap) bitmap.recycle()
        invalidate()
    }

    fun drawCellSelected(cell: CollageSelectionViewData) {
        selectedPath.reset()
        // Inset by half the 10 px stroke so the whole stroke stays inside the cell.
        selectedRect.set(
            cell.x + DEFAULT_BORDER_SELECTED_SIZE / 2,
            cell.y + DEFAULT_BORDER_SELECTED_SIZE / 2,
            cell.x + cell.width - DEFAULT_BORDER_SELECTED_SIZE / 2,
            cell.y + cell.height - DEFAULT_BORDER_SELECTED_SIZE / 2
        )
        selectedPath.addRect(selectedRect, Path.Direction.CW)
        invalidate()
    }

    fun clearSelectedBorder() {
        selectedPath.reset()
        invalidate()
    }

    fun resetBorder(
        pattern: String? = null,
        color: Int = 0,
        size: Float = 0f,
        radius: Float = 0f
    ) {
        // A null or empty pattern selects the color; a pattern forces the color to 0. Size is
        // applied before radius because the radius depends on it.
        if (pattern.isNullOrEmpty()) {
            if (borderPatten != null) borderPatten?.recycle()
            borderPatten = null
            borderColor = color
        } else {
            borderColor = 0
            val bitmap = BitmapFactory.decodeFile(pattern)
            borderPatten = Bitmap.createScaledBitmap(bitmap, width, height, true)
            if (borderPatten !== bitmap) bitmap.recycle()
        }
        setValueSize(size)
        setValueRadius(radius)
        updateBorderPath()
        invalidate()
    }

    fun isShowBorder(): Boolean {
        // Color 0 counts as no border.
        return borderColor != 0 || borderPatten != null
    }

    private fun updateByEdge() {
        val edges = arrayListOf<Float>()
        cells.forEach {
            edges.add(it.width)
            edges.add(it.height)
        }
        // With no cells the minimum is null and all sizing values stay as they were. Four cells
        // whose shortest edge is 300 give minEdge 600 and minEdgeRadius 300.
        edges.minOrNull()?.let {
            minEdge = cells.size * it / 2
            minEdgeRadius = it
            setValueSize(valueSize)
            setValueRadius(valueRadius)
        }
    }

    private fun updateBorderPath() {
        backgroundPath.reset()
        cells.forEach {
            backgroundPath.addRoundRect(
                createBorderRect(it.x, it.y, it.x + it.width, it.y + it.height),
                radius,
                radius,
                Path.Direction.CCW
            )
        }
    }

    private fun createBorderRect(left: Float, top: Float, right: Float, bottom: Float): RectF =
        RectF().apply {
            // An edge equal to the view's x, y, width or height gets the full borderSize. Any
            // other edge gets a share by position, so neighbours split one borderSize between
            // them. With width 1000 and borderSize 20, a shared edge at 400 gives insets of 8 and
            // 12.
            this.left =
                left + if (left == x) borderSize else (1 - left / width) * borderSize
            this.top =
                top + if (top == y) borderSize else (1 - top / height) * borderSize
            this.right =
                right - if (right == width.toFloat()) borderSize else (right / width) * borderSize
            this.bottom =
                bottom - if (bottom == height.toFloat()) borderSize else (bottom / height) * borderSize
        }

    // Border insets on both sides of the smallest cell, measured across its shorter edge
    private fun sumBorderSizeOfItemTemplate(): Float {
        // Starts from the view width, so if no cell edge is shorter, the first cell is used.
        var edge = width.toFloat()
        var index = 0
        cells.forEachIndexed { i, it ->
            if (it.width < edge || it.height < edge) {
                edge = if (it.width < it.height) it.width else it.height
                index = i
            }
        }
        val cell = cells[index]
        // A cell narrower than it is tall uses its left and right insets; otherwise it uses top
        // and bottom. Both follow the rule in createBorderRect.
        return (if (cell.width < cell.height) {
            if (cell.x == x) borderSize else (1 - cell.x / width) * borderSize
        } else {
            if (cell.y == y) borderSize else (1 - cell.y / height) * borderSize
        } + if (cell.width < cell.height) {
            if (cell.x + cell.width == width.toFloat()) borderSize else ((cell.x + cell.width) / width) * borderSize
        } else {
            if (cell.y + cell.height == height.toFloat()) borderSize else ((cell.y + cell.height) / height) * borderSize
        })
    }
}
