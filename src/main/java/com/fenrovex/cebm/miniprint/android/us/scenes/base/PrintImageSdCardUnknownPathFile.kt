/*
 * Callback that ignores its index and passes PrinterError.SD_UNKNOWN_PATH_FILE to the activity's
 * onClickedConfirmPrinterError handler.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError

class PrintImageSdCardUnknownPathFile(private val activity: PrintImageActivity) : ((Int) -> Unit) {
    override fun invoke(index: Int) {
        activity.onClickedConfirmPrinterError(PrinterError.SD_UNKNOWN_PATH_FILE)
    }
}
