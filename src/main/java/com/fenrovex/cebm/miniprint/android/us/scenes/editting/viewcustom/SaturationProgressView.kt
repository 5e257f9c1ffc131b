/*
 * Draws a horizontal saturation strip for one hue. The width is split into 100 line segments along
 * the vertical center. Each segment is colored from HSL with the current hue, saturation rising
 * from 0 to 0.99 left to right, and lightness fixed at 0.5. setHueValue stores a new hue and
 * invalidates, so the strip is redrawn with it.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils
import com.fenrovex.cebm.miniprint.android.us.R

class SaturationProgressView : View {

    private var hueValue: Float = 0f
    private val paintLine: Paint = Paint()
    private var strokeWidthLine = 0f

    /**
     * Kotlin runs this init block before each constructor body, so strokeWidthLine already holds
     * the dimension when the bodies copy it into paintLine.
     */
    init {
        strokeWidthLine = resources.getDimension(R.dimen.color_progress_view_progress_height)
    }

    constructor(context: Context) : super(context) {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        paintLine.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            strokeWidth = strokeWidthLine
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        paintLine.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            strokeWidth = strokeWidthLine
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        paintLine.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            strokeWidth = strokeWidthLine
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (i in 0 until 100) {
            val hslValue = floatArrayOf(hueValue, i.toFloat() / 100, LIGHTNESS_VALUE_DEFAULT)
            paintLine.color = ColorUtils.HSLToColor(hslValue)
            // Segment i spans from width*i/100 - 1 to width*(i+1)/100; starting 1 px early makes
            // it overlap the previous segment.
            canvas.drawLine(
                measuredWidth / 100F * i - 1F,
                (measuredHeight / 2F),
                measuredWidth/ 100F * (i + 1),
                (measuredHeight / 2F),
                paintLine
            )
        }
    }

    /**
     * value is a hue in degrees, as ColorUtils.HSLToColor reads it.
     */
    fun setHueValue(value: Float) {
        this.hueValue = value
        invalidate()
    }

    companion object {
        private const val LIGHTNESS_VALUE_DEFAULT = 0.5F
    }
}
