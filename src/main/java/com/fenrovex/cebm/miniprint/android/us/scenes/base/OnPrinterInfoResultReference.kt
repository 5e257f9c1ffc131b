/*
 * Adapts a presenter's onPrinterInfoResult into a three-argument function value. It forwards info,
 * which may be null, the action string and the error unchanged.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo

class OnPrinterInfoResultReference(private val resultObj: BasePrintingPresenter<*>) :
    (PrinterInfo?, String, PrinterError) -> Unit {

    override fun invoke(info: PrinterInfo?, action: String, errorType: PrinterError) {
        resultObj.onPrinterInfoResult(info, action, errorType)
    }
}
