/*
 * Ends the listener add-printer flow after the session-path info read. It takes the same steps as
 * the direct-info callback: clear handlerConnectDevice, report success, send the info to the
 * server, then disconnect unsupported printers.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import android.os.Handler

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo

internal class AddNewPrinterListenerInfoCallback(
    private val handlerConnectDevice: Handler,
    private val completion: (success: Boolean, printer: PrinterInfo?) -> Unit,
    private val printerService: PrinterService,
    private val newConnection: ISPPConnection
) : (PrinterInfo?) -> Unit {

    override fun invoke(printer: PrinterInfo?) {
        // Runs before completion, so no pending handler work can fire after success is reported.
        handlerConnectDevice.removeCallbacksAndMessages(null)
        completion.invoke(true, printer)
        printerService.handleSendPrinterInfoToSever()
        if (printer != null && !PrinterUtils.isPrinterSupported(printer)) {
            printerService.disconnectIncompatibleDevice(newConnection)
        }
    }
}
