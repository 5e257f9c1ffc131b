package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities

import com.google.gson.annotations.SerializedName

/**
 * One rule of a layout or label, read by Gson from the stored layers JSON: its type (0 image
 * slots, 2 text), its priority and its layer items.
 */
class LayoutRuleEntity {
    @SerializedName("type")
    var type: Int = 0
    @SerializedName("priority")
    var priority: Int = 0
    @SerializedName("items")
    var items: ArrayList<LayoutConfigEntity> = arrayListOf()
}
