/*
 * Ends the listener add-printer flow when info was read without a session. It clears
 * handlerConnectDevice, reports success, sends the printer info to the server and disconnects
 * unsupported printers.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import android.os.Handler

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo

internal class AddNewPrinterListenerDirectInfoCallback(
    private val handlerConnectDevice: Handler,
    private val completion: (success: Boolean, printer: PrinterInfo?) -> Unit,
    private val printerService: PrinterService,
    private val newConnection: ISPPConnection
) : (PrinterInfo?) -> Unit {

    override fun invoke(printer: PrinterInfo?) {
        // Clearing every pending callback and message first keeps earlier work posted to this
        // handler from running after the result is reported.
        handlerConnectDevice.removeCallbacksAndMessages(null)
        completion.invoke(true, printer)
        printerService.handleSendPrinterInfoToSever()
        if (printer != null && !PrinterUtils.isPrinterSupported(printer)) {
            printerService.disconnectIncompatibleDevice(newConnection)
        }
    }
}
