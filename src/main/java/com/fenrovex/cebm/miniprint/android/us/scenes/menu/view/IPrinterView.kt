/*
 * Declares the callbacks a printer menu screen implements on top of BasePrintingView: listing
 * paired and added printers, adding, removing and updating them by device address, setting an
 * auto-off time, and showing scan results and connection failures.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import androidx.fragment.app.FragmentManager
import com.fenrovex.cebm.miniprint.android.us.printer.model.AutoOffTime
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingView

interface IPrinterView : BasePrintingView {
    fun showListPairedPrinter(listPairedPrinter: MutableList<PrinterInfo>)
    fun showAddedPrinters(addedPrinters: MutableList<PrinterInfo>)
    fun onClickedRemovePrinter(printer: PrinterInfo)
    fun onClickedAddPrinter()
    fun getFragmentManagerView(): FragmentManager?
    fun checkPrinterIsConnected(printer: PrinterInfo, cb: (Boolean) -> Unit)
    fun updateAddedPrinter(printer: PrinterInfo)
    /**
     * Printers are identified here by their device address string rather than by a PrinterInfo.
     */
    fun updateDisconnectedPrinter(deviceAddress: String)
    fun openPrinterDetailScreen(selectPrinter: PrinterInfo?,
                                isOpenPrinterSettingView: Boolean,
                                isAddPrinter: Boolean)
    fun updatePrinterInfo(deviceAddress: String, printer: PrinterInfo)
    fun showConfirmRemovePrinterDialog(printer: PrinterInfo)
    fun updateRemovedPrinter(success: Boolean, printer: PrinterInfo)
    fun settingTimer(currentPrinter: PrinterInfo, option: AutoOffTime)
    /**
     * Printers the scan found that are not added yet, offered in the add-printer dialog.
     */
    fun updateScannedDeviceDialog(listPrinter: List<PrinterInfo>, currentPrinter: PrinterInfo?)
    fun showConnectPrinterFailedDialog()
}
