/*
 * Handles an error raised while adding a new printer by reading the printer info again with
 * isPrinterII set and no Bluetooth UUID update. The count of stable connections is passed through
 * unchanged.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import android.bluetooth.BluetoothDevice

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo

internal class AddNewPrinterErrorCallback(
    private val printerService: PrinterService,
    private val newConnection: ISPPConnection,
    private val device: BluetoothDevice,
    private val deviceAddress: String,
    private val completion: (success: Boolean, printerSelect: PrinterInfo?) -> Unit
) : (
    PrinterError,
    Int
) -> Unit {
    /**
     * The error value is not inspected, so every error leads to the same retry. Its result goes to
     * AddNewPrinterPrinterInfoCallback, which reports success and drops unsupported printers.
     */
    override fun invoke(error: PrinterError, countConnectPrinterStable: Int) {
        printerService.getPrinterInfo(
            newConnection,
            device,
            deviceAddress,
            isPrinterII = true,
            needUpdateBluetoothUUID = false,
            countConnectPrinterStable = countConnectPrinterStable,
            AddNewPrinterPrinterInfoCallback(
                completion,
                printerService,
                newConnection
            )
        )
    }
}
