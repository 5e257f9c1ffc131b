package com.fenrovex.cebm.miniprint.android.us.printer

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo

/**
 * Stores the refreshed printer, falling back to the last selected one,
 * and reports the successful reset.
 */
class UpgradeTmdSettingCallback(
    private val service: PrinterService,
    private val handlerResetSuccess: () -> Unit
): (PrinterInfo?) -> Unit {
    override fun invoke(info: PrinterInfo?) {
        // A null info keeps the last selected printer as current. Success is reported either way.
        service.setCurrentPrinter(info ?: service.getMLastSelectedPrinter())
        handlerResetSuccess()
    }
}
