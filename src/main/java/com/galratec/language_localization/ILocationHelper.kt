package com.galratec.language_localization

import java.util.Locale

/**
 * Source of the translations the translated views show: the app's location helper.
 */
interface ILocationHelper {
    fun getCurrentLocation(): Locale

    /**
     * The translation of the string resource named [key] in [locale], or null when there is none.
     */
    fun getStringByLocale(key: String, locale: Locale): String?
}
