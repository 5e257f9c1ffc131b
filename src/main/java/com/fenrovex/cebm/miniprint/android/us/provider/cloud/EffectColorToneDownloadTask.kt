/*
 * Downloads a colour-tone resource and, depending on isTaskSyncColorTone, either reports
 * completion at once or first unzips the archive into the given path. Failures from the download
 * and from the unzip both reach errorCallback. No progress or termination callback is passed to
 * the base task.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud

import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.ZipManager
import java.io.File
import java.net.URLConnection

class EffectColorToneDownloadTask(
    connection: URLConnection,
    private val path: String,
    private val isTaskSyncColorTone: Boolean,
    private val completion: (() -> Unit)? = null,
    private val errorCallback: ((CloudAPIError) -> Unit)? = null
) : DownloadTask(connection, path) {

    override fun downloadComplete(file: File) {
        // In the sync case the file stays under its downloading_ prefixed name, and completion
        // runs on the thread that ran the task.
        if (isTaskSyncColorTone) {
            completion?.invoke()
        } else {
            ZipManager.instance.unzip(file, path, object : ZipManager.ProgressZipListener {
                override fun onStartedZipProgress() {
                }

                override fun onCompletedZipProgress() {
                    // The downloaded archive is removed once extraction finishes.
                    file.delete()
                }

                override fun onZippedSuccessfully() {
                    completion?.invoke()
                }

                override fun onErrorZip(throwable: Throwable) {
                    DebugLog.e("$throwable")
                    errorCallback?.invoke(CloudAPIError.DOWNLOAD_FAILED)
                }
            }).start()
        }
    }

    override fun downloadFailed(error: CloudAPIError) {
        DebugLog.e("$error $errorCallback")
        errorCallback?.invoke(error)
    }
}
