/*
 * Lets the user pick a color with three sliders for hue, saturation and lightness, and reports
 * each change as an ARGB int. A touch on a slider becomes a pixel offset along its progress track.
 * That offset moves the slider's cursor and is scaled into one component of currentHSLValue, and
 * the whole array is then converted with ColorUtils and sent to the listener. setInitialHSLValue
 * goes the other way, from a color to the three cursor offsets. The binding exists only after
 * inflateView, and the touch listeners are attached once inflation finishes.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import androidx.core.view.doOnPreDraw
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.ColorProgressViewBinding
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class ColorProgressView : LinearLayout {
    companion object {
        private const val MAX_HUE = 359
        private const val MAX_SATURATION = 100
        private const val MAX_LIGHTNESS = 100

        fun Float.clamp(lowerBound: Float, upperBound: Float): Float {
            return max(lowerBound, min(this, upperBound))
        }
    }

    private var binding: ColorProgressViewBinding? = null
    private var colorProgressListener: ColorProgressListener? = null
    /**
     * Distance in pixels a finger must travel before a move counts as a drag rather than a tap.
     */
    private val mSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Hue in degrees from 0 to 359, then saturation and lightness as fractions from 0 to 1, the
     * ranges ColorUtils uses; the three update methods share this array and change it in place.
     */
    private var currentHSLValue = floatArrayOf(0F, 0F, 0F)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflateView()
    }

    private fun inflateView() {
        LayoutInflater.from(context).inflate(R.layout.color_progress_view, this)
        binding = ColorProgressViewBinding.bind(this)
        orientation = VERTICAL
        layoutDirection = View.LAYOUT_DIRECTION_LTR
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initAction()
    }

    /**
     * Method name: setInitialHSLValue
     * Used for: Set initial hue, saturation, lightness values
     * Param:
     *      initialColor: initial Color
     */
    fun setInitialHSLValue(@ColorInt initialColor: Int) {
        binding?.apply {
            // Deferred to just before the next draw, when the progress tracks have been measured;
            // before layout their measured widths can still be 0.
            doOnPreDraw {
                ColorUtils.colorToHSL(initialColor, currentHSLValue)

                val hueOffset =
                    currentHSLValue[0] * hueSlider.progress!!.measuredWidth / MAX_HUE
                val saturationOffset =
                    currentHSLValue[1] * saturationSlider.progress!!.measuredWidth
                val lightnessOffset =
                    currentHSLValue[2] * lightnessSlider.progress!!.measuredWidth

                saturationSlider.saturationProgress()!!.setHueValue(currentHSLValue[0])
                lightnessSlider.lightnessProgress()!!.setHueValue(currentHSLValue[0])

                moveHueCursorPicker(hueOffset)
                moveSaturationCursorPicker(saturationOffset)
                moveLightnessCursorPicker(lightnessOffset)

            }
        }
    }

    /**
     * Method name: clear
     * Used for: Reset initial values. Hue, saturation, lightness values
     */
    fun clear() {
        // Replaces the array with zeros and moves all cursors to the start without notifying the
        // listener.
        currentHSLValue = floatArrayOf(0F, 0F, 0F)
        binding?.apply {
            hueSlider.setOffset(0F)
            saturationSlider.setOffset(0F)
            lightnessSlider.setOffset(0F)
        }
    }

    fun setOnEventListener(colorProgressListener: ColorProgressListener) {
        this.colorProgressListener = colorProgressListener
    }

    // region Handle Touch Event
    private fun getTouchListener(
        slider: PlainSliderView,
        callback: (progress: Float, isClick: Boolean) -> Unit
    ): OnTouchListener {
        var startRawX = 0F
        var isDragging = false

        return OnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                startRawX = event.rawX
                isDragging = false
            }

            if (event.action == MotionEvent.ACTION_MOVE) {
                // Moves shorter than the slop are swallowed without a callback; once the slop is
                // passed, the gesture stays a drag until release.
                if ((isDragging || abs(event.rawX - startRawX) >= mSlop)) {
                    isDragging = true
                } else {
                    return@OnTouchListener true
                }
            }

            if (event.action == MotionEvent.ACTION_MOVE || event.action == MotionEvent.ACTION_UP) {
                // The finger's x is made relative to the track's left edge and clamped to 0..track
                // width. isClick is true only on the release of a gesture that never passed the
                // slop, and the cursor uses it as its animation flag.
                callback(
                    (event.x - slider.progress!!.left).clamp(
                        0F,
                        slider.progress!!.measuredWidth * 1F
                    ), !isDragging
                )
            }

            if (event.action == MotionEvent.ACTION_UP) {
                isDragging = false
            }
            true
        }
    }

    // endregion

    /**
     * Method name: initAction
     * Used for: handle touch event. Set touch listener for click event
     */
    private fun initAction() {
        binding?.apply {
            hueSlider.setOnTouchListener(
                getTouchListener(hueSlider) { progress, isClick ->
                    moveHueCursorPicker(progress, isClick)
                    updateHueValue(progress)
                }
            )

            saturationSlider.setOnTouchListener(
                getTouchListener(hueSlider) { progress, isClick ->
                    moveSaturationCursorPicker(progress, isClick)
                    updateSaturationValue(progress)
                }
            )

            lightnessSlider.setOnTouchListener(
                getTouchListener(hueSlider) { progress, isClick ->
                    moveLightnessCursorPicker(progress, isClick)
                    updateLightnessValue(progress)
                }
            )
        }
    }

    /**
     * Method name: moveHueCursorPicker
     * Used for: Call hueSlider method to move picker
     */
    private fun moveHueCursorPicker(hueProgress: Float, withAnimation: Boolean = false) {
        binding?.hueSlider?.setOffset(hueProgress, withAnimation)
    }

    /**
     * Method name: moveSaturationCursorPicker
     * Used for: Call saturationSlider method to move picker
     */
    private fun moveSaturationCursorPicker(
        saturationProgress: Float,
        withAnimation: Boolean = false
    ) {
        binding?.saturationSlider?.setOffset(saturationProgress, withAnimation)
    }

    /**
     * Method name: moveLightnessCursorPicker
     * Used for: Call lightnessSlider method to move picker
     */
    private fun moveLightnessCursorPicker(
        lightnessProgress: Float,
        withAnimation: Boolean = false
    ) {
        binding?.lightnessSlider?.setOffset(lightnessProgress, withAnimation)
    }

    // region Update and notify color
    /**
     * Method name: updateHueValue
     * Used for: Update current hslValue, hue value by progress of Hue slider
     */
    private fun updateHueValue(hueProgress: Float) {
        binding?.apply {
            // Pixels go back to whole degrees, truncated: offset 150 on a 718 pixel track gives
            // 150 * 359 / 718 = 75.
            val hueValue = ((hueProgress * MAX_HUE) / hueSlider.progress!!.measuredWidth).toInt().toFloat()
            currentHSLValue[0] = hueValue
            // The saturation and lightness tracks receive the new hue as well.
            saturationSlider.saturationProgress()!!.setHueValue(currentHSLValue[0])
            lightnessSlider.lightnessProgress()!!.setHueValue(currentHSLValue[0])
            updateColor(currentHSLValue)
        }
    }

    /**
     * Method name: updateSaturationValue
     * Used for: Update current hslValue, saturation value by progress of Saturation slider
     */
    private fun updateSaturationValue(saturationProgress: Float) {
        // Truncated to a whole percent before becoming a fraction: offset 150 on a 400 pixel track
        // gives 37.5, so 37 and then 0.37.
        val saturationValue =
            ((saturationProgress * MAX_SATURATION) / (binding?.saturationSlider?.progress?.measuredWidth
                ?: 0)).toInt()
        currentHSLValue[1] = saturationValue * 0.01F

        updateColor(currentHSLValue)
    }

    /**
     * Method name: updateLightnessValue
     * Used for: Update current hslValue, lightness value by progress of Lightness slider
     */
    private fun updateLightnessValue(lightnessProgress: Float) {
        // Same whole-percent truncation as saturation, so a lightness of 0.5 needs an offset of at
        // least half the track.
        val lightnessValue =
            ((lightnessProgress * MAX_LIGHTNESS) / (binding?.lightnessSlider?.progress?.measuredWidth
                ?: 0)).toInt()
        currentHSLValue[2] = lightnessValue * 0.01F

        updateColor(currentHSLValue)
    }

    /**
     * Method name: updateColor
     * Used for: notify color to listener
     */
    private fun updateColor(currentHSLValue: FloatArray) {
        // HSLToColor builds an opaque color from the three components.
        val color = ColorUtils.HSLToColor(currentHSLValue)
        colorProgressListener?.onColorProgressSelected(color)
    }
    // endregion

}
