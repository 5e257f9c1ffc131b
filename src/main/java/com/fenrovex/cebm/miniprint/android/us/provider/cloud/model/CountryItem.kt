/*
 * Holds one country entry with code, name, region code and code value. Gson fills it through the
 * annotated keys, or the companion builds it by hand from org.json objects and arrays.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud.model

import com.fenrovex.cebm.miniprint.android.us.utils.getStringWithCheck
import com.google.gson.annotations.SerializedName

import org.json.JSONArray
import org.json.JSONObject

class CountryItem(
    @SerializedName(ELEMENT_CODE) var code: String,
    @SerializedName(ELEMENT_NAME) var name: String,
    @SerializedName(ELEMENT_REGION_CODE) var regionsCode: String,
    @SerializedName(ELEMENT_CODE_VALUE) var codeValue: String,
) {
    companion object {
        private const val ELEMENT_CODE = "code"
        private const val ELEMENT_CODE_VALUE = "code_value"
        private const val ELEMENT_NAME = "name"
        private const val ELEMENT_REGION_CODE = "regionsCode"

        fun convertFromJsonObject(data: JSONObject) = CountryItem(
            data.getStringWithCheck(ELEMENT_CODE),
            data.getStringWithCheck(ELEMENT_NAME),
            data.getStringWithCheck(ELEMENT_REGION_CODE),
            data.getStringWithCheck(ELEMENT_CODE_VALUE)
            )

        /**
         * Converts each array element to a JSONObject and then to an item, keeping element order.
         * An array of length zero yields an empty list, and getJSONObject throws if any element is
         * not an object.
         */
        fun convertFromJsonArray(data: JSONArray) = List(data.length()) {
            data.getJSONObject(it)
        }.map {
            convertFromJsonObject(it)
        }
    }
}
