/*
 * Describes one layer of a label and turns a JSON array of layers into a list of these objects
 * with Gson. The SerializedName annotations bind each property to the JSON key held in the
 * matching companion constant, so changing a constant changes which key is read.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.response

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import org.json.JSONArray

data class LabelLayerResponse(
    @SerializedName(TYPE) var type: Int?,
    @SerializedName(PRIORITY) val priority: Int?,
    @SerializedName(ALIGN) val align: Int?,
    @SerializedName(FONT_FACE) val fontFace: String?,
    @SerializedName(FONT_SIZE) val fontSize: Int?,
    @SerializedName(COLOR) val color: String?,
    @SerializedName(SAMPLE) val sample: String?,
    @SerializedName(SIZE) var size: LabelSizeResponse?
) {
    companion object {
        private const val TYPE = "type"
        private const val PRIORITY = "priority"
        private const val ALIGN = "align"
        private const val FONT_FACE = "fontFace"
        private const val FONT_SIZE = "fontSize"
        private const val COLOR = "color"
        private const val SAMPLE = "sample"
        private const val SIZE = "size"

        fun convertJsonToObject(data: JSONArray): List<LabelLayerResponse> {
            // The anonymous TypeToken subclass keeps the list's element type at runtime, which
            // Gson needs to build LabelLayerResponse items rather than generic maps.
            val typeToken = object : TypeToken<List<LabelLayerResponse>>() {}.type
            return Gson().fromJson<List<LabelLayerResponse>>(data.toString(), typeToken)
        }
    }
}
