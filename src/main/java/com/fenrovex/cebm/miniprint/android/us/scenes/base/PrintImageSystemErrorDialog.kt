/*
 * Callback that ignores its index and passes PrinterError.SYSTEM_ERROR to the activity's
 * onClickedConfirmPrinterError handler.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError

class PrintImageSystemErrorDialog(private val activity: PrintImageActivity) : ((Int) -> Unit) {
    override fun invoke(index: Int) {
        activity.onClickedConfirmPrinterError(PrinterError.SYSTEM_ERROR)
    }
}
