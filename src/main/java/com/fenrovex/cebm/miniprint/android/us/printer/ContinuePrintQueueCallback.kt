/*
 * Wraps a print-queue error handler so it can be passed where a (PrinterError) -> Unit is
 * expected, forwarding each error unchanged.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError

internal class ContinuePrintQueueCallback(
    private val callback: (privatePrinterError: PrinterError) -> Unit
) : (PrinterError) -> Unit
{
    override fun invoke(printerError: PrinterError) {
        callback.invoke(printerError)
    }
}
