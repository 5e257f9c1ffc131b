/*
 * Holds one layer rule of a label: its type, its priority and its list of items. It also turns a
 * JSON array of such rules into a list through Gson, keyed by the @SerializedName names.
 * LabelResponse calls it for its "layers" array.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.response

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import org.json.JSONArray

data class LabelRuleResponse(
    @SerializedName("type")
    var type: Int?,
    @SerializedName("priority")
    val priority: Int?,
    @SerializedName("items")
    val items: List<LabelLayerResponse>?
) {
    companion object {
        private const val TYPE = "type"
        private const val PRIORITY = "priority"
        private const val ITEMS = "items"

        /**
         * Goes through JSON text with the full List<LabelRuleResponse> type, so Gson also builds
         * each nested LabelLayerResponse item.
         */
        fun convertJsonToObject(data: JSONArray): List<LabelRuleResponse> {
            val json = data.toString()
            val listType = object : TypeToken<List<LabelRuleResponse>>() {}.type
            return Gson().fromJson(json, listType)
        }
    }
}
