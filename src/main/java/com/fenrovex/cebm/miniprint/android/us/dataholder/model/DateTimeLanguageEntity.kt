/*
 * Describes one language of a region, with a default locale and the locales it supports.
 */
package com.fenrovex.cebm.miniprint.android.us.dataholder.model

import com.google.gson.annotations.SerializedName

class DateTimeLanguageEntity {
    @SerializedName("code")
    var code: String = ""

    @SerializedName("defaultLocale")
    var defaultLocale: String = ""

    @SerializedName("supportedLocales")
    var supportedLocales: List<String> = listOf()

    /**
     * For example, code "en" with countryCode "ca" forms "en-CA", which is returned only if listed
     * in supportedLocales, else defaultLocale.
     */
    fun getMatchedLocale(countryCode: String): String {
        val matchedDetailLocale = "$code-${countryCode.uppercase()}"
        return supportedLocales.find { it == matchedDetailLocale } ?: defaultLocale
    }
}
