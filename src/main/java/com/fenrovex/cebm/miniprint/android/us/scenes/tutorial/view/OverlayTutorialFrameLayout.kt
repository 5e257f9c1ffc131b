/*
 * Lays out a tutorial card and a close button over the screen, and draws a soft drop shadow behind
 * the card. On each measure pass where the size changed or a recompute was flagged, the layout
 * stores one rectangle per child in the left/top/right/bottom arrays. It sizes each child exactly
 * to its rectangle and places it there in onLayout. The card rectangle also becomes a rounded path
 * that onDraw paints with a shadow layer.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view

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
import com.fenrovex.cebm.miniprint.android.us.utils.DetectTablet
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper

class OverlayTutorialFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Corner radius for the shadow path, read from a dimension in updateCoordinates.
     */
    var borderRadius = 0f
    /**
     * Forces the next measure to recompute rectangles even if the size is unchanged; it is cleared
     * once they are computed.
     */
    var shouldUpdateCoordinates = true
    var lastWidth = -1
    var lastHeight = -1
    /**
     * Index 0 holds the card rectangle and index 1 the close button, in this view's coordinates.
     */
    var left = IntArray(2)
    var right = IntArray(2)
    var top = IntArray(2)
    var bottom = IntArray(2)
    private var shadowPath = Path()
    private var shadowRect = RectF(0f, 0f, 0f, 0f)
    private val shadowPaint = Paint()
    /**
     * Only created and drawn below API 28, where the shadow is pre-rendered.
     */
    private var bitmap: Bitmap? = null
    private var bitmapOffset: Float = 0f

    init {
        // FrameLayout skips onDraw by default, and the shadow is painted there.
        setWillNotDraw(false)
        val offsetPx = 10.dpToPx()
        val blurPx = 8.dpToPx()
        // Transparent fill leaves only the shadow visible: offset 10dp right and down, blurred
        // over 8dp.
        shadowPaint.color = Color.TRANSPARENT
        shadowPaint.setShadowLayer(blurPx, offsetPx, offsetPx, Color.argb(49, 13, 39, 80))
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        // Clips each child to its background's outline, so content follows the background's
        // rounded shape.
        child.outlineProvider = ViewOutlineProvider.BACKGROUND
        child.clipToOutline = true
    }

    private fun Int.toPx() = context.resources.getDimensionPixelOffset(this)
    /**
     * Converts a dp count to pixels: 10 at density 3 gives 30f.
     */
    private fun Int.dpToPx() = this * context.resources.displayMetrics.density

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (lastWidth != width || lastHeight != height || shouldUpdateCoordinates) {
            updateCoordinates(width, height)
            shouldUpdateCoordinates = false
        }
        // The measured size is the spec sizes, whatever the spec mode.
        setMeasuredDimension(lastWidth, lastHeight)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val width = right[i] - left[i]
            val height = bottom[i] - top[i]
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        }
    }

    /**
     * With a max height of 800px, a 3:4 box is capped at 600x800. Wider space returns that box. A
     * tablet instead fills the width with a 3:4 height (500 gives 500/3*4 = 664). A phone wider
     * than 450 gets 450x800. Otherwise it falls through to the area comparison.
     */
    private fun fitContent(availableWidth: Int, availableHeight: Int): Pair<Int, Int> {
        val maxHeight = R.dimen.overlay_guide_max_height.toPx()
        if (availableHeight > maxHeight) {
            val maxWidth = maxHeight * 3 / 4
            if (availableWidth > maxWidth) return Pair(maxWidth, maxHeight)
            if (DetectTablet.isTablet(context)) {
                val height = availableWidth / 3 * 4
                return Pair(availableWidth, height)
            }
            val width16x9 = maxHeight * 9 / 16
            if (availableWidth > width16x9) return Pair(width16x9, maxHeight)
        }
        val fit16x9 = fitContent(availableWidth, availableHeight, 16.0f / 9.0f)
        val fit3x4 = fitContent(availableWidth, availableHeight, 4.0f / 3.0f)
        // Keeps whichever candidate covers more area; a tie picks the 3:4 one.
        return if (fit16x9.first * fit16x9.second > fit3x4.first * fit3x4.second) fit16x9 else fit3x4
    }

    /**
     * aspectRatio is height over width. In 900x1200 space, 16/9 wants a height of 1600, so the
     * width shrinks to 675 (675x1200). 4/3 gives exactly 1200, so the result is 900x1200.
     */
    private fun fitContent(availableWidth: Int, availableHeight: Int, aspectRatio: Float): Pair<Int, Int> {
        val widthByHeight = (availableWidth * aspectRatio).toInt()
        if (widthByHeight > availableHeight) {
            val width = (availableHeight / aspectRatio).toInt()
            return Pair(width, availableHeight)
        }
        return Pair(availableWidth, widthByHeight)
    }

    private fun updateCoordinates(width: Int, height: Int) {
        borderRadius = R.dimen.home_screen_main_button_radius.toPx().toFloat()
        val marginH = R.dimen.overlay_guide_min_margin_horizontal.toPx()
        val marginT = R.dimen.overlay_guide_min_margin_top.toPx()
        val marginB = R.dimen.overlay_guide_min_margin_bottom.toPx()
        // Half the close button size, so the button is centred on the card corner and half of it
        // sticks out.
        val btnClose = R.dimen.overlay_guide_btn_close_size.toPx() / 2
        val availableWidth = width - marginH * 2
        val availableHeight = height - marginT - marginB
        val (fitWidth, fitHeight) = fitContent(availableWidth, availableHeight)
        val left = marginH + (availableWidth - fitWidth) / 2
        // Two fifths of the spare height goes above the card: 200px spare puts 80 above and 120
        // below.
        val top = marginT + (availableHeight - fitHeight) * 2 / 5
        val right = left + fitWidth
        val bottom = top + fitHeight
        setArea(left, top, right, bottom, 0)
        // The close button sits on the top-right corner in RTL and the top-left corner otherwise.
        if (LocaleHelper.isRTL) {
            setArea(right - btnClose, top - btnClose, right + btnClose, top + btnClose, 1)
        } else {
            setArea(left - btnClose, top - btnClose, left + btnClose, top + btnClose, 1)
        }
        lastWidth = width
        lastHeight = height
        // The shadow is rebuilt after the card rectangle changes so that it stays aligned with the
        // card.
        updateShadowRect()
    }

    private fun setArea(left: Int, top: Int, right: Int, bottom: Int, index: Int) {
        this.left[index] = left
        this.top[index] = top
        this.right[index] = right
        this.bottom[index] = bottom
    }

    private fun updateShadowRect() {
        shadowRect.set(left[0].toFloat(), top[0].toFloat(), right[0].toFloat(), bottom[0].toFloat())
        shadowPath.reset()
        shadowPath.addRoundRect(shadowRect, borderRadius, borderRadius, Path.Direction.CW)
        // Hardware canvases below API 28 don't render shadow layers on paths, so the shadow is
        // drawn into a software bitmap. Drawing it shifted up by 16dp and then blitting it down by
        // the same offset leaves it in place.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            val offset = 16.dpToPx()
            bitmap = Bitmap.createBitmap(lastWidth, lastHeight, Bitmap.Config.ARGB_8888)
            bitmap?.eraseColor(Color.TRANSPARENT)
            val canvas = Canvas(bitmap!!)
            canvas.translate(0f, -offset)
            canvas.drawPath(shadowPath, shadowPaint)
            bitmapOffset = offset
        }
    }

    /**
     * Ignores the given bounds and uses the rectangles computed during measure.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        for (i in 0 until childCount) {
            getChildAt(i).layout(this.left[i], this.top[i], this.right[i], this.bottom[i])
        }
    }

    /**
     * Runs before children are dispatched, so the shadow stays under the card.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap!!, 0f, bitmapOffset, null)
            }
        } else {
            canvas.drawPath(shadowPath, shadowPaint)
        }
    }

}
