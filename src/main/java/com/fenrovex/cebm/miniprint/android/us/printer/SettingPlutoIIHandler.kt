/*
 * Handles a settings reply by copying the stored printer; only when settings arrived are five
 * setting fields merged in and the copy recorded with the service, while the callback gets the
 * copy in every case.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo

/**
 * Merges the fetched settings into a copy of the printer and makes it the
 * current printer.
 */
class SettingPlutoIIHandler(
    private val printer: PrinterInfo,
    private val callBack: (PrinterInfo) -> Unit,
    private val service: PrinterService
): (PrinterInfo?, PrinterError) -> Unit {
    override fun invoke(info: PrinterInfo?, error: PrinterError) {
        // Setting fields on the copy leaves the printer passed to the constructor unchanged.
        val result = printer.copy()
        info?.let {
            result.autoPowerOff = it.autoPowerOff
            result.firmwareVersion = it.firmwareVersion
            result.tmdVersion = it.tmdVersion
            result.numberOfPhotoPrinted = it.numberOfPhotoPrinted
            result.colorID = it.colorID
            service.updatePrinterConnectingInfo(result)
            service.setCurrentPrinter(result)
        }
        // On a null reply the callback still runs, with an unmerged copy that was not made
        // current.
        callBack(result)
    }
}
