/*
 * Parses a JSON array of label categories into response objects, each holding its scalar fields
 * and the labels nested under it. Only convertFromJsonArray is public. It walks the array by index
 * and hands each object to convertFromJsonObject. That method reads the scalars through the
 * checked getters and passes the nested labels array to LabelResponse for parsing.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.response

import com.fenrovex.cebm.miniprint.android.us.utils.getIntWithCheck
import com.fenrovex.cebm.miniprint.android.us.utils.getStringWithCheck
import org.json.JSONArray
import org.json.JSONObject

data class LabelCategoryResponse(
    var categoryID: Int?,
    var name: String?,
    var thumbnailUrl: String?,
    var priority: Int?,
    var version: Int?,
    var region: String?,
    var labels: List<LabelResponse>
) {
    companion object {
        private const val ELEMENT_ID = "id"
        private const val ELEMENT_NAME = "name"
        private const val ELEMENT_THUMBNAIL = "thumbnail_medium_url"
        private const val ELEMENT_PRIORITY = "priority"
        private const val ELEMENT_VERSION = "version"
        private const val ELEMENT_REGION = "regionsCode"
        private const val ELEMENT_LABEL = "labels"

        private fun convertFromJsonObject(data: JSONObject): LabelCategoryResponse {
            val categoryID = data.getIntWithCheck(ELEMENT_ID)
            val name = data.getStringWithCheck(ELEMENT_NAME)
            val thumbnail = data.getStringWithCheck(ELEMENT_THUMBNAIL)
            val priority = data.getIntWithCheck(ELEMENT_PRIORITY)
            val version = data.getIntWithCheck(ELEMENT_VERSION)
            val region = data.getStringWithCheck(ELEMENT_REGION)
            // Unlike the checked getters above, org.json's getJSONArray throws JSONException when
            // the labels key is missing or is not an array. Nothing here catches it, so one bad
            // category stops the whole array conversion.
            val labelArray = data.getJSONArray(ELEMENT_LABEL)

            val labels = LabelResponse.convertJsonToObject(labelArray)
            return LabelCategoryResponse(
                categoryID,
                name,
                thumbnail,
                priority,
                version,
                region,
                labels
            )
        }

        fun convertFromJsonArray(data: JSONArray): MutableList<LabelCategoryResponse> {
            val result = ArrayList<LabelCategoryResponse>()
            // The output keeps the input order, and an empty array gives an empty list.
            for (k in 0 until data.length()) {
                val fileResponse = data.getJSONObject(k)
                result.add(convertFromJsonObject(fileResponse))
            }
            return result
        }
    }
}
