/*
 * Downloads several SD card images from the printer one after another and copies each one into the
 * phone's origin folder. downloadImages checks storage for the item count and checks the
 * connection. It then copies the items into downloadingItems and enters the first item's
 * directory. downloadImage takes items from the front, reuses a cached file when one exists, and
 * otherwise requests the original through RequestGetOriginTask. Each step starts the next one from
 * its completion callback. cancelDownload empties the shared queue, so the chain ends after the
 * item in progress, and the stored cancel listener then runs in place of the final callback.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.usecase

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.printer.IPrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.task.sdcardbrowser.RequestGetOriginTask
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.SDCardItem
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.SDCardManager
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils

import java.util.ArrayList

class MultiDownloadImageUseCase(
    private val sdCardManager: SDCardManager,
    private val printerService: IPrinterService
) {
    /**
     * True while an item is being fetched or copied. cancelDownload reads it to decide whether to
     * finish at once or wait for the chain to end.
     */
    private var isDownloading = false
    private val downloadingItems = ArrayList<SDCardItem>()
    private var cancelDownloadListener: (() -> Unit)? = null

    fun downloadImages(
        listCardItem: ArrayList<SDCardItem>,
        onOutOfStorage: () -> Unit,
        callback: (success: Boolean, errorCode: PrinterError, rebootMode: Boolean) -> Unit,
        callbackItem: (success: Boolean, sdCardItem: SDCardItem, errorCode: PrinterError, rebootMode: Boolean) -> Unit
    ) {
        if (!FileUtils.isStorageAvailable(listCardItem.size)) {
            onOutOfStorage()
            return
        }

        printerService.getCurrentConnection()?.let { connection ->
            downloadingItems.apply { clear() }.addAll(listCardItem)
            // first() throws if listCardItem is empty.
            sdCardManager.checkAndCdToDirectory(connection, downloadingItems.first().directory) {
                downloadImage(callback, callbackItem)
            }
        } ?: callback(false, PrinterError.DISCONNECT, false)
    }

    /**
     * When no item is in progress, doneCb runs at once. Otherwise it is stored, and downloadImage
     * runs it in place of callback once the current item ends with the queue empty. A second
     * cancel during the same download replaces the first doneCb.
     */
    fun cancelDownload(doneCb: () -> Unit) {
        if (isDownloading) {
            downloadingItems.apply {
                clear()
            }
            cancelDownloadListener = doneCb
        } else {
            downloadingItems.apply {
                clear()
            }
            doneCb.invoke()
        }
    }

    private fun downloadImage(
        callback: (success: Boolean, errorCode: PrinterError, rebootMode: Boolean) -> Unit,
        callbackItem: (success: Boolean, sdCardItem: SDCardItem, errorCode: PrinterError, rebootMode: Boolean) -> Unit
    ) {
        // request callback when downloading all selected items done
        if (downloadingItems.isEmpty()) {
            // invoke returns Unit, which is non-null, so callback runs only when no cancel is
            // pending. For example, after a cancel, the item that finishes leads here and only
            // doneCb fires.
            cancelDownloadListener?.invoke() ?: callback(true, PrinterError.NO_ERROR, false)
            cancelDownloadListener = null
            return
        }

        val item = downloadingItems.removeAt(0)
        isDownloading = true
        val fileCache = FileUtils.createPathCacheFile(
            PhotoPrinterApplication.getCacheOriginSDCardFolderPath(),
            item.name, item.directory
        )

        // file already downloaded
        if (fileCache.exists()) {
            // A cached copy skips the printer request entirely, and its result is reported with
            // NO_ERROR and rebootMode false.
            val destOriginFile = FileUtils.createOriginFileOnSDCard(item.name)
            FileUtils.copyFile(fileCache, destOriginFile) {
                isDownloading = false
                callbackItem.invoke(true, item, PrinterError.NO_ERROR, false)
                downloadImage(callback, callbackItem)
            }
            return
        }

        // An empty path marks a failure, since downloadOriginImage passes "" on a disconnect. On
        // success, the copy still reads from fileCache, not from pathOrigin.
        downloadOriginImage(item) { pathOrigin, updatePrinter, rebootMode ->
            isDownloading = false
            if (pathOrigin.isNotEmpty()) {
                val destOriginFile = FileUtils.createOriginFileOnSDCard(item.name)
                FileUtils.copyFile(fileCache, destOriginFile) {
                    callbackItem.invoke(true, item, updatePrinter, rebootMode)
                    downloadImage(callback, callbackItem)
                }
            } else {
                // A failed item is reported through callbackItem; the chain stops, and either a
                // pending cancel listener or callback runs.
                callbackItem.invoke(false, item, updatePrinter, rebootMode)
                cancelDownloadListener?.invoke() ?: callback(false, updatePrinter, rebootMode)
                cancelDownloadListener = null
            }
        }
    }

    /**
     * True from a cancel made during a download until the chain reaches its end and clears the
     * listener.
     */
    fun isCanceling() = cancelDownloadListener != null

    private fun downloadOriginImage(
        sdCardItem: SDCardItem,
        callback: (pathOrigin: String, updatePrinter: PrinterError, rebootMode: Boolean) -> Unit
    ) {
        printerService.getCurrentConnection()?.let { connection ->
            sdCardManager.checkAndCdToDirectory(connection, sdCardItem.directory) {
                // Before its request, each item checks the connection again and enters its own
                // directory.
                RequestGetOriginTask(connection).request(sdCardItem, 0, callback)
            }
        } ?: callback("", PrinterError.DISCONNECT, false)
    }

}
