/*
 * Changes how FrameColorIndicatorView lays out edges 1 and 4. Each becomes a vertical segment at
 * the x from getPositionStartEndX, drawn with a stroke as wide as the view.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.view

import android.content.Context
import android.util.AttributeSet
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.FrameColorViewData

class FrameColorIndicatorLiveView : FrameColorIndicatorView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun fillEdge1(image: FrameColorViewData) {
        // Edge 1 runs from the top down to the top margin height; edge 4 runs from the bottom
        // margin down to the bottom.
        paint.strokeWidth = width.toFloat()
        edge1Start.x = getPositionStartEndX(image)
        edge1Start.y = 0f
        edge1End.x = getPositionStartEndX(image)
        edge1End.y = getHeightMargin(image.marginTop)
    }

    override fun fillEdge4(image: FrameColorViewData) {
        paint.strokeWidth = width.toFloat()
        edge4Start.x = getPositionStartEndX(image)
        edge4Start.y = (height - getHeightMargin(image.marginBottom))
        edge4End.x = getPositionStartEndX(image)
        edge4End.y = height.toFloat()
    }
}
