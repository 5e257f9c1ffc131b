/*
 * Extracts a list of zip files into target paths through the shared ZipManager and reports the
 * outcome through an optional callback: true on success, or false after logging the throwable.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud

import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.ZipManager
import java.io.File

object UnzipManager {
    fun unZipFileColorTone(listFile: List<File>, listPath: List<String>,completion: ((Boolean) -> Unit)? = null) {
        ZipManager.getInstance().unzipListFile(listFile, listPath, object : ZipManager.ProgressZipListener {
            // The start and completed hooks are empty, so only success and error reach the caller.
            override fun onStartedZipProgress() {
            }

            override fun onCompletedZipProgress() {

            }

            override fun onZippedSuccessfully() {
                completion?.invoke(true)
            }

            override fun onErrorZip(throwable: Throwable) {
                DebugLog.e(throwable.toString())
                completion?.invoke(false)
            }
        }).start()
    }
}
