/*
 * Downloads one Dropbox file on a background thread into a local folder and reports the result
 * through a callback. params[0] is the Dropbox path and params[1] is the local file name under
 * mPath. A file that already exists is not downloaded again and is reported as onDataLoaded(null).
 * On failure the task deletes the local file, keeps the exception and cancels itself, so
 * onCancelled reports the error instead of onPostExecute.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.tasks

import android.os.AsyncTask

import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.dropbox.core.v2.DbxClientV2

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

class DropboxGetImageTask(private val mDbxClient: DbxClientV2, private val mPath: String, private val mCallback: SocialPhotoManager.RequestSocialImageCallback) : AsyncTask<String, Unit, String?>() {

    /**
     * Written only on the background thread in the catch block, and read later on the main thread
     * by onPostExecute or onCancelled.
     */
    private var mLastError: Exception? = null

    override fun doInBackground(vararg params: String): String? {

        val file = File(mPath, params[1])
        if (file.exists()) {
            return null
        }

        try {
            val outputStream = ByteArrayOutputStream()
            mDbxClient.files().download(params[0])
                    .download(outputStream)
            FileOutputStream(file).use { outputFile ->
                outputFile.write(outputStream.toByteArray())
                outputFile.flush()
            }

            outputStream.flush()
            outputStream.close()
            return file.absolutePath
        } catch (e: Exception) {
            DebugLog.e(e.toString())
            file.delete()
            mLastError = e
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
}
