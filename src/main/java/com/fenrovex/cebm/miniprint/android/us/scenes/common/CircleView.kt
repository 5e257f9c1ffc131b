/*
 * Draws one anti-aliased filled circle centred in the padded area; setting color repaints it.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A filled circle of [color], as large as the view's smaller side.
 */
class CircleView : View {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    var color: Int
        get() = paint.color
        set(value) {
            // The paint holds the colour, so the getter reads it back from there.
            paint.color = value
            invalidate()
        }

    /**
     * A 100x60 view with 10 padding on every side has an 80x40 content area, so the circle sits at
     * (50, 30) with a radius of 20.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        canvas.drawCircle(
            paddingLeft + contentWidth / 2f,
            paddingTop + contentHeight / 2f,
            minOf(contentWidth, contentHeight) / 2f,
            paint
        )
    }
}
