/*
 * Named function object that passes each PrinterError it receives straight to the wrapped
 * callback, whatever the error value.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError

internal class RebootPrinterIIDeviceCallback(
    private val callBack: (PrinterError) -> Unit
) : (PrinterError) -> Unit {
    override fun invoke(error: PrinterError) {
        callBack(error)
    }
}
