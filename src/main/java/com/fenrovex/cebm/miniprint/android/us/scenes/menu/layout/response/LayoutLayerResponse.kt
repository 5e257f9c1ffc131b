/*
 * Describes one layer of a layout as read from JSON, with Gson matching JSON keys to fields
 * through the SerializedName constants. convertJsonToObject turns the org.json array back into
 * text and lets Gson parse it into a typed list.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.response

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import org.json.JSONArray

/**
 * The fields are nullable because Gson leaves a field null when its key is absent from the JSON.
 */
data class LayoutLayerResponse(
    @SerializedName(TYPE) var type: Int?,
    @SerializedName(PRIORITY) val priority: Int?,
    @SerializedName(ALIGN) val align: Int?,
    @SerializedName(FONT_FACE) val fontFace: String?,
    @SerializedName(FONT_SIZE) val fontSize: Int?,
    @SerializedName(COLOR) val color: String?,
    @SerializedName(SAMPLE) val sample: String?,
    @SerializedName(FILTER_ID) val filterID: String?,
    @SerializedName(SIZE) var size: LayoutSizeResponse?
) {
    companion object {

        fun convertJsonToObject(data: JSONArray): List<LayoutLayerResponse> {
            // The anonymous TypeToken subclass keeps the generic element type that erasure would
            // otherwise lose, so Gson builds LayoutLayerResponse items instead of generic maps.
            val listType = object : TypeToken<List<LayoutLayerResponse>>() {}.type
            return Gson().fromJson(data.toString(), listType)
        }

        /**
         * Const
         */
        private const val TYPE = "type"
        private const val PRIORITY = "priority"
        private const val ALIGN = "align"
        private const val FONT_FACE = "fontFace"
        private const val FONT_SIZE = "fontSize"
        private const val COLOR = "color"
        private const val SAMPLE = "sample"
        private const val FILTER_ID = "filterID"
        private const val SIZE = "size"
    }
}
