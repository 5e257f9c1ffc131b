/*
 * Checks that TranslatedTextView shows the helper's translation for its string's key in the
 * requested locale, and falls back to the resource text when the helper has none. The helper maps
 * only the key ok in France, and ok is also the resource's entry name.
 */
package com.galratec.language_localization

import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TranslatedTextViewTest {

    /** Translations held by key and locale, as the app's location helper holds its language files. */
    private val helper = object : ILocationHelper {
        // With France as the current location, a call that passes no locale looks up French.
        override fun getCurrentLocation(): Locale = Locale.FRANCE
        override fun getStringByLocale(key: String, locale: Locale): String? =
            mapOf(("ok" to Locale.FRANCE) to "D'accord")[key to locale]
    }

    @Test
    fun viewShowsTheTranslationOfItsTextKeyElseTheResource() {
        val context = RuntimeEnvironment.getApplication()
        val view = TranslatedTextView(context).apply { stringId = android.R.string.ok }

        view.translatedText(helper)
        assertEquals("D'accord", view.text.toString())

        // The map has no German entry, so the view falls back to the platform's ok string.
        view.translatedText(helper, Locale.GERMANY)
        assertEquals(context.getString(android.R.string.ok), view.text.toString())
    }
}
