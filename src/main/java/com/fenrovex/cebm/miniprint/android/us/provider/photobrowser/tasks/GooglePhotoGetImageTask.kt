/*
 * Downloads an image with an HTTP GET from the constructor's url into a file named params[1] under
 * mPath, and reports the result through a callback. If the file already exists, the request is
 * skipped and the callback gets onDataLoaded(null). On any exception the file is deleted, the
 * error is kept and the task is cancelled, so onCancelled delivers the error instead of
 * onPostExecute.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.tasks

import android.os.AsyncTask

import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class GooglePhotoGetImageTask(private val url: String, private val mPath: String, private val mCallback: SocialPhotoManager.RequestSocialImageCallback) : AsyncTask<String, Unit, String?>() {

    private var mLastError: Exception? = null

    override fun doInBackground(vararg params: String): String? {

        val file = File(mPath, params[1])
        if (file.exists()) {
            return null
        }

        try {
            val downloadURL = URL(url)
            val con = downloadURL.openConnection() as HttpURLConnection
            con.requestMethod = GET
            con.doOutput = false
            con.connect()

            val outputStream = ByteArrayOutputStream();
            // Copies the body in 1024-byte chunks until read returns -1, so a 2500-byte body
            // arrives as 1024, 1024 and 452. An error status code makes inputStream throw, and
            // that exception lands in the catch below.
            con.inputStream.use { input ->
                val buffer = ByteArray(SIZE_BYTE)
                var n = input.read(buffer)
                while (n != -1) {
                    outputStream.write(buffer, ZERO, n)
                    n = input.read(buffer)
                }
                input.close()
            }
            FileOutputStream(file).use { outputFile ->
                outputFile.write(outputStream.toByteArray())
                outputFile.flush()
            }

            outputStream.flush()
            outputStream.close()
            return file.absolutePath
        } catch (ex: Exception) {
            DebugLog.e(ex.toString())
            file.delete()
            mLastError = ex
            // cancel(true) makes AsyncTask skip onPostExecute and call onCancelled, which passes
            // on the stored error.
            cancel(true)
        }

        return null
    }

    override fun onPostExecute(output: String?) {
        val mLastError = this.mLastError
        if (mLastError != null) {
            mCallback.onError(mLastError)
        } else {
            mCallback.onDataLoaded(output)
        }
    }

    override fun onCancelled() {
        mCallback.onError(mLastError)
    }

    companion object {
        private const val GET = "GET"
        private const val SIZE_BYTE = 1024
        private const val ZERO = 0
    }
}
