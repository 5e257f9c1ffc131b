/*
 * A fixed-size view plays a three-second animation: a pink ring sweeps clockwise from the top,
 * then overlay drawables fade in and out in turn, and a listener is told when the run ends.
 * start() creates a ValueAnimator running from 0 to 1000. Each onDraw reads its current value,
 * redraws the ring into an offscreen bitmap, draws the overlays chosen by value range, and calls
 * invalidate() to ask for the next frame. setZoom rescales every dp size and rebuilds the bitmap
 * and overlay bounds through setBounds.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.fenrovex.cebm.miniprint.android.us.R

class RemoteShootAnimationLayout : View {

    interface IRemoteShootAnimationListener {
        fun onFinish()
    }

    /**
     * Sizes are in dp and scaled by density and zoom. They set the measured size, the overlay
     * bounds and the offscreen bitmap size.
     */
    private val WIDTH_VIEW = 280
    private val HEIGHT_VIEW = 150

    private var zoom: Float = 1.0f
    private var listener: IRemoteShootAnimationListener? = null
    private var animator: ValueAnimator? = null
    private var bitmap: Bitmap? = null
    private var bitmapCanvas: Canvas? = null
    /**
     * Pixel bounds of the outer circle of the ring, recomputed by setBounds.
     */
    private val rect = RectF()
    private val paint1 = Paint()
    /**
     * The CLEAR mode erases the inner disc from the bitmap, which turns the filled sector into a
     * ring.
     */
    private val paint2 = Paint()
    private val radiusOuter : Float = 8.4f
    private val radiusInner : Float = 6.4f
    private val midX : Float = 59.08f
    private val midY : Float = 85.46f

    private val overlay1 : Drawable
    private val overlay2 : Drawable
    private val overlay3 : Drawable
    private val overlay4 : Drawable
    private val overlay5 : Drawable


    constructor(context : Context) : super(context) {
        setBackgroundResource(R.drawable.remoteshoot_base)

        setWillNotDraw(false)
        paint1.color = 0xffff88a7.toInt()
        paint1.isAntiAlias = true
        paint2.isAntiAlias = true
        paint2.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        overlay1 = ContextCompat.getDrawable(context, R.drawable.remoteshoot_overlay1)!!
        overlay2 = ContextCompat.getDrawable(context, R.drawable.remoteshoot_overlay2)!!
        overlay3 = ContextCompat.getDrawable(context, R.drawable.remoteshoot_overlay3)!!
        overlay4 = ContextCompat.getDrawable(context, R.drawable.remoteshoot_overlay4)!!
        overlay5 = ContextCompat.getDrawable(context, R.drawable.remoteshoot_overlay5)!!
        // This must run after the overlays are assigned because it sets their bounds; it also
        // allocates the bitmap that onDraw needs.
        setBounds()
    }

    constructor(context : Context, attrs : AttributeSet) : super(context, attrs) {
        setBackgroundResource(R.drawable.remoteshoot_base)

        setWillNotDraw(false)
        paint1.color = 0xffff88a7.toInt()
        paint1.isAntiAlias = true
        paint2.isAntiAlias = true
        paint2.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        overlay1 = ContextCompat.getDrawable(context, R.drawable.remoteshoot_overlay1)!!
        overlay2 = ContextCompat.getDrawable(context, R.drawable.remoteshoot_overlay2)!!
        overlay3 = ContextCompat.getDrawable(context, R.drawable.remoteshoot_overlay3)!!
        overlay4 = ContextCompat.getDrawable(context, R.drawable.remoteshoot_overlay4)!!
        overlay5 = ContextCompat.getDrawable(context, R.drawable.remoteshoot_overlay5)!!
        setBounds()
    }

    constructor(context : Context, attrs : AttributeSet, defStyleAttr : Int) : super(context, attrs, defStyleAttr) {
        setBackgroundResource(R.drawable.remoteshoot_base)

        setWillNotDraw(false)
        paint1.color = 0xffff88a7.toInt()
        paint1.isAntiAlias = true
        paint2.isAntiAlias = true
        paint2.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        overlay1 = ContextCompat.getDrawable(context, R.drawable.remoteshoot_overlay1)!!
        overlay2 = ContextCompat.getDrawable(context, R.drawable.remoteshoot_overlay2)!!
        overlay3 = ContextCompat.getDrawable(context, R.drawable.remoteshoot_overlay3)!!
        overlay4 = ContextCompat.getDrawable(context, R.drawable.remoteshoot_overlay4)!!
        overlay5 = ContextCompat.getDrawable(context, R.drawable.remoteshoot_overlay5)!!
        setBounds()
    }

    /**
     * Every dp size is multiplied by zoom, so zoom 2 at density 2 gives a width of 280*2*2 = 1120
     * px. Each call also allocates a new bitmap.
     */
    fun setZoom(zoom : Float) {
        this.zoom = zoom
        setBounds()
        requestLayout()
    }

    fun setListener(listener : IRemoteShootAnimationListener) {
        this.listener = listener
    }

    private fun setBounds() {
        rect.set(
            toPxFloat(midX - radiusOuter),
            toPxFloat(midY - radiusOuter),
            toPxFloat(midX + radiusOuter),
            toPxFloat(midY + radiusOuter)
        )

        val rect = Rect()
        rect.set(0, 0, toPx(WIDTH_VIEW.toFloat()), toPx(HEIGHT_VIEW.toFloat()))
        overlay1.bounds = rect
        overlay2.bounds = rect
        overlay3.bounds = rect
        overlay4.bounds = rect
        overlay5.bounds = rect

        bitmap = Bitmap.createBitmap(toPx(WIDTH_VIEW.toFloat()), toPx(HEIGHT_VIEW.toFloat()), Bitmap.Config.ARGB_8888)
        bitmap?.apply {
            bitmapCanvas = Canvas(this)
        }
    }

    private fun toPx(dp : Float) : Int {
        // Rounds half up. For example, 150 dp at density 1.5 and zoom 1 gives 225.0 + 0.5, which
        // truncates to 225.
        return (dp * resources.displayMetrics.density * zoom + 0.5f).toInt()
    }

    private fun toPxFloat(dp : Float) : Float {
        return dp * resources.displayMetrics.density * zoom
    }

    /**
     * The measure specs are ignored, so the view always takes its scaled fixed size.
     */
    override fun onMeasure(widthMeasureSpec : Int, heightMeasureSpec : Int) {
        setMeasuredDimension(toPx(WIDTH_VIEW.toFloat()), toPx(HEIGHT_VIEW.toFloat()))
    }

    override fun onDraw(canvas : Canvas) {
        super.onDraw(canvas)
        // With no animator (before start, or after onAnimationEnd clears it), only the background
        // is drawn and the invalidate loop stops.
        val value = animator?.run { animatedValue as Int } ?: return
        bitmapCanvas!!.run {
            // The bitmap keeps the previous frame, so it is cleared before each new arc.
            this.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            // Values 0 to 100 map to a sweep of 0 to 360 degrees starting at the top; value 50
            // gives 180 degrees.
            this.drawArc(rect, -90f, (value.clamp(0, 100)) * 3.6f, true, paint1)
            this.drawCircle(toPxFloat(midX), toPxFloat(midY), toPxFloat(radiusInner), paint2)
        }
        canvas.drawBitmap(bitmap!!, 0f, 0f, null)

        // overlay1
        if (value > 100) {
            val v = value.clamp(100, 150) - 100  // 0~50
            // overlay1 fades in from 101 to 150. Value 125 gives v 25 and alpha 127, and the alpha
            // stays 255 after 150.
            overlay1.alpha = (v / 50f * 255).toInt()
            overlay1.draw(canvas)
        }

        // overlay2
        drawWave(
            canvas,
            value,
            100,
            overlay2
        )

        // overlay3
        drawWave(
            canvas,
            value,
            200,
            overlay3
        )

        // overlay4
        drawWave(
            canvas,
            value,
            300,
            overlay4
        )

        // overlay5
        if (value > 400) {
            // Drawn with its unchanged alpha from value 401 onward.
            overlay5.draw(canvas)
        }

        // Requests the next frame for as long as an animator exists.
        invalidate()
    }

    private fun drawWave(canvas : Canvas, value : Int, offset : Int, drawable : Drawable) {
        // Triangle fade over 200 units. With offset 100: value 150 gives alpha 127, 200 gives 255,
        // 250 gives 127, and 300 or more gives 0. Values below the offset give 0.
        var v = value.clamp(offset, offset + 200) - offset // 0~200
        if (v > 100) v = 200 - v  // 0~100
        drawable.alpha = (v * 255 / 100f).toInt()
        drawable.draw(canvas)
    }

    fun start() {
        // Cancelling an earlier run fires its onAnimationEnd, which clears animator and calls
        // onFinish before the new animator is assigned.
        animator?.cancel()
        // The run is linear over 3000 ms, so value 100 arrives at 0.3 s. Past 500 nothing visible
        // changes, so about the last 1.5 s holds the final frame.
        animator = ValueAnimator.ofInt(0, 1000).apply {
            interpolator = LinearInterpolator()
            addListener(
                object : AnimatorListenerAdapter() {

                    override fun onAnimationEnd(animation : Animator) {
                        // Clearing this makes the next onDraw return early, leaving only the
                        // background.
                        animator = null
                        listener?.run {
                            onFinish()
                        }
                    }

                }
            )
            duration = 3000
        }
        animator?.start()
        // Starts the draw loop that onDraw keeps alive.
        invalidate()
    }

    /**
     * Both bounds are inclusive.
     */
    private fun Int.clamp(min : Int, max : Int) : Int {
        if (this < min) {
            return min
        } else if (this > max) {
            return max
        }
        return this
    }
}
