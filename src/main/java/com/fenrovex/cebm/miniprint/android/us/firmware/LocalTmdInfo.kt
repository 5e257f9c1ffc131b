/*
 * Describes one TMD file in the app's local TMD folder, along with its version and product code.
 * LocalTmdProvider stores the toJSON form in shared preferences and rebuilds it with fromJSON,
 * while path, exists and inputStream reach the file itself.
 */
package com.fenrovex.cebm.miniprint.android.us.firmware

import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

import org.json.JSONObject

data class LocalTmdInfo(
    val filename: String,
    val tmdVersion: String,
    val productCode: String
) {

    /**
     * Joins folder prefix and filename as plain strings, so any separator has to come from the
     * prefix.
     */
    fun path(): String {
        return ILocalFileManager.tmd2LocalPath + filename
    }

    fun exists() : Boolean {
        return File(path()).exists()
    }

    /**
     * Gives null instead of throwing when the file is missing; the caller must close the returned
     * stream.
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
            put("tmdVersion", tmdVersion)
            put("productCode", productCode)
        }
    }

    override fun toString(): String {
        // Touches the file system through exists().
        return "[$productCode]:\ntmdVersion=$tmdVersion\nfilename=$filename\npath=${path()}\nexists=${exists()}"
    }

    companion object {

        /**
         * Any missing key makes this return null without reporting the cause.
         */
        fun fromJSON(jsonObject: JSONObject): LocalTmdInfo? {
            try {
                val filename = jsonObject.getString("filename")
                val tmdVersion = jsonObject.getString("tmdVersion")
                val productCode = jsonObject.getString("productCode")
                return LocalTmdInfo(filename, tmdVersion, productCode)
            } catch (ignored: Exception) {}
            return null
        }
    }


}
