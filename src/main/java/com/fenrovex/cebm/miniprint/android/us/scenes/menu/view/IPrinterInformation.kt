/*
 * Printer information screen contract: it shows the name and settings, reports SD-card format
 * failures and errors, tracks format results, and returns home.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.PrinterSettingsViewData

interface IPrinterInformation : BasePrintingView {
    fun showPrinterName(name: String)
    /**
     * The flag controls whether the SD-card format option is shown alongside the settings.
     */
    fun showPrinterSettings(settings: List<PrinterSettingsViewData>, isShowFormatSD: Boolean)
    fun backToHomeView()
    fun showFormatSDCardFail()
    fun showSDCardError(error: PrinterError)
    fun trackingFormatSDCardSuccessAmplitudeEvent()
    fun trackingFormatSDCardFailedAmplitudeEvent()
}
