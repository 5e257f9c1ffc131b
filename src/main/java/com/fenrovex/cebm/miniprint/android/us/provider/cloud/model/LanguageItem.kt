/*
 * Holds one language entry from the cloud region data and builds it from org.json objects, either
 * one at a time or from a whole array. Gson can fill the same fields through the @SerializedName
 * keys. The companion's converters read the same key strings by hand, so a renamed key must change
 * in both places.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud.model

import com.fenrovex.cebm.miniprint.android.us.utils.getStringWithCheck
import com.google.gson.annotations.SerializedName
import org.json.JSONArray
import org.json.JSONObject

class LanguageItem(

    @SerializedName("code")
    var code: String,

    @SerializedName("name")
    var name: String,

    @SerializedName("language_display_name")
    var displayName: String,

    @SerializedName("code_value")
    var codeValue: String
) {
    companion object {
        private const val ELEMENT_CODE = "code"
        private const val ELEMENT_NAME = "name"
        private const val ELEMENT_DISPLAY_NAME = "language_display_name"
        private const val ELEMENT_CODE_VALUE = "code_value"

        fun convertFromJsonObject(data: JSONObject): LanguageItem {
            return LanguageItem(
                data.getStringWithCheck(ELEMENT_CODE),
                data.getStringWithCheck(ELEMENT_NAME),
                data.getStringWithCheck(ELEMENT_DISPLAY_NAME),
                data.getStringWithCheck(ELEMENT_CODE_VALUE)
            )
        }

        fun convertFromJsonArray(data: JSONArray): List<LanguageItem> {
            // Walks indexes 0 until length(), so an empty array gives an empty list. This first
            // map collects every element before any conversion starts, so a non-object element
            // makes getJSONObject throw before any convertFromJsonObject call runs.
            return (0 until data.length()).map {
                data.getJSONObject(it)
            }.map {
                convertFromJsonObject(it)
            }
        }
    }
}
