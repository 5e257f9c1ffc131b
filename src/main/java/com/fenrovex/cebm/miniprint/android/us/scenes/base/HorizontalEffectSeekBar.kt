/*
 * A horizontal slider that keeps a float progress from 0 to 100, sets it from touch position or
 * from setters, and shows it in a tooltip that follows the thumb. On each move or lift, the touch
 * x is mapped onto the progress track and clamped. The value snaps to a snapping point of the
 * current behavior when it enters a range the gesture did not start in. Integer and float
 * listeners are then notified. A double tap resets to the behavior's default and ignores touches
 * for a short lock. The behavior should be set before values are displayed, because it supplies
 * the display text, default position and snapping points.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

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
import com.fenrovex.cebm.miniprint.android.us.printer.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.TooltipSliderView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

@Suppress("DEPRECATION")
class HorizontalEffectSeekBar : TooltipSliderView {

    companion object {

        /**
         * Progress is a percentage of the track width, so x maps linearly onto 0..100.
         */
        private const val MAX_PROGRESS = 100F
        private const val MIN_PROGRESS = 0F
        /**
         * Milliseconds after a double tap during which all touches are consumed and ignored.
         */
        private const val LOCK_DOUBLE_TAP_TIMEOUT = 300L
        private const val SNAP_SUPPRESSION_NONE_PLACEHOLDER = -100f

        /**
         * For example, clamp(120, 0, 100) gives 100 and clamp(-5, 0, 100) gives 0.
         */
        fun clamp(value: Float, lowerBound: Float, upperBound: Float) =
            max(lowerBound, min(value, upperBound))

    }

    /**
     * Set true on every move that passes the slop check and false on lift, so other code can tell
     * that a drag is in progress.
     */
    var isChangingProcess = false

    @SuppressLint("CustomViewStyleable")
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr)

    /**
     * Touch slop in pixels: a move closer than this to the down point does not start a drag.
     */
    private val mSlop: Int
    private val circleMidpointPaint = Paint()
    private val radiusCircleDefaultPoint = resources.getDimension(
        R.dimen.seek_bar_progress_circle_default_progress_radius
    )
    private val colorCircleDefaultPoint = ContextCompat.getColor(
        context,
        R.color.seek_bar_progress_default_circle_color
    )

    private var progressListener: ((progress: Int) -> Unit)? = null
    private var realProgressListener: ((real: Float) -> Unit)? = null
    private var progressChangeListener: ((isStartChange: Boolean) -> Unit)? = null

    private var mDownX: Float = 0f
    private var isDragging: Boolean = false

    @Deprecated("Not Supported")
    fun setForceToCenterProgressView(isForce: Boolean) {
    }

    @Deprecated("Not Supported")
    fun setDefaultProgress(defaultProgress: Int) {
    }

    @Deprecated("Not Supported")
    fun setRangeDisplay(min: Int, max: Int) {
    }

    /**
     * Rounds the float progress, so 49.6 gives 50.
     */
    fun getCurrentProgress(): Int = realCurrentProgress.roundToInt()

    private var realCurrentProgress = 0F

    /**
     * setProgress first notifies the integer listener with the truncated default, then
     * setRealProgress overwrites it with the exact default and notifies the float listener.
     */
    private var doubleTapDetector = GestureDetectorCompat(context,
        object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                setProgress(behavior.defaultProgress.toInt())
                setRealProgress(behavior.defaultProgress)
                isDoubleTapLocking = true
                // The lock makes onTouchEvent drop the rest of the second tap, so its lift cannot
                // move the value away from the reset default.
                postDelayed({ isDoubleTapLocking = false }, LOCK_DOUBLE_TAP_TIMEOUT)
                hideTooltip(800)

                return true
            }
        })

    private var behavior: ControlEffect.SeekBarBehavior = ControlEffect.SEEK_BAR_CENTER

    /**
     * Progress at the gesture's start; snapping points whose range contains it do not snap during
     * that gesture.
     */
    private var initialProgress: Float = SNAP_SUPPRESSION_NONE_PLACEHOLDER

    private fun updateTooltipCursor(withAnimation: Boolean = false) {
        setTooltipText(behavior.getDisplayValue(realCurrentProgress))

        doOnPreDraw {
            // This runs before the next draw, so the track's measured width is known; for example,
            // progress 25 on a 400 px track gives an offset of 100 px.
            setOffset(realCurrentProgress * progress.measuredWidth / MAX_PROGRESS, withAnimation)
        }
    }

    fun checkUpdateCursorView() {
        setHelloKitty(HelloKittyMode.isKittyDeviceConnected)
    }

    private var isDoubleTapLocking = false

    init {
        val vc = ViewConfiguration.get(context)
        mSlop = vc.scaledTouchSlop
        circleMidpointPaint.style = Paint.Style.FILL
        circleMidpointPaint.color = colorCircleDefaultPoint
        circleMidpointPaint.isAntiAlias = true
        checkUpdateCursorView()
        // Without this, onDraw may be skipped and the default-point circle would not appear.
        setWillNotDraw(false)
        initialProgress = SNAP_SUPPRESSION_NONE_PLACEHOLDER
    }

    override fun onDraw(canvas: Canvas) {
        if (behavior.showCenterPoint) {
            // x is the default position on the track plus the track's left edge; for example,
            // default 50, width 400 and left 16 give 216. It is drawn before super so the slider
            // paints over it.
            canvas.drawCircle(
                progress.measuredWidth * behavior.defaultProgress / MAX_PROGRESS + progress.left,
                (progress.measuredHeight / 2F) + progress.top,
                radiusCircleDefaultPoint,
                circleMidpointPaint
            )
        }
        super.onDraw(canvas)
    }

    fun getCurrentRealValue(): Float {
        return behavior.getInterpolatedValue(realCurrentProgress)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Locked events also never reach the double-tap detector.
        if (isDoubleTapLocking) {
            return true
        }
        when {
            event.action == MotionEvent.ACTION_DOWN -> {
                mDownX = event.rawX
                isDragging = false
                initialProgress = realCurrentProgress
            }
        }
        if (event.action == MotionEvent.ACTION_MOVE) {
            // Until the finger passes the slop, moves change nothing and skip the detector.
            if (!isDragging && abs(event.rawX - mDownX) < mSlop) return true
            isDragging = true
        }

        when {
            event.action == MotionEvent.ACTION_MOVE
                || event.action == MotionEvent.ACTION_UP -> {
                // event.x is relative to this view, so the track's left is subtracted; for
                // example, x 116, left 16 and width 400 give progress 25.
                val xOffset = event.x - this.progress.left
                realCurrentProgress = clamp(
                    (xOffset * MAX_PROGRESS * 1f / this.progress.measuredWidth),
                    MIN_PROGRESS,
                    MAX_PROGRESS
                )

                // Snap only when entering a snapping range the gesture did not start in
                behavior.snappingPoints.forEach {
                    if (!it.inRange(initialProgress) && it.inRange(realCurrentProgress)) {
                        realCurrentProgress = it.progress
                        // After a snap, later moves in this gesture are compared against the
                        // placeholder instead of the gesture start.
                        initialProgress = SNAP_SUPPRESSION_NONE_PLACEHOLDER
                    }
                }

                progressListener?.invoke(getCurrentProgress())
                realProgressListener?.invoke(realCurrentProgress)
                // A lift without a drag also sets the value, and in that case the tooltip moves
                // with animation.
                updateTooltipCursor(!isDragging)
            }
        }
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                isChangingProcess = true
                // Listeners get true again on every move, not only the first.
                progressChangeListener?.invoke(true)
            }
            MotionEvent.ACTION_UP -> {
                if (isDragging) {
                    // The tooltip hides sooner after a drag than after a tap.
                    hideTooltip(300)
                } else {
                    hideTooltip(800)
                }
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
        // On becoming visible, the tooltip is re-placed and then hidden after 1200 ms.
        if (changedView == this && visibility == VISIBLE) {
            updateTooltipCursor()
            setPreviewValueProgress()
        }
    }

    fun getRealProgress(): Float {
        return realCurrentProgress
    }

    /**
     * Only the integer listener is notified here; setRealProgress notifies only the float
     * listener, unless withoutCallback is true.
     */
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
        // Nothing is redrawn here; the new behavior applies from the next tooltip update or draw.
        this.behavior = behavior
    }

    fun setOnProgressListener(listener: ((progress: Int) -> Unit)?) {
        this.progressListener = listener
    }

    fun setOnRealProgressListener(listener: ((real: Float) -> Unit)?) {
        this.realProgressListener = listener
    }

    fun setPreviewValueProgress() {
        hideTooltip(1200)
    }

    fun setChangeProgressListener(listener: ((isStartChange: Boolean) -> Unit)?) {
        this.progressChangeListener = listener
    }

    fun setColorProgressCameraProgress() {
        circleMidpointPaint.color = ContextCompat.getColor(context, R.color.color_main)
       progress.setBackgroundColor( ContextCompat.getColor(context, R.color.color_main))
        tooltip_2.color =ContextCompat.getColor(context, R.color.color_main)
    }

    /**
     * Uses the same test as onTouchEvent, against whatever start progress is currently stored.
     */
    fun isSnapped() = behavior.snappingPoints.any {
        !it.inRange(initialProgress) && it.inRange(realCurrentProgress)
    }

}
