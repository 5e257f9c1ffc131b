/*
 * When invoked, first calls the held activity's rebootPrinterIIDevice, then passes
 * PrinterError.PAPER_JAM to its onClickedConfirmPrinterError.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError

class JamDialogPrinterIIConfirmListener(private val activity: PrintImageActivity): (Int) -> Unit {
  override fun invoke(cancel: Int) {
    activity.rebootPrinterIIDevice()
    activity.onClickedConfirmPrinterError(PrinterError.PAPER_JAM)
  }
}
