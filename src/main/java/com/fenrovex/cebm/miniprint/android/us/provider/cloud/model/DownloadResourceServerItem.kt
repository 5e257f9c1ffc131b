/*
 * Describes a server answer about a downloadable resource: a status flag, a URL, a version and
 * revision, and separate marketing and non-marketing file URLs. Gson fills it through the
 * annotated names, or convertFromJsonObject reads the same keys by hand with the checked getters.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud.model

import com.fenrovex.cebm.miniprint.android.us.utils.getIntWithCheck
import com.fenrovex.cebm.miniprint.android.us.utils.getStringWithCheck
import com.google.gson.annotations.SerializedName

import org.json.JSONObject

data class DownloadResourceServerItem(
    @SerializedName(ELEMENT_STATUS) var status: Int,
    @SerializedName(ELEMENT_URL) var url: String,
    @SerializedName(ELEMENT_VERSION) var version: String,
    @SerializedName(ELEMENT_REVISION) var revision: Int,
    @SerializedName(MARKETING_FILE) val marketingUrl: String,
    @SerializedName(NON_MARKETING_FILE) val nonMarketingUrl: String,
) {

    /**
     * Only a status of exactly 1 counts as an available update; 0, 2 or any other value reads as
     * none.
     */
    fun isUpdateAvailable() = status == 1

    companion object {
        private const val ELEMENT_STATUS = "status"
        private const val ELEMENT_URL = "url"
        private const val ELEMENT_VERSION = "version"
        private const val ELEMENT_REVISION = "revision"
        private const val MARKETING_FILE = "marketing_file"
        private const val NON_MARKETING_FILE = "non_marketing_file"

        /**
         * Arguments are positional, so they must follow the constructor order; the four string
         * fields share one type, and a swap would still compile.
         */
        fun convertFromJsonObject(data: JSONObject) = DownloadResourceServerItem(
            data.getIntWithCheck(ELEMENT_STATUS),
            data.getStringWithCheck(ELEMENT_URL),
            data.getStringWithCheck(ELEMENT_VERSION),
            data.getIntWithCheck(ELEMENT_REVISION),
            data.getStringWithCheck(MARKETING_FILE),
            data.getStringWithCheck(NON_MARKETING_FILE),
        )
    }
}
