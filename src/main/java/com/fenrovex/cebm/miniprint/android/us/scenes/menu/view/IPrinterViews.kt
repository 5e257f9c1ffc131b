/*
 * Declares the callbacks a printer-management screen implements on top of BasePrintingView. They
 * cover connection progress and failure, retrying, the list of added printers with add and remove
 * updates, printer details, firmware checks, auto-off timer settings and disconnect notices.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import com.fenrovex.cebm.miniprint.android.us.printer.model.AutoOffTime
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingView

interface IPrinterViews : BasePrintingView {
    fun showProgressConnecting(deviceAddress:String)
    fun hideProgressConnectingPrint(printer: PrinterInfo)
    fun showDialogConnectPrinterFailed(printer: PrinterInfo?)
    fun retryConnectWithDevice(selectPrinter: PrinterInfo, currentPrinter: PrinterInfo?)
    fun openScreenPrinterDetail(printer: PrinterInfo)
    /**
     * The answer arrives through cb rather than a return value, so an implementation may reply
     * later.
     */
    fun checkPrinterIsConnected(printer: PrinterInfo,cb:(Boolean)->Unit)
    fun checkUpgradeFirmware(printer: PrinterInfo)
    fun showAddedPrinters(addedPrinters: List<PrinterInfo>?)
    fun updateAddedPrinter(printerInfo: PrinterInfo)
    /**
     * printer is nullable, so implementations must cope with a removal result that carries no
     * printer.
     */
    fun updateRemovedPrinter(success: Boolean, printer: PrinterInfo?)
    fun onClickedRemovePrinter(printer: PrinterInfo)
    fun showConfirmRemovePrinterDialog(printer: PrinterInfo)
    fun settingTimer(printer: PrinterInfo, option: AutoOffTime)
    fun updatePrinterInfo(deviceAddress: String, printer: PrinterInfo)
    fun updateDisconnectedPrinter(deviceAddress: String)
}
