/*
 * Queues layout items and downloads them one at a time, each as a layout file at downloadPath plus
 * a thumbnail at thumbnailPath, reporting every item through downloadItemLayoutSuccess. Fonts
 * named by a layout's text blocks are fetched from the font list held since the first add. Before
 * any download, an expired URL is swapped for a fresh one from an update task. Each finished item
 * calls downloadItemLayoutNext, which starts the next queued item. cancelDownloadItem empties the
 * queue and runs lastDownloadDoneBeforePause, at once if idle or else after the download in flight
 * finishes.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.task

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.FileDownloader
import com.fenrovex.cebm.miniprint.android.us.provider.effect.EffectUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.task.UpdateExpiredFontsTask
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutRuleEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class DownloadItemLayoutTask {

    /**
     * Used as a FIFO queue: items are appended at the end and removeAt(0) takes the oldest first.
     */
    private val stackDownloadItemLayout = arrayListOf<LayoutLabelInfo>()
    /**
     * Filled only once, from the first non-empty fonts list passed in; later lists are ignored.
     */
    private val listFontData = arrayListOf<Font>()
    /**
     * Called once per dequeued item with the item, a success flag and an error value that may be
     * null.
     */
    var downloadItemLayoutSuccess: ((LayoutLabelInfo, Boolean, Any?) -> Unit)? = null
    /**
     * Keeps to one download at a time; set before the async work starts and cleared in its
     * completion callbacks.
     */
    private var isDownloading = false
    var lastDownloadDoneBeforePause: (() -> Unit)? = null
    /**
     * Set by cancelDownloadItem while a download is running, so the pause callback can fire once
     * that download ends.
     */
    private var pauseCreate = false

    /**
     * While a download is running this only enqueues, because downloadItemLayout returns straight
     * away when isDownloading is true.
     */
    fun addItemLayoutDownload(layoutLabelInfo: LayoutLabelInfo, fonts: List<Font>) {
        if (listFontData.size == 0) {
            if (fonts.isNotEmpty()) {
                listFontData.clear()
                listFontData.addAll(fonts)
            }
        }
        stackDownloadItemLayout.add(layoutLabelInfo)
        downloadItemLayout()
    }

    private fun downloadItemLayout() {
        if (stackDownloadItemLayout.isNotEmpty() && !isDownloading) {
            val itemLayoutConfig = stackDownloadItemLayout.removeAt(0)
            // Both files are already on disk, so success is reported without any network call;
            // several cached items in a row are drained at once through downloadItemLayoutNext.
            if (FileUtils.exists(itemLayoutConfig.downloadPath) && FileUtils.exists(itemLayoutConfig.thumbnailPath)) {
                downloadItemLayoutSuccess?.invoke(itemLayoutConfig, true, null)
                downloadItemLayoutNext()
                return
            }
            isDownloading = true
            val layer = itemLayoutConfig.layer
            // The layer JSON becomes a list of rules; a null layer skips the font checks.
            val listRuleStructure: List<LayoutRuleEntity>? = if (layer == null) {
                null
            } else {
                Gson().fromJson(
                    layer,
                    object : TypeToken<List<LayoutRuleEntity>>() {}.type
                )
            }
            listRuleStructure?.forEach {
                // Type 2 is a text block; make sure the fonts it uses are available
                if (it.type == 2) {
                    it.items.forEach { textLine ->
                        val findFont =
                            listFontData.indexOfFirst { fontFound -> fontFound.name == textLine.fontFace }
                        if (findFont != -1) {
                            // Font downloads are started without waiting, and their results are
                            // discarded; the layout download goes on in parallel.
                            downloadFontCallBack(listFontData[findFont]) { _, _ -> }
                        }
                    }
                }
            }
            // If either URL is expired, fresh URLs are fetched first and the download runs inside
            // that callback.
            if (EffectUtils.isEffectExpired(itemLayoutConfig.downloadUrl) || EffectUtils.isEffectExpired(
                    itemLayoutConfig.thumbnailUrl
                )
            ) {
                updateEffectAfterExpired(itemLayoutConfig) { effect, isSuccess, error ->
                    downloadItemLayoutSuccess?.invoke(effect, isSuccess, error)
                    isDownloading = false
                    downloadItemLayoutNext()
                }
            } else {
                downloadCloudEffect(itemLayoutConfig) { effect, isSuccess, error ->
                    downloadItemLayoutSuccess?.invoke(effect, isSuccess, error)
                    isDownloading = false
                    downloadItemLayoutNext()
                }
            }
        }
    }

    /**
     * If the update fails, completion gets the original item, false, and the update task's error
     * value.
     */
    private fun updateEffectAfterExpired(
        expiredEffect: LayoutLabelInfo,
        completion: (LayoutLabelInfo, Boolean, Any?) -> Unit
    ) {
        UpdateExpiredLayoutsTask(expiredEffect.id, {
            // Missing URLs become empty strings before the download is retried.
            expiredEffect.downloadUrl = it.downloadUrl ?: ""
            expiredEffect.thumbnailUrl = it.thumbnailUrl ?: ""
            downloadCloudEffect(expiredEffect) { effect, isSuccess, error ->
                completion(effect, isSuccess, error)
            }
        }, {
            completion(expiredEffect, false, it)
        }).request()
    }

    /**
     * When a cancel came in during the download, the pause callback fires here exactly once. The
     * queue was cleared, so downloadItemLayout starts nothing unless items were added since.
     */
    private fun downloadItemLayoutNext() {
        if (pauseCreate) {
            lastDownloadDoneBeforePause?.invoke()
            lastDownloadDoneBeforePause = null
            pauseCreate = false
        }
        downloadItemLayout()
    }

    /**
     * For example, if the task is idle the callback fires now and the flag resets; if a download
     * is running, downloadItemLayoutNext fires it later.
     */
    fun cancelDownloadItem() {
        pauseCreate = true
        stackDownloadItemLayout.clear()
        if (!isDownloading) {
            lastDownloadDoneBeforePause?.invoke()
            lastDownloadDoneBeforePause = null
            pauseCreate = false
        }
    }

    /**
     * Only a CloudAPIError counts as failure; any other third value, including null, is reported
     * as success.
     */
    fun downloadFontCallBack(font: Font, cbSuccess: ((Boolean, CloudAPIError?) -> Unit)?) {
        downloadFontWithCheckExpired(font) { _, _, any ->
            if (any is CloudAPIError) {
                cbSuccess?.invoke(false, any)
            } else {
                cbSuccess?.invoke(true, null)
            }
        }
    }

    private fun downloadFontWithCheckExpired(
        cloudEffect: Font,
        dataCb: (Font, Boolean, Any?) -> Unit
    ) {
        // A font already on disk reports success without any network call.
        if (FileUtils.exists(cloudEffect.downloadPath)) {
            dataCb(cloudEffect, true, null)
            return
        }

        if (EffectUtils.isEffectExpired(cloudEffect.downloadUrl)) {
            updateFontAfterExpired(cloudEffect) { effect, isSuccess, error ->
                dataCb(effect, isSuccess, error)
            }
        } else {
            downloadCloudEffect(cloudEffect, dataCb)
        }
    }

    private fun updateFontAfterExpired(
        expiredEffect: Font,
        completion: (Font, Boolean, Any?) -> Unit
    ) {
        UpdateExpiredFontsTask(expiredEffect.id, {
            expiredEffect.downloadUrl = it.downloadUrl ?: ""
            downloadCloudEffect(expiredEffect) { effect, isSuccess, error ->
                completion(effect, isSuccess, error)
            }
        }, {
            completion(expiredEffect, false, it)
        }).request()
    }

    private fun downloadCloudEffect(
        cloudEffect: Font,
        dataCb: (Font, Boolean, Any?) -> Unit
    ) {
        // With a null downloadPath no download starts and dataCb is never invoked.
        cloudEffect.downloadPath?.let {
            FileDownloader.getInstance().downloadFile(
                stringUrl = cloudEffect.downloadUrl,
                path = it,
                completion = {
                    dataCb(cloudEffect, true, null)
                },
                errorCallback = {
                    dataCb(cloudEffect, false, it)
                }
            )
        }
    }

    /**
     * The main file comes first and the thumbnail second. Success is reported only once both
     * exist, and a thumbnail already on disk is not fetched again.
     */
    private fun downloadCloudEffect(
        cloudEffect: LayoutLabelInfo,
        dataCb: ((LayoutLabelInfo, Boolean, Any?) -> Unit)? = null
    ) {
        if (FileUtils.exists(cloudEffect.downloadPath)) {
            downloadThumbCloudEffect(cloudEffect, dataCb)
            return
        }

        // A null path reports failure with no error, so the queue still moves on.
        if (cloudEffect.downloadPath == null) {
            dataCb?.invoke(cloudEffect, false, null)
            return
        }

        cloudEffect.downloadPath?.let {
            FileDownloader.getInstance().downloadFile(
                stringUrl = cloudEffect.downloadUrl,
                path = it,
                completion = {
                    if (FileUtils.exists(cloudEffect.thumbnailPath)) {
                        dataCb?.invoke(cloudEffect, true, null)
                    } else {
                        downloadThumbCloudEffect(cloudEffect, dataCb)
                    }
                },
                errorCallback = {
                    dataCb?.invoke(cloudEffect, false, it)
                }
            )
        }
    }

    private fun downloadThumbCloudEffect(
        cloudEffect: LayoutLabelInfo,
        dataCb: ((LayoutLabelInfo, Boolean, Any?) -> Unit)? = null
    ) {
        // With a null thumbnailPath no download starts and dataCb is not invoked.
        cloudEffect.thumbnailPath?.let {
            FileDownloader.getInstance().downloadFile(
                stringUrl = cloudEffect.thumbnailUrl,
                path = it,
                completion = {
                    dataCb?.invoke(cloudEffect, true, null)
                },
                errorCallback = {
                    dataCb?.invoke(cloudEffect, false, it)
                }
            )
        }
    }
}
