/*
 * A TranslatedTextView that, when inflated with attributes, reads a font name from the
 * CanonTextView styleable. It applies the matching typeface from FontTypeCached to its paint.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.content.Context
import android.util.AttributeSet

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.utils.FontTypeCached
import com.galratec.language_localization.TranslatedTextView

open class CanonTextView : TranslatedTextView {

    /**
     * Views built from code without attributes keep the default typeface.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (attrs != null) {
            setCustomFont(attrs)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (attrs != null) {
            setCustomFont(attrs)
        }
    }

    private fun setCustomFont(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CanonTextView)
        // Reads styleable index 0. A missing attribute yields null, becomes an empty string and
        // leaves the typeface unchanged.
        val customFont = typedArray.getString(0) ?: ""
        if (customFont.isNotEmpty()) {
            paint.typeface = FontTypeCached.getFontTypeCached(customFont)
        }
        typedArray.recycle()
    }
}
