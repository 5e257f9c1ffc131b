/*
 * Drives the printer's SD card browser over the current printer connection: entering and leaving
 * browse mode, listing DCIM folders and images, fetching thumbnails and originals, printing,
 * deleting, rotating and formatting. Each operation gets the connection from the shared printer
 * service and reports DISCONNECT through its callback when there is none. Otherwise it runs a
 * request task whose result arrives through that callback. File operations first pass through
 * checkAndCdToDirectory, which skips the directory change when the remembered current directory
 * already matches. Listing calls return the directory-change task as a cancel handle, a timer
 * polls printer status, and a keep-alive task can be started and later stopped.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser

import com.fenrovex.cebm.miniprint.android.us.printer.IPrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.StatePrinter
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.task.sdcardbrowser.RequestCacheOriginTask
import com.fenrovex.cebm.miniprint.android.us.printer.task.sdcardbrowser.RequestCdToDirectoryTask
import com.fenrovex.cebm.miniprint.android.us.printer.task.sdcardbrowser.RequestDataOnDirectoryTask
import com.fenrovex.cebm.miniprint.android.us.printer.task.sdcardbrowser.RequestDeleteImageTask
import com.fenrovex.cebm.miniprint.android.us.printer.task.sdcardbrowser.RequestFormatSDCardTask
import com.fenrovex.cebm.miniprint.android.us.printer.task.sdcardbrowser.RequestGetMultiThumbTask
import com.fenrovex.cebm.miniprint.android.us.printer.task.sdcardbrowser.RequestKeepAliveSDCardTask
import com.fenrovex.cebm.miniprint.android.us.printer.task.sdcardbrowser.RequestOffBrowserTask
import com.fenrovex.cebm.miniprint.android.us.printer.task.sdcardbrowser.RequestPrintImageTask
import com.fenrovex.cebm.miniprint.android.us.printer.task.sdcardbrowser.RequestReadyBrowserTask
import com.fenrovex.cebm.miniprint.android.us.printer.task.sdcardbrowser.RequestSetOrientationTask
import com.fenrovex.cebm.miniprint.android.us.printer.task.sdcardbrowser.TaskManager
import com.fenrovex.cebm.miniprint.android.us.printer.utils.SDCardUtils
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.SDCardItem
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import java.util.Timer
import java.util.TimerTask

/**
 * Reached through getInstance, so the mode, current directory, status timer and keep-alive task
 * are shared by every caller.
 */
class SDCardManager {

    /**
     * ON is set when the ready request succeeds and OFF when the browser is turned off;
     * ERROR_REQUEST is not assigned anywhere in this class.
     */
    enum class SDCardMode {
        OFF,
        ON,
        ERROR_REQUEST
    }

    private val printerService: IPrinterService = PrinterService.getInstance()

    /**
     * Held so requestOffBrowserView can stop the same task that startKeepAliveSDCardBrowser began;
     * it is cleared after stopping.
     */
    private var keepAliveSDCardTask: RequestKeepAliveSDCardTask? = null

    /**
     * Only one status poll runs at a time, because listenNotifyStatusPrinter cancels any previous
     * timer before creating a new one.
     */
    private var checkPrinterTimer: Timer? = null

    /**
     * Name of the DCIM subfolder the printer was last moved into. It is cleared when DCIM itself
     * is listed, and when a move fails in getListImageOnDirectory.
     */
    private var currentDirectory: String = ""

    var modeSDCard: SDCardMode = SDCardMode.OFF

    companion object {
        private var sdCardInstance: SDCardManager? = null

        /**
         * Created on the first call and returned unchanged afterwards.
         */
        fun getInstance(): SDCardManager {
            if (sdCardInstance == null) {
                sdCardInstance = SDCardManager()
            }
            return sdCardInstance!!
        }
    }

    /**
     * Returns false when no printer is current; otherwise productCode_2 is compared with the
     * literal text, so the match is exact and case sensitive.
     */
    fun checkConnectionPlutoAII(): Boolean {
        printerService.getCurrentPrinter()?.let {
            return it.productCode_2 == "0x11"
        }
        return false
    }

    fun requestReadyBrowser(callback: (Boolean, PrinterError) -> Unit) {
        // Checked before the connection lookup, so a running print yields BUSY_PRINTING even when
        // there is no connection.
        if (printerService.isPrinting()) {
            callback(false, PrinterError.BUSY_PRINTING)
            return
        }
        printerService.getCurrentConnection()?.let {
            RequestReadyBrowserTask(it).request { success, printerError ->
                if (success) {
                    // Mode and printer state change before the callback runs, so the caller
                    // already sees SD_CARD when notified; on failure neither changes.
                    modeSDCard = SDCardMode.ON
                    setStatePrinter(StatePrinter.SD_CARD)
                }
                callback(success, printerError)
            }
        } ?: let {
            callback(false, PrinterError.DISCONNECT)
        }
    }

    fun setOrientation(sdCardItem: SDCardItem, orientation: Int, callback: (Boolean, PrinterError, Boolean) -> Unit) {
        printerService.getCurrentConnection()?.let {
            // The rotation task is given only the file name, so the directory change has to finish
            // before it is sent.
            checkAndCdToDirectory(it, sdCardItem.directory) { _ ->
                RequestSetOrientationTask(it).request(sdCardItem.name, orientation, callback)
            }
        } ?: let {
            callback(false, PrinterError.DISCONNECT, false)
        }
    }

    /**
     * Needs no directory change and, unlike requestReadyBrowser, does not check for a running
     * print.
     */
    fun requestFormatSDCard(callback: (Boolean, PrinterError) -> Unit) {
        printerService.getCurrentConnection()?.let {
            RequestFormatSDCardTask(it).request(callback)
        } ?: let {
            callback(false, PrinterError.DISCONNECT)
        }
    }

    fun requestDeleteImage(sdCardItem: SDCardItem, callback: (Boolean, PrinterError, Boolean) -> Unit) {
        printerService.getCurrentConnection()?.let {
            checkAndCdToDirectory(it, sdCardItem.directory) { _ ->
                RequestDeleteImageTask(it).request(sdCardItem.name, callback)
            }
        } ?: let {
            callback(false, PrinterError.DISCONNECT, false)
        }
    }


    /**
     * Returns the directory-change task as a cancel handle. With no connection it returns null,
     * after the callback has already run with an empty list and NO_ERROR.
     */
    fun getAllFolderOnDCIM(callback: (ArrayList<SDCardItem>, PrinterError) -> Unit): TaskManager? {
        var parentTask: RequestCdToDirectoryTask? = null
        printerService.getCurrentConnection()?.let {
            val requestCdToDirectoryTask = RequestCdToDirectoryTask(it)
            parentTask = requestCdToDirectoryTask
            // CD to DCIM folder
            requestCdToDirectoryTask.request("\\DCIM") { isSuccess, error ->
                currentDirectory = ""
                // GetDataOnDirectory
                val requestDataOnDirectoryTask = RequestDataOnDirectoryTask(it)
                // The listing task is attached as the child of the returned handle.
                requestCdToDirectoryTask.childTask = requestDataOnDirectoryTask
                // If the handle was cancelled before the directory change answered, the listing is
                // never requested and the callback never fires.
                if (parentTask?.isCanceled() == false) {
                    // The directory-change result is passed on as the listing's first argument,
                    // and the caller receives the directory-change error rather than the
                    // listing's.
                    requestDataOnDirectoryTask.request(isSuccess, false, "\\DCIM") { listFolder, _, _ ->
                        val folderList = ArrayList<SDCardItem>()
                        listFolder.forEach { sdCard ->
                            if (SDCardUtils.checkFormatNameDirectorySDCard(sdCard.name)) folderList.add(sdCard)
                        }
                        // Sorting compares name text, so for example "100X" comes before "101X";
                        // lists with zero or one entry are left as they are.
                        if (folderList.size > 1) folderList.sortBy { it.name }
                        callback(folderList, error)
                    }
                }
            }
        } ?: let {
            callback(ArrayList(), PrinterError.NO_ERROR)
        }
        return parentTask
    }

    /**
     * Same cancel-handle behaviour as getAllFolderOnDCIM, except that with no connection the
     * callback gets DISCONNECT.
     */
    fun getListImageOnDirectory(directory: String, callback: (ArrayList<Material>, PrinterError) -> Unit): TaskManager? {
        val convertMaterialList: ArrayList<Material> = arrayListOf()
        var parentTask: RequestCdToDirectoryTask? = null

        printerService.getCurrentConnection()?.let {
            // A directory "X" becomes the printer path \DCIM\X, because each escaped backslash
            // yields one backslash.
            val pathDirectory = "\\DCIM\\$directory"
            val requestCdToDirectoryTask = RequestCdToDirectoryTask(it)
            parentTask = requestCdToDirectoryTask
            requestCdToDirectoryTask.request(pathDirectory) { isSuccess, error ->
                currentDirectory = if (error == PrinterError.NO_ERROR) directory else ""
                // These two errors end the call with the still-empty list. Any other error still
                // goes on to the listing step, with the directory-change result passed along.
                if (error == PrinterError.SD_CARD_REQUEST_FILE_LIST_ERROR ||  error == PrinterError.SD_CARD_NOT_EXIST) {
                    // Report Callback empty list
                    callback(convertMaterialList, error)
                    return@request
                }
                // GetDataOnDirectory
                val requestDataOnDirectoryTask = RequestDataOnDirectoryTask(it)
                requestCdToDirectoryTask.childTask = requestDataOnDirectoryTask
                if (parentTask?.isCanceled() == false) {
                    // Here the bare folder name is passed rather than the full path, and the
                    // second argument is true where the folder listing passes false.
                    requestDataOnDirectoryTask.request(isSuccess, true, directory) { listImage, _, _ ->
                        listImage.forEach { sdCardItem ->
                            if (SDCardUtils.checkFormatNameImageSDCard(sdCardItem.name)) {
                                convertMaterialList.add(sdCardItem)
                            }
                        }
                        callback(convertMaterialList, error)
                    }
                }
            }
        } ?: let {
            callback(ArrayList(), PrinterError.DISCONNECT)
        }
        return parentTask
    }

    /**
     * Returns without calling back unless the current printer passes checkConnectionPlutoAII and
     * the mode is not OFF.
     */
    fun requestOffBrowserView(callback: ((Boolean) -> Unit)? = null) {
        if (!checkConnectionPlutoAII() || modeSDCard == SDCardMode.OFF) {
            return
        }
        // Set before the requests go out, so a second call made while they run returns early.
        modeSDCard = SDCardMode.OFF
        printerService.getCurrentConnection()?.let {
            // The off request is sent only after the keep-alive stop reports back, and the printer
            // state returns to NONE only after the off request answers.
            stopKeepAliveSDCardBrowser {
                RequestOffBrowserTask(it).request {
                    setStatePrinter(StatePrinter.NONE)
                    callback?.invoke(true)
                }
            }
        } ?: run {
            // The mode stays OFF even though no off request could be sent.
            callback?.invoke(false)
        }
    }

    fun downloadMultiThumb(
        listCardItem: ArrayList<SDCardItem>,
        callback: (Boolean, PrinterError, Boolean) -> Unit,
        callbackItem: (SDCardItem) -> Unit
    ) {
        printerService.getCurrentConnection()?.let {
            // All items are taken to share the first item's folder; an empty list makes first()
            // throw NoSuchElementException.
            checkAndCdToDirectory(it, listCardItem.first().directory) { _ ->
                RequestGetMultiThumbTask(it).request(listCardItem, callback, {
                    callbackItem.invoke(it)
                })
            }
        } ?: let {
            callback(false, PrinterError.DISCONNECT, false)
        }
    }

    fun cacheOriginImage(
        sdCardItem: SDCardItem,
        callback: (String, PrinterError, Boolean) -> Unit
    ) {
        printerService.getCurrentConnection()?.let {
            checkAndCdToDirectory(it, sdCardItem.directory) { _ ->
                RequestCacheOriginTask(it).request(sdCardItem, 1, callback)
            }
        } ?: let {
            callback("", PrinterError.DISCONNECT, false)
        }
    }

    /**
     * Calls back true at once when directory equals the remembered one. Otherwise it moves to
     * \DCIM\directory and calls back true only when that returns NO_ERROR.
     */
    fun checkAndCdToDirectory(
        connection: ISPPConnection,
        directory: String,
        callback: (Boolean) -> Unit
    ) {
        if (directory == currentDirectory) {
            callback(true)
            return
        }

        // The directory is remembered once the change request succeeds, so later calls for the
        // same directory skip the round trip.
        RequestCdToDirectoryTask(connection).request("\\DCIM\\$directory") { isSuccess, error ->
            if (error == PrinterError.NO_ERROR) currentDirectory = directory
            callback(error == PrinterError.NO_ERROR)
        }
    }

    fun requestPrintImage(sdCardItem: SDCardItem, callback: (Boolean, PrinterError, Boolean) -> Unit) {
        printerService.getCurrentConnection()?.let {
            checkAndCdToDirectory(it, sdCardItem.directory) { _ ->
                RequestPrintImageTask(it).request(sdCardItem.name, callback)
            }
        } ?: let {
            callback(false, PrinterError.DISCONNECT, false)
        }
    }

    /**
     * Reports the current printer right away, then polls it every 5 seconds
     * and reports it (or null when the connection is lost) on the main thread.
     */
    fun listenNotifyStatusPrinter(
        callback: (PrinterInfo?) -> Unit
    ) {
        // The first report is made on the caller's thread. Later reports are posted to the main
        // executor because TimerTask.run executes on the timer's own thread.
        val printerInfo = printerService.getCurrentPrinter()
        if (printerInfo != null) {
            callback.invoke(printerInfo)
        }
        // A cancelled java.util.Timer cannot schedule again, so a new one is created on each call.
        checkPrinterTimer?.cancel()
        checkPrinterTimer = Timer()
        // The first poll runs after 1000 ms and later ones every 5000 ms, with fixed-delay
        // scheduling.
        checkPrinterTimer?.schedule(object : TimerTask() {
            override fun run() {
                // A poll does nothing unless the printer state is NONE, so no status is reported
                // while in SD_CARD or any other state.
                if (printerService.isStatePrintNone()) {
                    val currentPrinter = printerService.getCurrentPrinter()
                    // The printer counts as lost when none is current or the service holds no
                    // connection for its MAC address; the low-battery warning flag is then turned
                    // off.
                    if (currentPrinter == null || printerService.getConnection(currentPrinter.macAddress) == null) {
                        //lost
                        printerService.setShowBatteryLowWarning(false)
                        DefaultExecutor.getInstance().mainTaskExecutor().execute {
                            callback.invoke(null)
                        }
                        return
                    } else {
                        // battery warning
                        printerService.warningPrinterBatteryLow20Percent(currentPrinter.batteryLevel)
                    }

                    // The battery check above still runs while printing or upgrading, but the
                    // status report is held back.
                    if (printerService.isPrinting() || printerService.isUpgrading()) return
                    DefaultExecutor.getInstance().mainTaskExecutor().execute {
                        callback.invoke(currentPrinter)
                    }
                }
            }
        }, 1000, 5000)
    }

    /**
     * Stops further polls. The field keeps the cancelled Timer until the next listen call replaces
     * it.
     */
    fun cancelListenNotifyStatusPrinter() {
        checkPrinterTimer?.cancel()
    }

    fun startKeepAliveSDCardBrowser(callback: (PrinterError) -> Unit) {
        printerService.getCurrentConnection()?.let {
            // Stored so stopKeepAliveSDCardBrowser can stop this same task later.
            keepAliveSDCardTask = RequestKeepAliveSDCardTask(it)
            keepAliveSDCardTask?.startKeepAlive(callback)
        } ?: run {
            callback.invoke(PrinterError.DISCONNECT)
        }
    }

    private fun stopKeepAliveSDCardBrowser(callback: () -> Unit) {
        // With no connection the callback runs at once and the stored task is left as it is.
        printerService.getCurrentConnection()?.let {
            keepAliveSDCardTask?.stopKeepAlive(callback)
            keepAliveSDCardTask = null
        } ?: callback.invoke()
    }

    /**
     * Forwards to the shared printer service, which is used here to mark SD_CARD on entry and NONE
     * on exit.
     */
    fun setStatePrinter(statePrinter: StatePrinter) {
        printerService.setStatePrint(statePrinter)
    }

}
