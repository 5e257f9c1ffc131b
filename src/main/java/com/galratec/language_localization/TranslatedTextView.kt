/*
 * TextView built the same way as TranslatedButton: it captures the android:text resource id into
 * stringId for the TranslatedView extensions and ignores null translations. Without attributes,
 * stringId stays -1, which getTranslatedText treats as nothing to translate.
 */
package com.galratec.language_localization

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView whose text can be translated.
 * The string resource id is read from android:text into [stringId]
 */
open class TranslatedTextView : AppCompatTextView, TranslatedView {
    override var stringId: Int = -1
    override fun getResourcesView(): Resources {
        return resources
    }


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        attrs?.let { initAttributes(it) }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        attrs?.let { initAttributes(it) }
    }

    /**
     * init attributes and get values
     */
    fun initAttributes(attrs: AttributeSet) {
        val attributes =
            context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        if (attributes != null) {
            // indexCount is 0 when android:text is absent from the XML, which leaves stringId at
            // -1 instead of reading an index that does not exist.
            if (attributes.indexCount > 0) {
                val index =
                    attributes.getIndex(0)
                stringId = attributes.getResourceId(index, -1)
            }
            attributes.recycle()
        }
    }

    override fun setTranslatedText(text: String?) {
        // Keeps the existing text when the lookup returned null.
        if (text != null) {
            this.text = text
        }
    }
}
