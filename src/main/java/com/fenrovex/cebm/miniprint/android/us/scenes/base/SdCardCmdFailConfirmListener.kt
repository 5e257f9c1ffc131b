/*
 * (Int) -> Unit callback that passes PrinterError.SD_CMD_FAIL to the held activity's
 * onClickedConfirmPrinterError when invoked.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError

class SdCardCmdFailConfirmListener(private val activity: PrintImageActivity): (Int) -> Unit {
  override fun invoke(cancel: Int) {
    activity.onClickedConfirmPrinterError(PrinterError.SD_CMD_FAIL)
  }
}
