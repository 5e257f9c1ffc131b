/*
 * Draws a horizontal lightness gradient for one hue at full saturation, built from 100 short
 * coloured line segments across the view's width. setHueValue stores the hue and invalidates the
 * view, so the next onDraw rebuilds the whole gradient from that hue.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils
import com.fenrovex.cebm.miniprint.android.us.R

class LightnessProgressView : View {
    private val paintLine: Paint = Paint()
    private var hueValue: Float = 0f
    /**
     * The stroke width comes from a dimension resource and sets the thickness of every segment,
     * which is the visible height of the bar.
     */
    private var strokeWidthLine: Float = resources.getDimension(R.dimen.color_progress_view_progress_height)
    companion object {
        private const val SATURATION_VALUE_DEFAULT: Float = 1f
    }

    constructor(context: Context?) : super(context) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) :
        super(context, attrs, defStyle) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    init {
        paintLine.isAntiAlias = true
        paintLine.style = Paint.Style.FILL
        paintLine.strokeWidth = strokeWidthLine
    }

    // Draws the lightness gradient for the current hue as 100 adjacent line segments.
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var counter = 0
        val evaluateArgb = FloatArray(3)
        while (counter < 100) {
            evaluateArgb[0] = hueValue
            evaluateArgb[1] = SATURATION_VALUE_DEFAULT
            // Lightness goes from 0.0 to 0.99 in steps of 0.01, so the bar runs from black towards
            // white; counter 50 gives 0.5, the pure hue at full saturation.
            evaluateArgb[2] = (counter).toFloat() / 100
            val color = ColorUtils.HSLToColor(evaluateArgb)
            paintLine.color = color
            // Segment i spans from width/100*i - 1 to width/100*(i+1) at mid-height, so neighbours
            // overlap by one pixel; with width 400 and counter 3, it draws from x 11 to 16.
            canvas.drawLine(
                (measuredWidth.toFloat() / 100 * counter.toFloat()) - 1,
                measuredHeight.toFloat() / 2,
                (measuredWidth.toFloat() / 100) * (counter + 1).toFloat(),
                measuredHeight.toFloat() / 2,
                paintLine
            )
            counter++
        }
    }

    fun setHueValue(value: Float) {
        // The hue is in degrees, the range ColorUtils.HSLToColor expects for the first component.
        hueValue = value
        invalidate()
    }
}
