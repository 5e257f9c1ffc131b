package com.fenrovex.cebm.miniprint.android.us.scenes.editting

import android.content.Context
import android.util.AttributeSet

/**
 * A square layout whose side is the height it is given.
 */
class SquareRelativeHeightLayout : SquareRelativeLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun defaultTypeResize(): TypeResize = TypeResize.TYPE_LAYOUT_HEIGHT
}
