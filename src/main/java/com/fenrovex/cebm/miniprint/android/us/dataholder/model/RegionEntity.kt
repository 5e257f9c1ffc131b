/*
 * Holds one region parsed by Gson from JSON, with its nested countries and languages.
 */
package com.fenrovex.cebm.miniprint.android.us.dataholder.model

import com.google.gson.annotations.SerializedName

class RegionEntity {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("code")
    var code: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("default_language")
    var defaultLanguage: String = ""

    /**
     * Remains empty when the JSON omits this key, because Gson builds the object through the
     * no-arg constructor.
     */
    @SerializedName("countries")
    var countries: List<CountryEntity> = listOf()

    @SerializedName("languages")
    var languages: List<LanguageEntity> = listOf()
}
