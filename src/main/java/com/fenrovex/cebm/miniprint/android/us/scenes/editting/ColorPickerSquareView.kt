/*
 * Paints a square color field for one hue: a white-to-black gradient from top to bottom multiplied
 * by a white-to-hue gradient from left to right. onMeasure creates the paint and the vertical
 * gradient once, onLayout builds the combined shader, and onDraw fills the view with it, each step
 * reading lateinit fields set by the step before.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

class ColorPickerSquareView: View{
    private var mPaint: Paint? = null
    /**
     * Hue, saturation and value, where only the hue changes, so HSVToColor gives the fully
     * saturated, full-brightness color of that hue.
     */
    private val color = floatArrayOf(1f,1f,1f)
    private lateinit var mShader: Shader
    private lateinit var linearGradient: LinearGradient
    private lateinit var shader: ComposeShader

    constructor(context: Context, attrs: AttributeSet):super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int):super(context, attrs, defStyle)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Squares the view to its smaller side, e.g. 300 by 200 becomes 200 by 200.
        val maxSize = min(measuredWidth, measuredHeight)
        setMeasuredDimension(maxSize, maxSize)
        // Runs on the first measure only, so the vertical gradient keeps the height from that
        // first measure.
        if (mPaint == null) {
            mPaint = Paint()
            mShader = LinearGradient(START_OF_FLOAT_NUMBER, START_OF_FLOAT_NUMBER,
                START_OF_FLOAT_NUMBER, measuredHeight.toFloat(),
                START_OF_GRADIENT_COLOR_LARGE,
                END_OF_GRADIENT_COLOR_LARGE, Shader.TileMode.CLAMP
            )
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateColorPickerLarge()
    }

    fun updateColorPickerLarge(){
        val rgb = Color.HSVToColor(color)
        linearGradient = LinearGradient(START_OF_FLOAT_NUMBER, START_OF_FLOAT_NUMBER,
            measuredWidth.toFloat(), START_OF_FLOAT_NUMBER,
            START_OF_GRADIENT_COLOR_LARGE,
            rgb, Shader.TileMode.CLAMP
        )
        shader = ComposeShader(mShader, linearGradient, PorterDuff.Mode.MULTIPLY)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mPaint!!.shader = shader
        canvas.drawRect(START_OF_FLOAT_NUMBER, START_OF_FLOAT_NUMBER,
            measuredWidth.toFloat(), measuredHeight.toFloat(), mPaint!!
        )
    }

    /**
     * onDraw reuses the shader from the last updateColorPickerLarge call, so the new hue shows
     * only after that method runs again.
     */
    fun setColorHue(colorHue:Float){
        color[0] = colorHue
        invalidate()
    }

    companion object {
        private const val START_OF_FLOAT_NUMBER = 0.0f
        private const val DEFAULT_FLOAT_NUMBER = 1.0f
        private const val START_OF_GRADIENT_COLOR_LARGE = 0xFFFFFFFF.toInt()
        private const val END_OF_GRADIENT_COLOR_LARGE = 0xFF000000.toInt()
    }
}
