package com.fenrovex.cebm.miniprint.android.us.printer

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo

/**
 * Callback for handling the status of a device via the [ISPPConnection]
 * interface. This simply forwards the [PrinterError] to the intended receiver.
 */
class PrinterStatusCallback(
    private val callback: (PrinterError) -> Unit
) : (PrinterInfo?, String, PrinterError) -> Unit {
    /**
     * Ignores info and the string argument. Only the error reaches the callback, even when info is
     * non-null.
     */
    override fun invoke(info: PrinterInfo?, unusedString: String, error: PrinterError) =
        callback(error)
}
