/*
 * Extension functions that turn a string resource id into localized text through ILocationHelper
 * and put it on a TextView or TranslatedView. Every path ends in the top-level getTranslatedText.
 * It looks up the id's entry name for the locale and falls back to the resource's own string.
 * Overloads without a locale pass locationHelper.getCurrentLocation().
 */
package com.galratec.language_localization

import android.content.res.Resources
import android.util.Log
import android.widget.TextView

import java.util.Locale

fun TextView.setTranslatedText(
    locationHelper: ILocationHelper,
    stringId: Int
) {
    setTranslatedText(locationHelper, stringId, locationHelper.getCurrentLocation())
}

fun TextView.setTranslatedText(
    locationHelper: ILocationHelper, stringId: Int,
    locale: Locale
) {
    val translatedText = getTranslatedText(
        this.resources,
        locationHelper,
        stringId,
        locale
    )
    text = translatedText ?: text
}

fun TranslatedView.translatedText(locationHelper: ILocationHelper) {
    translatedText(locationHelper, locationHelper.getCurrentLocation())
}

fun TranslatedView.translatedText(locationHelper: ILocationHelper, locale: Locale) {
    Log.d(
        "BBB",
        "text translated: ${getTranslatedText(getResourcesView(), locationHelper, stringId, locale)}"
    )
    setTranslatedText(getTranslatedText(getResourcesView(), locationHelper, stringId, locale))
}

fun getTranslatedText(
    resources: Resources,
    locationHelper: ILocationHelper,
    stringId: Int,
    locale: Locale
): String? {
    // -1 is the translated views' unset stringId, so nothing is looked up.
    if (stringId == -1) return null
    return try {
        val input = resources.getResourceEntryName(stringId)
        val result = locationHelper.getStringByLocale(input, locale)
        result ?: resources.getString(stringId)
    } catch (e: Exception) {
        Log.e("LocalizeViewExtension", e.message ?: "")
        null
    }
}

fun Resources.getTranslatedText(
    locationHelper: ILocationHelper,
    stringId: Int
): String? {
    return getTranslatedText(this, locationHelper, stringId, locationHelper.getCurrentLocation())
}
