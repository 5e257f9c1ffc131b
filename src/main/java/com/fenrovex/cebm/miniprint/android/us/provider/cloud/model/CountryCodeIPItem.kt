/*
 * Builds a single-field country code record from an org.json object, reading the same key that
 * Gson uses through the annotation, so both parsing routes agree.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud.model

import com.fenrovex.cebm.miniprint.android.us.utils.getStringWithCheck
import com.google.gson.annotations.SerializedName

import org.json.JSONObject

data class CountryCodeIPItem (
    @SerializedName(ELEMENT_COUNTRY_CODE_ITEM) var country_code: String,
){
    companion object {
        private const val ELEMENT_COUNTRY_CODE_ITEM = "country_code"
        fun convertFromJsonObject(data: JSONObject) = CountryCodeIPItem (
            data.getStringWithCheck(ELEMENT_COUNTRY_CODE_ITEM),
        )
    }
}
