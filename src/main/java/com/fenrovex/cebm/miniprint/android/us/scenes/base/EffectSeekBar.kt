/*
 * A vertical slider view that maps a touch position to a progress value, from 0 at the bottom to
 * 100 at the top, and draws a cursor bitmap at that height over a track bitmap. Progress is kept
 * twice: as a float, and as its truncated integer, which is the only value onDraw reads. Changes
 * are reported through optional integer and float callbacks. A double tap snaps back to the
 * default value and then ignores touches for a short time. The track is sized by
 * setDisplayModeBrightness or setUpVerticalSeekBar, and both rely on the cursor radii that
 * checkUpdateCursorView computes.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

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

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.utils.BitmapUtils
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.DefaultFilterFactory

import kotlin.math.max
import kotlin.math.min

class EffectSeekBar : View {
    /**
     * Integer progress used to place the cursor; it is always the truncation of
     * realCurrentProgress.
     */
    private var currentProgress: Int = 0
    /**
     * Unrounded progress passed to realProgressListener; a value of 74.9 here leaves
     * currentProgress at 74.
     */
    private var realCurrentProgress = 0f
    private val linePaint = Paint()
    private val circleMidpointPaint: Paint = Paint()
    /**
     * Invoked with false when ACTION_UP ends a drag, but not when the touch was taken by a double
     * tap or by the lock that follows it.
     */
    private var progressChangeListener: ((Boolean) -> Unit)? = null
    /**
     * Half the width and height of the scaled cursor bitmap; they inset the track and clamp the
     * cursor so it stays inside the view.
     */
    private var circleRadiusX = 0f
    private var circleRadiusY = 0f
    private var progressListener: ((Int) -> Unit)? = null
    private var realProgressListener: ((Float) -> Unit)? = null
    private var verticalProgressBitmap: Bitmap? = null
    /**
     * Alternative track set by setUpVerticalSeekBar; it is drawn only while isCustomSticker is
     * true, on top of verticalProgressBitmap.
     */
    private var customStickerProgress: Bitmap? = null

    /**
     * Value restored on double tap; the midpoint marker is drawn only while this equals 50.
     */
    private var defaultProgress = DefaultFilterFactory.FILTER_DEFAULT_VALUE

    private var isCustomSticker: Boolean = false

    /**
     * Property initializers such as progressColor and colorCircleDefaultPoint run before this
     * body, so the paints can read them; checkUpdateCursorView runs without invalidate to set
     * circleBitmapVertical and the radii before the first draw.
     */
    constructor(context: Context?) : super(context) {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        linePaint.strokeCap = Paint.Cap.ROUND
        linePaint.style = Paint.Style.FILL_AND_STROKE
        linePaint.color = progressColor
        linePaint.isAntiAlias = true
        linePaint.strokeWidth =
            resources.getDimension(R.dimen.seek_bar_progress_view_line_stroke_width)

        circleMidpointPaint.style = Paint.Style.FILL
        circleMidpointPaint.color = colorCircleDefaultPoint
        circleMidpointPaint.isAntiAlias = true

        checkUpdateCursorView(false)

        // In the layout editor the preview shows the cursor at mid-range over the unscaled track.
        if (isInEditMode) {
            this.currentProgress = 50
            verticalProgressBitmap = BitmapFactory.decodeResource(
                resources, R.drawable.icon_camera_basic_slider_vertical_line_no_dot
            )
        }
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        linePaint.strokeCap = Paint.Cap.ROUND
        linePaint.style = Paint.Style.FILL_AND_STROKE
        linePaint.color = progressColor
        linePaint.isAntiAlias = true
        linePaint.strokeWidth =
            resources.getDimension(R.dimen.seek_bar_progress_view_line_stroke_width)

        circleMidpointPaint.style = Paint.Style.FILL
        circleMidpointPaint.color = colorCircleDefaultPoint
        circleMidpointPaint.isAntiAlias = true

        checkUpdateCursorView(false)

        if (isInEditMode) {
            this.currentProgress = 50
            verticalProgressBitmap = BitmapFactory.decodeResource(
                resources, R.drawable.icon_camera_basic_slider_vertical_line_no_dot
            )
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        linePaint.strokeCap = Paint.Cap.ROUND
        linePaint.style = Paint.Style.FILL_AND_STROKE
        linePaint.color = progressColor
        linePaint.isAntiAlias = true
        linePaint.strokeWidth =
            resources.getDimension(R.dimen.seek_bar_progress_view_line_stroke_width)

        circleMidpointPaint.style = Paint.Style.FILL
        circleMidpointPaint.color = colorCircleDefaultPoint
        circleMidpointPaint.isAntiAlias = true

        checkUpdateCursorView(false)

        if (isInEditMode) {
            this.currentProgress = 50
            verticalProgressBitmap = BitmapFactory.decodeResource(
                resources, R.drawable.icon_camera_basic_slider_vertical_line_no_dot
            )
        }
    }

    // The cursor bitmap and size depend on whether a Hello Kitty device is connected
    fun checkUpdateCursorView(needDraw: Boolean = true) {
        val cursorRes =
            if (HelloKittyMode.isKittyDeviceConnected) R.drawable.icon_kitty_slider_dot else R.drawable.icon_common_slider_dot_vertical
        val bitmap = BitmapFactory.decodeResource(resources, cursorRes)

        val cursorWidth =
            if (HelloKittyMode.isKittyDeviceConnected) resources.getDimension(R.dimen.view_hello_kitty_dot_seek_bar_width) else resources.getDimension(
                R.dimen.seek_bar_progress_circle_progress_size
            )
        val cursorHeight =
            if (HelloKittyMode.isKittyDeviceConnected) resources.getDimension(R.dimen.view_hello_kitty_dot_seek_bar_height) else resources.getDimension(
                R.dimen.seek_bar_progress_circle_progress_size
            )

        // circleBitmapVertical is lateinit, so it must be assigned here before onDraw first runs.
        circleBitmapVertical = BitmapUtils.getResizedBitmap(
            bitmap,
            cursorWidth.toInt(),
            cursorHeight.toInt()
        )
        // Integer division happens before conversion: a 25 px wide bitmap gives a radius of 12,
        // not 12.5.
        circleRadiusX = (circleBitmapVertical.width / 2).toFloat()
        circleRadiusY = (circleBitmapVertical.height / 2).toFloat()

        if (needDraw) {
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Drawing order is track, optional sticker track, default marker, then the cursor on top;
        // both tracks start at circleRadiusY, so their top lines up with the cursor centre at
        // progress 100.
        val midX = currentProgress.toFloat()
        if (verticalProgressBitmap != null) {
            canvas.drawBitmap(
                verticalProgressBitmap!!,
                (width / 2f - (verticalProgressBitmap!!.width / 2)),
                circleRadiusY,
                null
            )
        }

        if (isCustomSticker && customStickerProgress != null) {
            canvas.drawBitmap(
                customStickerProgress!!,
                (width / 2f - (customStickerProgress!!.width / 2)),
                circleRadiusY,
                null
            )
        }

        // Marker for the default value
        if (!isCustomSticker && defaultProgress == 50) {
            // The marker uses the cursor's mapping: height * (1 - 50/100) is the vertical centre,
            // clamped so the dot stays inside the view.
            val defaultCircleY = max(
                circleRadiusY,
                min(
                    height - radiusCircleDefaultPoint,
                    height.toFloat() * (1f - defaultProgress / MAX_PROGRESS)
                )
            )
            canvas.drawCircle(
                width / 2f, defaultCircleY, radiusCircleDefaultPoint,
                circleMidpointPaint
            )
        }

        // Progress maps linearly over the full height and is then clamped to [circleRadiusY,
        // height - circleRadiusY]; with height 220 and radius 10, progress 75 gives 220 * 0.25 =
        // 55, while progress 100 gives 0, which is clamped to 10.
        val circleY = max(
            circleRadiusY,
            min(height - circleRadiusY, height.toFloat() * (1f - midX / MAX_PROGRESS))
        )
        // Offsetting by both radii puts the bitmap's centre on (width / 2, circleY).
        canvas.drawBitmap(
            circleBitmapVertical,
            width / 2f - circleRadiusX,
            circleY - circleRadiusY,
            null
        )
    }

    /**
     * These initializers run in declaration order inside each constructor, before its body, so the
     * paint setup there can use them.
     */
    private val progressColor =
        ContextCompat.getColor(context, R.color.seek_bar_progress_back_ground)
    private lateinit var circleBitmapVertical: Bitmap

    private val radiusCircleDefaultPoint =
        resources.getDimension(R.dimen.seek_bar_progress_circle_default_progress_radius)
    private val colorCircleDefaultPoint =
        ContextCompat.getColor(context, R.color.seek_bar_progress_default_circle_color_vertical)

    private var doubleTapDetector =
        GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                // Setting progress fires progressListener and setRealProgress fires
                // realProgressListener, so both listeners receive the default.
                progress = defaultProgress
                setRealProgress(defaultProgress.toFloat())
                // The lock drops touches for LOCK_DOUBLE_TAP_TIMEOUT ms, so the remaining events
                // of the tap do not drag the cursor away from the default.
                isDoubleTapLocking = true
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        isDoubleTapLocking = false
                    }
                }, LOCK_DOUBLE_TAP_TIMEOUT)
                return true
            }
        })

    private var isDoubleTapLocking = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every event goes to the detector first so it can recognise taps, even while the lock is
        // active.
        val isDoubleTap = doubleTapDetector.onTouchEvent(event)

        // The redraw on ACTION_UP happens before the early returns, so it also runs when a double
        // tap or the lock consumes the event.
        if (event.action == MotionEvent.ACTION_UP) {
            invalidate()
        }

        if (isDoubleTap) {
            return true
        }

        if (isDoubleTapLocking) {
            return true
        }

        val y: Float = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_MOVE -> {
                // Map the touch position to a progress from 100 (top) to 0 (bottom)
                realCurrentProgress = (100f - (max(
                    min(
                        100f * 1f * (y - circleRadiusY) / (height - circleRadiusY * 2),
                        100f
                    ), 0f
                )))
                // With height 220 and circleRadiusY 10 the usable span is 200; a touch at y = 60
                // gives 100 * 50 / 200 = 25, so progress is 75. Touches above y = 10 or below y =
                // 210 clamp to 100 or 0.
                currentProgress = realCurrentProgress.toInt()
                // Both listeners fire on every DOWN and MOVE, even when the value has not changed.
                progressListener?.invoke(currentProgress)
                realProgressListener?.invoke(realCurrentProgress)
                invalidate()
            }
            // Only the end of a drag is reported; in this class progressChangeListener is only
            // ever invoked with false.
            MotionEvent.ACTION_UP -> {
                progressChangeListener?.invoke(false)
                return true
            }
            else -> return true
        }
        return true
    }

    /**
     * The setter takes any Int without clamping, so drawing is clamped but progressListener sees
     * the raw value; realProgressListener is not called.
     */
    var progress: Int
        get() = this.currentProgress
        set(value) {
            this.realCurrentProgress = value.toFloat()
            this.currentProgress = value
            progressListener?.invoke(this.currentProgress)
            invalidate()
        }

    /**
     * withoutCallback lets callers move the cursor without echoing the value back to
     * realProgressListener; progressListener is not called in either case.
     */
    fun setRealProgress(progress: Float, withoutCallback: Boolean = false) {
        this.realCurrentProgress = progress
        this.currentProgress = progress.toInt()
        if (!withoutCallback) {
            realProgressListener?.invoke(this.realCurrentProgress)
        }
        invalidate()
    }

    /**
     * No redraw is requested here; the marker uses the new value on the next draw, and only if it
     * is 50.
     */
    fun setDefaultProgress(defaultProgress: Int) {
        this.defaultProgress = defaultProgress
    }

    fun setOnProgressListener(listener: ((Int) -> Unit)?) {
        this.progressListener = listener
    }

    fun setOnRealProgressListener(listener: ((Float) -> Unit)?) {
        this.realProgressListener = listener
    }

    companion object {
        /**
         * Top of the progress scale, and the lock time after a double tap in milliseconds.
         */
        private const val MAX_PROGRESS = 100f
        private const val LOCK_DOUBLE_TAP_TIMEOUT = 300L
    }

    /**
     * Expects layoutParams to be set already and the cursor radii to be computed. The view height
     * becomes half of heightCameraScreen plus one cursor height, and the track is scaled to the
     * remaining length, so it spans exactly between the cursor centres at 0 and 100; with 1000 and
     * radius 10 the height is 520 and the track 500 px.
     */
    fun setDisplayModeBrightness(heightCameraScreen: Int) {
        val lp = layoutParams
        lp.height = heightCameraScreen / 2 + circleRadiusY.toInt() * 2

        val bitmap = BitmapFactory.decodeResource(
            resources,
            R.drawable.icon_camera_basic_slider_vertical_line_no_dot
        )
        verticalProgressBitmap = BitmapUtils.getResizedBitmap(
            bitmap,
            bitmap.width,
            lp.height - circleRadiusY.toInt() * 2
        )

        // Assigning layoutParams back makes the view lay itself out again with the new height.
        layoutParams = lp
    }

    /**
     * Uses the same sizing as setDisplayModeBrightness, with the track length given directly; the
     * result goes to customStickerProgress, and isCustomSticker both enables that track and hides
     * the default marker.
     */
    fun setUpVerticalSeekBar(height: Int) {
        val lp = layoutParams
        lp.height = height + circleRadiusY.toInt() * 2

        val bitmap = BitmapFactory.decodeResource(
            resources,
            R.drawable.icon_camera_basic_slider_vertical_line_no_dot
        )
        customStickerProgress = BitmapUtils.getResizedBitmap(
            bitmap,
            bitmap.width,
            lp.height - circleRadiusY.toInt() * 2
        )

        this.isCustomSticker = true
        layoutParams = lp
    }

    fun setChangeProgressListener(listener: ((Boolean) -> Unit)?) {
        this.progressChangeListener = listener
    }

}
