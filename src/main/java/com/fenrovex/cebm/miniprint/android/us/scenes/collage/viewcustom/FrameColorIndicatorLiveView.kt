/*
 * Variant of the frame indicator whose top and bottom bands span the whole view width instead of
 * only the width between the left and right margins; the side bands and the drawing order are
 * inherited.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.viewcustom

import android.content.Context
import android.util.AttributeSet

import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.FrameColorViewData

class FrameColorIndicatorLiveView : FrameColorIndicatorView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * A stroke equal to the view width covers the full row above the top margin, corners included.
     */
    override fun fillEdge1(image: FrameColorViewData) {
        paint.strokeWidth = width.toFloat()
        edge1Start.x = getPositionStartEndX(image)
        edge1Start.y = 0f
        edge1End.x = getPositionStartEndX(image)
        edge1End.y = getHeightMargin(image.marginTop)
    }

    override fun fillEdge4(image: FrameColorViewData) {
        paint.strokeWidth = width.toFloat()
        edge4Start.x = getPositionStartEndX(image)
        edge4Start.y = height - getHeightMargin(image.marginBottom)
        edge4End.x = getPositionStartEndX(image)
        edge4End.y = height.toFloat()
    }
}
