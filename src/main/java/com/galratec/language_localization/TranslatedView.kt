/*
 * Lets a view hold a string resource id, take its translated text, and expose its resources.
 */
package com.galratec.language_localization

import android.content.res.Resources

interface TranslatedView {
    var stringId: Int

    fun setTranslatedText(text: String?)

    fun getResourcesView(): Resources
}
