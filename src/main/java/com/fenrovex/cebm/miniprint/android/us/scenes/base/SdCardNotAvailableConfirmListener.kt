/*
 * (Int) -> Unit callback that passes PrinterError.SD_CARD_NOT_AVAILABLE to the held activity's
 * onClickedConfirmPrinterError each time it is invoked.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError

class SdCardNotAvailableConfirmListener(private val activity: PrintImageActivity): (Int) -> Unit {
  override fun invoke(cancel: Int) {
    activity.onClickedConfirmPrinterError(PrinterError.SD_CARD_NOT_AVAILABLE)
  }
}
