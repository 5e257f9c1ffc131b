/*
 * (Int) -> Unit callback that passes PrinterError.PAPER_MISMATCH to the held activity's
 * onClickedConfirmPrinterError when invoked.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError

class PaperMismatchConfirmListener(private val activity: PrintImageActivity): (Int) -> Unit {
  override fun invoke(cancel: Int) {
    activity.onClickedConfirmPrinterError(PrinterError.PAPER_MISMATCH)
  }
}
