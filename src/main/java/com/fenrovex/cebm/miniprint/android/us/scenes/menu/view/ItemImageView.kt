package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.content.Context
import android.util.AttributeSet
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BorderAspectRatioImageView

/**
 * An item of the print queue and print history grids: the bordered 2x3 box of
 * [BorderAspectRatioImageView].
 */
class ItemImageView : BorderAspectRatioImageView {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
