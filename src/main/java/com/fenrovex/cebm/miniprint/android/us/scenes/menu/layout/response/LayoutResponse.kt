/*
 * Models one layout entry from a JSON payload as nullable fields and offers two ways to build it.
 * A whole JSONArray is turned back into text and handed to Gson, which fills each field from the
 * key named in its @SerializedName. A single JSONObject is instead read key by key with the check
 * helpers. In both paths the nested layers list is built by Gson, directly in the first and
 * through LayoutRuleResponse.convertJsonToObject in the second.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.response

import com.fenrovex.cebm.miniprint.android.us.utils.getIntWithCheck
import com.fenrovex.cebm.miniprint.android.us.utils.getStringWithCheck
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject

data class LayoutResponse(
    @SerializedName("id") var layoutID: Int?,
    @SerializedName("name") val title: String?,
    @SerializedName("category") var category: Int?,
    @SerializedName("priority") val priority: Int?,
    @SerializedName("version") val version: Int?,
    @SerializedName("thumbnail_url") val thumbnailUrl: String?,
    @SerializedName("resize_thumbnail_url") val resizeThumbnailUrl: String?,
    @SerializedName("download_url") val downloadUrl: String?,
    @SerializedName("max_image") val maxImage: Int?,
    @SerializedName("exclusive_template") val exclusive: Int?,
    @SerializedName("layers") val layers: List<LayoutRuleResponse>?,
) {

    companion object {

        private const val LAYOUT_ID = "id"
        private const val TITLE = "name"
        private const val CATEGORY = "category"
        private const val PRIORITY = "priority"
        private const val VERSION = "version"
        private const val THUMBNAIL = "thumbnail_url"
        private const val RESIZE_THUMBNAIL = "resize_thumbnail_url"
        private const val THUMBNAIL_IMAGE = "download_url"
        private const val MAX_IMAGE = "max_image"
        private const val EXCLUSIVE = "exclusive_template"
        private const val LAYER = "layers"

        /**
         * Gson cannot take a JSONArray directly, so the array is passed as its string form. The
         * anonymous TypeToken keeps the List element type that erasure would drop, so each element
         * becomes a LayoutResponse. An empty array gives an empty list, and a key missing from an
         * element leaves that field null.
         */
        fun convertJsonToObject(data: JSONArray): List<LayoutResponse> {
            return Gson().fromJson(
                data.toString(),
                object : TypeToken<List<LayoutResponse>>() {}.type
            )
        }

        /**
         * Unlike the scalar fields, layers is read with getJSONArray, which throws JSONException
         * when "layers" is missing or not an array, so the whole conversion fails then.
         */
        fun convertFromJsonObject(data: JSONObject): LayoutResponse {
            return LayoutResponse(
                layoutID = data.getIntWithCheck(LAYOUT_ID),
                title = data.getStringWithCheck(TITLE),
                category = data.getIntWithCheck(CATEGORY),
                priority = data.getIntWithCheck(PRIORITY),
                version = data.getIntWithCheck(VERSION),
                thumbnailUrl = data.getStringWithCheck(THUMBNAIL),
                resizeThumbnailUrl = data.getStringWithCheck(RESIZE_THUMBNAIL),
                downloadUrl = data.getStringWithCheck(THUMBNAIL_IMAGE),
                maxImage = data.getIntWithCheck(MAX_IMAGE),
                exclusive = data.getIntWithCheck(EXCLUSIVE),
                layers = LayoutRuleResponse.convertJsonToObject(data.getJSONArray(LAYER))
            )
        }
    }
}
