/*
 * Describes one region with its countries and languages, and converts it from org.json data.
 * convertFromJsonArray walks the array and hands each object to the private convertFromJsonObject.
 * That method reads the scalar fields and passes the nested countries and languages arrays to
 * CountryItem.convertFromJsonArray and LanguageItem.convertFromJsonArray. Gson can fill the same
 * fields through the @SerializedName keys, which match the ELEMENT constants.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud.model

import com.fenrovex.cebm.miniprint.android.us.utils.getIntWithCheck
import com.fenrovex.cebm.miniprint.android.us.utils.getStringWithCheck
import com.google.gson.annotations.SerializedName
import org.json.JSONArray
import org.json.JSONObject

data class RegionItem(

    @SerializedName("id")
    var id: Int,

    @SerializedName("code")
    var code: String,

    @SerializedName("name")
    var name: String,

    @SerializedName("default_language")
    var defaultLanguage: String,

    @SerializedName("countries")
    var countries: List<CountryItem>,

    @SerializedName("languages")
    var languages: List<LanguageItem>
) {
    companion object {

        private const val ELEMENT_ID = "id"
        private const val ELEMENT_CODE = "code"
        private const val ELEMENT_NAME = "name"
        private const val ELEMENT_DEFAULT_LANGUAGE = "default_language"
        private const val ELEMENT_COUNTRIES = "countries"
        private const val ELEMENT_LANGUAGE = "languages"

        /**
         * This converter is private, so outside callers can only parse whole arrays. getJSONArray
         * throws JSONException when countries or languages is absent or is not an array, so both
         * keys must be present, even if they hold empty arrays.
         */
        private fun convertFromJsonObject(data: JSONObject): RegionItem {
            return RegionItem(
                data.getIntWithCheck(ELEMENT_ID),
                data.getStringWithCheck(ELEMENT_CODE),
                data.getStringWithCheck(ELEMENT_NAME),
                data.getStringWithCheck(ELEMENT_DEFAULT_LANGUAGE),
                CountryItem.convertFromJsonArray(
                    data.getJSONArray(
                        ELEMENT_COUNTRIES
                    )
                ),
                LanguageItem.convertFromJsonArray(
                    data.getJSONArray(
                        ELEMENT_LANGUAGE
                    )
                )
            )
        }

        fun convertFromJsonArray(data: JSONArray): List<RegionItem> {
            return (0 until data.length()).map { index ->
                convertFromJsonObject(data.getJSONObject(index))
            }
        }
    }
}
