/*
 * Describes one firmware file in the app's local firmware folder, along with its firmware and TMD
 * versions and product code. LocalFirmwareProvider stores the toJSON form in shared preferences
 * and rebuilds it with fromJSON. The path, exists and inputStream methods reach the file itself.
 */
package com.fenrovex.cebm.miniprint.android.us.firmware

import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

import org.json.JSONObject

data class LocalFirmwareInfo(
    val filename: String,
    val firmwareVersion: String,
    val tmdVersion: String,
    val productCode: String
) {

    /**
     * Joins the folder prefix and filename as plain strings with no separator added, so any
     * separator has to come from the prefix.
     */
    fun path(): String {
        return ILocalFileManager.firmware2LocalPath + filename
    }

    fun exists() : Boolean {
        return File(path()).exists()
    }

    /**
     * Returns null instead of throwing when the file is absent; the caller owns the returned
     * stream and must close it.
     */
    @Throws(FileNotFoundException::class)
    fun inputStream(): InputStream? {
        val file = File(path())
        return when {
            file.exists() -> FileInputStream(file)
            else -> null
        }
    }

    fun toJSON() : JSONObject {
        return JSONObject().apply {
            put("filename", filename)
            put("firmwareVersion", firmwareVersion)
            put("tmdVersion", tmdVersion)
            put("productCode", productCode)
        }
    }

    override fun toString(): String {
        // Calls exists(), so printing the object touches the file system.
        return "[$productCode]:\nfirmwareVersion=$firmwareVersion\ntmdVersion=$tmdVersion\nfilename=$filename\npath=${path()}\nexists=${exists()}"
    }

    companion object {

        /**
         * If any of the four keys is missing, this returns null and the cause is dropped silently.
         */
        fun fromJSON(jsonObject: JSONObject): LocalFirmwareInfo? {
            try {
                val filename = jsonObject.getString("filename")
                val firmwareVersion = jsonObject.getString("firmwareVersion")
                val tmdVersion = jsonObject.getString("tmdVersion")
                val productCode = jsonObject.getString("productCode")
                return LocalFirmwareInfo(filename, firmwareVersion, tmdVersion, productCode)
            } catch (ignored: Exception) {}
            return null
        }
    }


}
