/*
 * Button that records the string resource id given as android:text so the TranslatedView
 * extensions can translate it again later. Only the constructors that take attributes read the id.
 * When built from code alone, stringId stays -1 and getTranslatedText returns null.
 */
package com.galratec.language_localization

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

/**
 * Button whose text can be translated.
 * The string resource id is read from android:text into [stringId]
 */
open class TranslatedButton : AppCompatButton, TranslatedView {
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
            // Index 0 matches the single requested attribute, and a literal, non-resource
            // android:text gives -1.
            stringId = attributes.getResourceId(0, -1)
            attributes.recycle()
        }
    }

    override fun setTranslatedText(text: String?) {
        // Null text, which comes from a failed lookup, keeps the current label.
        if (text != null) {
            this.text = text
        }
    }
}
