/*
 * Downloads a file, moves it from its temporary downloading_ name to the requested path, and then
 * calls completion. Progress and termination callbacks are passed through to the base task, and
 * errors go straight to errorCallback.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud

import java.io.File
import java.net.URLConnection

internal class FileDownloadTask(
    connection: URLConnection,
    private val path: String,
    private val completion: (() -> Unit)? = null,
    private val errorCallback: ((CloudAPIError) -> Unit)? = null,
    percentageListener: ((Int) -> Unit)? = null,
    onTerminateDownload: (() -> Unit)? = null
) : DownloadTask(connection, path, percentageListener, onTerminateDownload) {

    override fun downloadComplete(file: File) {
        file.renameTo(File(path))
        completion?.invoke()
    }

    override fun downloadFailed(error: CloudAPIError) {
        errorCallback?.invoke(error)
    }
}
