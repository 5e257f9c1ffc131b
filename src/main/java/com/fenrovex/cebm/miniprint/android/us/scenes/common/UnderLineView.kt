/*
 * Draws a black horizontal stroke that ends in a filled black dot at the view's right edge. The
 * dot's size is taken from the view's height. Both paints are set up identically in each
 * constructor, so a style change must be made in both.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class UnderLineView : View {
    private val mPaint = Paint()
    private val mCirclePaint = Paint()

    constructor(context: Context?) : super(context) {
        mPaint.style = Paint.Style.STROKE
        mPaint.isAntiAlias = true
        mPaint.color = Color.BLACK
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.strokeWidth = 2f
        mCirclePaint.style = Paint.Style.FILL
        mCirclePaint.isAntiAlias = true
        mCirclePaint.color = Color.BLACK
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        mPaint.style = Paint.Style.STROKE
        mPaint.isAntiAlias = true
        mPaint.color = Color.BLACK
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.strokeWidth = 2f
        mCirclePaint.style = Paint.Style.FILL
        mCirclePaint.isAntiAlias = true
        mCirclePaint.color = Color.BLACK
    }

    override fun onDraw(canvas: Canvas) {
        // The radius is half the height, so the dot spans the full height and touches the right
        // edge. For example, a 40x10 view gives radius 5, a circle centered at (35,5), and a line
        // from x=3 to x=35 at y=5 that ends at the dot's center.
        val radius = measuredHeight.toFloat() / 2
        canvas.drawCircle(
            measuredWidth.toFloat() - radius, radius, radius, mCirclePaint)
        canvas.drawLine(3f, radius, measuredWidth.toFloat() - radius, radius, mPaint)
    }

}
