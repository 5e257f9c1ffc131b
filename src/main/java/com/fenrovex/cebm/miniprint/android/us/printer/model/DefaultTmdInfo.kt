/*
 * Unpacks the TMD zip bundled in the app assets into the local default TMD folder, prefixes each
 * listed entry's path with that folder, and passes the resulting JSON to a caller's callback. The
 * companion object also turns the "tmd" array of such JSON into DefaultTmdInfo values. It rewrites
 * entries for a product code in the TMD configuration held by UserDataDefaults. It also reads that
 * configuration's top-level "version" value.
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
 * path is a var, so a caller can repoint an entry after it is built; the version and product code
 * stay fixed.
 */
data class DefaultTmdInfo(var path: String, val tmdVersion: String, val productCode: String) {
    companion object {
        /**
         * Versions of the local TMD configuration
         */
        const val VERSION_1 = "1"
        const val VERSION_2 = "2"
        const val CURRENT_VERSION = "3"
        private val PARAMETER_PATH = "path"
        private val PARAMETER_VERSION = "version"
        private val PARAMETER_TMD_VERSION = "tmd_version"
        private val PARAMETER_TMD = "tmd"
        private val PARAMETER_PRODUCT_CODE = "product_code"
        private val TMD_ASSETS_PATH = "default_tmd.zip"
        private val TMD_INFO_NAME = "tmd_info.json"


        /**
         * Works like the firmware unpacking: nothing happens until start() is called, and errors
         * are only logged, after which the callback never runs. On success, the !! throws if
         * tmd_info.json can't be read.
         */
        fun copyTmdToLocal(callback: (JSONObject) -> Unit) {
            val assets: AssetManager = PhotoPrinterApplication.getInstance().assets
            val zipFile = ZipManager.getInstance()
                .unzip(assets.open(TMD_ASSETS_PATH),
                       ILocalFileManager.tmdDefaultPath,
                       object : ZipManager.ProgressZipListener {
                           override fun onStartedZipProgress() {}

                           override fun onCompletedZipProgress() {}

                           override fun onErrorZip(throwable: Throwable) {
                               DebugLog.e(throwable.toString())
                           }

                           override fun onZippedSuccessfully() {
                               val tmdInfo =
                                   FileUtils.readJsonFile(ILocalFileManager.tmdDefaultPath + File.separatorChar + TMD_INFO_NAME)!!
                               // Prefixing happens before the callback so receivers see paths
                               // under tmdDefaultPath; for example, "a.tmd" becomes tmdDefaultPath
                               // + "/a.tmd" on Android.
                               updatePath(tmdInfo)
                               callback(tmdInfo)
                           }
                       })
            zipFile.start()
        }

        /**
         * Keeps every entry in array order, duplicates included; an empty "tmd" array gives an
         * empty list, and only a null json gives null.
         */
        fun convertFromJson(json: JSONObject?): ArrayList<DefaultTmdInfo>? {
            if (json == null) return null
            val tmds = ArrayList<DefaultTmdInfo>()
            val tmdList: JSONArray = json.getJSONArray(PARAMETER_TMD)
            val length = tmdList.length()
            for (i in 0 until length) {
                val tmdVersion: String =
                    tmdList.getJSONObject(i).getStringWithCheck(PARAMETER_TMD_VERSION)
                val productCode: String =
                    tmdList.getJSONObject(i).getStringWithCheck(PARAMETER_PRODUCT_CODE)
                val path: String = tmdList.getJSONObject(i).getStringWithCheck(PARAMETER_PATH)
                tmds.add(DefaultTmdInfo(path, tmdVersion, productCode))
            }
            return tmds
        }

        /**
         * Reads tmdConfiguration but saves through localTmd. Every entry whose product code
         * matches gets the new path and version, and the object is written back even if none
         * matched.
         */
        fun updateTmdLocal(productCode: String, path: String, version: String) {
            val dataDefault = UserDataDefaults.getInstance()
            val tmdVersionObject = JSONObject(dataDefault.tmdConfiguration)
            val tmdList: JSONArray = tmdVersionObject.getJSONArray(PARAMETER_TMD)
            val length = tmdList.length()
            for (i in 0 until length) {
                val tmdInfo = tmdList.getJSONObject(i)
                if (tmdInfo.getString(PARAMETER_PRODUCT_CODE) == productCode) {
                    tmdInfo.put(PARAMETER_PATH, path)
                    tmdInfo.put(PARAMETER_TMD_VERSION, version)
                }
            }
            dataDefault.localTmd = tmdVersionObject
        }

        /**
         * Each call adds the folder prefix again, so it must run only once per freshly read
         * tmd_info.json.
         */
        private fun updatePath(json: JSONObject) {
            val tmdList: JSONArray = json.getJSONArray(PARAMETER_TMD)
            val length = tmdList.length()
            for (i in 0 until length) {
                val tmdInfo = tmdList.getJSONObject(i)
                val path: String = tmdInfo.getString(PARAMETER_PATH)
                tmdInfo.put(PARAMETER_PATH, ILocalFileManager.tmdDefaultPath +
                        File.separatorChar + path)
            }
        }

        fun getLocalVersion(): String {
            val dataDefault = UserDataDefaults.getInstance()
            // Throws JSONException if the stored configuration has no "version" key, and
            // ClassCastException if that value is not a String, such as a number.
            return JSONObject(dataDefault.tmdConfiguration).get(PARAMETER_VERSION) as String
        }
    }
}
