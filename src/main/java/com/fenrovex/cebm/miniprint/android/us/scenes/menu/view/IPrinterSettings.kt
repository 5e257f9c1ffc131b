package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import com.fenrovex.cebm.miniprint.android.us.printer.model.AutoOffTime
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.PrinterSettingsViewData

/**
 * View contract for the printer settings screen: it receives the settings list, printer name,
 * idle-time choices and an update-failure notice.
 */
interface IPrinterSettings : BasePrintingView {
    /**
     * Update printer's settings.
     *
     * @param settings List of settings.
     */
    fun showPrinterSettings(settings: List<PrinterSettingsViewData>)

    /**
     * Update printer's name.
     *
     * @param printerName Printer's name.
     */
    fun showPrinterName(printerName: String)

    /**
     * Show configurations as popup window.
     *
     * @param selectedOption Auto off time configurations.
     * @param currentSetting Current setting.
     */
    fun showChooseIdleTime(selectedOption: List<AutoOffTime>, currentSetting: AutoOffTime)

    /**
     * Show update failed message when update setting failed.
     */
    fun showUpdateSettingFailDialog()
}
