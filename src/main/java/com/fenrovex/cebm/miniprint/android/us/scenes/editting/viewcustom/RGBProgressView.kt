/*
 * Builds a three-slider control for red, green and blue, each holding a whole value from 0 to 100
 * and shown in its tooltip as -100 to 100. A per-slider touch listener turns a touch X into a
 * clamped, center-snapped pixel position. It then hands that to the matching move…CursorPicker,
 * which snaps the cursor to a 1% step, and to update…Value, which stores the channel in
 * currentRGBValue and reports all three channels to the registered ControlProgressCallback.
 * setInitialRGBValue runs the same pair for each channel once layout is measured, because every
 * conversion divides by the measured track width.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.LinearLayout
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.doOnPreDraw
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.RgbProgressViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import kotlin.math.abs
import kotlin.math.ceil

class RGBProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding: RgbProgressViewBinding
    private var controlRGBCallback: ControlProgressCallback? = null
    /**
     * Minimum horizontal travel in pixels before a move counts as a drag; smaller moves after a
     * touch-down are consumed without moving the cursor.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Channel values on the 0..100 scale; the update…Value methods change this one instance in
     * place, so anyone holding it sees later changes.
     */
    internal var currentRGBValue: RGBValue = RGBValue()

    init {
        LayoutInflater.from(context).inflate(R.layout.rgb_progress_view, this)
        binding = RgbProgressViewBinding.bind(this)
        orientation = VERTICAL
        // The touch math measures X from the left edge of each track, so right-to-left layout is
        // turned off to keep 0 on the left.
        layoutDirection = LAYOUT_DIRECTION_LTR
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // This runs when the view is inflated from a layout, which is when the slider listeners
        // get attached.
        initAction()
    }

    /**
     * Expects each channel on the 0..100 scale. The work waits for the next pre-draw, when
     * measuredWidth is known, and turns each value into pixels with integer division: red 25 on a
     * 200 px track gives 50 px, which updateRedValue turns back into 25. The callback fires once
     * per channel, three times in all.
     */
    fun setInitialRGBValue(red: Int, green: Int, blue: Int) {
        binding.apply {
            doOnPreDraw {
                currentRGBValue = RGBValue(red, green, blue)
                val redPosition = red * redSlider.progress.measuredWidth / MAX_PERCENT
                val greenPosition = green * greenSlider.progress.measuredWidth / MAX_PERCENT
                val bluePosition = blue * blueSlider.progress.measuredWidth / MAX_PERCENT
                moveRedCursorPicker(redPosition.toFloat())
                updateRedValue(redPosition.toFloat())
                moveGreenCursorPicker(greenPosition.toFloat())
                updateGreenValue(greenPosition.toFloat())
                moveBlueCursorPicker(bluePosition.toFloat())
                updateBlueValue(bluePosition.toFloat())
                redSlider.hideTooltip(1200)
                greenSlider.hideTooltip(1200)
                blueSlider.hideTooltip(1200)
            }
        }
    }

    fun setOnEventListener(controlProgressCB: ControlProgressCallback) {
        this.controlRGBCallback = controlProgressCB
    }

    /**
     * Snaps the cursor to a whole-percent step. Pixels become a percent, a percent of 0.5 or more
     * is rounded up with ceil and anything lower becomes 0, then the percent goes back to pixels.
     * On a 200 px track, 33 px is 16.5%, rounds to 17 and lands the cursor at 34 px.
     */
    private fun moveRedCursorPicker(redProgress: Float, withAnimation: Boolean = false) {
        val clampRatio = redProgress / (binding.redSlider.progress.measuredWidth).toFloat()
        val ratioX = clampRatio * MAX_PERCENT
        val clampedOffset = if (ratioX < 0.5) {
            0f
        } else {
            ceil(ratioX)
        }
        val newOffset = clampedOffset.toInt() * binding.redSlider.progress.measuredWidth / MAX_PERCENT
        binding.redSlider.setOffset(newOffset.toFloat(), withAnimation)
    }

    /**
     * Same 1% snapping as moveRedCursorPicker, applied to the green track.
     */
    private fun moveGreenCursorPicker(greenProgress: Float, withAnimation: Boolean = false) {
        val clampRatio = greenProgress / (binding.greenSlider.progress.measuredWidth).toFloat()
        val ratioX = clampRatio * MAX_PERCENT
        val clampedOffset = if (ratioX < 0.5) {
            0f
        } else {
            ceil(ratioX)
        }
        val newOffset = clampedOffset.toInt() * binding.greenSlider.progress.measuredWidth / MAX_PERCENT
        binding.greenSlider.setOffset(newOffset.toFloat(), withAnimation)
    }

    /**
     * Same 1% snapping as moveRedCursorPicker, applied to the blue track.
     */
    private fun moveBlueCursorPicker(blueProgress: Float, withAnimation: Boolean = false) {
        val clampRatio = blueProgress / (binding.blueSlider.progress.measuredWidth).toFloat()
        val ratioX = clampRatio * MAX_PERCENT
        val clampedOffset = if (ratioX < 0.5) {
            0f
        } else {
            ceil(ratioX)
        }
        val newOffset = clampedOffset.toInt() * binding.blueSlider.progress.measuredWidth / MAX_PERCENT
        binding.blueSlider.setOffset(newOffset.toFloat(), withAnimation)
    }

    /**
     * Uses the same rounding as moveRedCursorPicker, so the stored value matches the cursor step.
     * The stored channel stays 0..100 while the tooltip shows its converted value, so 17 shows as
     * -66. Each call notifies the callback with all three current channels, not just red.
     */
    internal fun updateRedValue(x: Float) {
        val clampRatio = x / (binding.redSlider.progress.measuredWidth).toFloat()
        val ratioX = clampRatio * MAX_PERCENT
        val clampedValue = if (ratioX < 0.5) {
            0f
        } else {
            ceil(ratioX)
        }
        val value = convertToPercentProgress(clampedValue.toInt())
        binding.redSlider.setTooltipText(value.toString())
        currentRGBValue.red = clampedValue.toInt()
        controlRGBCallback?.onRGBChanged(currentRGBValue.red, currentRGBValue.green, currentRGBValue.blue)

    }

    /**
     * Green counterpart of updateRedValue, with the same rounding and callback.
     */
    internal fun updateGreenValue(x: Float) {
        val clampRatio = x / (binding.greenSlider.progress.measuredWidth).toFloat()
        val ratioX = clampRatio * MAX_PERCENT
        val clampedValue = if (ratioX < 0.5) {
            0f
        } else {
            ceil(ratioX)
        }
        val value = convertToPercentProgress(clampedValue.toInt())
        binding.greenSlider.setTooltipText(value.toString())
        currentRGBValue.green = clampedValue.toInt()
        controlRGBCallback?.onRGBChanged(currentRGBValue.red, currentRGBValue.green, currentRGBValue.blue)
    }

    /**
     * Blue counterpart of updateRedValue, with the same rounding and callback.
     */
    internal fun updateBlueValue(x: Float) {
        val clampRatio = x / (binding.blueSlider.progress.measuredWidth).toFloat()
        val ratioX = clampRatio * MAX_PERCENT
        val clampedValue = if (ratioX < 0.5) {
            0f
        } else {
            ceil(ratioX)
        }
        val value = convertToPercentProgress(clampedValue.toInt())
        binding.blueSlider.setTooltipText(value.toString())
        currentRGBValue.blue = clampedValue.toInt()
        controlRGBCallback?.onRGBChanged(currentRGBValue.red, currentRGBValue.green, currentRGBValue.blue)
    }


    /**
     * Builds a listener with its own drag state for one slider. The callback gets an X in track
     * pixels and a flag that is true for taps. The cursor methods use that flag as withAnimation,
     * so taps animate and drags follow the finger directly.
     */
    private fun getTouchListener(
        slider: TooltipSliderView,
        callback: (x: Float, hasDelay: Boolean) -> Unit
    ): OnTouchListener {

        var isDragging = false
        // While true, every touch is returned unhandled, so the up event of the second tap cannot
        // pull the cursor away from the center the double tap set.
        var lockDoubleTap = false
        var lastTouchDownXY = 0f
        val gestureDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            // A double tap resets the slider to the middle of the track, value 50, shown as 0,
            // without animation.
            override fun onDoubleTap(e: MotionEvent): Boolean {
                val doubleTapBarX = (slider.progress.measuredWidth / 2F)
                callback.invoke(doubleTapBarX, false)
                lockDoubleTap = true
                postDelayed({ lockDoubleTap = false }, LOCK_DOUBLE_TAP_TIMEOUT)
                slider.hideTooltip(TooltipSliderView.DELAY_INVISIBLE_PERCENT_PROGRESS_DOUBLE_TAP)
                return true
            }
        })

        return OnTouchListener { _, event ->
            if (lockDoubleTap) return@OnTouchListener false

            if (event.action == MotionEvent.ACTION_DOWN) {
                lastTouchDownXY = event.rawX
                isDragging = false
            }

            if (event.action == MotionEvent.ACTION_MOVE) {
                // Once a drag has started it stays a drag until the finger lifts, even if the
                // finger comes back within the slop.
                if (!isDragging && abs(event.rawX - lastTouchDownXY) < touchSlop) {
                    return@OnTouchListener true
                }
                isDragging = true
            }

            // The slider moves only on move or up events; a touch-down alone changes nothing, so a
            // plain tap takes effect when the finger lifts.
            if (event.action == MotionEvent.ACTION_MOVE || event.action == MotionEvent.ACTION_UP) {
                val maxBarX = slider.progress.measuredWidth.toFloat()
                // event.x is relative to the slider view, so subtracting the track's left edge
                // gives the position along the track.
                val progressX = event.x - slider.progress.left
                val clampedBarX = snapToCenter(clamp(progressX, 0f, maxBarX), maxBarX)
                callback.invoke(clampedBarX, !isDragging)
            }
            if (event.action == MotionEvent.ACTION_UP) {
                if (isDragging) {
                    slider.hideTooltip(TooltipSliderView.DELAY_INVISIBLE_PERCENT_PROGRESS_DRAGGING)
                } else {
                    slider.hideTooltip(TooltipSliderView.DELAY_INVISIBLE_PERCENT_PROGRESS_TAP)
                }
                isDragging = false
            }
            // Events that reach here are fed to the detector so it can recognise a double tap;
            // returning true keeps this listener receiving the rest of the gesture.
            gestureDetector.onTouchEvent(event)
            true
        }
    }

    private fun initAction() {
        binding.apply {
            redSlider.setOnTouchListener(getTouchListener(redSlider) { x, hasDelay ->
                moveRedCursorPicker(x, hasDelay)
                updateRedValue(x)
            })
            greenSlider.setOnTouchListener(getTouchListener(greenSlider) { x, hasDelay ->
                moveGreenCursorPicker(x, hasDelay)
                updateGreenValue(x)
            })
            blueSlider.setOnTouchListener(getTouchListener(blueSlider) { x, hasDelay ->
                moveBlueCursorPicker(x, hasDelay)
                updateBlueValue(x)
            })
        }
    }

    // Maps a 0..100 slider value to the -100..100 range shown in the tooltip
    private fun convertToPercentProgress(value: Int): Int {
        // SIZE_RANGE_PERCENT / MAX_PERCENT is integer division giving 2, so 0 maps to -100, 50 to
        // 0 and 100 to 100.
        val ratio = SIZE_RANGE_PERCENT / MAX_PERCENT
        return (value * ratio) - MAX_PERCENT
    }

    // Positions close to the middle of the track snap to the exact center
    private fun snapToCenter(value: Float, totalWidth: Float): Float {
        // One unit is totalWidth / 200 px. On a 400 px track a unit is 2 px and the center is 200
        // px, so lowerBound is 199 and upperBound is 205; any position in 199..205 snaps to 200.
        val centerValue = totalWidth / 2
        val lowerBound = centerValue - ((2 * getOneUnitPercentValue(totalWidth)) - 1) + getOneUnitPercentValue(totalWidth)
        val upperBound = (2 * getOneUnitPercentValue(totalWidth)) - 1 + centerValue + getOneUnitPercentValue(totalWidth)
        return if (value <= upperBound && lowerBound <= value) {
            centerValue
        } else {
            value
        }
    }

    private fun getOneUnitPercentValue(totalWidth: Float): Float {
        return totalWidth / SIZE_RANGE_PERCENT
    }

    companion object {

        /**
         * Milliseconds after a double tap during which that slider ignores touches.
         */
        private const val LOCK_DOUBLE_TAP_TIMEOUT = 500L
        private const val MAX_PERCENT = 100
        private const val SIZE_RANGE_PERCENT = 200

        /**
         * Limits value to lowerBound..upperBound; if lowerBound is above upperBound, lowerBound is
         * returned.
         */
        fun clamp(value: Float, lowerBound: Float, upperBound: Float): Float {
            return maxOf(lowerBound, minOf(value, upperBound))
        }
    }
}
