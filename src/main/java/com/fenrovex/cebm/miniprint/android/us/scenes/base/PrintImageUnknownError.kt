/*
 * Callback that ignores its index and passes PrinterError.PAPER_NOT_CORRECT_ERROR to the
 * activity's onClickedConfirmPrinterError handler.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError

class PrintImageUnknownError(private val activity: PrintImageActivity) : ((Int) -> Unit) {
    override fun invoke(index: Int) {
        activity.onClickedConfirmPrinterError(PrinterError.PAPER_NOT_CORRECT_ERROR)
    }
}
