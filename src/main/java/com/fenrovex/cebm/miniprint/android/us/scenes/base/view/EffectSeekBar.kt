/*
 * A vertical slider for effect values, with 0 at the bottom and 100 at the top. Touch positions
 * are mapped to a percent along a track inset by the thumb's half height at each end. The result
 * is stored as a Float and a truncated Int, passed to the listeners and redrawn. onDraw maps the
 * Int back to a y position with the same inset. A double tap resets to defaultProgress and ignores
 * touches for 300 ms. The thumb image follows HelloKittyMode through a LiveData observer while
 * attached, and a track bitmap appears only after setDisplayModeBrightness or setUpVerticalSeekBar
 * has sized one.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.Observer

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.utils.BitmapUtils
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.DefaultFilterFactory

import kotlin.math.max
import kotlin.math.min

class EffectSeekBar : View {

    companion object {
        private const val MAX_PROGRESS = 100.0f
        private const val LOCK_DOUBLE_TAP_TIMEOUT = 300L
    }

    private val linePaint = Paint()
    private val circleMidpointPaint = Paint()

    /**
     * The thumb bitmap, rebuilt by checkUpdateCursorView. circleRadiusX and circleRadiusY are its
     * half width and half height, and they inset the track at both ends.
     */
    private lateinit var circleBitmapVertical: Bitmap

    private var circleRadiusX = 0.0f
    private var circleRadiusY = 0.0f
    /**
     * realCurrentProgress keeps the exact Float value. currentProgress is its truncation and is
     * the only one onDraw reads.
     */
    private var realCurrentProgress = 0.0f
    private var currentProgress = 0
    /**
     * Set for 300 ms after a double tap; onTouchEvent consumes every event while it is set.
     */
    private var isDoubleTapLocking = false
    private var verticalProgressBitmap: Bitmap? = null
    private var progressListener: ((Int) -> Unit)? = null
    private var realProgressListener: ((Float) -> Unit)? = null
    private var progressChangeListener: ((Boolean) -> Unit)? = null
    private var customStickerProgress: Bitmap? = null
    private var defaultProgress: Int = DefaultFilterFactory.FILTER_DEFAULT_VALUE
    private var isCustomSticker = false
    private val progressColor = ContextCompat.getColor(
        context, R.color.seek_bar_progress_back_ground
    )
    private val radiusCircleDefaultPoint =
        resources.getDimension(R.dimen.seek_bar_progress_circle_default_progress_radius)
    private val colorCircleDefaultPoint = ContextCompat.getColor(
        context, R.color.seek_bar_progress_default_circle_color_vertical
    )
    /**
     * Read once at construction. After that, only kittyStateObserver updates it, and only while
     * the view is attached.
     */
    private var isHelloKitty = HelloKittyMode.isKittyDeviceConnected
    private val kittyStateObserver = Observer<Boolean> {
        setHelloKitty(it)
    }

    /**
     * All three constructors repeat this setup. Property initializers, including doubleTapDetector
     * further down, run before this body. In the layout editor, a half-way value and a track are
     * filled in for the preview.
     */
    constructor(context: Context) : super(context) {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        linePaint.strokeCap = Paint.Cap.ROUND
        linePaint.style = Paint.Style.FILL_AND_STROKE
        linePaint.color = progressColor
        linePaint.isAntiAlias = true
        linePaint.strokeWidth = resources.getDimension(R.dimen.seek_bar_progress_view_line_stroke_width)
        circleMidpointPaint.style = Paint.Style.FILL
        circleMidpointPaint.color = colorCircleDefaultPoint
        circleMidpointPaint.isAntiAlias = true
        checkUpdateCursorView()
        if (isInEditMode) {
            currentProgress = 50
            verticalProgressBitmap = BitmapFactory.decodeResource(
                resources, R.drawable.icon_camera_basic_slider_vertical_line_no_dot
            )
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        linePaint.strokeCap = Paint.Cap.ROUND
        linePaint.style = Paint.Style.FILL_AND_STROKE
        linePaint.color = progressColor
        linePaint.isAntiAlias = true
        linePaint.strokeWidth = resources.getDimension(R.dimen.seek_bar_progress_view_line_stroke_width)
        circleMidpointPaint.style = Paint.Style.FILL
        circleMidpointPaint.color = colorCircleDefaultPoint
        circleMidpointPaint.isAntiAlias = true
        checkUpdateCursorView()
        if (isInEditMode) {
            currentProgress = 50
            verticalProgressBitmap = BitmapFactory.decodeResource(
                resources, R.drawable.icon_camera_basic_slider_vertical_line_no_dot
            )
        }

    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        linePaint.strokeCap = Paint.Cap.ROUND
        linePaint.style = Paint.Style.FILL_AND_STROKE
        linePaint.color = progressColor
        linePaint.isAntiAlias = true
        linePaint.strokeWidth = resources.getDimension(R.dimen.seek_bar_progress_view_line_stroke_width)
        circleMidpointPaint.style = Paint.Style.FILL
        circleMidpointPaint.color = colorCircleDefaultPoint
        circleMidpointPaint.isAntiAlias = true
        checkUpdateCursorView()
        if (isInEditMode) {
            currentProgress = 50
            verticalProgressBitmap = BitmapFactory.decodeResource(
                resources, R.drawable.icon_camera_basic_slider_vertical_line_no_dot
            )
        }
    }

    /**
     * Skips equal values, so a repeated delivery does not decode the thumb again.
     */
    private fun setHelloKitty(isKittyDevice: Boolean) {
        if (isHelloKitty == isKittyDevice) {
            return
        }
        isHelloKitty = isKittyDevice
        checkUpdateCursorView()
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observeForever keeps the observer until it is removed, so it is paired with removal on
        // detach. LiveData also delivers its current value on registration, which picks up a
        // change made while detached.
        HelloKittyMode.kittyDeviceConnectedState.observeForever(kittyStateObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        HelloKittyMode.kittyDeviceConnectedState.removeObserver(kittyStateObserver)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun checkUpdateCursorView() {
        // Picks the kitty dot or the common dot and resizes it to the matching width and height
        // dimens. The kitty case has separate dimens for each, hence the separate X and Y radii.
        var bitmap = BitmapFactory.decodeResource(
            resources,
            if (isHelloKitty) R.drawable.icon_kitty_slider_dot else R.drawable.icon_common_slider_dot_vertical
        )
        val width = if (isHelloKitty) resources.getDimension(R.dimen.view_hello_kitty_dot_seek_bar_width) else resources.getDimension(
            R.dimen.seek_bar_progress_circle_progress_size
        )
        val height = if (isHelloKitty) resources.getDimension(R.dimen.view_hello_kitty_dot_seek_bar_height) else resources.getDimension(
            R.dimen.seek_bar_progress_circle_progress_size
        )
        bitmap = BitmapUtils.getResizedBitmap(bitmap!!, width.toInt(), height.toInt())
        circleBitmapVertical = bitmap
        circleRadiusX = (circleBitmapVertical.width / 2).toFloat()
        circleRadiusY = (circleBitmapVertical.height / 2).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        val current = currentProgress.toFloat()

        // Both track bitmaps are drawn from y = circleRadiusY. A track sized to height minus twice
        // that radius therefore spans exactly the thumb's travel.
        verticalProgressBitmap?.let {
            canvas.drawBitmap(it, width / 2.0f - it.width / 2, circleRadiusY, null)
        }

        if (isCustomSticker) {
            customStickerProgress?.let {
                canvas.drawBitmap(it, width / 2.0f - it.width / 2, circleRadiusY, null)
            }
        }

        // Uses the full height rather than the inset track. At 50, both give height / 2, the same
        // spot as a thumb at 50.
        if (!isCustomSticker && defaultProgress == 50) {
            val radius = radiusCircleDefaultPoint
            val yDefaultCirclePosition = max(
                circleRadiusY,
                min(
                    (height - radius),
                    (1 - defaultProgress / MAX_PROGRESS) * height
                )
            )
            canvas.drawCircle(width / 2.0f, yDefaultCirclePosition, radius, circleMidpointPaint)
        }

        // Maps 100 to the top inset and 0 to the bottom. With height 300, radius 20 and progress
        // 25, the result is 20 + 0.75 × 260 = 215, so the bitmap top is at 195. The clamp keeps
        // values outside 0..100 on the track.
        val yCirclePosition = max(
            circleRadiusY,
            min(
                (height - circleRadiusY),
                circleRadiusY + (1 - current / MAX_PROGRESS) * (height - circleRadiusY * 2)
            )
        )

        canvas.drawBitmap(
            circleBitmapVertical,
            width / 2.0f - circleRadiusX,
            yCirclePosition - circleRadiusY,
            null
        )
    }

    /**
     * The detector sees every event first so it can recognise the second tap. On a double tap, or
     * during the lock after it, the event is consumed without reading y. This stops the lift or
     * drag that follows from overwriting the reset.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val eventDoubleTap = doubleTapDetector.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP) {
            invalidate()
        }
        if (eventDoubleTap) {
            return true
        }
        return if (isDoubleTapLocking) {
            true
        } else {
            val y = event.y
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    // The inverse of the mapping in onDraw. With height 300 and radius 20, y = 215
                    // gives 195 × 100 / 260 = 75, so progress is 25. Touches above or below the
                    // track clamp to 100 or 0.
                    realCurrentProgress = MAX_PROGRESS - max(
                        min(
                            (y - circleRadiusY) * MAX_PROGRESS * 1.0f / (height - circleRadiusY * 2),
                            MAX_PROGRESS
                        ), 0.0f
                    )
                    currentProgress = realCurrentProgress.toInt()
                    progressListener?.invoke(currentProgress)
                    realProgressListener?.invoke(realCurrentProgress)
                    invalidate()
                }

                MotionEvent.ACTION_UP -> {
                    // Only the lift notifies this listener, and always with false.
                    progressChangeListener?.invoke(false)
                }
            }
            true
        }
    }

    fun getProgress(): Int {
        return currentProgress
    }

    /**
     * Fires only the Int listener; setRealProgress fires only the Float one, unless
     * withoutCallback is true. Neither method clamps; onDraw clamps the drawn position.
     */
    fun setProgress(progress: Int) {
        realCurrentProgress = progress.toFloat()
        currentProgress = progress
        progressListener?.invoke(currentProgress)
        invalidate()
    }

    fun setRealProgress(progress: Float, withoutCallback: Boolean = false) {
        realCurrentProgress = progress
        currentProgress = progress.toInt()
        if (!withoutCallback) {
            realProgressListener?.invoke(progress)
        }
        invalidate()
    }

    /**
     * Does not redraw, so the marker dot changes only at the next invalidate.
     */
    fun setDefaultProgress(defaultProgress: Int) {
        this.defaultProgress = defaultProgress
    }

    fun setOnProgressListener(listener: ((Int) -> Unit)?) {
        progressListener = listener
    }

    fun setOnRealProgressListener(listener: ((Float) -> Unit)?) {
        realProgressListener = listener
    }

    private val doubleTapDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            // Calling both setters notifies both the Int and Float listeners with the default
            // value.
            setProgress(defaultProgress)
            setRealProgress(defaultProgress.toFloat())
            isDoubleTapLocking = true
            // Handler() posts to the current thread's looper, the one delivering touch events. It
            // clears the lock 300 ms later.
            Handler().postDelayed({
                isDoubleTapLocking = false
            }, LOCK_DOUBLE_TAP_TIMEOUT)
            return true
        }
    })

    /**
     * Makes the view half the camera screen height plus one thumb height, and resizes the track to
     * that half. For example, screen 1000 and radius 20 give a layout height of 540 and a 500 px
     * track from y 20 to 520. The view must already have layout params.
     */
    fun setDisplayModeBrightness(heightCameraScreen: Int) {
        val lp = layoutParams
        lp.height = heightCameraScreen / 2 + circleRadiusY.toInt() * 2
        var bitmap = BitmapFactory.decodeResource(
            resources, R.drawable.icon_camera_basic_slider_vertical_line_no_dot
        )
        bitmap = BitmapUtils.getResizedBitmap(bitmap!!, bitmap.width, lp.height - circleRadiusY.toInt() * 2)
        verticalProgressBitmap = bitmap
        setLayoutParams(lp)
    }

    /**
     * Sizes the view the same way from a height given by the caller. It stores the track as
     * customStickerProgress and sets isCustomSticker, which also hides the default marker dot.
     */
    fun setUpVerticalSeekBar(height: Int) {
        val lp = layoutParams
        lp.height = height + circleRadiusY.toInt() * 2
        var bitmap = BitmapFactory.decodeResource(
            resources, R.drawable.icon_camera_basic_slider_vertical_line_no_dot
        )
        bitmap = BitmapUtils.getResizedBitmap(bitmap!!, bitmap.width, lp.height - circleRadiusY.toInt() * 2)
        customStickerProgress = bitmap
        isCustomSticker = true
        setLayoutParams(lp)
    }

    fun setChangeProgressListener(listener: ((Boolean) -> Unit)?) {
        progressChangeListener = listener
    }

}
