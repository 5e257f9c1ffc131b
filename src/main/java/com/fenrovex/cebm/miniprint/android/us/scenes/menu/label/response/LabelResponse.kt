/*
 * Models one label template and its nested layer rules as read from JSON. There are two ways to
 * build it. convertJsonToObject maps a whole JSON array through Gson, matching keys by the
 * @SerializedName annotations. convertFromJsonObject reads a single JSONObject field by field
 * through the getIntWithCheck and getStringWithCheck helpers, then hands the "layers" array to
 * LabelRuleResponse.convertJsonToObject. Because the key names appear both in the annotations and
 * in the companion constants, a renamed key has to change in both places.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.response

import com.fenrovex.cebm.miniprint.android.us.utils.getIntWithCheck
import com.fenrovex.cebm.miniprint.android.us.utils.getStringWithCheck
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject

data class LabelResponse(
    @SerializedName("id")
    var labelID: Int?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("category")
    var category: Int?,
    @SerializedName("priority")
    val priority: Int?,
    @SerializedName("version")
    val version: Int?,
    @SerializedName("thumbnail_url")
    val thumbnailUrl: String?,
    @SerializedName("resize_thumbnail_url")
    val resizeThumbnailUrl: String?,
    @SerializedName("download_url")
    val downloadUrl: String?,
    @SerializedName("exclusive_template")
    val exclusive: Int?,
    @SerializedName("layers")
    val layers: List<LabelRuleResponse>?,
    @SerializedName("resize_download_url")
    val resizeDownloadThumbFrameUrl: String = ""
) {
    companion object {
        private const val LABEL_ID = "id"
        private const val NAME = "name"
        private const val CATEGORY = "category"
        private const val PRIORITY = "priority"
        private const val VERSION = "version"
        private const val THUMBNAIL = "thumbnail_url"
        private const val RESIZE_THUMBNAIL = "resize_thumbnail_url"
        private const val THUMBNAIL_IMAGE = "download_url"
        private const val EXCLUSIVE = "exclusive_template"
        private const val LAYER = "layers"
        private const val RESIZE_DOWNLOAD_URL = "resize_download_url"
        /**
         * Turns the array back into JSON text so that Gson can rebuild the whole list in one call,
         * nested layers and items included.
         */
        fun convertJsonToObject(data: JSONArray): List<LabelResponse> {
            val json = data.toString()
            // The anonymous TypeToken subclass keeps the element type LabelResponse, which a plain
            // List class reference would lose to erasure.
            val listType = object : TypeToken<List<LabelResponse>>() {}.type
            return Gson().fromJson(json, listType)
        }

        /**
         * Each scalar field goes through a checked getter. "layers" instead uses org.json
         * getJSONArray, which throws JSONException when the key is missing or is not an array, so
         * the whole conversion fails in that case.
         */
        fun convertFromJsonObject(data: JSONObject): LabelResponse = LabelResponse(
            labelID = data.getIntWithCheck(LABEL_ID),
            name = data.getStringWithCheck(NAME),
            category = data.getIntWithCheck(CATEGORY),
            priority = data.getIntWithCheck(PRIORITY),
            version = data.getIntWithCheck(VERSION),
            thumbnailUrl = data.getStringWithCheck(THUMBNAIL),
            resizeThumbnailUrl = data.getStringWithCheck(RESIZE_THUMBNAIL),
            downloadUrl = data.getStringWithCheck(THUMBNAIL_IMAGE),
            exclusive = data.getIntWithCheck(EXCLUSIVE),
            layers = LabelRuleResponse.convertJsonToObject(data.getJSONArray(LAYER)),
            resizeDownloadThumbFrameUrl = data.getStringWithCheck(RESIZE_DOWNLOAD_URL)
        )
    }
}
