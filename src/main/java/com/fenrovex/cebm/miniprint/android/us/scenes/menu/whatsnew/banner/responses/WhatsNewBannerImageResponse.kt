/*
 * Holds one banner image as Gson reads it from JSON, with each property tied to its JSON key by
 * @SerializedName. Every property is nullable, so a key missing from the payload leaves that
 * property null rather than failing the parse.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.banner.responses

import com.google.gson.annotations.SerializedName

data class WhatsNewBannerImageResponse(
    @SerializedName(ELEMENT_ID)
    val image_id: Int?,

    @SerializedName("banner_id")
    val image_banner_id: Int?,

    @SerializedName(ELEMENT_LANG)
    val image_lang_id: String?,

    @SerializedName("image_url")
    val image_url: String?,

    @SerializedName(ELEMENT_URL)
    val url: String?,

    @SerializedName(ELEMENT_TYPE)
    val image_type: Int?,

    @SerializedName(ELEMENT_IMAGE_URL_FULL)
    val image_url_full: String?,
) {
    companion object {
        private const val ELEMENT_ID = "id"
        private const val ELEMENT_BANNER_ID = "banner_id"
        private const val ELEMENT_LANG = "lang"
        private const val ELEMENT_IMAGE_URL = "image_url"
        private const val ELEMENT_URL = "url"
        private const val ELEMENT_TYPE = "type"
        private const val ELEMENT_IMAGE_URL_FULL = "image_url_full"
    }
}
