/*
 * Paints a collage border. The area outside rounded, inset copies of the cell rectangles is filled
 * with a solid color or a pattern scaled to the view, and an outline marks the selected cell.
 * setCells records the cells. Slider values for size and corner then become pixel sizes based on
 * the smallest cell edge. backgroundPath is rebuilt from them and clipped out in onDraw. Size must
 * be computed before radius, since the radius subtracts the smallest cell's border insets.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.viewcustom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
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

import kotlin.math.abs
import kotlin.math.min

class BorderCollageView : View {
  private val cells = arrayListOf<CollageSelectionViewData>()
  /**
   * Stroke width of the selection outline; selection rects are inset by half of it so the stroke's
   * outer edge lands on the cell bounds.
   */
  private val DEFAULT_BORDER_SELECTED_SIZE = 10f
  private val DEFAULT_BORDER_SELECTED_COLOR = ContextCompat.getColor(context, R.color.color_basic_new_ui)
  private var radius = 0f
  private var borderSize = 0f
  private var borderColor = 0
  /**
   * minEdge drives border thickness and minEdgeRadius drives corner radius; both come from the
   * smallest cell edge in updateByEdge.
   */
  private var minEdge = 0f
  /**
   * Raw slider values, kept so the pixel sizes can be recomputed when the cells change.
   */
  private var valueRadius = 0f
  private var valueSize = 0f
  private var minEdgeRadius = 0f
  private var borderPatten: Bitmap? = null
  private val selectedRect = RectF()
  private var selectedPath = android.graphics.Path()
  private var backgroundPath = android.graphics.Path()
  private var selectedPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = DEFAULT_BORDER_SELECTED_COLOR
    strokeWidth = DEFAULT_BORDER_SELECTED_SIZE
    style = Paint.Style.STROKE
  }
  private var rotate = 0f

  companion object {
    const val PERCENT_DEFAULT_BORDER_SIZE = 0f
    const val MAX_PERCENT_OF_CONTENT_VIEW = 18
    const val BORDER_SIZE = 75f
    const val DEFAULT_BORDER_SIZE = 25f
    const val DEFAULT_BORDER_CORNER = 0f
    const val DEFAULT_BORDER_COLOR = Color.TRANSPARENT
  }

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

  private fun setValueRadius(valueRadius: Float) {
    // Radius is valueRadius/200 of what the smallest cell's shorter edge keeps after its insets:
    // minEdgeRadius 400, insets 40 and valueRadius 100 give 360*100*50/10000 = 180, half that
    // edge.
    radius =
      (minEdgeRadius - sumBorderSizeOfItemTemplate()) * valueRadius * 50 / 10000
    this.valueRadius = valueRadius
  }

  private fun setValueSize(valueSize: Float) {
    // Thickness runs from 4.5% to 18% of minEdge as valueSize goes from 0 to 100: with minEdge
    // 800, 0 gives 36 px and 100 gives 144 px.
    borderSize =
      ((DEFAULT_BORDER_SIZE + BORDER_SIZE * valueSize / 100) * minEdge * MAX_PERCENT_OF_CONTENT_VIEW / 10000)
    this.valueSize = valueSize
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    canvas.save()
    // Clipping out the cell shapes leaves only the gaps and outer frame for the fill; API 26+ uses
    // clipOutPath, older levels the DIFFERENCE op.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) canvas.clipOutPath(backgroundPath)
    else canvas.clipPath(backgroundPath, Region.Op.DIFFERENCE)
    // A pattern, when present, wins over borderColor; it was scaled to the view size when set, so
    // it is drawn at the origin.
    borderPatten?.let {
      canvas.drawBitmap(it, 0f, 0f, null)
    } ?: canvas.drawColor(borderColor)

    // Rotates about the selected rect's centre; save/restore keeps both the rotation and the clip
    // from carrying into later draws.
    if (rotate != 0f) {
      val pX: Float = selectedRect.left + abs(selectedRect.left - selectedRect.right) / 2
      val pY: Float = selectedRect.top + abs(selectedRect.top - selectedRect.bottom) / 2
      canvas.rotate(rotate, pX, pY)
    }
    // The clip is still in force, so the outline shows only where it lies outside the inset cell
    // shapes.
    canvas.drawPath(selectedPath, selectedPaint)

    canvas.restore()
  }

  fun setCells(cells: List<CollageSelectionViewData>) {
    this.cells.clear()
    this.cells.addAll(cells)
    // Sizes must be refreshed before the path, since updateBorderPath reads borderSize and radius.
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
    // Radius is recomputed after size because sumBorderSizeOfItemTemplate depends on borderSize.
    setValueRadius(valueRadius)
    updateBorderPath()
    invalidate()
  }

  fun setBorderColor(color: Int) {
    borderColor = color
    borderPatten?.recycle()
    borderPatten = null
    invalidate()
  }

  fun setBorderPattern(path: String) {
    val bitmap: Bitmap = BitmapFactory.decodeFile(path)
    borderPatten = Bitmap.createScaledBitmap(bitmap, width, height, true)
    // createScaledBitmap can return the source itself when no scaling is needed, so the source is
    // recycled only when a new bitmap was made.
    if (borderPatten !== bitmap) bitmap.recycle()
    invalidate()
  }

  fun drawCellSelected(cell : CollageSelectionViewData) {
    selectedPath.reset()
    // Rotate keeps the value last set by drawCellSelectedLayout.
    selectedRect.set(
      cell.x + DEFAULT_BORDER_SELECTED_SIZE / 2,
      cell.y + DEFAULT_BORDER_SELECTED_SIZE / 2,
      cell.x + cell.width - DEFAULT_BORDER_SELECTED_SIZE / 2,
      cell.y + cell.height - DEFAULT_BORDER_SELECTED_SIZE / 2
    )

    selectedPath.addRect(selectedRect, android.graphics.Path.Direction.CW)
    invalidate()
  }

  fun drawCellSelectedLayout(x: Float, y: Float, width: Float, height: Float, rotate: Float = 0f) {
    this.rotate = rotate
    selectedPath.reset()
    selectedRect.set(
      x + DEFAULT_BORDER_SELECTED_SIZE / 2,
      y + DEFAULT_BORDER_SELECTED_SIZE / 2,
      x + width - DEFAULT_BORDER_SELECTED_SIZE / 2,
      y + height - DEFAULT_BORDER_SELECTED_SIZE / 2
    )

    selectedPath.addRect(selectedRect, android.graphics.Path.Direction.CW)
    invalidate()
  }

  fun clearSelectedBorder() {
    selectedPath.reset()
    invalidate()
  }

  fun resetBorder(
    pattern: String? = null,
    color: Int = DEFAULT_BORDER_COLOR,
    size: Float = PERCENT_DEFAULT_BORDER_SIZE,
    radius: Float = DEFAULT_BORDER_CORNER
  ) {
    // A null or empty pattern selects color mode; otherwise borderColor becomes transparent and
    // the pattern alone fills the border.
    if (pattern.isNullOrEmpty()) {
      borderPatten?.recycle()
      borderPatten = null
      borderColor = color
    } else {
      borderColor = Color.TRANSPARENT
      val bitmap: Bitmap = BitmapFactory.decodeFile(pattern)
      borderPatten = Bitmap.createScaledBitmap(bitmap, width, height, true)
      if (borderPatten !== bitmap) bitmap.recycle()
    }

    setValueSize(size)
    setValueRadius(radius)
    updateBorderPath()
    invalidate()
  }

  /**
   * A transparent color with no pattern counts as no border.
   */
  fun isShowBorder(): Boolean = borderColor != Color.TRANSPARENT || borderPatten != null

  private fun updateByEdge() {
    val edges = arrayListOf<Float>()
    cells.forEach {
      edges.add(it.width)
      edges.add(it.height)
    }
    edges.minOrNull()?.let {
      // The smallest edge is scaled by half the cell count, e.g. edge 400 with 4 cells gives 800;
      // with no cells, minOrNull is null and the old sizes stay.
      minEdge = it * cells.size / 2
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
        android.graphics.Path.Direction.CCW)
    }
  }

  private fun createBorderRect(left: Float, top: Float, right: Float, bottom: Float): RectF {
    return RectF().apply {
      // Outer edges (left equal to the view's x, right equal to its width, and so on) get the full
      // borderSize. Inner edges get a share by position, so the two cells on a shared line add up
      // to one borderSize: width 1000, borderSize 20 and a line at 250 give 5 and 15.
      this.left = left + if (left == x) borderSize else (1 - left / width) * borderSize
      this.top = top + if (top == y) borderSize else (1 - top / height) * borderSize
      this.right = right - if (right == width.toFloat()) borderSize else right / width * borderSize
      this.bottom = bottom - if (bottom == height.toFloat()) borderSize else bottom / height * borderSize
    }
  }

  // Border thickness taken up on both sides of the smallest cell, along its shorter edge
  private fun sumBorderSizeOfItemTemplate(): Float {
    var indexItem = 0
    var minWidth = width.toFloat()
    // Picks the cell whose shorter side is smallest, starting from the view width; if none is
    // smaller, index 0 is used.
    cells.forEachIndexed { index, item ->
      if (item.width < minWidth || item.height < minWidth) {
        minWidth = min(item.width, item.height)
        indexItem = index
      }
    }

    val item = cells[indexItem]
    // Adds the two insets createBorderRect applies along that cell's shorter axis, the horizontal
    // one when it is narrower than tall.
    return if (item.width < item.height) {
      (if (item.x == x) borderSize else (1 - item.x / width) * borderSize) + if (item.x + item.width == width.toFloat()) borderSize else ((item.x + item.width) / width) * borderSize
    } else {
      (if (item.y == y) borderSize else (1 - item.y / height) * borderSize) + if (item.y + item.height == height.toFloat()) borderSize else ((item.y + item.height) / height) * borderSize
    }
  }
}
