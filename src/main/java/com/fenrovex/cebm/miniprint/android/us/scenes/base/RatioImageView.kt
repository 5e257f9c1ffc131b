/*
 * An image view that shrinks its measured size so that height is width times ratio, while fitting
 * inside what the superclass measured. Each constructor takes the starting ratio from the
 * subclass's initFirstRatio, and setImageRatio changes it and requests layout.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

abstract class RatioImageView : AppCompatImageView {
    protected var ratio = 0f

    constructor(context: Context) : super(context) {
        ratio = initFirstRatio()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        ratio = initFirstRatio()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        ratio = initFirstRatio()
    }

    protected abstract fun initFirstRatio(): Float

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val height: Float
        val width: Float
        // For example, 300x400 with ratio 1 becomes 300x300, and ratio 2 gives 600 > 400, so the
        // result is 200x400.
        if (measuredWidth * ratio <= measuredHeight) {
            height = measuredWidth * ratio
            width = measuredWidth.toFloat()
        } else {
            height = measuredHeight.toFloat()
            width = measuredHeight / ratio
        }
        setMeasuredDimension(width.toInt(), height.toInt())
    }

    fun setImageRatio(ratio: Float) {
        this.ratio = ratio
        requestLayout()
    }
}
