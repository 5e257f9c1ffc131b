/*
 * Gives RatioImageView's initFirstRatio the same PORTRAIT_RATIO constant that AspectRatioFrameView
 * measures with (3/2, height over width), so the image and the paper frame share one shape.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.content.Context
import android.util.AttributeSet
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.RatioImageView

/**
 * An image of the portrait 2x3 paper's shape.
 */
class AspectRatioImageView : RatioImageView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initFirstRatio(): Float = AspectRatioFrameView.PORTRAIT_RATIO
}
