/*
 * Drives the printer-list screen: it keeps a local list of added printers in step with the printer
 * service and relays add, remove and status results to the view. While the screen is resumed, a
 * background Timer polls the current printer every 2 seconds. Each poll goes through
 * checkUpdateInfo and then onCheckingPrinterInfo, which either refreshes a row or marks a printer
 * disconnected. Adding a printer runs a fixed series of checks before the printer is listed and
 * made current.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import com.fenrovex.cebm.miniprint.android.us.printer.PrinterUtils
import com.fenrovex.cebm.miniprint.android.us.printer.model.AutoOffTime
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterQueueStatus
import com.fenrovex.cebm.miniprint.android.us.provider.printer.UpdateTmd
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.IPrinterViews

import java.util.Timer
import java.util.TimerTask

class PrintersViewsPresenter : BasePrintingPresenter<IPrinterViews>() {

    /**
     * Local copy of the added printers: loadAddedPrinters replaces it, addPrinter appends to it
     * and acceptRemovePrinter removes from it. addPrinter uses it to detect duplicates by
     * macAddress.
     */
    private val mPrinters = ArrayList<PrinterInfo>()

    /**
     * Non-null only between startUpdating and cancelUpdatingPrinterInfo; onPause clears it so the
     * polling thread does not outlive the visible screen.
     */
    private var mUpdateInfoChecking: Timer? = null

    override fun onResume() {
        startUpdating()
    }

    override fun onPause() {
        cancelUpdatingPrinterInfo()
    }

    fun cancelUpdatingPrinterInfo() {
        mUpdateInfoChecking?.cancel()
        mUpdateInfoChecking = null
    }

    fun startUpdating() {
        // Cancelling first means repeated calls, such as a second onResume, leave exactly one
        // polling timer running.
        cancelUpdatingPrinterInfo()
        mUpdateInfoChecking = Timer()
        // The task runs on the Timer's own thread, at once (delay 0) and then every 2000 ms, so
        // the view calls it triggers come from off the main thread.
        mUpdateInfoChecking?.schedule(object : TimerTask() {
            override fun run() {
                // A poll is skipped while the service is printing or upgrading, or UpdateTmd is
                // upgrading, so that info requests do not interleave with those transfers.
                if (!mPrinterService.isPrinting() && !mPrinterService.isUpgrading() && !UpdateTmd.getInstance().isUpgrading() && !mPrinterService.isPrinting()) {
                    mPrinterService.getCurrentPrinter()?.let {
                        checkUpdateInfo(it, null)
                    }
                }
            }
        }, 0, 2000)
    }

    fun checkUpdateInfo(printer: PrinterInfo, checkDoneCallback: ((isContinue: Boolean) -> Unit)? = null) {
        val printerConnection = mPrinterService.getConnection(printer.macAddress)
        // && binds tighter than ||, so this reads (connection exists and is idle) or (connection
        // exists and is in reset). The callback receives true only when info came back.
        if (printerConnection != null && printerConnection.isStatePrintNone() || printerConnection != null && printerConnection.isResetConnection()) {
            mPrinterService.getPrinterInfo(printerConnection) { printerInfo, macAddress, error ->
                mPrinterService.getCurrentPrinter()?.let {
                    printerInfo?.colorID = it.colorID
                    printerInfo?.autoPowerOff = it.autoPowerOff
                }
                onCheckingPrinterInfo(printerInfo, macAddress!!, error!!)
                checkDoneCallback?.invoke(printerInfo != null)
            }
        } else if (printerConnection != null && printerConnection.isResetConnection()) {
            view?.hideDialogPaperJamPlutoII()
            onCheckingPrinterInfo(null, printerConnection.deviceAddress, PrinterError.DISCONNECT)
            checkDoneCallback?.invoke(false)
        } else {
            // When there is no connection, or it is busy, the paper-jam dialog is hidden and no
            // request is sent.
            view?.hideDialogPaperJamPlutoII()
        }
    }

    fun deletePrinter() {
    }

    /**
     * On success the row is updated. A null result with DISCONNECT clears the connecting info and
     * marks the printer disconnected. Any other error is dropped silently.
     */
    private fun onCheckingPrinterInfo(printerInfo: PrinterInfo?, macAddress: String, error: PrinterError) {
        if (printerInfo != null) {
            view?.updatePrinterInfo(macAddress, printerInfo)
        } else {
            if (error == PrinterError.DISCONNECT) {
                mPrinterService.removePrinterConnectingInfo(macAddress)
                view?.updateDisconnectedPrinter(macAddress)
            }
        }
    }

    fun clickRemovePrinter(printer: PrinterInfo) {
        view?.showConfirmRemovePrinterDialog(printer)
    }

    fun acceptRemovePrinter(printer: PrinterInfo) {
        val removedPrinter = mPrinterService.removePrinter(printer.macAddress)
        // ArrayList.remove matches with equals, so the entry leaves mPrinters only if an element
        // equals this PrinterInfo.
        mPrinters.remove(printer)
        view?.updateRemovedPrinter(removedPrinter, printer)
    }

    fun loadAddedPrinters() {
        val listAddedPrinters = mPrinterService.getListAddedPrinters()
        mPrinters.clear()
        mPrinters.addAll(listAddedPrinters)
        view?.showAddedPrinters(listAddedPrinters)
    }

    fun addPrinter(printerInfo: PrinterInfo) {
        view?.showProgressConnecting(printerInfo.macAddress)
        // The checks run in this order: paper jam, unrecognized device, unsupported SDK. Each
        // failure hides the progress and returns before isAdded is looked at. A jammed printer
        // therefore reports the jam even if it is also incompatible.
        mPrinterService.addNewPrinter(printerInfo.macAddress) { isAdded, info ->
            info?.let { newPrinterInfo ->
                val compatibility = PrinterUtils.getPrinterCompatibility(newPrinterInfo)
                if (newPrinterInfo.printerQueueStatus == PrinterQueueStatus.PAPER_JAM.hex) {
                    view?.showCompatDevicePaperJam()
                    view?.hideProgressConnectingPrint(newPrinterInfo)
                    return@addNewPrinter
                }

                if (compatibility == PrinterUtils.Compatibility.NOT_COMPATIBLE_UNRECOGNIZED_DEVICE) {
                    view?.showCompatDeviceNotSupported()
                    view?.hideProgressConnectingPrint(newPrinterInfo)
                    return@addNewPrinter
                }

                if (compatibility == PrinterUtils.Compatibility.NOT_COMPATIBLE_UNSUPPORTED_SDK_VERSION) {
                    view?.showAndroidVersionNotSupportedPlutoII()
                    view?.hideProgressConnectingPrint(newPrinterInfo)
                    return@addNewPrinter
                }

                if (isAdded) {
                    // Re-adding a printer already in the list does not create a duplicate row, but
                    // the firmware check and setCurrentPrinter still run for it.
                    val isNewPrinter = mPrinters.none { it.macAddress == newPrinterInfo.macAddress }
                    if (isNewPrinter) {
                        mPrinters.add(newPrinterInfo)
                        view?.updateAddedPrinter(newPrinterInfo)
                    }

                    view?.checkUpgradeFirmware(printer = newPrinterInfo)
                    mPrinterService.setCurrentPrinter(newPrinterInfo)
                } else {
                    view?.showDialogConnectPrinterFailed(newPrinterInfo)
                }
            } ?: view?.showDialogConnectPrinterFailed(printer = printerInfo)
        }
    }

    fun setAutoPowerOffForDevice(printer: PrinterInfo, option: AutoOffTime, completion: (PrinterError) -> Unit) {
        // The printer's existing aspectRadio is passed unchanged so that only the auto-off setting
        // changes.
        mPrinterService.setSettingPrinterRequest(printer, printer.aspectRadio, option) { error, _ ->
            completion(error!!)
        }
    }

    fun removeDeviceConnected(printer: PrinterInfo) {
        // Both the connecting info and the connection are removed. The printer itself stays in the
        // added list.
        mPrinterService.removePrinterConnectingInfo(printer.macAddress)
        mPrinterService.removePrinterConnection(printer)
    }

    override fun checkingPrinterInfo(): Boolean {
        return false
    }
}
