/*
 * Subclasses AppCompatImageView without adding behaviour, so all drawing and scaling come from the
 * base class.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The preview image of the printer's SD-card browser.
 */
class SDCardViewerImageView : AppCompatImageView {
    constructor(context: Context) : super(context)
    /**
     * The attribute-taking constructor is the one XML layout inflation calls.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
