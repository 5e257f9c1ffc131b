package com.galratec.language_localization

import android.content.res.Resources

/**
 * A view whose text is the translation of the string resource [stringId].
 */
interface TranslatedView {
    var stringId: Int

    fun setTranslatedText(text: String?)

    fun getResourcesView(): Resources
}
