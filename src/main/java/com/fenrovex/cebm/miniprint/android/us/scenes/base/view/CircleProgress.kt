/*
 * Draws a circular ring in two modes. While isProgressLoading is set, it draws a fixed 90° arc and
 * a 270° arc, and the whole view spins through a repeating RotateAnimation. Otherwise the ring
 * shows a percent. setPercent passes through animateChangePercent to one reused ValueAnimator,
 * which runs from the last drawn percent to the new one. On each frame it stores the value in
 * sweepAngle, reports it to onDrawProgress and redraws. Detaching cancels the animator and clears
 * hasSetUpAnimation, so the next start registers its update listener again.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog

import kotlin.math.max
import kotlin.math.min

class CircleProgress : View {

    /**
     * RATIO_PERCENT_WITH_PROGRESS is 360 / 100 and turns a percent into degrees, so 25 percent
     * becomes 90°.
     */
    companion object {
        private const val SWEEP_ANGLE_PROGRESS = 25
        private const val SWEEP_ANGLE_COMPLETE_PROGRESS = 75
        private const val MIN_ANGLE_PROGRESS = 0.0f
        private const val MAX_ANGLE_PROGRESS = 360.0f
        private const val RATIO_PERCENT_WITH_PROGRESS = 3.6f
        private const val DURATION_ANIMATION_PROGRESS_CIRCLE = 500L
        private const val DURATION_ANIMATION_ROTATION = 1000L
        private const val MAX_PERCENT_PROGRESS = 100.0f
        private const val MIN_PERCENT_PROGRESS = 0.0f

    }

    /**
     * Changing this flag switches the branch onDraw takes and starts or clears the rotation.
     * initView also sets it from XML, so the rotation can begin during construction.
     */
    var isProgressLoading: Boolean = false
        set(value) {
            field = value
            invalidate()
            if (field)
                startAnimation()
            else
                clearAnimation()
        }
    /**
     * Called on each animation frame with the current percent truncated to Int, so 42.7 is
     * reported as 42.
     */
    var onDrawProgress: ((Int) -> Unit)? = null
    private var strokeWidth = 0f
    /**
     * Holds a percent from 0 to 100, not degrees. It is also the animator's start value, so each
     * new percent animates from the last drawn one.
     */
    private var sweepAngle = 0f
    /**
     * Arcs start at -startAngle, which is the top of the circle, because Canvas puts 0° at three
     * o'clock and sweeps clockwise.
     */
    private var startAngle = 90f
    private var oval = RectF()
    private val progressPaint = Paint()
    private val incompletePaint = Paint()

    private var isAnimating = false
    private var durationDrawProgressAnimation = DURATION_ANIMATION_PROGRESS_CIRCLE
    private var progressAnimation: ValueAnimator = ValueAnimator()
    private var hasSetUpAnimation = false
    private var colorProgressSuccess = 0


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (attrs != null)
            initView(attrs)
    }


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        if (attrs != null)
            initView(attrs)
    }

    fun setOnDrawProgressListener(
        withDurationDrawAnimation: Long = DURATION_ANIMATION_PROGRESS_CIRCLE,
        onDrawProgress: ((Int) -> Unit)?
    ) {
        this.onDrawProgress = onDrawProgress
        durationDrawProgressAnimation = withDurationDrawAnimation
    }

    fun clearOnDrawProgressListener() {
        durationDrawProgressAnimation = DURATION_ANIMATION_PROGRESS_CIRCLE
        onDrawProgress = null
    }

    private fun initView(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress)
        isProgressLoading = typedArray.getBoolean(R.styleable.CircleProgress_cp_show_loading, false)
        // With isHelloKittyDevice set, both the filled-arc color and the success color come from
        // color_gradient_2 instead of white.
        val isHelloKittyConnected =
            typedArray.getBoolean(R.styleable.CircleProgress_isHelloKittyDevice, false)
        // progressPaint starts transparent, so by default only the incompletePaint arcs are
        // visible.
        val progressColor =
            ContextCompat.getColor(context, android.R.color.transparent)
        var incompleteColor =
            ContextCompat.getColor(context, android.R.color.white)
        colorProgressSuccess =
            ContextCompat.getColor(context, android.R.color.white)

        if (isHelloKittyConnected) {
            colorProgressSuccess =
                ContextCompat.getColor(context, R.color.color_gradient_2)
            incompleteColor =
                ContextCompat.getColor(context, R.color.color_gradient_2)
        }
        strokeWidth = resources.getDimension(R.dimen.circle_progress_stroke_width)
        progressPaint.color = progressColor
        progressPaint.strokeWidth = strokeWidth
        progressPaint.style = Paint.Style.STROKE
        progressPaint.flags = Paint.ANTI_ALIAS_FLAG

        incompletePaint.color = incompleteColor
        incompletePaint.strokeWidth = strokeWidth
        incompletePaint.style = Paint.Style.STROKE
        incompletePaint.flags = Paint.ANTI_ALIAS_FLAG
        incompletePaint.strokeCap = Paint.Cap.ROUND
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isProgressLoading) {
            // The oval is a square sized by width alone and inset by half the stroke, so the whole
            // stroke stays inside the view. Height does not affect the ring.
            oval.set(
                strokeWidth / 2,
                strokeWidth / 2,
                width.toFloat() - strokeWidth / 2,
                width.toFloat() - strokeWidth / 2
            )
            // This arc runs from 180° to 270° (nine to twelve o'clock). The next call covers the
            // other 270° from twelve o'clock clockwise, and the rotation spins this fixed shape.
            canvas.drawArc(
                oval,
                -startAngle + 270f,
                90f,
                false,
                progressPaint
            )
            canvas.drawArc(
                oval,
                -startAngle,
                270f,
                false,
                incompletePaint
            )
        } else {
            oval.set(
                strokeWidth / 2,
                strokeWidth / 2,
                width.toFloat() - strokeWidth / 2,
                width.toFloat() - strokeWidth / 2
            )
            // incompletePaint draws the filled part and progressPaint draws the rest. For 25
            // percent, the call below sweeps 90° from -90° to 0°. This call starts at 90 - 90 = 0°
            // and sweeps 360 - 90 = 270° back to the top.
            canvas.drawArc(
                oval,
                (sweepAngle * RATIO_PERCENT_WITH_PROGRESS) - startAngle,
                (MAX_ANGLE_PROGRESS - sweepAngle * RATIO_PERCENT_WITH_PROGRESS),
                false,
                progressPaint
            )
            canvas.drawArc(
                oval,
                -startAngle,
                sweepAngle * RATIO_PERCENT_WITH_PROGRESS,
                false,
                incompletePaint
            )
        }

    }

    fun setPercent(percent: Int) = setPercent(percent.toFloat())

    fun setPercent(percent: Float) {
        animateChangePercent(percent)
    }

    /**
     * Out-of-range values are only logged here, and startProgressAnimation clamps them. While
     * isAnimating is set, a value below 100 is dropped, not queued. A value of 100 always cancels
     * and restarts the animator toward 100.
     */
    private fun animateChangePercent(percent: Float) {
        if (percent > MAX_PERCENT_PROGRESS || percent < MIN_PERCENT_PROGRESS) {
            DebugLog.e("Value must be between 0 and 100: $percent")
        }

        if (percent == MAX_PERCENT_PROGRESS) {
            stopProgressAnimation()
            startProgressAnimation(percent)
        }

        if (!isAnimating) {
            isAnimating = true
            stopProgressAnimation()
            startProgressAnimation(percent)
        }
    }

    private fun startProgressAnimation(percent: Float) {
        // Clamps to 0..100, so 130 becomes 100 and -5 becomes 0.
        val boundPercent = min(max(percent, 0f), 100f)

        progressAnimation.setFloatValues(sweepAngle, boundPercent)

        // Duration and the update listener are set only once. A duration passed later to
        // setOnDrawProgressListener applies only after resetSweepAngle or a detach clears this flag.
        if (!hasSetUpAnimation) {
            progressAnimation.run {
                duration = durationDrawProgressAnimation
                interpolator = LinearInterpolator()
                removeAllUpdateListeners()
                addUpdateListener { va ->
                    onDrawProgress?.invoke((va.animatedValue as Float).toInt())
                    sweepAngle = va.animatedValue as Float
                    invalidate()
                }
            }
            hasSetUpAnimation = true
        }

        // The end listener is replaced on every start. It only clears isAnimating.
        progressAnimation.removeAllListeners()
        progressAnimation.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                isAnimating = false
            }
        })
        progressAnimation.start()
    }

    private fun stopProgressAnimation() {
        progressAnimation.cancel()
    }

    /**
     * This no-argument overload's inner call goes to View.startAnimation(Animation). It turns the
     * view once per second about its center, linearly and with no end, until clearAnimation is
     * called.
     */
    private fun startAnimation() {
        val animation = RotateAnimation(
            MIN_ANGLE_PROGRESS,
            MAX_ANGLE_PROGRESS,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        animation.duration = DURATION_ANIMATION_ROTATION
        animation.interpolator = LinearInterpolator()
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.INFINITE
        startAnimation(animation)
    }

    /**
     * Detaching clears the rotation, so it is started again here if loading is still on.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isProgressLoading)
            startAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removing the update listener and clearing the flag makes the next startProgressAnimation
        // register it again with the current duration.
        stopProgressAnimation()
        progressAnimation.removeAllUpdateListeners()
        hasSetUpAnimation = false
        clearAnimation()
    }

    /**
     * Applies colorProgressSuccess to incompletePaint, which draws both the filled arc and the
     * 270° loading arc. Only initView assigns that color.
     */
    fun setColorProgressSuccess() {
        incompletePaint.color = colorProgressSuccess
        invalidate()
    }

    /**
     * Sets the same paint as setColorProgressSuccess, but with a color the caller chooses.
     * progressPaint is not changed after initView.
     */
    fun setColorProgress(@ColorInt color: Int) {
        incompletePaint.color = color
        invalidate()
    }

    /**
     * Does not redraw. The next setPercent animates from 0, and the cleared flag makes that start
     * reapply the duration and listener.
     */
    fun resetSweepAngle() {
        sweepAngle = 0f
        hasSetUpAnimation = false
    }
}
