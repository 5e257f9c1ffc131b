/*
 * Unpacks the firmware zip bundled in the app assets into the local default firmware folder, turns
 * each listed entry's relative path into a path under that folder, and hands the resulting JSON to
 * a caller's callback. The companion object also maps between that JSON and DefaultFirmwareInfo
 * values. For a given product code, it rewrites the matching entries of the firmware configuration
 * kept in UserDataDefaults. The configuration JSON holds a "firmware" array whose entries carry
 * path, firmware_version, tmd_version and product_code keys.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.model

import android.content.res.AssetManager
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ZipManager
import com.fenrovex.cebm.miniprint.android.us.utils.getStringWithCheck
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * One firmware entry for a single product code; equality and copy come from the data class over
 * all four fields.
 */
data class DefaultFirmwareInfo(val path: String, val firmwareVersion: String, val tmdVersion: String, val productCode: String) {
    companion object {
        private val PARAMETER_PATH = "path"
        private val PARAMETER_VERSION = "version"
        private val PARAMETER_TMD_VERSION = "tmd_version"
        private val PARAMETER_FIRMWARE_VERSION = "firmware_version"
        private val PARAMETER_FIRMWARE = "firmware"
        private val PARAMETER_PRODUCT_CODE = "product_code"
        /**
         * Asset name of the bundled zip; the firmware_info.json inside it lists the unpacked
         * firmware entries.
         */
        private val FIRMWARE_ASSETS_PATH = "default_firmware.zip"
        private val FIRMWARE_INFO_NAME = "firmware_info.json"

        /**
         * Unzip the default firmware bundled in the assets into the local firmware folder
         * and pass its info to the callback
         */
        fun unzipDefaultFirmware(callback: (JSONObject) -> Unit) {
            val assets: AssetManager = PhotoPrinterApplication.getInstance().assets
            // Unpacking only begins once start() is called below; until then no listener method
            // runs.
            val zipFile = ZipManager.getInstance().unzip(assets.open(FIRMWARE_ASSETS_PATH),
                    ILocalFileManager.firmwareDefaultPath,
                    object : ZipManager.ProgressZipListener {
                        override fun onStartedZipProgress() {}

                        override fun onCompletedZipProgress() {}

                        // On failure the error is only logged, so the callback is never invoked.
                        override fun onErrorZip(throwable: Throwable) {
                            DebugLog.e(throwable.toString())
                        }

                        override fun onZippedSuccessfully() {
                            // The !! throws if readJsonFile returns null, so a zip without a
                            // readable firmware_info.json fails here instead of reaching the
                            // callback.
                            val firmwareInfo = FileUtils.readJsonFile(ILocalFileManager.firmwareDefaultPath + File.separatorChar + FIRMWARE_INFO_NAME)!!
                            // Paths are made absolute before the callback sees the JSON, so
                            // receivers get locations inside the unpacked folder.
                            updatePath(firmwareInfo)
                            DebugLog.d("New firmware location $firmwareInfo")
                            callback(firmwareInfo)
                        }
                    })
            zipFile.start()
        }

        /**
         * Reads one flat entry rather than the "firmware" array; returns null only when json is
         * null.
         */
        fun convertOldFromJson(json: JSONObject?): DefaultFirmwareInfo? {
            if (json == null) return null
            val path: String = json.getStringWithCheck(PARAMETER_PATH)
            val version: String = json.getStringWithCheck(PARAMETER_FIRMWARE_VERSION)
            val tmdVersion: String = json.getStringWithCheck(PARAMETER_TMD_VERSION)
            val productCode: String = json.getStringWithCheck(PARAMETER_PRODUCT_CODE)
            return DefaultFirmwareInfo(path, version, tmdVersion, productCode)
        }

        /**
         * The product code is not written, so this output carries only the path and the two
         * versions.
         */
        fun convertToJson(firmwareInfo: DefaultFirmwareInfo): JSONObject {
            val json = JSONObject()
            json.put(PARAMETER_PATH, firmwareInfo.path)
            json.put(PARAMETER_FIRMWARE_VERSION, firmwareInfo.firmwareVersion)
            json.put(PARAMETER_TMD_VERSION, firmwareInfo.tmdVersion)
            return json
        }

        private fun updatePath(json: JSONObject) {
            val firmwareList: JSONArray = json.getJSONArray(PARAMETER_FIRMWARE)
            val length = firmwareList.length()
            for (i in 0 until length) {
                val firmwareInfo = firmwareList.getJSONObject(i)
                val path: String = firmwareInfo.getString(PARAMETER_PATH)
                // For example, an entry path of "fw.bin" becomes firmwareDefaultPath + "/fw.bin"
                // on Android, where separatorChar is '/'. Running this twice on the same JSON
                // would prefix the folder again.
                firmwareInfo.put(PARAMETER_PATH, ILocalFileManager.firmwareDefaultPath + File.separatorChar + path)
            }
        }

        /**
         * Parses the stored configuration string, edits it in memory and saves it back through
         * localFirmware; getJSONArray throws JSONException if the "firmware" key is absent.
         */
        fun updateFirmwareLocalConfig(productCode: String, path: String, firmWareVersion: String, tmdVersion: String) {
            val dataDefault = UserDataDefaults.getInstance()
            val firmwareVersionObject = JSONObject(dataDefault.localFirmwareConfiguration)
            val firmwareList: JSONArray = firmwareVersionObject.getJSONArray(PARAMETER_FIRMWARE)
            val length = firmwareList.length()
            for (i in 0 until length) {
                val firmwareInfo = firmwareList.getJSONObject(i)
                // Every entry with this product code is updated, not only the first; getString
                // throws if an entry has no product_code.
                if (firmwareInfo.getString(PARAMETER_PRODUCT_CODE) == productCode) {
                    firmwareInfo.put(PARAMETER_PATH, path)
                    firmwareInfo.put(PARAMETER_FIRMWARE_VERSION, firmWareVersion)
                    firmwareInfo.put(PARAMETER_TMD_VERSION, tmdVersion)
                }
            }
            // The object is written back even when no entry matched, leaving the stored content
            // unchanged.
            dataDefault.localFirmware = firmwareVersionObject
        }

        fun defaultFirmwareNull(productCode: String): DefaultFirmwareInfo? {
            // Return product code with version and TMD DummyVersion "0"
            return DefaultFirmwareInfo("", "0", "0", productCode)
        }

        fun convertFromJson(productCode: String, json: JSONObject?): DefaultFirmwareInfo? {
            if (json == null) return null
            val firmwareList: JSONArray = json.getJSONArray(PARAMETER_FIRMWARE)
            val length = firmwareList.length()
            for (i in 0 until length) {
                val version: String = firmwareList.getJSONObject(i).getStringWithCheck(PARAMETER_FIRMWARE_VERSION)
                val tmdVersion: String = firmwareList.getJSONObject(i).getStringWithCheck(PARAMETER_TMD_VERSION)
                val code: String = firmwareList.getJSONObject(i).getStringWithCheck(PARAMETER_PRODUCT_CODE)
                val path: String = firmwareList.getJSONObject(i).getStringWithCheck(PARAMETER_PATH)
                // The first entry whose product code matches wins; later duplicates are ignored.
                if (productCode == code) return DefaultFirmwareInfo(path, version, tmdVersion, productCode)
            }
            // Null here means json had a firmware array but no entry for productCode.
            return null
        }
    }
}
