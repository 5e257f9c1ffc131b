/*
 * Describes one region of the date-time table and picks the language that matches a requested
 * code.
 */
package com.fenrovex.cebm.miniprint.android.us.dataholder.model

import com.google.gson.annotations.SerializedName

class DateTimeRegionEntity {
    @SerializedName("region")
    var region: String = ""

    @SerializedName("languages")
    var languages: List<DateTimeLanguageEntity> = listOf()

    fun getLanguage(lang: String): DateTimeLanguageEntity {
        // Matches an exact code or one starting with lang plus a hyphen. With no match it takes
        // the first language, and first() throws if the list is empty.
        return languages.find { it.code == lang || it.code.startsWith("$lang-") } ?: languages.first()
    }
}
