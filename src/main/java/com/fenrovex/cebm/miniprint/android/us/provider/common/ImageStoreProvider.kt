/*
 * Holds a shared instance that saves edited bitmaps through ImageHelper and moves photos from the
 * app's internal Canon folder into the folder FileUtils.getCanonFolder returns. moveImage starts
 * an ImageMovingTask only when the internal folder exists. The task copies each file with a
 * FileChannel, deletes the source once the sizes match, asks the media scanner to index the copy
 * and then runs the caller's callback.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.common

import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.AsyncTask
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.nio.channels.FileChannel

class ImageStoreProvider {

    companion object {
        /**
         * Store type for edited photos
         */
        const val PHOTO_EDIT_IMAGE_STORE_TYPE = 1

        private var sImageStore: ImageStoreProvider? = null

        /**
         * Creates the instance on the first call and returns the same one afterwards.
         */
        fun getInstance(): ImageStoreProvider {
            if (sImageStore == null) {
                sImageStore = ImageStoreProvider()
            }
            return sImageStore!!
        }
    }

    /**
     * Save image
     */
    fun saveImage(bitmap: Bitmap?, type: Int): ImageHelper.Result {
        // Only PHOTO_EDIT_IMAGE_STORE_TYPE is saved; any other type returns a failed Result with
        // code 3 without touching storage.
        return when (type) {
            PHOTO_EDIT_IMAGE_STORE_TYPE -> ImageHelper.saveExternalImage(bitmap)
            else -> ImageHelper.Result(false, 3)
        }
    }

    fun createCanonFolder() {
        // Called for its side effect only; the returned folder is discarded.
        FileUtils.getCanonFolder()
    }


    fun moveImage(callback: () -> Unit) {
        val folder =  File(PhotoPrinterApplication.getInternalPhotosFolderPathCanon())
        // With no internal folder the callback runs at once on the caller's thread; otherwise it
        // runs from onPostExecute, on the main thread, after the move.
        if (folder.exists()) {
            val task = ImageMovingTask(callback)
            task.execute()
        } else {
            callback()
        }
    }


    /**
     * AsyncTask that moves saved photos from the internal folder to the Canon folder.
     */
    class ImageMovingTask constructor(private val callBack: () -> Unit) :
        AsyncTask<Void, Void, Boolean>() {
        /**
         * Copies each entry to the Canon folder, then deletes the source once the copy is complete. The task always reports
         * true.
         */
        override fun doInBackground(vararg params: Void?): Boolean? {

            val internalFolder = File(PhotoPrinterApplication.getInternalPhotosFolderPathCanon())
            val destPath = FileUtils.getCanonFolder().absolutePath

            val list = internalFolder.list()
            if (list != null && list.isNotEmpty()) {
                for (file in list) {
                    // list() returns bare names, so both paths are rebuilt by joining each name to
                    // its folder.
                    val destUrl = "$destPath/$file"
                    val sourcePath = "${PhotoPrinterApplication.getInternalPhotosFolderPathCanon()}/$file"
                    val f = File(sourcePath)

                    DebugLog.d("Source file: " + f.absolutePath)
                    moveImageFolder(sourcePath, destUrl)
                    val dest = File(destUrl)
                    // The source is deleted only when a copy exists with the same byte length, so
                    // a failed or short copy leaves the original in place for a later run.
                    if (dest.exists() && dest.length() == f.length()) {
                        f.delete()
                    }
                }
            }

            return true
        }

        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            callBack()
        }

        private fun moveImageFolder(sourceUrl: String, destUrl: String) {
            var source: FileChannel? = null
            var destination: FileChannel? = null

            try {
                source = FileInputStream(sourceUrl).channel
                destination = FileOutputStream(destUrl).channel
                if (source != null) {
                    source.transferTo(0, source.size(), destination)
                }
            }  catch (e: FileNotFoundException)  {
                DebugLog.e(e.message!!)
                FirebaseHelper.log(e)
            } finally {
                source?.close()
                destination?.close()

                /**
                 * Scan & update gallery
                 */
                MediaScannerConnection.scanFile(PhotoPrinterApplication.getInstance(), arrayOf(destUrl), arrayOf("image/jpeg"), null)
            }
        }
    }
}
