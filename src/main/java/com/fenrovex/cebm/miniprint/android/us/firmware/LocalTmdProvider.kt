/*
 * Records, for each printer product code, which TMD file is stored locally and its version, as
 * JSON in shared preferences under the key tmd_<productCode>. A file must be on disk before
 * saveLocalTmd records it. getLocalTmd reads the record back and by default drops it when the file
 * is gone. migrateTmd copies a bundled default TMD into local storage and records it. Saves and
 * reads are serialized on the object's lock.
 */
package com.fenrovex.cebm.miniprint.android.us.firmware

import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper

import java.io.File

import org.json.JSONObject

object LocalTmdProvider {

    private const val SETTINGS_PREFERENCE_NAME = "com.fenrovex.cebm.miniprint.android.us.FIRMWARE_VERSION"

    /**
     * Shares its preferences file with LocalFirmwareProvider, kept apart only by the tmd_ key
     * prefix.
     */
    private val prefs: SharedPreferences = PhotoPrinterApplication.instance.getSharedPreferences(SETTINGS_PREFERENCE_NAME, MODE_PRIVATE)

    fun clearLocalTmd(productCode: String) {
        prefs.edit().apply {
            remove("tmd_$productCode")
        }.commit()
    }

    /**
     * Checks a fixed list of eight product codes. Codes without a record are skipped, and records
     * whose file is missing are still included.
     */
    fun getAllTmd() : MutableList<LocalTmdInfo> {
        return mutableListOf<LocalTmdInfo>().also {
            arrayListOf(
                "0x00", "0x01", "0x02", "0x10", "0x11",
                "0x20", "0x21", "0x22"
            ).forEach {productCode ->
                getLocalTmd(productCode, false)?.also {tmd ->
                    it.add(tmd)
                }
            }
        }
    }

    /**
     * Discards whether the save actually happened.
     */
    fun saveLocalTmd(productCode: String, filename: String, tmdVersion: String) {
        saveLocalTmd(
            LocalTmdInfo(
                filename,
                tmdVersion,
                productCode
            )
        )
    }

    fun saveLocalTmd(tmdInfo: LocalTmdInfo) : Boolean {
        synchronized(this) {
            // Refuses to record a missing file, returning false and keeping any earlier record.
            if (tmdInfo.exists()) {
                val productCode = tmdInfo.productCode
                prefs.edit().apply {
                    putString("tmd_$productCode", tmdInfo.toJSON().toString())
                }.commit()
                return true
            }
        }
        return false
    }

    /**
     * The return null inside the inline lambdas exits this function. Malformed JSON is logged and
     * yields null, while missing keys yield null silently.
     */
    fun getLocalTmd(productCode: String, checkFileExists: Boolean = true): LocalTmdInfo? {
        synchronized(this) {
            val key = "tmd_$productCode"
            return prefs.getString(key, null)?.let { value ->
                try {
                    JSONObject(value)?.let {json ->
                        LocalTmdInfo.fromJSON(json)?.also {
                            if (checkFileExists && !it.exists()) {
                                return null
                            }
                        }
                    }
                } catch (e: Exception) {
                    FirebaseHelper.log(e)
                    null
                }
            }
        }
    }


    fun getFilename(productCode: String): String {
        // Always uses the .bin form, so product code 0x20 maps to TMD_0x20.bin.
        return "TMD_$productCode.bin"
    }

    fun migrateTmd(defaultTmd: DefaultTmdProvider.DefaultTmdInfo): Boolean {
        try {
            val buffer = defaultTmd.inputStream().use { it.readBytes() }
            val filename = getFilename(defaultTmd.productCode)
            val path = ILocalFileManager.tmd2LocalPath + filename
            // Written before saveLocalTmd so that its existence check passes; an existing file is
            // overwritten with the default contents.
            File(path).also {
                if (!it.exists()) {
                    it.parentFile!!.mkdirs()
                    it.createNewFile()
                }
                it.writeBytes(buffer)
            }
            saveLocalTmd(
                LocalTmdInfo(
                    filename,
                    defaultTmd.tmdVersion,
                    defaultTmd.productCode
                )
            )
            return true
        } catch (e: Exception) {
            FirebaseHelper.log(e)
        }
        return false
    }
}
