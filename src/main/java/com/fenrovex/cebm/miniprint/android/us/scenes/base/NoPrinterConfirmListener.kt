/*
 * (Int) -> Unit callback that passes PrinterError.NO_CURRENT_PRINTER to the held activity's
 * onClickedConfirmPrinterError when invoked.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError

class NoPrinterConfirmListener(private val activity: PrintImageActivity): (Int) -> Unit {
  override fun invoke(cancel: Int) {
    activity.onClickedConfirmPrinterError(PrinterError.NO_CURRENT_PRINTER)
  }
}
