/*
 * A custom-drawn on/off switch: a rounded pill background whose colour blends from the off colour
 * to the on colour while a circular toggle slides across it. A single progress value from 0 (off)
 * to 1 (on) drives both the toggle's x position and the background colour; a ValueAnimator moves
 * it, and each frame recomputes both values and redraws. Taps and horizontal drags, handled by a
 * GestureDetector, flip the state and notify the listener, while setEnableSwitch changes it
 * without notifying. Geometry is only valid after onMeasure has run, and setDisableConstantly
 * locks the switch off with separate colours.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.core.content.ContextCompat

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil

class IOSSwitch : View, ValueAnimator.AnimatorUpdateListener {

    /**
     * At most one animator is active; startAnimation stops and detaches the previous one before
     * replacing it.
     */
    private var changeStateAnimator: ValueAnimator? = null

    // Sw Paint
    private val backgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val togglePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var backgroundCornerRadius: Float = 0f
    private var toggleRadius: Float = 0f

    // Sw color
    private var animateBackgroundColor: Int = ContextCompat.getColor(context, R.color.sw_animate_background_color_default)
    private var offBackgroundColor: Int = ContextCompat.getColor(context, R.color.sw_off_background_color_default)
    private var onBackgroundColor: Int = ContextCompat.getColor(context, R.color.sw_on_background_color_default)
    private var shadowColor: Int = ContextCompat.getColor(context, R.color.sw_shadow_color_default)
    /**
     * Starts as the off colour because progress starts at 0; it is recomputed from progress on
     * every measure and animation frame.
     */
    private var currentBackgroundColor: Int = offBackgroundColor
    private var toggleColor: Int = ContextCompat.getColor(context, R.color.sw_toggle_color_default)
    private var strokeToggleColor: Int = ContextCompat.getColor(context, R.color.sw_toggle_stroke_color_default)

    /**
     * These colours replace the normal ones once setDisableConstantly has been called.
     */
    private var disableConstantlyBackgroundColor: Int = ContextCompat.getColor(context, R.color.sw_background_color_disable_constantly)
    private var toggleDisableConstantlyColor: Int = ContextCompat.getColor(context, R.color.sw_toggle_color_disable_constantly)
    private var strokeDisableConstantlyToggleColor: Int = ContextCompat.getColor(context, R.color.sw_toggle_stroke_color_disable_constantly)


    private var strokeWidthBackground: Float = resources.getDimension(R.dimen.sw_stroke_width_background_default)
    private var strokeWidth: Float = resources.getDimension(R.dimen.sw_stroke_width_default)
    private val backgroundRect: RectF = RectF()
    private val strokeBackgroundRect: RectF = RectF()
    private var toggleCenter: PointF = PointF()
    private var toggleMargin: Float = resources.getDimension(R.dimen.sw_toggle_margin_default)
    private var animateDuration: Int = ANIMATE_DURATION_DEFAULT
    private var listener: OnSwitchChangeListener? = null
    /**
     * Nothing in this class resets it to false; while true, touches and setEnableSwitch are
     * ignored.
     */
    private var disableConstantly = false

    constructor(context: Context?) : super(context) {
        // Before API 28, hardware acceleration does not draw setShadowLayer on shapes, so a
        // software layer lets the toggle shadow render.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }
    constructor(context: Context?, attrs: AttributeSet) : super(context, attrs) {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        applyAttributes(attrs)
    }
    constructor(context: Context?, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        applyAttributes(attrs)
    }

    /**
     * Start animation with progress
     */
    private fun startAnimation(start: Float, end: Float) {
        // The old animator is stopped and detached so two animators never write currentProgress at
        // the same time.
        changeStateAnimator?.removeUpdateListener(this)
        changeStateAnimator?.cancel()
        // Starting from the current progress rather than 0 or 1 lets a reversal mid-animation
        // continue from where the toggle is; e.g. a tap at 0.4 while heading to 1 animates 0.4 to
        // 0.
        changeStateAnimator = ValueAnimator.ofFloat(start, end)
        changeStateAnimator?.duration = animateDuration.toLong()
        changeStateAnimator?.interpolator = DecelerateInterpolator()
        changeStateAnimator?.addUpdateListener(this)
        changeStateAnimator?.start()
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        currentProgress = animation.animatedValue as Float

        //calculate X toggle view
        calculateNextToggleX(currentProgress)
        // Position and colour come from the same progress so they stay in step; invalidate then
        // triggers onDraw with the new values.
        calculateNextBackgroundColor(currentProgress)
        invalidate()
    }

    private fun applyAttributes(attrs: AttributeSet) {
        // Only five attributes are read; the remaining colours and the stroke widths keep their
        // resource defaults, and a missing attribute falls back to the same default as the field
        // initialiser.
        val typed = context.theme.obtainStyledAttributes(attrs, R.styleable.IOSSwitch, 0, 0)

        onBackgroundColor = typed.getColor(
            R.styleable.IOSSwitch_sw_onBackgroundColor,
            ContextCompat.getColor(context, R.color.sw_on_background_color_default)
        )

        offBackgroundColor = typed.getColor(
            R.styleable.IOSSwitch_sw_offBackgroundColor,
            ContextCompat.getColor(context, R.color.sw_off_background_color_default)
        );

        toggleColor = typed.getColor(
            R.styleable.IOSSwitch_sw_toggleColor,
            ContextCompat.getColor(context, R.color.sw_toggle_color_default)
        );

        toggleMargin = typed.getDimension(
            R.styleable.IOSSwitch_sw_toggleMargin,
            resources.getDimension(R.dimen.sw_toggle_margin_default)
        );

        animateDuration = typed.getInteger(
            R.styleable.IOSSwitch_sw_animationDuration,
            ANIMATE_DURATION_DEFAULT
        )
        // The TypedArray has to be recycled once the values are read.
        typed.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        /*
         *  backgroundRect covers the whole view; strokeBackgroundRect is inset
         *  by half the background stroke width plus one pixel
         */
        backgroundRect.set(
            0f, 0f, measuredWidth.toFloat(),
            measuredHeight.toFloat()
        )
        // A stroke is centred on its path, so insetting by half its width keeps the outline inside
        // the view; e.g. a 2px stroke gives an inset of 2.
        val offset = (strokeWidthBackground / 2) + 1
        strokeBackgroundRect.set(
            0f + offset, 0f + offset,
            measuredWidth.toFloat() - offset,
            measuredHeight.toFloat() - offset
        )

        // Half the height as corner radius makes the ends fully round, and the toggle leaves
        // toggleMargin of space above and below; e.g. height 40 and margin 4 give corner radius 20
        // and toggle radius 16.
        backgroundCornerRadius = backgroundRect.height() / 2
        toggleRadius = backgroundRect.height() / 2 - toggleMargin
        toggleCenter.y = backgroundRect.centerY()

        // Re-applies the current progress so that after a re-layout the toggle sits on the correct
        // side without animating.
        calculateNextToggleX(currentProgress)
        calculateNextBackgroundColor(currentProgress)
    }

    override fun onDraw(canvas: Canvas) {
        // Draw Background Border Stroke Widget
        backgroundPaint.style = Paint.Style.STROKE
        // The outline keeps strokeToggleColor even when the switch is disabled constantly.
        backgroundPaint.color = strokeToggleColor
        backgroundPaint.strokeWidth = strokeWidthBackground
        canvas.drawRoundRect(
            strokeBackgroundRect,
            strokeBackgroundRect.height() / 2,
            strokeBackgroundRect.height() / 2,
            backgroundPaint
        )

        // Draw Background Widget
        backgroundPaint.style = Paint.Style.FILL
        // The disabled colour replaces the animated blend.
        backgroundPaint.color = if (disableConstantly) disableConstantlyBackgroundColor else currentBackgroundColor
        canvas.drawRoundRect(
            backgroundRect, backgroundCornerRadius,
            backgroundCornerRadius, backgroundPaint
        )

        // Draw Background Stroke Widget
        if (!enableSwitch) {
            // In the off state the outline is drawn again on top of the fill, using
            // backgroundCornerRadius rather than half the height of the inset rect.
            backgroundPaint.style = Paint.Style.STROKE
            backgroundPaint.color = strokeToggleColor
            canvas.drawRoundRect(
                strokeBackgroundRect, backgroundCornerRadius,
                backgroundCornerRadius, backgroundPaint
            )
        }

        // Draw Toggle Widget Shadow
        togglePaint.style = Paint.Style.FILL
        togglePaint.color = if (disableConstantly) toggleDisableConstantlyColor else toggleColor
        // The shadow is offset SHADOW_DX to the left and toggleMargin downward; colour 0 is fully
        // transparent, so a view with isEnabled false draws no shadow.
        togglePaint.setShadowLayer(
            SHADOW_RADIUS,
            SHADOW_DX,
            toggleMargin,
            if (isEnabled)
                shadowColor
            else
                0
        )
        // toggleCenter.x is measured from toggleMargin, so the margin is added here; at progress 0
        // the circle's left edge sits exactly toggleMargin from the left.
        canvas.drawCircle(
            toggleCenter.x + toggleMargin,
            toggleCenter.y, toggleRadius, togglePaint
        )

        // Draw Toggle Widget Stroke
        togglePaint.setStyle(Paint.Style.STROKE)
        togglePaint.color = if (disableConstantly) strokeDisableConstantlyToggleColor else strokeToggleColor
        togglePaint.strokeWidth = strokeWidth
        // Clearing the shadow keeps it from also being drawn under the stroke circle.
        togglePaint.setShadowLayer(0f, 0f, 0f, 0) // Reset circle shadow
        canvas.drawCircle(
            toggleCenter.x + toggleMargin,
            toggleCenter.y, toggleRadius, togglePaint
        )
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    /**
     * Forward touches to the gesture detector while the switch is usable
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false leaves the gesture unconsumed, so its later events are not delivered to
        // this view.
        if (!isEnabled || disableConstantly) return false

        // Returns true whatever the detector did, so the following move and up events keep
        // arriving.
        gestureDetector.onTouchEvent(event)
        return true
    }

    /**
     * Gesture Detector for when state touch
     */
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // A tap toggles only when CommonUtil.isAcceptClickButton returns true; drags are not
            // checked by it.
            if (CommonUtil.isAcceptClickButton()) {
                if (enableSwitch) {
                    startAnimation(currentProgress, 0f)
                } else {
                    startAnimation(currentProgress, 1f)
                }

                // The state flips after the animation starts and before the listener is told the
                // new value.
                enableSwitch = !enableSwitch
                listener?.onChanged(enableSwitch)
            }
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // A drag sets the state from the side of the view's horizontal centre the finger is
            // on, and the listener fires only on an actual change; e.g. width 100 and finger at x
            // 30 turns it off.
            if (e2.x < backgroundRect.centerX()) {
                if (enableSwitch) {
                    enableSwitch = !enableSwitch
                    startAnimation(currentProgress, 0f)
                    listener?.onChanged(enableSwitch)
                }
            } else {
                if (!enableSwitch) {
                    enableSwitch = !enableSwitch
                    startAnimation(currentProgress, 1f)
                    listener?.onChanged(enableSwitch)
                }
            }
            return true
        }
    })

    /**
     * Calculate the next color for background
     */
    private fun calculateNextBackgroundColor(progress: Float) {
        // Each frame's background colour is a blend between the off and on colours weighted by
        // progress.
        currentBackgroundColor = colorRGBTransform(progress, offBackgroundColor, onBackgroundColor)
    }

    /**
     * Calculate the next X position for toggle view
     */
    private fun calculateNextToggleX(progress: Float) {
        // The centre moves from toggleRadius at progress 0 to right - 2*toggleMargin -
        // toggleRadius at 1; e.g. width 80, radius 16, margin 4 gives 16 to 56, drawn at 20 to 60,
        // so the circle ends at 76, toggleMargin from the edge.
        val nextX: Float = toggleRadius + (progress *
                Math.abs(backgroundRect.right - toggleRadius - 2 * toggleMargin - toggleRadius))
        toggleCenter.x = nextX
    }

    /**
     * Set the on/off state of this SwitchView.
     *
     * @param enable True to switch it on, false to switch it off
     */
    fun setEnableSwitch(enable: Boolean) {
        // Unlike touch changes, this does not call the listener, and it does nothing when the
        // state already matches or the switch is disabled constantly.
        if (enableSwitch != enable && !disableConstantly) {
            enableSwitch = enable
            if (!enable) {
                startAnimation(currentProgress, 0f)
            } else {
                startAnimation(currentProgress, 1f)
            }
        }
    }

    fun setDisableConstantly() {
        // Forces the off state and animates to it without telling the listener; disableConstantly
        // then keeps touches and setEnableSwitch from changing it.
        disableConstantly = true
        enableSwitch = false
        startAnimation(currentProgress, 0f)
    }

    /**
     * enableSwitch is the logical state and flips at once, while currentProgress trails it during
     * animation, 0 meaning off and 1 on.
     */
    private var enableSwitch: Boolean = false
    private var currentProgress: Float = 0.0f
    /**
     * Inform about the state of this SwitchView
     *
     * @return `true` if enable, `false` otherwise
     */
    fun isEnableSwitch(): Boolean {
        return enableSwitch
    }

    /**
     * Set a listener for receiving notifications
     * when the state of this SwitchView changes
     *
     * @param listener a callback to be invoked
     * when this SwitchView changes state
     */
    fun setOnSwitchChangeListener(listener: OnSwitchChangeListener) {
        this.listener = listener
    }

    /**
     * Interface definition for a callback to be invoked
     * when the state of this SwitchView changed
     */
    public interface OnSwitchChangeListener {
        fun onChanged(selected: Boolean)
    }

    /**
     * Get the percent RGB color between two color (fromColor -> toColor)
     */
    fun colorRGBTransform(progress: Float, fromColor: Int, toColor: Int): Int {
        // Each channel is interpolated linearly and truncated, e.g. red 0 to 255 at progress 0.5
        // gives 127; alpha is dropped, so the result is always opaque.
        val dR: Float = (Color.red(fromColor) + (Color.red(toColor) - Color.red(fromColor)) * progress)
        val dG: Float = (Color.green(fromColor) + (Color.green(toColor) - Color.green(fromColor)) * progress)
        val dB: Float = (Color.blue(fromColor) + (Color.blue(toColor) - Color.blue(fromColor)) * progress)
        return Color.rgb(dR.toInt(), dG.toInt(), dB.toInt())
    }

    companion object {
        /**
         * Milliseconds, used when sw_animationDuration is not set.
         */
        private const val ANIMATE_DURATION_DEFAULT = 300
        private const val SHADOW_DX = -4f
        private const val SHADOW_RADIUS = 4f
    }
}
