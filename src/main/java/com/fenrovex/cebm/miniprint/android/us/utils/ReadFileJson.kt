/*
 * Reads a whole asset file through the application's asset manager into a UTF-8 string with one
 * read, and returns the text "null" after logging when opening or reading throws an IOException.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import java.io.IOException

object ReadFileJson {

    fun loadJSONFromAsset(fileName: String): String? {
        try {
            val inputStream = PhotoPrinterApplication.getInstance().assets.open(fileName)
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            return String(buffer, Charsets.UTF_8)
        } catch (exception: IOException) {
            DebugLog.d("Error exception ${exception.message}")
        }
        return "null"
    }
}
