/*
 * (Int) -> Unit callback that passes PrinterError.LOW_TEMPERATURE to the held activity's
 * onClickedConfirmPrinterError each time it is invoked.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError

class LowTemperatureConfirmListener(private val activity: PrintImageActivity): (Int) -> Unit {
  override fun invoke(cancel: Int) {
    activity.onClickedConfirmPrinterError(PrinterError.LOW_TEMPERATURE)
  }
}
