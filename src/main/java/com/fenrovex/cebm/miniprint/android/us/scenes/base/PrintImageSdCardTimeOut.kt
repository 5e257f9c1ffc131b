/*
 * Callback that ignores its index and passes PrinterError.SD_BROWSER_TIME_OUT to the activity's
 * onClickedConfirmPrinterError handler.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError

class PrintImageSdCardTimeOut(private val activity: PrintImageActivity) : ((Int) -> Unit) {
    override fun invoke(index: Int) {
        activity.onClickedConfirmPrinterError(PrinterError.SD_BROWSER_TIME_OUT)
    }
}
