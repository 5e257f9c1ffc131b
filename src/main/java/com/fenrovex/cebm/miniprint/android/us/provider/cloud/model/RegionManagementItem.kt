/*
 * Wraps the top-level region list together with its version string and parses both from org.json.
 * The regions are read from the singular "region" key through RegionItem.convertFromJsonArray.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud.model

import com.fenrovex.cebm.miniprint.android.us.utils.getStringWithCheck
import com.google.gson.annotations.SerializedName
import org.json.JSONArray
import org.json.JSONObject

data class RegionManagementItem(

    @SerializedName("region")
    var regions: List<RegionItem>,

    @SerializedName("version")
    var version: String
) {
    companion object {
        private const val ELEMENT_REGIONS = "region"
        private const val ELEMENT_VERSION = "version"

        /**
         * A missing or non-array "region" value makes getJSONArray throw JSONException, so the
         * whole item fails rather than getting an empty list.
         */
        fun convertFromJsonObject(data: JSONObject): RegionManagementItem {
            return RegionManagementItem(
                RegionItem.convertFromJsonArray(data.getJSONArray(ELEMENT_REGIONS)),
                data.getStringWithCheck(ELEMENT_VERSION)
            )
        }

        fun convertFromJsonArray(data: JSONArray): List<RegionManagementItem> {
            return (0 until data.length()).map {
                convertFromJsonObject(data.getJSONObject(it))
            }
        }
    }
}
