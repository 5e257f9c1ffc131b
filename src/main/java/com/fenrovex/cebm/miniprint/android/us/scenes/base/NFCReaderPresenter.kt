/*
 * Starts a printer connection from an NFC-read MAC address and reports the result to the view.
 * connectPrinter does nothing while printing and asks to enable Bluetooth when it is off.
 * Otherwise it calls addNewPrinter only if no NFC attempt is pending and the printer is neither
 * connecting nor connected. The callback then picks exactly one view message.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterUtils
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterQueueStatus
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.TrackingAnalyticManager

open class NFCReaderPresenter<V : NFCReaderView> : BasePresenter<V>() {
    /**
     * True from just before addNewPrinter until its callback runs, so a second tag read in that
     * window starts no new attempt, even before the service reports a connecting printer.
     */
    private var mIsConnectingNFC: Boolean = false

    fun connectPrinter(macAddress: String) {
        DebugLog.d("mac Address $macAddress")
        val printerService = PrinterService.getInstance()
        // While a print job runs, the call does nothing: no dialog, no loading and no tracking
        // event.
        if (printerService.isPrinting()) return
        if (!printerService.bluetoothEnable()) {
            view?.showConfirmEnableBluetoothDialog()
        } else {
            val printer = printerService.getConnection(macAddress)
            // Skip when a connection to this printer is already in progress or established
            if (!mIsConnectingNFC && (printer==null || (!printer.isConnecting() && !printer.isConnected()))) {
                // The event is logged once per attempt that passes the guard, before its result is
                // known.
                val tracking = TrackingAnalyticManager.getInstances(PhotoPrinterApplication.getInstance())
                tracking.setEventTracking(
                    EventTracking.ACTION_CONNECT_PRINTER,
                    EventTracking.CATEGORY_CONNECT_NFC
                )
                view?.showLoading()
                mIsConnectingNFC = true
                printerService.addNewPrinter(macAddress.uppercase()) { success, printerInfo ->
                    mIsConnectingNFC = false
                    view?.hideLoading()
                    if (printerInfo!=null) {
                        val compatibility = PrinterUtils.getPrinterCompatibility(printerInfo)
                        // A paper jam takes priority over every compatibility result, so a jammed
                        // unrecognized device still shows the jam message.
                        if (printerInfo.printerQueueStatus == PrinterQueueStatus.PAPER_JAM.hex) {
                            view?.showCompatDevicePaperJam()
                        } else {
                            when (compatibility) {
                                PrinterUtils.Compatibility.NOT_COMPATIBLE_UNRECOGNIZED_DEVICE -> {
                                    view?.showCompatDeviceNotSupported()
                                }
                                PrinterUtils.Compatibility.NOT_COMPATIBLE_UNSUPPORTED_SDK_VERSION -> {
                                    view?.showAndroidVersionNotSupportedPlutoII()
                                }
                                else -> {
                                    if (success) {
                                        view?.showNFCConnectingSuccess(printerInfo)
                                    } else {
                                        view?.showNFCConnectingFail()
                                    }
                                }
                            }
                        }
                    } else {
                        // Without printer info the attempt counts as failed, whatever success
                        // says.
                        view?.showNFCConnectingFail()
                    }
                }
            }
        }
    }
}
