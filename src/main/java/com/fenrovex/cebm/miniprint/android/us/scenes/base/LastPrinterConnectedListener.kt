/*
 * Callbacks a screen implements to react to printer reconnection: connected, paper jam, not
 * supported, hiding guides and dialogs, and low battery.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo

interface LastPrinterConnectedListener {
    fun onLastPrinterConnected(printer: PrinterInfo)
    fun onReconnectPrinterPaperJam()
    fun onReconnectPrinterNotSupported()
    fun hideOverlayGuideViewCoverOpen()
    fun hideDialogPaperJamPlutoII()
    fun onWarningBatteryLow20Percent()
}
