/*
 * Adapts the presenter to a three-argument function type by forwarding the printer info, which may
 * be null, the shooting mode and the error to onPrinterInfoResult unchanged.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo

class PrinterInfoResultCallback(
    private val presenter: BasePrintingPresenter<*>
): (PrinterInfo?, String, PrinterError) -> Unit  {
    override fun invoke(printerInfo: PrinterInfo?, shootingMode: String, error: PrinterError) {
        presenter.onPrinterInfoResult(printerInfo, shootingMode, error)
    }
}
