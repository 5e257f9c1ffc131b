package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.content.Context
import android.util.AttributeSet

/**
 * The landscape form of [AspectRatioFrameView]: the 2x3 paper turned on its side.
 */
class AspectRatioFrameHorizontalView : AspectRatioFrameView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override val ratio: Float get() = 1 / PORTRAIT_RATIO
}
