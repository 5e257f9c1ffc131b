/*
 * Turns a session report during the listener add-printer flow into an info read, with isPrinterII
 * set and the Bluetooth UUID update turned on. The error argument is not used.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import android.bluetooth.BluetoothDevice
import android.os.Handler

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo

internal class AddNewPrinterListenerErrorCallback(
    private val printerService: PrinterService,
    private val newConnection: ISPPConnection,
    private val device: BluetoothDevice,
    private val deviceAddress: String,
    private val handlerConnectDevice: Handler,
    private val completion: (success: Boolean, printer: PrinterInfo?) -> Unit
) : (
    PrinterError,
    Int
) -> Unit {
    /**
     * The stable-connection count from the session is forwarded as is. The result reaches
     * AddNewPrinterListenerInfoCallback, which clears the handler, reports success, uploads the
     * info and disconnects unsupported printers.
     */
    override fun invoke(error: PrinterError, countConnectPrinterStable: Int) {
        printerService.getPrinterInfo(
            newConnection,
            device,
            deviceAddress,
            isPrinterII = true,
            needUpdateBluetoothUUID = true,
            countConnectPrinterStable = countConnectPrinterStable,
            AddNewPrinterListenerInfoCallback(
                handlerConnectDevice,
                completion,
                printerService,
                newConnection
            )
        )
    }
}
