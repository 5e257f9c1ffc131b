/*
 * Fetches a 640x480 PNG thumbnail for one Material from Dropbox, caches it in the app's thumbnail
 * folder and stores the cached path on the material. The file name is the material's socialId plus
 * .png, so socialId abc maps to abc.png. A later run finds that file on disk and skips the network
 * call. Errors are only logged, and onThumbnailDownloaded fires after each completed run whether
 * or not a thumbnail was set.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.tasks

import android.os.AsyncTask

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.dropbox.core.DbxException
import com.dropbox.core.v2.DbxClientV2
import com.dropbox.core.v2.files.ThumbnailFormat
import com.dropbox.core.v2.files.ThumbnailSize

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

class DropboxGetThumbnailTask(private val mDbxClient: DbxClientV2, private val onThumbnailDownloaded: () -> Unit) : AsyncTask<Material, Unit, String?>() {

    override fun doInBackground(vararg params: Material): String? {
        try {
            val material = params[0]
            val file = File(PhotoPrinterApplication.getCacheThumbnailFolderPath(), material.socialId + ".png")
            if (!file.exists()) {

                val outputStream = ByteArrayOutputStream()
                mDbxClient.files().getThumbnailBuilder(material.url)
                        .withFormat(ThumbnailFormat.PNG)
                        .withSize(ThumbnailSize.W640H480)
                        .download(outputStream)

                // Removes a half-written file before rethrowing. Otherwise the next run would find
                // the broken file and treat it as a finished thumbnail.
                try {
                    FileOutputStream(file).use { outputFile ->
                        outputFile.write(outputStream.toByteArray())
                        outputFile.flush()
                    }
                } catch (e: Exception) {
                    file.delete()
                    throw e
                }
                outputStream.flush()
                outputStream.close()
            }
            // Set on the background thread before the callback runs on the main thread.
            params[0].thumbnail = file.absolutePath
            return file.absolutePath

        } catch (e: DbxException) {
            DebugLog.e(e.toString())
        } catch (e: Exception) {
            DebugLog.e(e.toString())
        }
        return null
    }

    override fun onPostExecute(s: String?) {
        super.onPostExecute(s)
        onThumbnailDownloaded()
    }
}
