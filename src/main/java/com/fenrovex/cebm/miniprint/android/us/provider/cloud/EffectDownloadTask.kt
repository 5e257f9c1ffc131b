/*
 * Downloads an effect archive to the path held by an EffectBase and unzips it there. completion is
 * called after a successful unzip. errorCallback receives either the download error or
 * DOWNLOAD_FAILED when the unzip fails.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud

import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.ZipManager
import java.io.File
import java.net.URLConnection

/**
 * actualPath must be non-null both when the task is built and when the download completes, or a
 * NullPointerException is raised.
 */
internal class EffectDownloadTask(
    connection: URLConnection,
    private val effectBase: EffectBase,
    private val completion: (() -> Unit)? = null,
    private val errorCallback: ((CloudAPIError) -> Unit)? = null
) : DownloadTask(connection, effectBase.actualPath!!) {

    override fun downloadComplete(file: File) {
        ZipManager.instance.unzip(file, effectBase.actualPath!!, object :
            ZipManager.ProgressZipListener {
            override fun onStartedZipProgress() {
            }

            override fun onCompletedZipProgress() {
                // The archive is deleted after extraction, so it is not left beside the unpacked
                // effect files.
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

    override fun downloadFailed(error: CloudAPIError) {
        DebugLog.e("$error")
        errorCallback?.invoke(error)
    }
}
