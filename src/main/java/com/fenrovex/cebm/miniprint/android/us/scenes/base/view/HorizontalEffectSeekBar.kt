/*
 * Implements a 0 to 100 horizontal slider on top of TooltipSliderView, driving its progress view
 * and tooltip. Touches become a float progress, which is pulled onto snap points from the current
 * behavior, reported to an Int listener and a Float listener, and shown in the tooltip text and
 * offset. A double tap resets the slider to the behavior's default and then ignores touches for a
 * short time. realCurrentProgress is the state shared by the progress setters, the getters, the
 * tooltip and the touch handling.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.doOnPreDraw
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.TooltipSliderView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class HorizontalEffectSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    TooltipSliderView(context, attrs, defStyleAttr) {

    companion object {
        private const val LOCK_DOUBLE_TAP_TIMEOUT = 300L
        /**
         * Stored in initialProgress when no gesture is active, after a snap and after lifting; it
         * lies below the 0..100 range that progress is clamped to.
         */
        private const val SNAP_SUPPRESSION_NONE_PLACEHOLDER = -100f
        private const val MAX_PROGRESS = 100f
        private const val MIN_PROGRESS = 0f

        /**
         * Pins value into the bounds, e.g. clamp(120, 0, 100) = 100 and clamp(-5, 0, 100) = 0.
         */
        fun clamp(
            value: Float,
            lowerBound: Float,
            upperBound: Float
        ): Float {
            return max(lowerBound, min(value, upperBound))
        }

    }

    private var isDoubleTapLocking: Boolean = false
    private var initialProgress: Float = SNAP_SUPPRESSION_NONE_PLACEHOLDER
    private var isDisableItem: Boolean = false
    private var progressListener: ((Int) -> Unit)? = null
    private var realProgressListener: ((Float) -> Unit)? = null
    private var behavior = ControlEffect.SEEK_BAR_CENTER
    private var isDragging: Boolean = false
    private var mDownX: Float = 0f
    private val mSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    private var progressChangeListener: ((Boolean) -> Unit)? = null
    private val radiusCircleDefaultPoint: Float =
        resources.getDimension(R.dimen.seek_bar_progress_circle_default_progress_radius)
    private val colorCircleDefaultPoint = ContextCompat.getColor(
        context,
        R.color.seek_bar_progress_default_circle_color
    )

    private val doubleTapDetector: GestureDetectorCompat =
        GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                // Both setters run, so both the Int and the Float listener receive the default.
                setProgress(behavior.defaultProgress.toInt())
                setRealProgress(behavior.defaultProgress, false)
                // This fires on the second tap's down event; the lock makes onTouchEvent swallow
                // the rest of that tap for 300 ms, so its up event cannot move progress off the
                // default.
                isDoubleTapLocking = true
                postDelayed({ isDoubleTapLocking = false }, LOCK_DOUBLE_TAP_TIMEOUT)
                hideTooltip(defer = 800L)
                return true
            }
        })

    private val circleMidpointPaint = Paint().apply {
        style = Paint.Style.FILL
        color = colorCircleDefaultPoint
        this.isAntiAlias = true
    }

    // region RANGE
    internal var realCurrentProgress: Float = 0f
    // endregion

    init {
        initialProgress = SNAP_SUPPRESSION_NONE_PLACEHOLDER
        setWillNotDraw(false)
    }

    @Deprecated(message = "Not Supported")
    fun setForceToCenterProgressView(isForce: Boolean) {
        // Not Support
    }

    @Deprecated(message = "Not Supported")
    fun setRangeDisplay(min: Int, max: Int) {
        // Not Support
    }

    @Deprecated(message = "Not Supported")
    fun setDefaultProgress(progress: Int) {
        // Not Support
    }

    /**
     * Rounds to the nearest whole number, e.g. 24.6 becomes 25 and 24.4 becomes 24.
     */
    fun getCurrentProgress(): Int {
        return realCurrentProgress.roundToInt()
    }

    private fun updateTooltipCursor(withAnimation: Boolean = false) {
        setTooltipText((behavior.getDisplayValue(realCurrentProgress)))
        // Waits for the next pre-draw so that the progress view's measured width is known; e.g. a
        // width of 400 and progress 25 give an offset of 100.
        doOnPreDraw {
            setOffset(progress.measuredWidth * realCurrentProgress / 100F, withAnimation)
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (behavior.showCenterPoint) {
            // Marks the default value beneath the parent's own drawing, which super.onDraw paints
            // afterwards; e.g. width 400, default 50 and left 20 place the circle at x = 220.
            val xMidpointPaddingEnd = (progress.measuredWidth * behavior.defaultProgress) /
                    MAX_PROGRESS + progress.left
            val yMidpointPaddingEnd = progress.top + (progress.measuredHeight / 2.0f)
            canvas.drawCircle(
                xMidpointPaddingEnd, yMidpointPaddingEnd,
                radiusCircleDefaultPoint, circleMidpointPaint
            )
        }
        super.onDraw(canvas)
    }

    fun getCurrentRealValue() = behavior.getInterpolatedValue(realCurrentProgress)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While locked or disabled, every event is consumed with no effect, including on the
        // double-tap detector.
        if (this@HorizontalEffectSeekBar.isDoubleTapLocking || this@HorizontalEffectSeekBar.isDisableItem) return true
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = event.rawX
                isDragging = false
                initialProgress = realCurrentProgress
            }
        }
        if (event.action == MotionEvent.ACTION_MOVE) {
            // Moves are ignored until the finger travels the touch slop from the down point, so a
            // tap does not jitter the value; this return also skips the double-tap detector.
            if (!isDragging && abs(event.rawX - mDownX) < mSlop) return true
            isDragging = true
        }
        if (event.action == MotionEvent.ACTION_MOVE || event.action == MotionEvent.ACTION_UP) {
            // Maps the touch to a percentage of the track: with left 20 and width 400, x = 120
            // gives 25, and touches outside the track clamp to 0 or 100.
            val position = event.x - progress.left
            realCurrentProgress = clamp(
                position * MAX_PROGRESS * 1f / progress.measuredWidth, MIN_PROGRESS,
                MAX_PROGRESS
            )
            behavior.snappingPoints.forEach {
                // A snap point captures the value only when the gesture started outside its range
                // and the value now lies inside it. Resetting initialProgress to the placeholder
                // keeps this test true on later moves within that range, as long as the
                // placeholder falls outside it, so the thumb stays pinned there.
                if (!it.inRange(initialProgress) && it.inRange(realCurrentProgress)) {
                    realCurrentProgress = it.progress
                    initialProgress = SNAP_SUPPRESSION_NONE_PLACEHOLDER
                }
            }
            progressListener?.invoke(getCurrentProgress())
            realProgressListener?.invoke(realCurrentProgress)
            // A plain tap with no drag animates the tooltip's jump; a drag moves it directly.
            updateTooltipCursor(!isDragging)
        }
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                isChangingProcess = true
                progressChangeListener?.invoke(true)
            }
            MotionEvent.ACTION_UP -> {
                // The tooltip hides sooner after a drag than after a tap.
                if (isDragging)
                    hideTooltip(defer = 300L)
                else
                    hideTooltip(defer = 800L)
                isDragging = false
                initialProgress = SNAP_SUPPRESSION_NONE_PLACEHOLDER
                isChangingProcess = false
                progressChangeListener?.invoke(false)
            }
        }
        doubleTapDetector.onTouchEvent(event)
        return true
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (changedView == this && visibility == View.VISIBLE) {
            updateTooltipCursor()
            setPreviewValueProgress()
        }
    }

    fun getRealProgress() = realCurrentProgress

    fun setProgress(progress: Int) {
        realCurrentProgress = progress.toFloat()
        updateTooltipCursor()
        progressListener?.invoke(progress)
    }

    fun setRealProgress(progress: Float, withoutCallback: Boolean = false) {
        realCurrentProgress = progress
        updateTooltipCursor()
        if (!withoutCallback) realProgressListener?.invoke(progress)
    }

    fun setBehavior(behavior: ControlEffect.SeekBarBehavior) {
        this.behavior = behavior
    }

    fun setOnProgressListener(listener: ((Int) -> Unit)?) {
        // Registration is skipped while disabled, so calling setDisableItem(true) before this
        // leaves any earlier listener in place.
        if (isDisableItem) return
        progressListener = listener
    }

    var isChangingProcess = false

    fun setOnRealProgressListener(listener: ((Float) -> Unit)?) {
        realProgressListener = listener
    }

    fun setPreviewValueProgress() {
        hideTooltip(1200L)
    }

    fun setChangeProgressListener(listener: ((Boolean) -> Unit)?) {
        progressChangeListener = listener
    }

    fun setColorProgressCameraProgress() {
        circleMidpointPaint.color = ContextCompat.getColor(context, R.color.color_main)
        progress.setBackgroundColor(ContextCompat.getColor(context, R.color.color_main))
        tooltip.setColor((ContextCompat.getColor(context, R.color.color_main)))
    }

    /**
     * Uses the same test as the touch snapping. Once a gesture ends, initialProgress is the
     * placeholder, so this then reports whether the current value lies inside any snap range.
     */
    fun isSnapped(): Boolean {
        return behavior.snappingPoints.any {
            !it.inRange(initialProgress) && it.inRange(realCurrentProgress)
        }
    }

    fun setDisableItem(isDisable: Boolean) {
        isDisableItem = isDisable
    }
}
