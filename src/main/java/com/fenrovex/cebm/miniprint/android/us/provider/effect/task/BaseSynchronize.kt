/*
 * Reconciles a stored list of items with a freshly fetched list, running as a Runnable. run reads
 * the latest data, and if it is empty it only signals completion; otherwise it loads the stored
 * data and diffs the two into insert, update and delete lists. Subclasses supply the data sources,
 * the identity, version and priority checks, the file paths and the database writes. The base
 * class removes local files tied to deleted and updated entries, passes the lists to the subclass,
 * then downloads thumbnails that are missing on disk. When a completion callback is given, the
 * running thread blocks until those downloads finish or the timeout passes.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.task

import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.FileDownloader
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * fileManager is used only to remove local files; onComplete runs either right after an empty
 * fetch or after the thumbnail wait.
 */
abstract class BaseSynchronize<T>(
    private val fileManager: ILocalFileManager, private val onComplete: (() -> Unit)? = null
) : Runnable {

    override fun run() {
        val latestData = getLatestData()
        // An empty latest list counts as nothing to sync, so stored entries are kept rather than
        // all deleted.
        if (latestData.isEmpty()) {
            onComplete?.invoke()
            return
        }

        val databaseData = getDatabaseData().toMutableList()
        synchronizeData(databaseData, latestData)
    }

    protected fun synchronizeData(databaseData: MutableList<T>, latestData: List<T>) {
        DebugLog.d("synchronizeData")
        val dataInsert = ArrayList<T>()
        val dataUpdate = ArrayList<T>()
        val priorityChanged = ArrayList<T>()
        val dataDelete = ArrayList<T>()

        // A stored entry with no match in the latest list, where both isSameData and
        // isSameCategory must hold, is queued for deletion; each lookup is a linear scan.
        for (data in databaseData) {
            val dataFound = latestData.find { isSameData(it, data) && isSameCategory(it, data) }
            if (dataFound == null) {
                dataDelete.add(data)
            }
        }

        // Unmatched latest entries are inserted, and matched ones are updated when their version
        // or priority differs, queuing the latest copy. For example, stored {A v1, B v1} against
        // latest {B v2, C v1} deletes A, updates B and inserts C.
        for (data in latestData) {
            val dataFound = databaseData.find { isSameData(it, data) && isSameCategory(it, data) }

            if (dataFound == null) {
                dataInsert.add(data)
            } else {
                if (isVersionWasChanged(dataFound, data)) {
                    dataUpdate.add(data)
                } else if (isPriorityWasChanged(dataFound, data)) {
                    dataUpdate.add(data)
                }
            }
        }

        // Delete config files of effects that no longer exist in the latest data
        deleteConfigFileOutdated(getDataConfigNeedToDelete(dataDelete))

        // Delete old config files of effects that were updated
        deleteConfigFileOutdated(getDataConfigNeedToDelete(dataUpdate))

        // Delete background layout paths of effects that no longer exist in the latest data
        deleteBackgroundLayoutPath(getBackgroundPathNeedToDelete(dataDelete))

        // Delete background layout paths of effects that were updated
        deleteBackgroundLayoutPath(getBackgroundPathNeedToDelete(dataUpdate))

        // File removals above run before any database writes.
        updateDatabasePriorityChanged(priorityChanged)
        updateDatabaseChangedEffects(dataInsert, dataUpdate, dataDelete, databaseData)

        // New and updated entries both may need thumbnails; downloadThumbnails skips the ones
        // already on disk.
        val listNeedToDownload = ArrayList<T>()
        listNeedToDownload.addAll(dataInsert)
        listNeedToDownload.addAll(dataUpdate)

        downloadThumbnails(getThumbnailNeedToDownload(listNeedToDownload), onComplete)
    }

    /**
     * Defaults to an empty tag; this class never reads it.
     */
    open fun getSyncEffectTag(): String {
        return ""
    }

    abstract fun getDatabaseData(): List<T>
    abstract fun getLatestData(): List<T>

    abstract fun isSameData(data1: T, data2: T): Boolean
    abstract fun isSameCategory(data1: T, data2: T): Boolean
    /**
     * Each pair is (remote link, local path) for one thumbnail.
     */
    abstract fun getThumbnailNeedToDownload(dataUpdate: List<T>): List<Pair<String?, String?>>
    /**
     * Each pair holds two file identifiers for fileManager; a null side is skipped.
     */
    abstract fun getDataConfigNeedToDelete(data: List<T>): List<Pair<String?, String?>>
    open fun getBackgroundPathNeedToDelete(data: List<T>): List<String?> {
        return ArrayList()
    }

    abstract fun isVersionWasChanged(databaseVersion: T, latestVersion: T): Boolean
    abstract fun isPriorityWasChanged(databasePriority: T, latestPriority: T): Boolean

    protected abstract fun updateDatabasePriorityChanged(dataUpdate: List<T>)
    protected abstract fun updateDatabaseChangedEffects(
        dataInsert: List<T>, dataUpdate: List<T>, dataDelete: List<T>, databaseData: List<T>
    )

    abstract fun setListenDownLoadEffect(callBackDownLoadFinished: () -> Unit)

    private fun downloadThumbnails(
        thumbnails: List<Pair<String?, String?>>, onComplete: (() -> Unit)? = null
    ) {
        // Only download images that are not stored locally yet
        val listNeedToDownload = thumbnails.filter { pair ->
            val link = pair.first

            link != null && FileUtils.notExists(pair.second)
        }

        // The latch starts at the number of downloads, and each completion callback counts it down
        // once; with no downloads the count is zero and await returns at once.
        val counter = CountDownLatch(listNeedToDownload.size)

        listNeedToDownload.forEach { pair ->

            val link = pair.first
            val path = pair.second

            // Download image
            FileDownloader.getInstance().downloadFile(link!!, path!!, completion = {
                counter.countDown()
            })
        }
        // The thread waits only when a callback exists, for at most the timeout, and then invokes
        // the callback whether or not every download finished, because the await result is
        // ignored.
        onComplete?.let {
            counter.await(TIME_OUT_WAIT_SYNCHRONIZE_EFFECT, TimeUnit.MINUTES)
            onComplete.invoke()
        }
    }

    /**
     * Each side of a pair is removed on its own, so one null does not block removal of the other.
     */
    private fun deleteConfigFileOutdated(configFiles: List<Pair<String?, String?>>) {
        configFiles.forEach { pair ->
            val templateDenoteUrl = pair.first
            val previewDenoteUrl = pair.second

            templateDenoteUrl?.let {
                fileManager.removeFile(it)
            }
            previewDenoteUrl?.let {
                fileManager.removeFile(it)
            }
        }
    }

    private fun deleteBackgroundLayoutPath(backgroundPaths: List<String?>) {
        backgroundPaths.forEach { path ->
            path?.let { layoutPath -> fileManager.removeFile(layoutPath) }
        }
    }

    companion object {
        /**
         * Measured in minutes, because it is passed with TimeUnit.MINUTES.
         */
        private const val TIME_OUT_WAIT_SYNCHRONIZE_EFFECT = 1L
    }

}
