/*
 * Completes a printer info request for a Bluetooth device: a null result yields an unknown-device
 * placeholder, otherwise the device name is applied, the printer may be registered, and completion
 * runs directly or after a Pluto II settings fetch.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo

/**
 * Names the fetched printer, registers it when requested and, for Pluto II
 * printers, fetches its settings before completing.
 */
class PrinterInfoAddNewHandler(
    private val completion: (PrinterInfo) -> Unit,
    private val device: BluetoothDevice,
    private val deviceAddress: String,
    private val service: PrinterService,
    private val isAddNew: Boolean,
    private val isPlutoII: Boolean,
    private val batteryLevel: Int,
    private val connection: ISPPConnection
) : (PrinterInfo?, String, PrinterError) -> Unit {
    @SuppressLint("MissingPermission")
    override fun invoke(
        info: PrinterInfo?,
        unusedString: String,
        unusedError: PrinterError
    ) {
        // Even without info the completion still runs, naming the placeholder with an empty string
        // when the device reports no name.
        if (info == null) {
            completion(
                PrinterInfo(
                    name = device.name.orEmpty(),
                    macAddress = deviceAddress,
                    isUnknownDevice = true
                )
            )
            return
        }
        info.name = device.name
        // Adds the printer only if this address is absent from the added list, isAddNew is set and
        // the printer rates COMPATIBLE.
        if (service.getListAddedPrinters()
                .any { it.macAddress == deviceAddress }.not()
            && isAddNew
            && PrinterUtils.getPrinterCompatibility(info) == PrinterUtils.Compatibility.COMPATIBLE
        ) {
            service.mPrinterManager
                .addPrinter(deviceAddress, device.name, info.serialNumber, info.productCode)
        }
        if (isPlutoII) {
            // The constructor's battery level replaces the fetched one, and only for Pluto II
            // printers.
            info.batteryLevel = batteryLevel
            service.getSettingPlutoII(connection, info, PlutoIIInfoForwarder(completion))
        } else completion(info)
    }
}
