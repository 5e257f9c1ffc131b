package com.fenrovex.cebm.miniprint.android.us.printer

import android.bluetooth.BluetoothDevice

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo

/**
 * This handler is used when fetching a PrinterInfo for a bluetooth device.
 * Compatible printers get their info fetched again for additional details,
 * others are passed to the completion directly.
 */
class PrinterInfoResultHandler(
    private val completion: (PrinterInfo) -> Unit,
    private val device: BluetoothDevice,
    private val deviceAddress: String,
    private val service: PrinterService,
    private val connection: ISPPConnection,
    private val batteryLevel: Int
) : (PrinterInfo?, String, PrinterError) -> Unit {
    override fun invoke(info: PrinterInfo?, deviceAddressGet: String, unusedError: PrinterError) {
        if (info != null) {
            val compat = PrinterUtils.getPrinterCompatibility(info)
            if (compat == PrinterUtils.Compatibility.COMPATIBLE) {
                // Compatible printers are queried a second time. The first info is passed as both
                // target and printerInfo, so its serial number and product code are used for
                // registration.
                service.getPrinterInfo(connection, CompatiblePrinterInfoCallback(
                    info, device, deviceAddressGet, batteryLevel, service, deviceAddress, info, connection, completion)
                )
            } else {
                completion(info)
            }
        } else {
            // A null info completes with a placeholder marked unknown, named from the device,
            // using the caller's address.
            completion(
                PrinterInfo(name = device.name, macAddress = deviceAddress, isUnknownDevice = true)
            )
        }
    }
}
