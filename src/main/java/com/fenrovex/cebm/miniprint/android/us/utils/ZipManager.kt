package com.fenrovex.cebm.miniprint.android.us.utils

import android.os.AsyncTask
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipInputStream

/**
 * This class provides the ability to unzip files from the filesystem
 *
 */
class ZipManager {

    /**
     * Unzip a zipped file from the filesystem
     * @param file the zipped file
     * @param unzipDirection a directory the files will be extracted to
     *
     * @return unzip control instance of included  start/pause/resume/stop functions
     */
    fun unzip(
        file: File,
        unzipDirection: String,
        progressListener: ProgressZipListener
    ): ProgressZipControl {
        return UnzipAsyncTask(
            zipFile = file,
            unzipDirection = unzipDirection,
            progressListener = progressListener
        )
    }

    /**
     * Unzip a zipped files from the filesystem
     * @param listFile the list of zipped files
     * @param unzipDirections a directory list the files will be extracted to
     *
     * @return unzip control instance of included  start/pause/resume/stop functions
     */
    fun unzipListFile(
        listFile: List<File>,
        unzipDirections: List<String>,
        progressListener: ProgressZipListener
    ): ProgressZipControl {
        // Archives and directories are paired by index. An archive with no matching directory
        // fails inside the inner try and is reported through onErrorZip.
        return UnzipListAsyncTask(
            listFile = listFile,
            unzipDirectios = unzipDirections,
            progressListener = progressListener
        )
    }

    /**
     *
     * @param inputZipFileSteam the zipped file Steam
     * @param unzipDirection a directory the files will be extracted to
     *
     * @return unzip control instance of included  start/pause/resume/stop functions
     */
    fun unzip(
        inputZipFileSteam: InputStream,
        unzipDirection: String,
        progressListener: ProgressZipListener
    ): ProgressZipControl {
        return UnzipAsyncTask(
            inputZipFileSteam = inputZipFileSteam,
            unzipDirection = unzipDirection,
            progressListener = progressListener
        )
    }

    /**
     * Unzip a zipped file from the filesystem
     * @param zipFile the zipped file
     * @param unzipDirection a directory the files will be extracted to
     */
    private class UnzipAsyncTask(
        private val zipFile: File? = null,
        private var inputZipFileSteam: InputStream? = null,
        private val unzipDirection: String,
        private val progressListener: ProgressZipListener
    ) : AsyncTask<Void, Void, Boolean>(), ProgressZipControl {

        @Volatile
        private var mIsPausing: Boolean = false

        override fun start() {
            // A supplied stream is used as given. Otherwise the file is opened here, before
            // execute(). A missing file throws on the caller's thread, so execute() never runs and
            // no listener callback fires. AsyncTask allows execute() once per instance, so each
            // control can be started only once.
            if (inputZipFileSteam != null) {
                execute()
            } else if (zipFile?.exists() == true) {
                inputZipFileSteam = FileInputStream(zipFile)
                execute()
            } else {
                throw IOException("No such this zipFile in the storage")
            }
        }

        override fun resume() {
            mIsPausing = false
        }

        override fun pause() {
            mIsPausing = true
        }

        override fun stop() {
            // Interrupts the worker, including a pause sleep. After cancel, AsyncTask calls
            // onCancelled instead of onPostExecute, so onZippedSuccessfully and
            // onCompletedZipProgress are not delivered.
            cancel(true)
        }

        override fun onPreExecute() {
            progressListener.onStartedZipProgress()
        }

        override fun doInBackground(vararg params: Void): Boolean {
            // Open the compressed file
            val zipInputStream = ZipInputStream(inputZipFileSteam)
            // One 1 KB buffer is reused for every entry.
            val buffer = ByteArray(1024)
            var isSuccess = true
            try {
                // Entries are checked against the canonical form of the target directory. For
                // example, with "/data/out" an entry "../x" resolves to "/data/x" and is rejected.
                // The added separator stops "/data/out2/x" from passing as a prefix match of
                // "/data/out".
                val targetDirPath = File(unzipDirection).canonicalPath
                var entry = zipInputStream.nextEntry
                // Starting to unzip & write data
                while (entry != null) {
                    val fileNameString = entry.name
                    val targetFile = File(unzipDirection + File.separator + fileNameString)
                    // Reject entries that would be written outside the target directory
                    val targetPath = targetFile.canonicalPath
                    if (targetPath != targetDirPath && !targetPath.startsWith(targetDirPath + File.separator)) {
                        throw IOException("Zip entry is outside of the target directory")
                    }
                    val bufferingOut: OutputStream
                    if (entry.isDirectory) {
                        // Directory entries produce no file, only the directory tree.
                        targetFile.mkdirs()
                    } else {
                        val parentFile = targetFile.parentFile
                        parentFile.mkdirs()
                        bufferingOut = FileOutputStream(targetFile)
                        try {
                            var count: Int
                            while (zipInputStream.read(buffer).also { count = it } != -1) {
                                bufferingOut.write(buffer, 0, count)
                            }
                            // The output is closed once the entry has been read, or if reading fails.
                            zipInputStream.closeEntry()
                        } finally {
                            bufferingOut.close()
                        }
                    }
                    // Pause is only checked between entries, once per second, so an entry already
                    // being written always finishes first.
                    while (mIsPausing) {
                        Thread.sleep(1000)
                    }
                    entry = zipInputStream.nextEntry
                }
            } catch (pE: Exception) {
                isSuccess = false
                // This runs on the background thread, unlike the other listener callbacks, which
                // run on the main thread.
                progressListener.onErrorZip(pE.fillInStackTrace())
            } finally {
                // Closing the ZipInputStream also closes the underlying stream, so a
                // caller-supplied stream is always closed when the task ends.
                inputZipFileSteam?.close()
                zipInputStream.close()
            }
            return isSuccess
        }

        override fun onPostExecute(isSuccessful: Boolean) {
            if (isSuccessful) {
                progressListener.onZippedSuccessfully()
            }
            progressListener.onCompletedZipProgress()
        }

    }

    /**
     * Unzip zipped files from the filesystem
     * @param listFile the zipped files
     * @param unzipDirectios the directories the files will be extracted to
     */
    private class UnzipListAsyncTask(
        private val listFile: List<File>,
        private val unzipDirectios: List<String>,
        private val progressListener: ProgressZipListener
    ) : AsyncTask<Void, Void, Boolean>(), ProgressZipControl {

        @Volatile
        private var mIsPausing: Boolean = false

        override fun start() {
            // With an empty list nothing runs and no callback fires.
            if (listFile.isNotEmpty()) {
                execute()
            }
        }

        override fun resume() {
            mIsPausing = false
        }

        override fun pause() {
            mIsPausing = true
        }

        override fun stop() {
            cancel(true)
        }

        override fun onPreExecute() {
            progressListener.onStartedZipProgress()
        }

        override fun doInBackground(vararg params: Void): Boolean {
            // Open the compressed file
            var isSuccess = true
            for (i in listFile.indices) {
                try {
                    val fileInputStream = FileInputStream(listFile[i])
                    val zipInputStream = ZipInputStream(fileInputStream)
                    val buffer = ByteArray(1024)
                    try {
                        val targetDirPath = File(unzipDirectios[i]).canonicalPath
                        var entry = zipInputStream.getNextEntry()
                        // Starting to unzip & write data
                        while (entry != null) {
                            val fileNameString = entry.name
                            val targetFile = File(unzipDirectios[i] + File.separator + fileNameString)
                            // Reject entries that would be written outside the target directory
                            val targetPath = targetFile.canonicalPath
                            if (targetPath != targetDirPath && !targetPath.startsWith(targetDirPath + File.separator)) {
                                throw IOException("Zip entry is outside of the target directory")
                            }
                            val bufferingOut: OutputStream
                            if (entry.isDirectory) {
                                targetFile.mkdirs()
                            } else {
                                targetFile.getParentFile().mkdirs()
                                bufferingOut = FileOutputStream(targetFile)
                                try {
                                    var count: Int
                                    while ((zipInputStream.read(buffer).also { count = it }) != -1) {
                                        bufferingOut.write(buffer, 0, count)
                                    }
                                    zipInputStream.closeEntry()
                                } finally {
                                    bufferingOut.close()
                                }
                            }
                            while (mIsPausing) {
                                Thread.sleep(1000)
                            }
                            entry = zipInputStream.getNextEntry()
                        }
                        // Set again for each archive that completes, so the returned value depends
                        // on the last archive processed.
                        isSuccess = true
                    } catch (pE: Exception) {
                        isSuccess = false
                        progressListener.onErrorZip(pE.fillInStackTrace())
                    } finally {
                        fileInputStream.close()
                        zipInputStream.close()
                    }
                } catch (e: Exception) {
                    // Reached when the archive cannot be opened. It is reported like a failed
                    // extraction.
                    DebugLog.d("Error " + e.message)
                    isSuccess = false
                    progressListener.onErrorZip(e.fillInStackTrace())
                }
                // Each source archive is deleted after its attempt, whether extraction succeeded
                // or not.
                listFile.get(i).delete()
            }

            return isSuccess
        }

        override fun onPostExecute(isSuccessful: Boolean) {
            if (isSuccessful) {
                progressListener.onZippedSuccessfully()
            }
            progressListener.onCompletedZipProgress()
        }

    }

    companion object {
        private var mInstance: ZipManager? = null
            get() {
                if (field == null) {
                    field = ZipManager()
                }
                return field
            }

        /**
         * The !! cannot fail, because the mInstance getter creates the ZipManager on first access.
         */
        val instance: ZipManager
            get() = mInstance!!

        @JvmName("getInstanceOf")
        fun getInstance() = instance
    }

    interface ProgressZipControl {
        fun start()
        fun resume()
        fun pause()
        fun stop()
    }

    interface ProgressZipListener {
        fun onStartedZipProgress()
        fun onErrorZip(throwable: Throwable)
        fun onZippedSuccessfully()
        fun onCompletedZipProgress()
    }
}
