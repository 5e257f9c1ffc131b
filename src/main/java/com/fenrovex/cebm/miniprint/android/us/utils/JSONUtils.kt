/*
 * Builds a JSONObject from pairs in list order, and a later duplicate key overwrites an earlier
 * one. A JSONException stops the loop and is logged, and the partly filled object is returned.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import org.json.JSONException
import org.json.JSONObject

object JSONUtils {

    fun getJSON(params: List<Pair<String, Any?>>): JSONObject {
        val obj = JSONObject()
        try {
            for (p in params) {
                obj.put(p.first, p.second)
            }
        } catch (e: JSONException) {
            DebugLog.e(e.toString())
        }
        return obj
    }
}
