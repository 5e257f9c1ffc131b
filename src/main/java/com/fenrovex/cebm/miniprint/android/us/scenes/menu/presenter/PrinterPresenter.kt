/*
 * Presents the printer menu: it keeps the list of added printers, polls each one for status every
 * five seconds while the screen is resumed, and handles adding, removing and scanning for
 * printers. A Timer started in onResume and cancelled in onPause calls checkUpdateInfo for every
 * entry of mPrinters on a background thread, while the add and remove handlers change that same
 * list. Scan results gather in mLastScannedCanonPrinter through scannedCanonDevice and reach the
 * view only after printers already added are filtered out. Printer-service results go to the view,
 * except while UpdateTmd reports a connection restart.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import android.bluetooth.BluetoothDevice
import com.fenrovex.cebm.miniprint.android.us.printer.model.AutoOffTime
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.provider.printer.UpdateTmd
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.IPrinterView

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList

class PrinterPresenter : BasePrintingPresenter<IPrinterView>() {

  /**
   * Copy-on-write, so the timer thread iterates a snapshot while add, remove and load calls change
   * the list, without a ConcurrentModificationException.
   */
  private val mPrinters: MutableList<PrinterInfo> = CopyOnWriteArrayList()

  /**
   * Null whenever no polling is running.
   */
  private var mUpdateInfoChecking: Timer? = null

  /**
   * Printers the view's scan found (scannedCanonDevice), one per address; cleared when the scan
   * stops.
   */
  private val mLastScannedCanonPrinter = mutableListOf<BluetoothDevice>()

  override fun onResume() {
    // Polling runs only while the screen is resumed, and onPause stops it.
    startUpdating()
  }

  override fun onPause() {
    cancelUpdatingPrinterInfo()
  }

  override fun checkingPrinterInfo(): Boolean {
    return false
  }

  fun cancelUpdatingPrinterInfo() {
    mUpdateInfoChecking?.cancel()
    mUpdateInfoChecking = null
  }

  fun startUpdating() {
    // Cancelling first keeps a single timer alive even if this is called twice.
    cancelUpdatingPrinterInfo()
    mUpdateInfoChecking = Timer()
    mUpdateInfoChecking?.schedule(object : TimerTask() {
      override fun run() {
        // A round is skipped entirely while printing, a firmware upgrade or a connection restart
        // is in progress, so status queries never interleave with those jobs.
        if (!mPrinterService.isPrinting() && !mPrinterService.isUpgrading() && !UpdateTmd.getInstance().isUpgrading()
            && !UpdateTmd.getInstance().isRestartConnection && !mPrinterService.isPrinting()
        ) {
          for (printer in mPrinters) {
            checkUpdateInfo(printer)
          }
        }
      }
    }, 0, 5000)
  }

  fun checkUpdateInfo(
    printer: PrinterInfo,
    checkDoneCallback: ((Boolean) -> Unit)? = null
  ) {
    // With no connection for this address, neither branch matches and the callback is never
    // invoked.
    val connection = mPrinterService.getConnection(printer.macAddress)
    when {
      connection?.isStatePrintNone() ?: false || connection?.isResetConnection() ?: false -> {
        mPrinterService.getPrinterInfo(connection) { printerInfo, deviceAddress, error ->
          onCheckingPrinterInfo(printerInfo, deviceAddress!!, error!!)
          // The callback gets true only when printer info came back.
          checkDoneCallback?.invoke(printerInfo != null)
        }
      }
      connection?.isResetConnection() ?: false -> {
        onCheckingPrinterInfo(null, connection!!.deviceAddress, PrinterError.DISCONNECT)
        checkDoneCallback?.invoke(false)
      }
    }
  }

  private fun onCheckingPrinterInfo(
    printerInfo: PrinterInfo?,
    deviceAddress: String,
    error: PrinterError
  ) {
    // Errors other than DISCONNECT without info change nothing, and during a connection restart
    // even successful info is not shown.
    if (printerInfo != null) {
      if (!UpdateTmd.getInstance().isRestartConnection) {
        view?.updatePrinterInfo(deviceAddress, printerInfo)
      }
    } else if (error == PrinterError.DISCONNECT && !UpdateTmd.getInstance().isRestartConnection) {
      mPrinterService.removePrinterConnectingInfo(deviceAddress)
      view?.updateDisconnectedPrinter(deviceAddress)
    }
  }

  fun clickRemovePrinter(printer: PrinterInfo) {
    view?.showConfirmRemovePrinterDialog(printer)
  }

  fun acceptRemovePrinter(printer: PrinterInfo) {
    // The view gets both the service's result and the entry the user chose.
    val removedPrinter = mPrinterService.removePrinter(printer.macAddress)
    mPrinters.remove(printer)
    view?.updateRemovedPrinter(removedPrinter, printer)
  }

  fun loadAddedPrinters() {
    val listPrinter = mPrinterService.getListAddedPrinters()
    mPrinters.clear()
    mPrinters.addAll(listPrinter)
    // The view receives its own copy, so changing it leaves mPrinters untouched.
    view?.showAddedPrinters(listPrinter.toMutableList())
  }

  fun clickAddPrinter() {
    if (mPrinterService.bluetoothEnable()) {
      // Example: with added printers A and B and current printer A, the list becomes [B]; a
      // scanned C matching neither by address nor name is then appended, giving [B, C].
      val listPairedPrinter = mPrinterService.getListAddedPrinters().mapNotNull { mPrinterService.getPrinterConnectingInfo(it.macAddress) }.toMutableList()
      mPrinterService.getCurrentPrinter()?.let { curPrt ->
        listPairedPrinter.indexOfFirst { it.macAddress == curPrt.macAddress }
            .also { if (it > -1) listPairedPrinter.removeAt(it) }
      }
      for (printer in mLastScannedCanonPrinter) {
        if (!listPairedPrinter.any { it.macAddress == printer.address || it.name == printer.name }) {
          val device = PrinterInfo(name = printer.name, macAddress = printer.address)
          listPairedPrinter.add(device)
        }
      }
      view?.showListPairedPrinter(listPairedPrinter)
    } else {
      view?.showConfirmEnableBluetoothDialog()
    }
  }

  fun onUpdatedOpeningPrinters(openingPrinters: List<PrinterInfo>) {
    val listPrinters = mPrinterService.getListAddedPrinters()
    val filtered = openingPrinters.filter {
      listPrinters.none { added -> added.macAddress == it.macAddress }
    }
    // Printers whose address is already added are dropped, so only new ones are offered.
    view?.updateScannedDeviceDialog(filtered, mPrinterService.getCurrentPrinter())
  }

  fun scannedCanonDevice(device: BluetoothDevice) {
    // Nameless devices are skipped: the dialog lists printers by name.
    if (device.name != null && mLastScannedCanonPrinter.none { it.address == device.address }) {
      mLastScannedCanonPrinter.add(device)
      doneTurnScanning()
    }
  }

  /**
   * Shows what the scan found so far; at the end of each discovery round it also drops printers
   * added since.
   */
  fun doneTurnScanning() {
    onUpdatedOpeningPrinters(mLastScannedCanonPrinter.map { PrinterInfo(name = it.name, macAddress = it.address) })
  }

  fun onUnregisterCanonPrinter() {
    mLastScannedCanonPrinter.clear()
  }

  fun addPrinter(deviceName: String, deviceAddress: String) {
    view?.showLoading()
    mPrinterService.addNewPrinter(deviceAddress) { isSuccess, printer ->
      view?.hideLoading()
      if (isSuccess && printer != null) {
        // A printer already listed is not added twice, but it still gets the firmware check and
        // becomes the current printer.
        if (mPrinters.none { it.macAddress == printer.macAddress }) {
          mPrinters.add(printer)
          view?.updateAddedPrinter(printer)
        }
        view?.checkUpdateFirmware(printer)
        mPrinterService.setCurrentPrinter(printer)
      } else {
        // Also shown when success is reported without a printer.
        view?.showConnectPrinterFailedDialog()
      }
    }
  }

  fun setAutoPowerOffForDevice(
    printer: PrinterInfo,
    option: AutoOffTime,
    completion: ((PrinterError) -> Unit)
  ) {
    mPrinterService.setSettingPrinterRequest(
        printer, printer.aspectRadio, option
    ) { error, _ ->
      completion.invoke(error!!)
    }
  }
}
