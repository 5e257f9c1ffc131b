package com.fenrovex.cebm.miniprint.android.us.scenes.base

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
import androidx.core.content.ContextCompat
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import kotlin.math.max
import kotlin.math.min

/**
 * CircleProgress
 * <P>
 * this class is to draw circle progress
 */
class CircleProgress : View {

    companion object {
        /** min decimal percentage value for progress **/
        private const val MIN_PERCENT_PROGRESS = 0f

        /** max decimal percentage value for progress **/
        private const val MAX_PERCENT_PROGRESS = 100f

        /** min start angle for progress **/
        private const val MIN_ANGLE_PROGRESS = 0f

        /** max sweep angle for progress **/
        private const val MAX_ANGLE_PROGRESS = 360f

        /** ratio angle for decimal percentage value **/
        private const val RATIO_PERCENT_WITH_PROGRESS = 3.6f

        /** start sweep angle for progress **/
        private const val SWEEP_ANGLE_PROGRESS = 25

        /** start complete angle for progress **/
        private const val SWEEP_ANGLE_COMPLETE_PROGRESS = 75

        /** animation duration */
        private const val DURATION_ANIMATION_PROGRESS_CIRCLE: Long = 500

        /** animation duration for rotation */
        private const val DURATION_ANIMATION_ROTATION: Long = 1000
    }

    // ****************************** Properties ****************************
    /** whether progress is shown in loading (rotating) state */
    var isProgressLoading: Boolean = false
        set(value) {
            field = value
            // redraw the circle
            invalidate()
            // start rotation animation
            if (field) startAnimation()
        }
    /** stroke width of circle */
    private var strokeWidth: Float = 0f
    /** current decimal percentage value of progress */
    private var sweepAngle: Float = 0f
    /** each circle line starts from position 90 degrees */
    private var startAngle: Float = 90f
    /** oval for progress */
    private var oval: RectF = RectF()
    /** progress circle paint */
    private val progressPaint = Paint()
    /** incomplete progress circle paint */
    private val incompletePaint = Paint()
    /** color for progress success */
    private var colorProgressSuccess: Int = 0
    /** callback for on draw arc of circle */
    private var onDrawProgress: ((Int) -> Unit)? = null
    /** progress animation duration of circle */
    private var durationDrawProgressAnimation = DURATION_ANIMATION_PROGRESS_CIRCLE
    /** progress animation */
    private var progressAnimation: ValueAnimator = ValueAnimator()
    /** whether the progress animation has been set up */
    private var hasSetUpAnimation: Boolean = false

    // ********************************** Constructors ********************************
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Only the attribute constructors call initView. Without it, strokeWidth stays 0 and both
        // paints keep their defaults.
        attrs?.let { initView(attrs) }
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        attrs?.let { initView(attrs) }
    }

    // ********************************** Public methods ********************************
    /**
     * setOnDrawProgressListener
     * <P>
     * set on draw progress listener for display
     * @param onDrawProgress callback for on draw arc of circle
     * @param withDurationDrawAnimation progress animation duration of circle
     */
    fun setOnDrawProgressListener(
        withDurationDrawAnimation: Long = DURATION_ANIMATION_PROGRESS_CIRCLE,
        onDrawProgress: ((Int) -> Unit)?
    ) {
        this.onDrawProgress = onDrawProgress
        durationDrawProgressAnimation = withDurationDrawAnimation
    }

    /**
     * clearOnDrawProgressListener
     * <P>
     * clear any objects linked when no longer needed in progress
     */
    fun clearOnDrawProgressListener() {
        // The restored default applies only when the animation is set up again.
        durationDrawProgressAnimation = DURATION_ANIMATION_PROGRESS_CIRCLE
        onDrawProgress = null
    }

    // ****************************** Implementation methods ****************************
    /**
     * initView
     * <P>
     * initialize inner components or setup data
     */
    private fun initView(attrs: AttributeSet) {
        val obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress)
        // Indexes 1 and 0 are positions in R.styleable.CircleProgress. This assignment goes
        // through the setter, so invalidate and the rotation start run during construction.
        isProgressLoading = obtainStyledAttributes.getBoolean(1, false)
        val isOnBoardScreen = obtainStyledAttributes.getBoolean(0, false)

        // The remaining-part arc is transparent, so only the arc drawn with incompletePaint is
        // visible.
        val progressColor = ContextCompat.getColor(context, android.R.color.transparent)
        var incompleteColor = ContextCompat.getColor(context, R.color.viewer_screen_color_complete_progress)
        colorProgressSuccess = ContextCompat.getColor(context, R.color.viewer_screen_color_complete_progress)

        if(isOnBoardScreen){
            colorProgressSuccess = ContextCompat.getColor(context, R.color.color_gradient_2)
            incompleteColor = ContextCompat.getColor(context, R.color.color_gradient_2)
        }

        // Read before the paints are set up because both paints copy this width.
        strokeWidth = resources.getDimension(R.dimen.viewer_screen_stroke_width)

        progressPaint.apply {
            color = progressColor
            // Inside apply, a bare strokeWidth would be the Paint's own property, so the view's
            // value needs the label.
            strokeWidth = this@CircleProgress.strokeWidth
            style = Paint.Style.STROKE
            flags = Paint.ANTI_ALIAS_FLAG
        }

        incompletePaint.apply {
            color = incompleteColor
            strokeWidth = this@CircleProgress.strokeWidth
            style = Paint.Style.STROKE
            flags = Paint.ANTI_ALIAS_FLAG
            strokeCap = Paint.Cap.ROUND
        }

        // Every attribute must be read before this, because the TypedArray is unusable after
        // recycle.
        obtainStyledAttributes.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (isProgressLoading) {
            // Inset by half the stroke so the stroke stays inside the view. Width is used for both
            // axes, e.g. width 100 and stroke 10 give an oval from 5 to 95.
            oval.set(
                strokeWidth / 2,
                strokeWidth / 2,
                width - strokeWidth / 2,
                width - strokeWidth / 2
            )

            // draw partial progress
            canvas?.drawArc(oval, -startAngle + 270f, 90f, false, progressPaint)
            // draw entirely progress
            canvas?.drawArc(oval, -startAngle, 270f, false, incompletePaint)
        } else {
            oval.set(
                strokeWidth / 2,
                strokeWidth / 2,
                width - strokeWidth / 2,
                width - strokeWidth / 2
            )

            // draw partial progress
            canvas?.drawArc(oval, sweepAngle * RATIO_PERCENT_WITH_PROGRESS - startAngle, MAX_ANGLE_PROGRESS - sweepAngle * RATIO_PERCENT_WITH_PROGRESS, false, progressPaint)
            // draw entirely progress
            canvas?.drawArc(oval, -startAngle, sweepAngle * RATIO_PERCENT_WITH_PROGRESS, false, incompletePaint)
        }
    }

    /**
     * setPercent
     * <P>
     * set decimal percentage value for progress
     */
    fun setPercent(percent: Int) = setPercent(percent.toFloat())

    fun setPercent(percent: Float) {
        // animate progress from current progress to new progress with duration
        animateChangePercent(percent)
    }

    /**
     * animateChangePercent
     * <P>
     * animate progress change to new progress with duration
     */
    private fun animateChangePercent(percent: Float) {
        // Out-of-range values are only logged here; startProgressAnimation clamps them to 0..100.
        if (percent > MAX_PERCENT_PROGRESS || percent < MIN_PERCENT_PROGRESS) {
            DebugLog.e("Value must be between 0 and 100: $percent")
        }
        // stop previous animation
        stopProgressAnimation()
        // start new animation
        startProgressAnimation(percent)
    }

    /**
     * startProgressAnimation
     * <P>
     * begin progress animation
     */
    private fun startProgressAnimation(percent: Float) {
        // decimal percentage value must be between 0 and 100
        val percentFine = min(max(percent, MIN_PERCENT_PROGRESS), MAX_PERCENT_PROGRESS)
        // apply new decimal percent value to animation
        progressAnimation.setFloatValues(sweepAngle, percentFine)

        // init animation for first time
        if (!hasSetUpAnimation) {
            // Duration, interpolator and listener are applied only while hasSetUpAnimation is
            // false. A duration set later takes effect only after resetSweepAngle.
            progressAnimation.apply {
                // duration animation
                duration = durationDrawProgressAnimation
                // animation interpolator
                interpolator = LinearInterpolator()
                // animation update listener
                removeAllUpdateListeners()
                addUpdateListener { animator ->
                    // callback event which get lower part from decimal percent
                    onDrawProgress?.invoke((animator?.animatedValue as Float).toInt())

                    // update current sweep angle value
                    sweepAngle = animator?.animatedValue as Float
                    // redraw circle
                    invalidate()
                }
                hasSetUpAnimation = true
            }
        }
        // begin animation with setup data
        progressAnimation.start()
    }

    /**
     * stopProgressAnimation
     * <P>
     * stop progress animation immediately
     */
    private fun stopProgressAnimation() {
        // Cancel leaves sweepAngle at its last animated value, so the next animation starts from
        // where the arc was drawn.
        progressAnimation.cancel()
    }

    /**
     * startAnimation
     * <P>
     * start rotation animation for progress
     */
    private fun startAnimation() {
        val rotate = RotateAnimation(
            MIN_ANGLE_PROGRESS, MAX_ANGLE_PROGRESS,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotate.apply {
            duration = DURATION_ANIMATION_ROTATION
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
            repeatMode = Animation.INFINITE
        }
        startAnimation(rotate)
    }

    /**
     * onAttachedToWindow
     * <P>
     * called when the view is attached to a window
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Detaching clears the rotation, so it is started again on reattach while loading.
        if (isProgressLoading) startAnimation()
    }

    /**
     * onDetachedFromWindow
     * <P>
     * called when the view is detached from a window
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        stopProgressAnimation()
        // Removes the update listener, which references this view, and drops the running rotation.
        progressAnimation.removeAllUpdateListeners()
        hasSetUpAnimation = false
        clearAnimation()
    }

    /**
     * setColorProgressSuccess
     * <P>
     * set color for progress success
     */
    fun setColorProgressSuccess() {
        // Only the visible progress arc changes colour; the rest stays transparent.
        incompletePaint.color = colorProgressSuccess
        invalidate()
    }

    /**
     * setColorProgress
     * <P>
     * set color for default progress
     */
    fun setColorProgress(color: Int) {
        incompletePaint.color = color
        invalidate()
    }

    /**
     * resetSweepAngle
     * <P>
     * reset progress for its value to be zero
     */
    fun resetSweepAngle() {
        // The next setPercent animates up from 0 and runs the one-time animation setup again.
        sweepAngle = 0f
        hasSetUpAnimation = false
    }
}
