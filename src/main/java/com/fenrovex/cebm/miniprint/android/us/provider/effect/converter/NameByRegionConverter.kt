/*
 * Picks region-specific values out of JSON text keyed by language code. It prefers the current
 * language, then the region's default language, then "". Both codes are read once when an instance
 * is constructed, so the string lookups keep those values for the instance's lifetime. The banner
 * lookup reads the current code again on each call.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.converter

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.getStringWithCheck
import org.json.JSONArray
import org.json.JSONObject

class NameByRegionConverter {
    private val canonLocationHelper = CanonLocationHelper.getInstances(PhotoPrinterApplication.instance)
    /**
     * Both language values are captured when the instance is created and are never refreshed
     * afterwards.
     */
    private val defaultLanguageRegion = canonLocationHelper.region.defaultLanguage
    private val languageCode = canonLocationHelper.getCurrentLanguageCode()

    fun getEffectNameByRegion(translation: String): String {
        if (translation.isEmpty()) return ""
        // An empty string returns before parsing, but any other non-JSON text makes the JSONObject
        // constructor throw JSONException. For example, with {"en":"Warm","fr":"Chaud"}, current
        // code "fr" gives "Chaud", while current code "de" with default "en" gives "Warm".
        val jsonObj = JSONObject(translation)
        return jsonObj.getStringWithCheck(languageCode, jsonObj.getStringWithCheck(defaultLanguageRegion, ""))
    }

    fun getUrlWhatNewByRegion(url: String): String {
        if (url.isEmpty()) return ""
        val jsonObj = JSONObject(url)
        return jsonObj.getStringWithCheck(languageCode, jsonObj.getStringWithCheck(defaultLanguageRegion, ""))
    }

    fun getJsonBannerImageWhatNewByRegion(jsonArray: JSONArray): JSONObject {
        if (jsonArray.length() == 0) return JSONObject()
        var result = JSONObject()

        // This local shadows the field, so each call uses the language selected at that moment.
        val languageCode = canonLocationHelper.getCurrentLanguageCode()

        // Every element is checked, so the last one whose "lang" matches wins. If none match, the
        // empty JSONObject is returned, and getJSONObject throws if an element is not an object.
        for (index in 0 until jsonArray.length()) {
            with(jsonArray.getJSONObject(index)) {
                if (languageCode == this.getStringWithCheck("lang")) {
                    result = this
                }
            }
        }

        return result
    }

    fun convertFromJsonArrayToJsonObjects(jsonArray: JSONArray): List<JSONObject> {
        if (jsonArray.length() == 0) return ArrayList()
        // Keeps array order, and throws if any element is not a JSON object.
        return (0 until jsonArray.length()).map { jsonArray.getJSONObject(it) }
    }
}
