/*
 * Parses a JSON array of layout categories into response objects, each carrying its own layouts
 * parsed by LayoutResponse. convertFromJsonArray is the public entry point: it walks the array by
 * index and passes each element to the private per-object converter. That converter reads the
 * plain fields through the checked getters and the nested layouts array through getJSONArray.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.response

import com.fenrovex.cebm.miniprint.android.us.utils.getIntWithCheck
import com.fenrovex.cebm.miniprint.android.us.utils.getStringWithCheck
import org.json.JSONArray
import org.json.JSONObject

data class LayoutCategoryResponse(
    var categoryID: Int?,
    var name: String?,
    var thumbnailUrl: String?,
    var priority: Int?,
    var version: Int?,
    var region: String?,
    var layouts: List<LayoutResponse>
) {
    companion object {

        private fun convertFromJsonObject(data: JSONObject): LayoutCategoryResponse {
            // getJSONArray throws JSONException if the layouts key is absent or is not an array,
            // and that exception ends the parse of the whole category list.
            return LayoutCategoryResponse(
                data.getIntWithCheck(ELEMENT_ID),
                data.getStringWithCheck(ELEMENT_NAME),
                data.getStringWithCheck(ELEMENT_THUMBNAIL),
                data.getIntWithCheck(ELEMENT_PRIORITY),
                data.getIntWithCheck(ELEMENT_VERSION),
                data.getStringWithCheck(ELEMENT_REGION),
                LayoutResponse.convertJsonToObject(data.getJSONArray(ELEMENT_LAYOUTS))
            )
        }

        fun convertFromJsonArray(data: JSONArray): List<LayoutCategoryResponse> {
            // An empty array gives an empty list. getJSONObject throws JSONException if an element
            // is not an object.
            return (0 until data.length()).map {
                convertFromJsonObject(data.getJSONObject(it))
            }
        }

        /**
         * Const
         */
        private const val ELEMENT_ID = "id"
        private const val ELEMENT_NAME = "name"
        /**
         * The thumbnail is read from the medium-size URL key.
         */
        private const val ELEMENT_THUMBNAIL = "thumbnail_medium_url"
        private const val ELEMENT_PRIORITY = "priority"
        private const val ELEMENT_VERSION = "version"
        private const val ELEMENT_REGION = "regionsCode"
        private const val ELEMENT_LAYOUTS = "layouts"
    }
}
