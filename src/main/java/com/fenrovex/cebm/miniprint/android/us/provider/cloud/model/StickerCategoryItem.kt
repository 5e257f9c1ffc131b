/*
 * Turns the cloud API's JSON for sticker categories into StickerCategoryItem values.
 * convertFromJsonArray walks the array by index and hands each object to convertFromJsonObject.
 * That method reads each field by the key constants in the companion and builds the nested sticker
 * list through EffectItem.convertFromJsonArray. The result keeps the order of the source array.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud.model

import com.fenrovex.cebm.miniprint.android.us.utils.getIntWithCheck
import com.fenrovex.cebm.miniprint.android.us.utils.getStringWithCheck
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds one sticker category. When it is built directly, translation, countries and trademark
 * default to empty strings, while parsed items get whatever the JSON helpers return.
 */
data class StickerCategoryItem(
    var categoryID : Int?,
    var name : String?,
    var thumbnailUrl : String?,
    var priority : Int?,
    var version : Int?,
    var stickers : List<EffectItem>,
    var translation : String = "",
    var countries : String = "",
    var trademark : String = ""
){
    companion object{
        private const val ELEMENT_ID = "id"
        private const val ELEMENT_NAME = "name"
        private const val ELEMENT_MEDIUM_THUMBNAIL = "thumbnail_medium_url"
        private const val ELEMENT_LARGE_THUMBNAIL = "thumbnail_large_url"
        private const val ELEMENT_PRIORITY = "priority"
        private const val ELEMENT_VERSION = "version"
        private const val ELEMENT_TRANSLATION = "translation"
        private const val ELEMENT_COUNTRIES = "countries"
        private const val ELEMENT_stickers = "stickers"
        private const val ELEMENT_TRADEMARK = "trade_mark"

        private fun convertFromJsonObject(data : JSONObject) : StickerCategoryItem{
            val id = data.getIntWithCheck(ELEMENT_ID)
            val name = data.getStringWithCheck(ELEMENT_NAME)
            // thumbnailUrl is filled from the medium-size thumbnail key.
            val thumbnail = data.getStringWithCheck(ELEMENT_MEDIUM_THUMBNAIL)
            val priority = data.getIntWithCheck(ELEMENT_PRIORITY)
            val version = data.getIntWithCheck(ELEMENT_VERSION)
            // org.json's getJSONArray throws JSONException when the stickers key is absent or is
            // not an array, so one such category stops the whole list from parsing.
            val jsonArray = data.getJSONArray(ELEMENT_stickers)
            val stickers = EffectItem.convertFromJsonArray(jsonArray)
            // Of all the string reads, only translation passes an explicit empty-string fallback
            // to the helper.
            val translation = data.getStringWithCheck(ELEMENT_TRANSLATION, "")
            val countries = data.getStringWithCheck(ELEMENT_COUNTRIES)
            val trademark = data.getStringWithCheck(ELEMENT_TRADEMARK)
            return StickerCategoryItem(id, name, thumbnail, priority, version, stickers, translation, countries, trademark)
        }

        fun convertFromJsonArray(data : JSONArray) : List<StickerCategoryItem>{
            return mutableListOf<StickerCategoryItem>().apply {
                // Each element must be a JSON object, or getJSONObject throws.
                for(i in 0 until data.length()){
                    val categoryItem = convertFromJsonObject(data.getJSONObject(i))
                    this.add(categoryItem)
                }
            }
        }
    }
}
