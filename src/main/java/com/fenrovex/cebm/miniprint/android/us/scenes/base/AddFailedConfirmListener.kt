/*
 * (Int) -> Unit callback that passes PrinterError.ADD_QUEUE_FAILED to the held activity's
 * onClickedConfirmPrinterError when invoked.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError

class AddFailedConfirmListener(private val activity: PrintImageActivity): (Int) -> Unit {
  override fun invoke(cancel: Int) {
    activity.onClickedConfirmPrinterError(PrinterError.ADD_QUEUE_FAILED)
  }
}
