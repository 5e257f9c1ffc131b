/*
 * (Int) -> Unit callback that passes PrinterError.DATA_ERROR to the held activity's
 * onClickedConfirmPrinterError when invoked.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError

class DataErrorConfirmListener(private val activity: PrintImageActivity): (Int) -> Unit {
  override fun invoke(cancel: Int) {
    activity.onClickedConfirmPrinterError(PrinterError.DATA_ERROR)
  }
}
