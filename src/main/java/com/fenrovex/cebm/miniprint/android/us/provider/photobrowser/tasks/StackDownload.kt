/*
 * Downloads SD card thumbnails in queued batches, one batch at a time. downloadThumbImage appends
 * a batch, and downloadMedia takes the oldest one when no download runs and no pause is pending.
 * It filters that batch against the current list, visibility and files on disk, then asks
 * SDCardManager to fetch the rest. The completion callback either moves on to the next batch or,
 * on a list error or disconnect, clears the queue and reports the error on the main executor.
 * pauseDownload and resumeDownload gate this loop through the stored pause listener.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.tasks

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.SDCardItem
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.SDCardManager
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import java.util.concurrent.Executor

class StackDownload {

    interface IVisibleCheck {
        fun isVisible(item: SDCardItem?): Boolean
    }

    companion object {
        const val DOWNLOAD_MAX_SIZE_PATCH = 1
    }

    var itemVisibleCheck: IVisibleCheck? = null
    var getCurrentItems: (() -> List<Material>)? = null
    var downloadItemSuccess: ((SDCardItem) -> Unit)? = null
    var cbStackDownLoadError: ((PrinterError, Boolean) -> Unit)? = null
    /**
     * Set while a batch request is in flight and cleared by its completion or by cancelDownload;
     * while it is set, downloadMedia starts no other batch.
     */
    private var isDownloading = false
    private var pausingDownloadCompleteListener: (() -> Unit)? = null
    /**
     * FIFO queue of batches; index 0 is the next one downloaded.
     */
    private var stackDownloadThumb = ArrayList<ArrayList<SDCardItem>>()
    val mUIExecutor: Executor by lazy { DefaultExecutor.getInstance().mainTaskExecutor() }

    class ItemKey(var key: String = "")

    //========================================================================================
    // Start download
    //========================================================================================

    /**
     * Queues a batch of thumbnails and starts downloading when idle and not paused.
     */

    fun downloadThumbImage(thumbs: ArrayList<SDCardItem>) {
        stackDownloadThumb.add(thumbs)
        downloadMedia()
    }

    private fun downloadMedia() {
        // check 3 condition, include : pause download
        if (!isDownloading && stackDownloadThumb.size > 0 && !isPauseDownload()) {
            val thumbs = stackDownloadThumb.removeAt(0)
            val currentItems = getCurrentItems?.invoke() ?: emptyList()
            val downloadItems = checkDownloadedItems(thumbs, currentItems)

            if (downloadItems.isEmpty()) {
                // A batch with nothing left to fetch is skipped, and the next one is tried at
                // once, recursively.
                downloadNextFile()
                return
            }

            isDownloading = true
            SDCardManager.getInstance().downloadMultiThumb(ArrayList(downloadItems), {isSillRemaining, error, isGetListError ->
                this.isDownloading = false
                // A pause requested during this batch is reported here. The listener stays set, so
                // the downloadNextFile call below stops at the pause check until resumeDownload.
                pausingDownloadCompleteListener?.invoke()

                if (isGetListError) {
                    stackDownloadThumb.clear()

                    if (error == PrinterError.SD_BROWSER_ACK_OFF) {
                        // The Boolean is true for list errors and false for a disconnect.
                        mUIExecutor.execute { cbStackDownLoadError?.invoke(PrinterError.SD_BROWSER_ACK_OFF, true) }
                    } else {
                        mUIExecutor.execute { cbStackDownLoadError?.invoke(error, true) }
                    }
                }
                else {
                    if (error == PrinterError.DISCONNECT) {
                        stackDownloadThumb.clear()
                        mUIExecutor.execute { cbStackDownLoadError?.invoke(PrinterError.DISCONNECT, false) }
                    } else {
                        downloadNextFile()
                    }
                }
            }, { item ->
                downloadSuccess(item)
            })
        }
    }

    /**
     * Keeps the items that are still in the list without a thumbnail, are visible
     * and have no thumbnail file on disk yet.
     */
    private fun checkDownloadedItems(downloadItems: List<SDCardItem>,
                                     currentItems: List<Material>) : List<SDCardItem> {

        val result = ArrayList<SDCardItem>()
        downloadItems.forEach{ downloadItem ->
            val material = currentItems.firstOrNull { item ->
                item is SDCardItem && item.getFullPath() == downloadItem.getFullPath()
            }
            // isVisible here holds whether the thumbnail file exists. checkThumbExist may also
            // assign the thumbnail, so the thumbnail check below then skips the item.
            val isVisible = material?.let { itemVertify -> checkThumbExist(itemVertify) }?:false
            material?.let {
                val thumb = it.thumbnail
                if (!thumb.isNullOrEmpty()) return@forEach
                val visible = itemVisibleCheck?.isVisible(it as? SDCardItem)?:false
                // Example: an item that is on the current list, has no thumbnail, is reported
                // visible, has a non-empty directory and name, and has no file on disk is queued.
                // An item absent from the current list, or checked with no visibility checker set,
                // is dropped.
                if (visible && downloadItem.directory.isNotEmpty()
                        && downloadItem.name.isNotEmpty() && !isVisible) {
                    result.add(downloadItem)
                }
            }
        }
        return result
    }

    private fun downloadSuccess(item: SDCardItem) {
        downloadItemSuccess?.invoke(item)
    }

    private fun downloadNextFile() {
        downloadMedia()
    }

    //========================================================================================
    // Stack download base pause and resume
    //========================================================================================

    fun cancelDownload() {
        // With the error callback dropped, a batch still in flight no longer reports errors,
        // though its completion still runs and proceeds to any batch queued later.
        cbStackDownLoadError = null
        stackDownloadThumb.clear()
        isDownloading = false
    }

    fun pauseDownload(pauseCompleteListener: (() -> Unit)) {
        this.pausingDownloadCompleteListener = pauseCompleteListener
        // When idle, the listener fires at once; otherwise the batch completion calls it.
        if (!isDownloading) {
            pauseCompleteListener.invoke()
        }
    }

    fun resumeDownload() {
        // Clearing the listener lifts the pause, and downloadMedia restarts the queue if no
        // download is running.
        this.pausingDownloadCompleteListener = null
        downloadMedia()
    }

    private fun isPauseDownload(): Boolean {
        return pausingDownloadCompleteListener != null
    }

    /***
     * Returns whether the thumbnail file already exists on disk; if it does and the item
     * has no thumbnail yet, assigns it and reports the item as downloaded.
     */
    private fun checkThumbExist(sdCardItem: Material): Boolean {
        val filePath = if (sdCardItem is SDCardItem) FileUtils.createThumbOrientationFileOnSDCard(sdCardItem.directory, sdCardItem.name)
                       else ""
        if (sdCardItem.thumbnail.isNullOrEmpty() && FileUtils.exists(filePath)) {
            sdCardItem.thumbnail = filePath
            downloadSuccess(sdCardItem as SDCardItem)
        }

        // The result only reflects whether the file is on disk, whether or not the thumbnail was
        // assigned above.
        return FileUtils.exists(filePath)
    }
}
