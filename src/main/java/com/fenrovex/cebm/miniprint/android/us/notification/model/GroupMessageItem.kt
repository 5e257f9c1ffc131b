/*
 * Turns a JSON object holding a total count and a data array into one group, and leaves parsing of
 * the array's entries to MessageItem.
 */
package com.fenrovex.cebm.miniprint.android.us.notification.model

import com.fenrovex.cebm.miniprint.android.us.utils.getIntWithCheck
import org.json.JSONObject

class GroupMessageItem(var total: Int,
                  var datas: ArrayList<MessageItem>) {

    companion object {
        private const val ELEMENT_DATA = "data"
        private const val ELEMENT_TOTAL = "total"

        fun convertFromJsonObject(data: JSONObject): GroupMessageItem {
            // The total comes from the JSON, so it can differ from datas.size, because one entry
            // may yield several items or none.
            val total = data.getIntWithCheck(ELEMENT_TOTAL)
            val array = data.getJSONArray(ELEMENT_DATA)
            val datas = MessageItem.convertFromJsonArray(array) as ArrayList<MessageItem>
            return GroupMessageItem(total, datas)
        }
    }
}
