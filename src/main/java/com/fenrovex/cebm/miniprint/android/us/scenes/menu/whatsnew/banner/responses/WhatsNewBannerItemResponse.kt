/*
 * Models one What's New banner and turns a JSON array of banners into a list with Gson. Each
 * banner's nested banner_images objects become WhatsNewBannerImageResponse values, and keys absent
 * from the JSON leave their nullable fields null.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.banner.responses

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import org.json.JSONArray

data class WhatsNewBannerItemResponse(

    @SerializedName(ELEMENT_ID)
    val id: Int?,

    @SerializedName(ELEMENT_TITLE)
    val title: String?,

    @SerializedName(ELEMENT_REGION)
    val region: String?,

    @SerializedName(ELEMENT_ORDER)
    val order: Int?,

    @SerializedName(ELEMENT_VERSION)
    val version: Int?,

    @SerializedName(ELEMENT_BANNER_IMAGE)
    val bannerImages: List<WhatsNewBannerImageResponse>?
) {
    companion object {
        private const val ELEMENT_ID = "id"
        private const val ELEMENT_TITLE = "title"
        private const val ELEMENT_REGION = "region"
        private const val ELEMENT_ORDER = "order"
        private const val ELEMENT_VERSION = "version"
        private const val ELEMENT_BANNER_IMAGE = "banner_images"

        const val ELEMENT_LANGUAGE = "lang"

        /**
         * The org.json array is turned back into text for Gson to parse. The anonymous TypeToken
         * keeps the List element type at runtime, so Gson builds banner objects instead of plain
         * maps, and an empty array gives an empty list.
         */
        fun convertJsonToObject(data: JSONArray): List<WhatsNewBannerItemResponse>? {
            return Gson().fromJson(data.toString(),
                object : TypeToken<List<WhatsNewBannerItemResponse>>() {}.type)
        }
    }
}
