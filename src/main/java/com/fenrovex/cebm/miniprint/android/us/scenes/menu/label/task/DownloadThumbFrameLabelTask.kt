package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.task

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.FileDownloader
import com.fenrovex.cebm.miniprint.android.us.provider.effect.EffectUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils

/**
 * This class manages downloading thumbnail frame labels.
 *
 * @constructor Create empty Download thumb frame label task
 */
class DownloadThumbFrameLabelTask {
    /**
     * Singular callback triggered when a specific label download finishes, with its success flag.
     */
    var downloadThumbFrameLabelSuccess: ((Pair<LayoutLabelInfo, Boolean>) -> Unit)? = null

    /**
     * Singular callback triggered when all queued labels have been processed.
     */
    var downloadAllThumbFrameLabelSuccess: (() -> Unit)? = null

    /**
     * Only one download runs at a time; while this is true, newly added items are only queued.
     */
    private var isDownloading = false
    private var lastDownloadDoneBeforePause: (() -> Unit)? = null
    private var pauseCreate = false
    private var listDownloadSize: Int = 0
    private var numberDownloaded: Int = 0
    private var downloadSession: Int = 0
    private val stackDownloadThumbFrameLabel = mutableListOf<LayoutLabelInfo>()

    /**
     * Add item download thumb frame label to the stack for download.
     *
     * @param layoutLabelInfo The LayoutLabelInfo to be downloaded.
     * @param size The number of items to download.
     */
    fun addItemDownloadThumbFrameLabel(layoutLabelInfo: LayoutLabelInfo, size: Int? = 0) {
        // Each add replaces the expected total with the latest size, and null becomes 0. With 0
        // the all-done callback never fires, because the count is at least 1 when compared.
        listDownloadSize = size ?: 0
        stackDownloadThumbFrameLabel.add(layoutLabelInfo)
        downloadThumbFrameLabel()
    }

    /**
     * Download thumb frame label.
     */
    private fun downloadThumbFrameLabel() {
        // Items are taken from the front, so they download in the order they were added.
        if (stackDownloadThumbFrameLabel.size <= 0 || isDownloading) return
        val labelInfo = stackDownloadThumbFrameLabel.removeAt(0)
        // A file already at the local path counts as success with no network call.
        if (FileUtils.exists(labelInfo.resizeDownloadThumbFramePath)) {
            downloadThumbFrameLabelSuccess?.invoke(Pair(labelInfo, true))
            // The next item starts before this one is counted. With cached files this recurses,
            // and the count rises as the calls return.
            downloadNextThumbFrame()
            numberDownloaded = numberDownloaded.inc()
            // Reaching the total resets the count to 0, so a later batch counts from the start.
            if (numberDownloaded == listDownloadSize) {
                numberDownloaded = 0
                downloadAllThumbFrameLabelSuccess?.invoke()
            }
        } else {
            isDownloading = true
            val session = downloadSession
            // An expired URL is refreshed first, then the item is downloaded from the new URL.
            if (EffectUtils.isEffectExpired(labelInfo.resizeDownloadThumbFrameUrl)) {
                updateEffectAfterExpired(labelInfo) { item, isSuccess, _ ->
                    downloadThumbFrameLabelSuccess?.invoke(Pair(item, isSuccess))
                    // Cleared before starting the next item, or that item would return at once.
                    isDownloading = false
                    downloadNextThumbFrame()
                    if (session != downloadSession) return@updateEffectAfterExpired
                    numberDownloaded = numberDownloaded.inc()
                    if (numberDownloaded == listDownloadSize) {
                        numberDownloaded = 0
                        downloadAllThumbFrameLabelSuccess?.invoke()
                    }
                }
                return
            }
            downloadCloudEffect(labelInfo) { item, isSuccess, _ ->
                downloadThumbFrameLabelSuccess?.invoke(Pair(item, isSuccess))
                isDownloading = false
                downloadNextThumbFrame()
                if (session != downloadSession) return@downloadCloudEffect
                numberDownloaded = numberDownloaded.inc()
                if (numberDownloaded == listDownloadSize) {
                    numberDownloaded = 0
                    downloadAllThumbFrameLabelSuccess?.invoke()
                }
            }
        }
    }

    private fun downloadNextThumbFrame() {
        // A pending pause callback runs once and is then dropped.
        if (pauseCreate) {
            lastDownloadDoneBeforePause?.invoke()
            lastDownloadDoneBeforePause = null
        }
        downloadThumbFrameLabel()
    }

    /**
     * Cancel download thumb frame label.
     */
    fun cancelDownloadThumbFrame() {
        // A download already in flight still reports through its callbacks.
        stackDownloadThumbFrameLabel.clear()
        // It then starts the next queued item, but its result is not counted in a new batch.
        downloadSession = downloadSession.inc()
        numberDownloaded = 0
    }

    /**
     * Download cloud effect.
     *
     * @param cloudEffect The Cloud Effect to be downloaded.
     * @param dataCallback The Data Callback to be invoked after the download is completed.
     */
    private fun downloadCloudEffect(
        cloudEffect: LayoutLabelInfo,
        dataCallback: (LayoutLabelInfo, Boolean, Any?) -> Unit
    ) {
        if (cloudEffect.resizeDownloadThumbFramePath == null) {
            dataCallback(cloudEffect, false, null)
            return
        }

        if (FileUtils.exists(cloudEffect.resizeDownloadThumbFrameUrl)) {
            downloadThumbCloudEffect(cloudEffect, dataCallback)
            return
        }

        // A null local path is reported above as a failure.
        cloudEffect.resizeDownloadThumbFramePath?.let {
            FileDownloader.getInstance().downloadFile(
                stringUrl = cloudEffect.resizeDownloadThumbFrameUrl,
                path = it,
                completion = {
                    if (FileUtils.exists(cloudEffect.resizeDownloadThumbFramePath)) {
                        dataCallback(cloudEffect, true, null)
                    } else {
                        // The download reported success but no file is present, so it is fetched
                        // once more; that second success is reported without checking the file.
                        downloadThumbCloudEffect(cloudEffect, dataCallback)
                    }
                },
                errorCallback = {
                    dataCallback(cloudEffect, false, it)
                }
            )
        }
    }

    /**
     * Update effect after expired.
     *
     * @param expiredEffect The Expired Effect to be updated and then downloaded.
     * @param completion The completion to be invoked after the update is completed.
     */
    private fun updateEffectAfterExpired(
        expiredEffect: LayoutLabelInfo,
        completion: (LayoutLabelInfo, Boolean, Any?) -> Unit
    ) {
        // A null refreshed URL is stored as an empty string.
        val updateTask = UpdateExpiredLabelsTask(expiredEffect.id,
            completion = { effect ->
                expiredEffect.resizeDownloadThumbFrameUrl = effect.resizeDownloadThumbFrameUrl ?: ""
                downloadCloudEffect(expiredEffect) { item, isSuccess, error ->
                    completion(item, isSuccess, error)
                }
            }, errorCallback = { error ->
                completion(expiredEffect, false, error)
            })
        updateTask.request()
    }

    /**
     * Download thumb cloud effect.
     *
     * @param cloudEffect The Cloud Effect to be downloaded.
     * @param dataCallback The Data Callback to be invoked after the download is completed.
     */
    private fun downloadThumbCloudEffect(
        cloudEffect: LayoutLabelInfo,
        dataCallback: (LayoutLabelInfo, Boolean, Any?) -> Unit
    ) {
        cloudEffect.resizeDownloadThumbFramePath?.let {
            FileDownloader.getInstance().downloadFile(
                stringUrl = cloudEffect.resizeDownloadThumbFrameUrl,
                path = it,
                completion = {
                    dataCallback(cloudEffect, true, null)
                },
                errorCallback = {
                    dataCallback(cloudEffect, false, it)
                }
            )
        }
    }
}
