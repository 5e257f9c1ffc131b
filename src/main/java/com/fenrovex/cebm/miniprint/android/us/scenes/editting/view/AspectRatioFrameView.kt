package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * A frame of the print paper's shape: the largest box of height/width [ratio] inside the space it
 * is given, its children measured into that box. The portrait 2x3 paper by default.
 */
open class AspectRatioFrameView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Height divided by width.
     */
    protected open val ratio: Float get() = PORTRAIT_RATIO

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        val maxHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        // An unbounded side follows the bounded one.
        val heightFree = View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED
        val (width, height) = if (heightFree || maxWidth * ratio <= maxHeight)
            maxWidth to (maxWidth * ratio).toInt()
        else (maxHeight / ratio).toInt() to maxHeight
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
    }

    companion object {
        const val PORTRAIT_RATIO = 3f / 2
    }
}
