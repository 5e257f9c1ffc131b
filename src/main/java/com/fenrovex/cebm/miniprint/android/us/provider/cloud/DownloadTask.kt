/*
 * Streams a URLConnection's body into a temporary file beside the target path, then hands that
 * file to a subclass through downloadComplete, or reports a CloudAPIError through downloadFailed.
 * Progress percentages are posted to the main task executor while bytes arrive.
 * onTerminateDownload runs after each outcome, whether the run succeeded, stopped at a pre-check
 * or hit an exception. Subclasses decide whether to rename, unzip or keep the temporary file.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud

import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkUtils
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URLConnection
import javax.net.ssl.HttpsURLConnection

abstract class DownloadTask(
    private var connection: URLConnection,
    private val path: String,
    private val percentageListener: ((Int) -> Unit)? = null,
    private val onTerminateDownload: (() -> Unit)? = null,
) : Runnable {

    companion object {
        private const val BUFFER_SIZE: Int = 1024 * 4
        private const val PREFIX_DOWNLOADING_FILE = "downloading_"
    }

    private val defaultExecutor: DefaultExecutor by lazy { DefaultExecutor.instance }

    /**
     * Network and storage are checked before connecting, so those failures are reported without
     * opening the connection.
     */
    override fun run() {
        if (!NetworkUtils.isNetworkAvailable()) {
            downloadFailed(CloudAPIError.NO_CONNECTION)
            onTerminateDownload?.invoke()
            return
        }
        if (!FileUtils.isStorageAvailable()) {
            downloadFailed(CloudAPIError.LOW_MEMORY)
            onTerminateDownload?.invoke()
            return
        }
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            connection.connect()
            // Only an HTTPS connection is inspected, and a 403 status becomes
            // ExpiredAuthorizeException so the catch below reports FORBIDDEN rather than a general
            // download failure.
            val isForbidden = (connection as? HttpsURLConnection)?.responseCode == 403
            if (isForbidden) {
                throw ExpiredAuthorizeException()
            }
            val downloadedFile = File(path)
            // The target's parent directory is created if needed, and the bytes go to a prefixed
            // sibling: for a target of /x/a.zip, the data is written to /x/downloading_a.zip.
            File(downloadedFile.parent).let {
                it.mkdirs()
                val outPutRenamedFile =
                    File(it.absolutePath, "${PREFIX_DOWNLOADING_FILE}${downloadedFile.name}")
                if (!outPutRenamedFile.exists()) {
                    outPutRenamedFile.createNewFile()
                }
                // contentLength is -1 when the server sends no length, and then no progress is
                // reported.
                val fileLength = connection.contentLength

                // download the file
                var total = 0
                outputStream = FileOutputStream(outPutRenamedFile)
                inputStream = connection.getInputStream()
                val data = ByteArray(BUFFER_SIZE)
                var count: Int = inputStream!!.read(data)
                // read returns -1 at the end of the stream, which ends the loop.
                while (count > 0) {
                    outputStream!!.write(data, 0, count)
                    total += count
                    // For example, a fileLength of 10000 and a total of 4096 give 40. The lambda
                    // captures the counter itself, so it reads total when it runs on the main
                    // executor, which may be after further reads.
                    if (fileLength > 0) defaultExecutor.mainTaskExecutor().execute {
                        percentageListener?.invoke((total) * 100 / fileLength)
                    }
                    count = inputStream!!.read(data)
                }
                // The file passed on still carries the prefixed name.
                downloadComplete(outPutRenamedFile)
            }
        } catch (e: ExpiredAuthorizeException) {
            DebugLog.e("$e")
            downloadFailed(CloudAPIError.FORBIDDEN)
        } catch (e: Exception) {
            DebugLog.e("$e")
            downloadFailed(CloudAPIError.DOWNLOAD_FAILED)
        } finally {
            outputStream?.close()
            inputStream?.close()
            onTerminateDownload?.invoke()
        }
    }

    abstract fun downloadComplete(file: File)

    abstract fun downloadFailed(error: CloudAPIError)
}
