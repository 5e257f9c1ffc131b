/*
 * Downloads label layouts one at a time from a FIFO queue, along with the fonts their layers
 * reference. addItemLabelDownload enqueues a label and kicks the queue. downloadItemLayout takes
 * the head, skips it if both files are on disk, and otherwise refreshes an expired URL before
 * fetching the original file and then the thumbnail. Each completion reports through
 * downloadLabelCb, clears isDownloading and pulls the next item. cancelDownloadItem clears the
 * queue and defers lastDownloadDoneBeforePause until the in-flight download finishes.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.task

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
import java.lang.reflect.Type

class DownloadItemLabelTask {

    /**
     * Receives each finished label, a success flag and an error (null on success, otherwise
     * whatever the downloader or update task reported).
     */
    var downloadLabelCb: ((LayoutLabelInfo, Boolean, Any?) -> Unit)? = null
    /**
     * Guards the queue so only one label is fetched at a time; it is set only on the network path,
     * never on the already-on-disk skip.
     */
    private var isDownloading = false
    var lastDownloadDoneBeforePause: (() -> Unit)? = null
    /**
     * Set by cancelDownloadItem while a download is running so the next completion fires the pause
     * callback exactly once.
     */
    private var pauseCreate: Boolean = false
    private val stackDownloadItemLabel = ArrayList<LayoutLabelInfo>()
    private val listFontData = ArrayList<Font>()

    fun addItemLabelDownload(layoutLabelInfo: LayoutLabelInfo, fonts: List<Font>) {
        // The font catalogue is captured only from the first non-empty list; later lists are
        // ignored while it holds data.
        if (listFontData.size == 0 && fonts.isNotEmpty()) {
            listFontData.clear()
            listFontData.addAll(fonts)
        }
        stackDownloadItemLabel.add(layoutLabelInfo)
        downloadItemLayout()
    }

    private fun downloadItemLayout() {
        // Returning while busy is what serialises downloads: a label added mid-download just waits
        // in the queue until the running completion calls downloadItemLayoutNext.
        if (stackDownloadItemLabel.size <= 0 || isDownloading) return
        val item = stackDownloadItemLabel.removeAt(0)

        if (FileUtils.exists(item.downloadPath) && FileUtils.exists(item.thumbnailPath)) {
            downloadLabelCb?.invoke(item, true, null)
            // Cached labels are reported and the queue advances synchronously, so queue [A, B]
            // with A on disk reports A and starts B within this call.
            downloadItemLayoutNext()
            return
        }

        isDownloading = true
        val listLayer: List<LayoutRuleEntity>? = item.layer?.let {
            // Gson needs a TypeToken to keep the generic List element type, which erasure would
            // otherwise lose.
            val type: Type = object : TypeToken<List<LayoutRuleEntity>>() {}.type
            Gson().fromJson(it, type)
        }

        // Fetch the fonts used by text layers of the label
        listLayer?.forEach { ruleEntity ->
            if (ruleEntity.type == 2) {
                // Fonts are matched by exact name against listFontData, and unmatched names are
                // skipped. Each match starts a download whose result is discarded, so the label
                // download below does not wait for its fonts.
                ruleEntity.items.forEach { itemRule ->
                    val fontIndex = listFontData.indexOfFirst { itemData ->
                        itemData.name == itemRule.fontFace
                    }
                    if (fontIndex != -1) {
                        val fontTemp = listFontData[fontIndex]
                        downloadFontCallBack(fontTemp) { _, _ ->

                        }
                    }
                }
            }
        }

        // An expired label URL is refreshed first and then downloaded; otherwise the stored URLs
        // are used directly.
        if (EffectUtils.isEffectExpired(item.downloadUrl)) {
            updateEffectAfterExpired(item) { effect, success, error ->
                downloadLabelCb?.invoke(effect, success, error)
                // downloadLabelCb runs while isDownloading is still true, so a label enqueued from
                // inside that callback is started by downloadItemLayoutNext, not by
                // addItemLabelDownload.
                isDownloading = false
                downloadItemLayoutNext()
            }
        } else {
            downloadCloudEffect(item) { effect, success, error ->
                downloadLabelCb?.invoke(effect, success, error)
                isDownloading = false
                downloadItemLayoutNext()
            }
        }
    }

    private fun downloadItemLayoutNext() {
        // Example: cancel during download A sets pauseCreate; when A completes, its result is
        // still reported, then the pause callback fires and is cleared, and any labels queued
        // afterwards start.
        if (pauseCreate) {
            lastDownloadDoneBeforePause?.invoke()
            lastDownloadDoneBeforePause = null
            pauseCreate = false
        }
        downloadItemLayout()
    }

    /**
     * Clears the queue. With nothing in flight, the pause callback fires at once; otherwise the
     * running download's completion fires it. Labels added meanwhile wait for that completion.
     */
    fun cancelDownloadItem() {
        pauseCreate = true
        stackDownloadItemLabel.clear()
        if (!isDownloading) {
            lastDownloadDoneBeforePause?.invoke()
            lastDownloadDoneBeforePause = null
            pauseCreate = false
        }
    }

    /**
     * Adapts the three-argument font result into a Boolean plus a CloudAPIError. Only a
     * CloudAPIError produces false.
     */
    fun downloadFontCallBack(font: Font, cbSuccess: ((Boolean, CloudAPIError?) -> Unit)?) {
        downloadFontWithCheckExpired(font) { _, _, error ->
            if (error != null && error is CloudAPIError) {
                cbSuccess?.invoke(false, error)
            } else {
                cbSuccess?.invoke(true, null)
            }
        }
    }

    // Download original file after check expired
    private fun downloadFontWithCheckExpired(
        cloudEffect: Font,
        dataCb: (Font, Boolean, Any?) -> Unit
    ) {
        // A font already on disk reports success without any network call.
        if (FileUtils.exists(cloudEffect.downloadPath)) {
            dataCb.invoke(cloudEffect, true, null)
            return
        }

        if (EffectUtils.isEffectExpired(cloudEffect.downloadUrl)) {
            updateFontAfterExpired(cloudEffect) { effect, success, error ->
                // Callback the result after update expired item
                dataCb.invoke(effect, success, error)
            }
        } else {
            downloadCloudEffect(cloudEffect, dataCb)
        }
    }

    // Update expired font
    private fun updateFontAfterExpired(
        expiredEffect: Font,
        completion: (Font, Boolean, Any?) -> Unit
    ) {
        // On a refreshed URL the same Font object is mutated (null becomes an empty string) and
        // then downloaded. An update failure is passed to completion with success false.
        val task = UpdateExpiredFontsTask(expiredEffect.id,
            { effect ->
                expiredEffect.downloadUrl = effect.downloadUrl ?: ""
                // Download the operation after the update expired item
                downloadCloudEffect(expiredEffect) { effect, success, error ->
                    completion.invoke(effect, success, error)
                }
            },
            { error ->
                completion.invoke(expiredEffect, false, error)
            })
        task.request()
    }

    // Update expired item
    private fun updateEffectAfterExpired(
        expiredEffect: LayoutLabelInfo,
        completion: (LayoutLabelInfo, Boolean, Any?) -> Unit
    ) {
        // Refreshes both downloadUrl and thumbnailUrl on the queued label itself, because the
        // following download may need either one.
        val task = UpdateExpiredLabelsTask(expiredEffect.id,
            { effect ->
                expiredEffect.downloadUrl = effect.downloadUrl ?: ""
                expiredEffect.thumbnailUrl = effect.thumbnailUrl ?: ""
                // Download the operation after the update expired item
                downloadCloudEffect(expiredEffect) { effect, success, error ->
                    completion.invoke(effect, success, error)
                }
            },
            { error ->
                completion.invoke(expiredEffect, false, error)
            })
        task.request()
    }

    // Download original file Font
    private fun downloadCloudEffect(
        cloudEffect: Font,
        dataCb: (Font, Boolean, Any?) -> Unit
    ) {
        // Reports success once the downloader's completion fires, and passes the downloader's
        // error object through unchanged.
        cloudEffect.downloadPath?.let {
            FileDownloader.getInstance().downloadFile(
                cloudEffect.downloadUrl,
                it,
                completion = {
                    dataCb.invoke(cloudEffect, true, null)
                },
                errorCallback = {
                    dataCb.invoke(cloudEffect, false, it)
                }
            )
        }

    }

    // Download original file
    private fun downloadCloudEffect(
        cloudEffect: LayoutLabelInfo,
        dataCallback: (LayoutLabelInfo, Boolean, Any?) -> Unit
    ){
        // Reached from both the fresh and the refreshed path. Checking the original again here
        // means a partially cached label refetches only what is missing.
        if (FileUtils.exists(cloudEffect.downloadPath)) {
            // Original file already exists, only the thumbnail is fetched
            downloadThumbCloudEffect(cloudEffect, dataCallback)
        } else {
            // Download the original file, then the thumbnail if it is missing
            cloudEffect.downloadPath?.let { path ->
                FileDownloader.getInstance().downloadFile(
                    cloudEffect.downloadUrl, path,
                    completion = {
                        if (FileUtils.exists(cloudEffect.thumbnailPath)) {
                            dataCallback.invoke(cloudEffect, true, null)
                        } else {
                            downloadThumbCloudEffect(cloudEffect, dataCallback)
                        }
                    },
                    errorCallback = {
                        dataCallback.invoke(cloudEffect, false, it)
                    }
                )
            }
        }
    }

    // Download thumb file
    private fun downloadThumbCloudEffect(
        cloudEffect: LayoutLabelInfo,
        dataCallback: (LayoutLabelInfo, Boolean, Any?) -> Unit
    ) {
        // Fetches only the thumbnail into thumbnailPath. Its outcome alone decides the label's
        // final success flag.
        cloudEffect.thumbnailPath?.let { path ->
            FileDownloader.getInstance().downloadFile(
                cloudEffect.thumbnailUrl,
                path,
                completion = {
                    dataCallback.invoke(cloudEffect, true, null)
                },
                errorCallback = {
                    dataCallback.invoke(cloudEffect, false, it)
                }
            )
        }
    }
}
