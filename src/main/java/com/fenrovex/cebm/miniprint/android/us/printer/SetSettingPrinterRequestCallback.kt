/*
 * Adapts an (info, error) callback to the caller's (error, info) lambda by swapping the argument
 * order; neither value is changed.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo

internal class SetSettingPrinterRequestCallback(
    private val callback: (PrinterError, PrinterInfo?) -> Unit
) : (PrinterInfo?, PrinterError) -> Unit {
    override fun invoke(info: PrinterInfo?, error: PrinterError) {
        callback(error, info)
    }
}
