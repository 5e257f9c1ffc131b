package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.content.res.Resources

/**
 * resourcesView is nullable, so resolving stringId must handle a view without Resources.
 */
interface TranslatedView {
    var stringId: Int

    fun setTranslatedText(text: String)

    val resourcesView: Resources?
}
