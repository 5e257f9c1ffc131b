/*
 * Lays out up to ten children in a fixed home-screen grid and paints soft shadows under the bottom
 * row. onMeasure rebuilds the grid through updateCoordinates and stores each slot's edges in the
 * left, top, right and bottom arrays, indexed by child position. onLayout then places the children
 * from those same arrays. The showWhatsNew and setShowRemote toggles change which children are
 * visible and mark the grid stale. Shadow paths for slots 8 and 9 are built along with the grid
 * and drawn in onDraw; below API 28 they are first rendered into a bitmap.
 */
package com.fenrovex.cebm.miniprint.android.us.common.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.utils.DetectTablet
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper

class MenuFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Pre-rendered shadows for API levels below 28, drawn at vertical offset bitmapOffset; stays
     * null on newer levels.
     */
    private var bitmap: Bitmap? = null
    private var bitmapOffset: Float = 0f
    /**
     * Corner radius of the shadow paths, read again from a dimension resource on every grid
     * rebuild.
     */
    var borderRadius: Float = 0f
    var showWhatsNew = false
        set(value) {
            if (field == value) return
            field = value
            // Assumes children 1 and 2 exist whenever this is set; they fill rows 2 and 3, whose
            // heights collapse or expand with the flag in updateCoordinates.
            getChildAt(1).visibility = if (value) View.VISIBLE else View.GONE
            getChildAt(2).visibility = if (value) View.VISIBLE else View.GONE
            // Makes the next onMeasure rebuild the grid even when the width has not changed.
            shouldUpdateCoordinates = true
        }
    /**
     * One-shot callback that runs after the next onLayout and is then cleared.
     */
    var onLayoutCallback: (() -> Unit)? = null
    private var showRemote: Boolean = false
    var shouldUpdateCoordinates = true
    var lastWidth = -1
    var lastHeight = -1
    /**
     * Slot edges in pixels, one entry per child index, so there are ten slots at most; setArea
     * fills them, and onMeasure, onLayout and updateShadowRect read them.
     */
    var left = IntArray(10)
    var right = IntArray(10)
    var top = IntArray(10)
    var bottom = IntArray(10)
    init {
        setWillNotDraw(false)
        // Starts true in the layout editor so the preview shows the remote slot.
        showRemote = isInEditMode
    }

    fun setShowRemote(showRemote: Boolean) {
        if (this.showRemote == showRemote) return
        this.showRemote = showRemote
        // Child 8 is toggled only if it exists; showing it also narrows slot 9 to a single column
        // on the next grid pass.
        if (childCount > 8) getChildAt(8).visibility = if (showRemote) View.VISIBLE else View.GONE
        shouldUpdateCoordinates = true
    }

    private val leftShadowPath = Path()
    private val leftShadowRect = RectF(0f, 0f, 0f, 0f)
    private val rightShadowPath = Path()
    private val rightShadowRect = RectF(0f, 0f, 0f, 0f)

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        // Clips each child to its background outline so rounded backgrounds crop its content.
        child.outlineProvider = ViewOutlineProvider.BACKGROUND
        child.clipToOutline = true
    }

    private fun toPx(id: Int): Int {
        return context.resources.getDimensionPixelOffset(id)
    }

    private fun dpToPx(value: Int): Float {
        val metrics = context.resources.displayMetrics
        return metrics.density * value
    }

    private val lightShadowPaint: Paint = Paint()
    private val darkShadowPaint: Paint = Paint()

    init {
        // The light shadow falls 10dp up and to the left, the dark one 10dp down and to the right,
        // both with an 8dp blur; the fill is transparent so only the shadow layer shows.
        val offset = dpToPx(10)
        val radius = dpToPx(8)
        lightShadowPaint.color = Color.TRANSPARENT
        lightShadowPaint.setShadowLayer(radius, -offset, -offset, Color.argb(204, 255, 255, 255))
        darkShadowPaint.color = Color.TRANSPARENT
        darkShadowPaint.setShadowLayer(radius, offset, offset, Color.argb(49, 13, 39, 80))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Rebuilds the grid when the width changes, on the first measure (lastHeight still -1), or
        // when a toggle marked it stale.
        if (lastWidth != width || lastHeight == -1 || shouldUpdateCoordinates) {
            updateCoordinates(width);
            shouldUpdateCoordinates = false
        }
        // Apart from their width, the measure specs are ignored: the view always reports the
        // computed grid size.
        setMeasuredDimension(
            lastWidth,
            lastHeight
        )
        // Each child is measured exactly to its slot; children past index 9 get no slot.
        val childCount = childCount.coerceAtMost(10)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val w = right[i]-left[i]
            val h = bottom[i] - top[i]
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
        }
    }

    /**
     * Computes every slot from the width and dimension resources. Example with width 1080, padding
     * 40 and column gap 20: colWidth = 980, the width of both columns together, so each column is
     * 490. Column 1 spans 40..530 and column 2 spans 550..1040. On phones each button row is 490
     * tall; on tablets it is 490*2/3 = 326.
     */
    private fun updateCoordinates(width: Int) {
        borderRadius = toPx(R.dimen.home_screen_main_button_radius).toFloat()
        val padding = toPx(R.dimen.home_screen_container_padding)
        val rawColWidth = toPx(R.dimen.home_screen_button_column_gap)
        val colWidth = (width - rawColWidth - 2 * padding)
        val bitmapWidth = colWidth / 2
        val bitmapHeight = if(DetectTablet.isTablet(context)){
            (bitmapWidth *2)/3
        }else{
            (bitmapWidth)
        }

        val column1Start = padding
        val column1End = column1Start + bitmapWidth
        val column2Start = column1End + rawColWidth
        val column2End = colWidth + rawColWidth + padding

        // Height of row 3 when it is shown: 680/1600 of the two-column width, for example
        // 980*680/1600 = 416 with integer division.
        val smallHeight = colWidth * 680 / 1600
        val row1Start = toPx(R.dimen.home_screen_container_padding_top)
        // Row 1 runs from the top padding to three times that value, for example 30..90.
        val row1End = row1Start * 3
        // Row 2 repeats row 1's span when showWhatsNew is on; otherwise it collapses to 0..0.
        val row2Start = if(showWhatsNew) toPx(R.dimen.home_screen_container_padding_top) else 0
        val row2End = if(showWhatsNew) row2Start * 3 else row2Start
        // With showWhatsNew off, row4Start is row3End plus the gap. In the major-region branch row
        // 4 therefore starts one gap below row 1; otherwise it starts one gap below 0.
        val row3Start = if(showWhatsNew) row2End + rawColWidth else if(UserDataDefaults.getInstance().isMajorRegion) row1End + rawColWidth else row2Start
        val row3End =  if(showWhatsNew) row3Start + smallHeight else if(UserDataDefaults.getInstance().isMajorRegion) row1End else row2Start
        val row4Start = row3End + rawColWidth
        val row4End = row4Start + bitmapHeight
        val row5Start =row4End + rawColWidth
        val row5End = row5Start + bitmapHeight
        val row6Start = row5End + rawColWidth
        val row6End = row6Start + bitmapHeight
        val row7Start = row6End + rawColWidth
        val row7End = row7Start + bitmapHeight
        if(!isInEditMode){
            setArea(column1Start, row1Start, column2End, row1End, 0)
            setArea(column1Start, row2Start, column2End, row2End, 1)
            setArea(column1Start, row3Start, column2End, row3End, 2)
            setArea(column1Start, row4Start, column2End, row4End, 3)
            // two-column rows are mirrored for right-to-left locales
            setArea(column1Start, row5Start, column1End, row5End, if (LocaleHelper.isRTL) 5 else 4)
            setArea(column2Start, row5Start, column2End, row5End, if (LocaleHelper.isRTL) 4 else 5)
            setArea(column1Start, row6Start, column1End, row6End, if (LocaleHelper.isRTL) 7 else 6)
            setArea(column2Start, row6Start, column2End, row6End, if (LocaleHelper.isRTL) 6 else 7)
            // Row 7: slot 8 takes one column on the reading-start side. Slot 9 takes the other
            // column when the remote is shown and spans both columns otherwise.
            if (LocaleHelper.isRTL) {
                setArea( column2Start, row7Start, column2End, row7End, 8)
                setArea( column1Start, row7Start, if(!showRemote) column2End else column1End, row7End, 9)
            }else{
                setArea( column1Start, row7Start, column1End, row7End, 8)
                setArea( if(!showRemote) column1Start else column2Start, row7Start, column2End, row7End, 9)
            }

            lastWidth = width
            // Total height adds the side padding and a bottom margin below the last row.
            lastHeight = row7End + padding + toPx(R.dimen.view_hello_kitty_trademark_home_margin_bottom)
            updateShadowRect(row7Start,row7End)
        }else{
            setArea(column1Start, row1Start, column2End, row1End, 0)
            setArea(column1Start, row2Start, column2End, row2End, 1)
            setArea(column1Start, row3Start, column2End, row3End, 2)
            setArea(column1Start, row4Start, column2End, row4End, 3)
            setArea(column1Start, row5Start, column1End, row5End, 4)
            setArea(column2Start, row5Start, column2End, row5End, 5)
            setArea(column1Start, row6Start, column1End, row6End, 6)
            setArea(column2Start, row6Start, column2End, row6End, 7)
            setArea(column1Start, row7Start, column1End, row7End, 8)
            setArea(column2Start, row7Start, column2End, row7End, 9)

            lastWidth = width
            lastHeight = row7End + padding + toPx(R.dimen.view_hello_kitty_trademark_home_margin_bottom)
        }
    }

    private fun setArea(areaLeft: Int, areaTop: Int, areaRight: Int, areaBottom: Int, idx: Int) {
        left[idx] = areaLeft
        top[idx] = areaTop
        right[idx] = areaRight
        bottom[idx] = areaBottom
    }

    /**
     * Builds rounded paths over slots 8 and 9 of row 7; the left rect takes its vertical span from
     * slot 9, which shares the row. Below API 28, hardware-accelerated canvases do not render
     * shadow layers on paths, so the shadows are drawn once into a software bitmap.
     */
    private fun updateShadowRect(yOffset1: Int, yOffset2: Int) {
        leftShadowRect.set(left[8].toFloat(),top[9].toFloat(),right[8].toFloat(),bottom[9].toFloat())
        rightShadowRect.set(left[9].toFloat(),top[9].toFloat(),right[9].toFloat(),bottom[9].toFloat())
        leftShadowPath.reset()
        rightShadowPath.reset()
        leftShadowPath.addRoundRect(leftShadowRect, borderRadius, borderRadius, Path.Direction.CW)
        rightShadowPath.addRoundRect(rightShadowRect, borderRadius, borderRadius, Path.Direction.CW)
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
            val offset = dpToPx(16)
            val top = (yOffset1 - offset)
            // The bitmap covers row 7 plus 16dp above and below to hold the blur. Translating by
            // -top maps y = row7Start - 16dp to the bitmap's first row. Example: row 7 at
            // 1500..1990 with 16dp = 48px gives a 586px-tall bitmap, drawn back at y = 1452.
            val offscreenBitmap = Bitmap.createBitmap(lastWidth, (yOffset2 - yOffset1 + offset * 2).toInt(), Bitmap.Config.ARGB_8888)
            offscreenBitmap.eraseColor(Color.TRANSPARENT)
            val offscreenCanvas = Canvas(offscreenBitmap)
            offscreenCanvas.translate(0f, -top)
            // Same order as onDraw: light shadows first, then dark, with the left shadow drawn
            // only when the remote slot is shown.
            if (showRemote) offscreenCanvas.drawPath(leftShadowPath, lightShadowPaint)
            offscreenCanvas.drawPath(rightShadowPath, lightShadowPaint)
            if (showRemote) offscreenCanvas.drawPath(leftShadowPath, darkShadowPaint)
            offscreenCanvas.drawPath(rightShadowPath, darkShadowPaint)
            bitmap = offscreenBitmap
            bitmapOffset = top
        }
    }

    /**
     * Holds a single callback; a second call before the next layout replaces the first.
     */
    fun doOnLayout(cb: () -> Unit) {
        onLayoutCallback = cb
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Uses the slot arrays filled in onMeasure, not the bounds supplied by the parent.
            child.layout(this.left[i], this.top[i], this.right[i], this.bottom[i])
        }
        onLayoutCallback?.invoke()
        onLayoutCallback = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
            // Older devices draw the cached bitmap instead of the live shadow paths.
            bitmap?.let { canvas.drawBitmap(it, 0f, bitmapOffset, null) }
            return
        }
        if (showRemote) canvas.drawPath(leftShadowPath, lightShadowPaint)
        canvas.drawPath(rightShadowPath, lightShadowPaint)
        if (showRemote) canvas.drawPath(leftShadowPath, darkShadowPaint)
        canvas.drawPath(rightShadowPath, darkShadowPaint)
    }
}
