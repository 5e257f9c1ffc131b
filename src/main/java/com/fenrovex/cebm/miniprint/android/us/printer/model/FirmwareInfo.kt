/*
 * Turns a JSON response holding two nested objects, "firmware" and "tmd", into one immutable
 * record of twelve fields. convertFromJson looks up each nested object by key and reads each field
 * with the getIntWithCheck and getStringWithCheck helpers. The firmware block supplies seven
 * fields and the tmd block supplies five. Both status fields are Ints read alongside the
 * LATEST_VERSION constant.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.model

import com.fenrovex.cebm.miniprint.android.us.utils.getIntWithCheck
import com.fenrovex.cebm.miniprint.android.us.utils.getStringWithCheck
import org.json.JSONObject

/**
 * Fields prefixed firmWare or firmware come from the "firmware" object and fields prefixed tmd
 * come from the "tmd" object; firmWareTmdVersion is read from the firmware block, not from tmd.
 */
data class FirmwareInfo (
    val firmWareStatus: Int,
    val firmwareVersion: String,
    val firmWareDownloadUrl: String,
    val firmWareProductCode: String,
    val firmWareProductName: String,
    val firmwareDescription: String,
    val firmWareTmdVersion: String,
    val tmdStatus: Int,
    val tmdTmdVersion: String,
    val tmdDownloadUrl: String,
    val tmdProductCode: String,
    val tmdProductName: String
) {
    companion object {
        //param lst
        private const val PARAMETER_FW_INFO = "firmware"
        /**
         * These keys through tmd_version are looked up in both nested objects, except
         * firmware_version; description is read only from firmware.
         */
        private const val PARAMETER_STATUS = "status"
        private const val PARAMETER_FIRMWARE_VERSION = "firmware_version"
        private const val PARAMETER_DOWNLOAD_URL = "download_url"
        private const val PARAMETER_PRODUCT_CODE = "product_code"
        private const val PARAMETER_PRODUCT_NAME = "product_name"
        private const val PARAMETER_TMD_VERSION = "tmd_version"
        private const val PARAMETER_FIRMWARE_DESCRIPTION = "description"
        private const val PARAMETER_TMD_INFO = "tmd"

        //values
        const val LATEST_VERSION = 0
        /**
         * LATEST_VERSION is the value passed with each status key in convertFromJson.
         */
        const val NEW_VERSION = 1


        /**
         * getJSONObject runs again for every field, so a missing "firmware" or "tmd" key makes
         * org.json throw JSONException and no FirmwareInfo is built; a payload holding only
         * "firmware" fails at the first tmd field.
         */
        fun convertFromJson(json: JSONObject) = FirmwareInfo(
            firmWareStatus = json.getJSONObject(PARAMETER_FW_INFO).getIntWithCheck(
                PARAMETER_STATUS,
                FirmwareInfo.LATEST_VERSION
            ),
            firmwareVersion = json.getJSONObject(PARAMETER_FW_INFO)
                .getStringWithCheck(PARAMETER_FIRMWARE_VERSION),
            firmWareDownloadUrl = json.getJSONObject(PARAMETER_FW_INFO)
                .getStringWithCheck(PARAMETER_DOWNLOAD_URL),
            firmWareProductCode = json.getJSONObject(PARAMETER_FW_INFO)
                .getStringWithCheck(PARAMETER_PRODUCT_CODE),
            firmWareProductName = json.getJSONObject(PARAMETER_FW_INFO)
                .getStringWithCheck(PARAMETER_PRODUCT_NAME),
            firmWareTmdVersion = json.getJSONObject(PARAMETER_FW_INFO)
                .getStringWithCheck(PARAMETER_TMD_VERSION),
            firmwareDescription = json.getJSONObject(PARAMETER_FW_INFO)
                .getStringWithCheck(PARAMETER_FIRMWARE_DESCRIPTION),
            tmdStatus = json.getJSONObject(PARAMETER_TMD_INFO)
                .getIntWithCheck(PARAMETER_STATUS, FirmwareInfo.LATEST_VERSION),
            tmdTmdVersion = json.getJSONObject(PARAMETER_TMD_INFO)
                .getStringWithCheck(PARAMETER_TMD_VERSION),
            tmdDownloadUrl = json.getJSONObject(PARAMETER_TMD_INFO)
                .getStringWithCheck(PARAMETER_DOWNLOAD_URL),
            tmdProductCode = json.getJSONObject(PARAMETER_TMD_INFO)
                .getStringWithCheck(PARAMETER_PRODUCT_CODE),
            tmdProductName = json.getJSONObject(PARAMETER_TMD_INFO)
                .getStringWithCheck(PARAMETER_PRODUCT_NAME)
        )
    }
}
