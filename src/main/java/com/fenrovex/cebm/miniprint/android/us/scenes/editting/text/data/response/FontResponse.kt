/*
 * Models one font record from the server and builds it from JSON in two ways. A whole array is
 * handed to Gson, which matches keys through the @SerializedName constants. A single object is
 * read field by field through getIntWithCheck and getStringWithCheck. Both parsers use the same
 * key constants, so changing a key in the companion changes both at once. Every field is nullable,
 * and Gson leaves a field null when its key is absent.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.response

import com.fenrovex.cebm.miniprint.android.us.utils.getIntWithCheck
import com.fenrovex.cebm.miniprint.android.us.utils.getStringWithCheck
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject

data class FontResponse(
        @SerializedName(ID) var id: Int?,
        @SerializedName(NAME) val name: String?,
        @SerializedName(DESCRIPTION) val description: String?,
        @SerializedName(PRIORITY) val priority: Int?,
        @SerializedName(VERSION) val version: Int?,
        @SerializedName(REGION) val region_code: String?,
        @SerializedName(FONT_FILE) val fontFile: String?,
        @SerializedName(THUMBNAIL_URL) val thumbnail: String?,
        @SerializedName(DOWNLOAD_URL) val downloadUrl: String?) {
    companion object {
        private const val ID = "id"
        private const val NAME = "name"
        private const val DESCRIPTION = "description"
        private const val PRIORITY = "priority"
        private const val VERSION = "version"
        private const val REGION = "region_code"
        private const val FONT_FILE = "font_file"
        private const val THUMBNAIL_URL = "thumbnail_url"
        private const val DOWNLOAD_URL = "download_url"

        /**
         * Turns the array back into text and lets Gson parse it as List<FontResponse>. The
         * anonymous TypeToken keeps the element type that erasure would otherwise drop, and an
         * input of [] gives an empty list.
         */
        fun convertJsonToObject(data: JSONArray): List<FontResponse> {
            return Gson()
                    .fromJson(
                            data.toString(),
                            object : TypeToken<List<FontResponse>>() {}.type)
        }

        fun convertFromJsonObject(data: JSONObject): FontResponse =
                data.run {
                    FontResponse(
                            id = getIntWithCheck(ID),
                            name = getStringWithCheck(NAME),
                            description = getStringWithCheck(DESCRIPTION),
                            priority = getIntWithCheck(PRIORITY),
                            version = getIntWithCheck(VERSION),
                            region_code = getStringWithCheck(REGION),
                            fontFile = getStringWithCheck(FONT_FILE),
                            thumbnail = getStringWithCheck(THUMBNAIL_URL),
                            downloadUrl = getStringWithCheck(DOWNLOAD_URL))
                }
    }
}
