/*
 * Paints a blurred, tinted copy of whatever the window draws beneath this view, recomputed on
 * every draw. onDraw asks blurredBackground for a small bitmap of the root view's output,
 * positioned under this view. boxBlur softens that bitmap with two blurPass runs, and onDraw then
 * stretches it to full size. The isRendering flag is shared between blurredBackground and draw, so
 * the root's draw, which reaches this view again, skips it instead of recursing.
 */
package com.fenrovex.cebm.miniprint.android.us.common.ui.blur

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.fenrovex.cebm.miniprint.android.us.R

/**
 * A scrim that shows the window behind it blurred and tinted: before each draw it renders the
 * window's content under this view into a bitmap scaled down by realtimeDownSampleFactor, blurs it
 * with a box blur of realtimeBlurRadius, draws it stretched over the view, then paints
 * realtimeOverlayColor on top.
 */
class BlurView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * In pixels; the default is 10dp converted with the display density.
     */
    private val blurRadius: Float
    private val downSampleFactor: Float
    private val overlayColor: Int
    private var isRendering = false
    /**
     * Reused on each draw for the window positions of this view and of the root.
     */
    private val location = IntArray(2)
    private val rootLocation = IntArray(2)

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.BlurView)
        blurRadius = a.getDimension(
            R.styleable.BlurView_realtimeBlurRadius,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics)
        )
        // Clamped to at least 1, so the bitmap is never larger than the view.
        downSampleFactor = a.getFloat(R.styleable.BlurView_realtimeDownSampleFactor, 4f).coerceAtLeast(1f)
        // The default has alpha 0xAA, which makes it a partly transparent white.
        overlayColor = a.getColor(R.styleable.BlurView_realtimeOverlayColor, 0xAAFFFFFF.toInt())
        a.recycle()
    }

    override fun draw(canvas: Canvas) {
        // The window draw below reaches this view again; that nested pass draws nothing.
        if (isRendering) return
        super.draw(canvas)
    }

    override fun onDraw(canvas: Canvas) {
        // When there is no bitmap, for example when the view is narrower than the factor, only the
        // overlay colour is drawn.
        blurredBackground()?.let { canvas.drawBitmap(it, null, Rect(0, 0, width, height), null) }
        canvas.drawColor(overlayColor)
    }

    private fun blurredBackground(): Bitmap? {
        val root = rootView ?: return null
        // Example: a 1080 by 300 view with factor 4 gives a 270 by 75 bitmap; a width of 3 gives
        // 0, so no background is drawn.
        val w = (width / downSampleFactor).toInt()
        val h = (height / downSampleFactor).toInt()
        if (w <= 0 || h <= 0) return null
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        getLocationInWindow(location)
        root.getLocationInWindow(rootLocation)
        val canvas = Canvas(bitmap)
        canvas.scale(1f / downSampleFactor, 1f / downSampleFactor)
        // The scale is applied first, so this offset is in full-size pixels. It shifts the root so
        // that the part of the window under this view starts at the bitmap's origin.
        canvas.translate((rootLocation[0] - location[0]).toFloat(), (rootLocation[1] - location[1]).toFloat())
        // Areas the root leaves transparent come out white rather than transparent.
        canvas.drawColor(Color.WHITE)
        isRendering = true
        // The finally block resets the flag even if the root's draw throws; otherwise every later
        // draw of this view would return early.
        try {
            root.draw(canvas)
        } finally {
            isRendering = false
        }
        // The radius is in bitmap pixels: 30 px of blur at factor 4 gives 7, and anything below
        // one becomes 1.
        boxBlur(bitmap, (blurRadius / downSampleFactor).toInt().coerceAtLeast(1))
        return bitmap
    }

    /** One horizontal and one vertical box-blur pass, per colour channel. */
    private fun boxBlur(bitmap: Bitmap, radius: Int) {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        // In the horizontal pass, each of the h rows is w long, with neighbours 1 apart and row
        // starts w apart. The vertical pass swaps these values, so each column steps by w.
        blurPass(pixels, w, h, radius, 1, w)
        blurPass(pixels, h, w, radius, w, 1)
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
    }

    private fun blurPass(pixels: IntArray, length: Int, lines: Int, radius: Int, step: Int, lineStep: Int) {
        // One line's results are held here until the line is done, so every average reads
        // unblurred values from that line.
        val out = IntArray(length)
        for (line in 0 until lines) {
            val start = line * lineStep
            for (i in 0 until length) {
                var a = 0; var r = 0; var g = 0; var b = 0
                // The window is clipped at the line ends, and the sum is divided by the number of
                // samples actually read: at i 0 with radius 2, n is 3.
                val from = maxOf(0, i - radius)
                val to = minOf(length - 1, i + radius)
                for (k in from..to) {
                    val c = pixels[start + k * step]
                    a += c ushr 24; r += (c shr 16) and 0xFF; g += (c shr 8) and 0xFF; b += c and 0xFF
                }
                val n = to - from + 1
                out[i] = ((a / n) shl 24) or ((r / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
            for (i in 0 until length) pixels[start + i * step] = out[i]
        }
    }
}
