/*
 * A RelativeLayout that, on every measure pass, pads itself, applies the print-queue border
 * background and then reshapes its measured size. After the normal measure it keeps height at 1.5
 * times width, shrinking the width or growing the height as needed.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.fenrovex.cebm.miniprint.android.us.R

open class BorderAspectRatioImageView : RelativeLayout {
    companion object {
        private const val RATIO = 1.5f
    }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?):super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int):super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val padding = resources.getDimension(R.dimen.print_queue_item_image_padding)
        this.setPadding(padding.toInt(), padding.toInt(), padding.toInt(), padding.toInt())
        this.setBackgroundResource(R.drawable.border_image_printer_queue)

        // When width×1.5 exceeds height, the height is kept and the width is cut. For example,
        // 300x300 with padding 6 gives 450 > 300, so the width becomes 306/1.5 = 204. Otherwise
        // the width is kept and the height becomes (width+padding)×1.5.
        if (measuredWidth * RATIO > measuredHeight) {
            val width = ((measuredHeight + padding) / RATIO).toInt()
            setMeasuredDimension(width, measuredHeight)
        } else {
            val height: Int = ((measuredWidth + padding) * RATIO).toInt()
            setMeasuredDimension(measuredWidth, height)
        }
    }
}
