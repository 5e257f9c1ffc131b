/*
 * Base image view that shrinks its measured size so that height equals width times ratio, with
 * subclasses supplying the starting ratio.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

abstract class RatioImageView : AppCompatImageView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    protected var ratio: Float = initFirstRatio()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Keeps the side that fits: a measured 300x400 with ratio 1.5 would need height 450, so
        // width becomes 400/1.5 = 266 and height stays 400. A ratio of 0 takes the first branch
        // and gives zero height.
        val (widthChild: Float, heightChild: Float) = if (measuredWidth * ratio <= measuredHeight)
            measuredWidth.toFloat() to (measuredWidth * ratio)
        else (measuredHeight / ratio) to measuredHeight.toFloat()
        setMeasuredDimension(widthChild.toInt(), heightChild.toInt())
    }

    fun setImageRatio(
        ratio: Float
    ) {
        this.ratio = ratio
        requestLayout()
    }

    protected abstract fun initFirstRatio(): Float
}
