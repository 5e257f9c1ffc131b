/*
 * Finishes an add-printer flow once a new connection's info is read: it reports success, even for
 * null info, and disconnects printers that PrinterUtils marks unsupported.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo

internal class AddNewPrinterDirectInfoCallback(
    private val completion: (success: Boolean, printer: PrinterInfo?) -> Unit,
    private val printerService: PrinterService,
    private val newConnection: ISPPConnection
) : (PrinterInfo?) -> Unit {

    override fun invoke(printer: PrinterInfo?) {
        // Completion runs before any disconnect, so the caller gets the printer info even when the
        // connection is about to be dropped.
        completion.invoke(true, printer)
        if (printer != null && !PrinterUtils.isPrinterSupported(printer)) {
            printerService.disconnectIncompatibleDevice(newConnection)
        }
    }
}
