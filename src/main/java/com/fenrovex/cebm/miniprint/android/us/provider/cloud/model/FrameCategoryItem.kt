/*
 * Parses cloud frame categories, each with its nested list of frames, from org.json. The public
 * array converter runs every element through the private object converter. That converter hands
 * the category's frames array to EffectItem.convertFromJsonArray, so a single call builds the full
 * category-to-frames tree.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud.model

import com.fenrovex.cebm.miniprint.android.us.utils.getIntWithCheck
import com.fenrovex.cebm.miniprint.android.us.utils.getStringWithCheck
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * frames is non-null and filled from the nested JSON array. translation is the only val, so it
 * cannot be reassigned after parsing.
 */
data class FrameCategoryItem(
    var categoryID: Int?,
    var name: String?,
    var thumbnailUrl: String?,
    var priority: Int?,
    var version: Int?,
    var frames: List<EffectItem>,
    val translation: String = "",
    var countries: String = ""
) {

    companion object {
        private const val ELEMENT_ID = "id"
        private const val ELEMENT_NAME = "name"
        private const val ELEMENT_PRIORITY = "priority"
        private const val ELEMENT_MEDIUM_THUMBNAIL = "thumbnail_medium_url"
        private const val ELEMENT_LARGE_THUMBNAIL = "thumbnail_large_url"
        private const val ELEMENT_VERSION = "version"
        private const val ELEMENT_FRAMES = "frames"
        private const val ELEMENT_TRANSLATION = "translation"
        private const val ELEMENT_COUNTRIES = "countries"

        @Throws(JSONException::class)
        private fun convertFromJsonObject(data: JSONObject): FrameCategoryItem {
            // getJSONArray throws JSONException when the frames key is absent or not an array, so
            // a category without frames fails instead of getting an empty list. translation gets
            // an empty-string second argument, while countries gets none.
            return FrameCategoryItem(
                data.getIntWithCheck(ELEMENT_ID),
                data.getStringWithCheck(ELEMENT_NAME),
                data.getStringWithCheck(ELEMENT_MEDIUM_THUMBNAIL),
                data.getIntWithCheck(ELEMENT_PRIORITY),
                data.getIntWithCheck(ELEMENT_VERSION),
                EffectItem.convertFromJsonArray(data.getJSONArray(ELEMENT_FRAMES)),
                data.getStringWithCheck(ELEMENT_TRANSLATION, ""),
                data.getStringWithCheck(ELEMENT_COUNTRIES)
            )
        }

        /**
         * An empty array yields an empty list. A JSONException from any element propagates out, so
         * no partial list is returned.
         */
        fun convertFromJsonArray(data: JSONArray): List<FrameCategoryItem> {
            return (0 until data.length()).map {
                convertFromJsonObject(data.getJSONObject(it))
            }
        }
    }
}
