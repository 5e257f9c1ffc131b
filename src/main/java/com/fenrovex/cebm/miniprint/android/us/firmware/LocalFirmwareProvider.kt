/*
 * Records, for each printer product code, which firmware file is stored locally and its versions,
 * as a JSON string in shared preferences under the key firmware_<productCode>. The file must be
 * written first; saveLocalFirmware then records it and refuses a record whose file is absent.
 * getLocalFirmware reads the record back and by default drops it when the file has vanished.
 * migrateFirmware copies a bundled default firmware into local storage and records it in one step.
 * Saves and reads hold the object's lock.
 */
package com.fenrovex.cebm.miniprint.android.us.firmware

import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper

import java.io.File

import org.json.JSONObject

object LocalFirmwareProvider {

    private const val SETTINGS_PREFERENCE_NAME = "com.fenrovex.cebm.miniprint.android.us.FIRMWARE_VERSION"

    /**
     * Uses the same preferences file as LocalTmdProvider, and only the firmware_ and tmd_ key
     * prefixes keep the two sets apart. It is built on first use of the object, so the application
     * instance must exist by then.
     */
    private val prefs: SharedPreferences = PhotoPrinterApplication.instance.getSharedPreferences(SETTINGS_PREFERENCE_NAME, MODE_PRIVATE)

    fun clearLocalFirmware(productCode: String) {
        prefs.edit().apply {
            remove("firmware_$productCode")
        }.commit()
    }

    /**
     * Checks a fixed list of eight product codes. Codes with no record are skipped, and records
     * are kept even if their file is missing, because the existence check is off.
     */
    fun getAllFirmware() : MutableList<LocalFirmwareInfo> {
        return mutableListOf<LocalFirmwareInfo>().also {
            arrayListOf(
                "0x00", "0x01", "0x02", "0x10", "0x11",
                "0x20", "0x21", "0x22"
            ).forEach {productCode ->
                getLocalFirmware(productCode, false)?.also {firmware ->
                    it.add(firmware)
                }
            }
        }
    }

    /**
     * The inner save's Boolean is discarded, so callers cannot tell whether the file existed.
     */
    fun saveLocalFirmware(productCode: String, filename: String, firmwareVersion: String, tmdVersion: String) {
        saveLocalFirmware(
            LocalFirmwareInfo(
                filename,
                firmwareVersion,
                tmdVersion,
                productCode
            )
        )
    }

    fun saveLocalFirmware(firmwareInfo: LocalFirmwareInfo) : Boolean {
        synchronized(this) {
            // A record is stored only for a file already on disk. Otherwise this returns false and
            // leaves any earlier record for that product code unchanged.
            if (firmwareInfo.exists()) {
                val productCode = firmwareInfo.productCode
                prefs.edit().apply {
                    putString("firmware_$productCode", firmwareInfo.toJSON().toString())
                }.commit()
                return true
            }
        }
        return false
    }

    /**
     * Because let and also are inline, the return null inside them exits this function, so with
     * checkFileExists a record pointing at a missing file gives null. Malformed JSON is logged and
     * gives null, while missing keys give null without logging.
     */
    fun getLocalFirmware(productCode: String, checkFileExists: Boolean = true): LocalFirmwareInfo? {
        synchronized(this) {
            val key = "firmware_$productCode"
            return prefs.getString(key, null)?.let { value ->
                try {
                    JSONObject(value)?.let {json ->
                        LocalFirmwareInfo.fromJSON(json)?.also {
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
        // For product code 0x10, this gives FW_0x10.bin when DeviceManager.isPlutoII accepts the
        // code, otherwise FW_0x10.rbn.
        return if (DeviceManager.isPlutoII(productCode)) {
            "FW_$productCode.bin"
        } else {
            "FW_$productCode.rbn"
        }
    }

    fun migrateFirmware(defaultFirmware: DefaultFirmwareProvider.DefaultFirmwareInfo): Boolean {
        try {
            // Reads the whole default firmware into memory; use closes its stream even if reading
            // fails.
            val buffer = defaultFirmware.inputStream().use { it.readBytes() }
            val filename = getFilename(defaultFirmware.productCode)
            val path = ILocalFileManager.firmware2LocalPath + filename
            // The file is written before saveLocalFirmware runs, because that method records a
            // file only if it exists. An existing local file is overwritten.
            File(path).also {
                if (!it.exists()) {
                    it.parentFile!!.mkdirs()
                    it.createNewFile()
                }
                it.writeBytes(buffer)
            }
            saveLocalFirmware(
                LocalFirmwareInfo(
                    filename,
                    defaultFirmware.firmwareVersion,
                    defaultFirmware.tmdVersion,
                    defaultFirmware.productCode
                )
            )
            return true
        } catch (e: Exception) {
            FirebaseHelper.log(e)
        }
        return false
    }
}
