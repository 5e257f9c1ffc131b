/*
 * Holds one rule of a layout, with its type, priority and list of layer items, and turns a
 * JSONArray of such rules into objects through Gson.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.response

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import org.json.JSONArray

data class LayoutRuleResponse(
    @SerializedName("type") var type: Int?,
    @SerializedName("priority") val priority: Int?,
    @SerializedName("items") val items: List<LayoutLayerResponse>?
) {
    companion object {

        private const val TYPE = "type"
        private const val PRIORITY = "priority"
        private const val ITEMS = "items"

        fun convertJsonToObject(data: JSONArray): List<LayoutRuleResponse> {
            return Gson().fromJson(
                data.toString(),
                object : TypeToken<List<LayoutRuleResponse>>() {}.type
            )
        }
    }
}
