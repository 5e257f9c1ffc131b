package com.fenrovex.cebm.miniprint.android.us.printer

import android.bluetooth.BluetoothDevice

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo

/**
 * Fills in the details of a compatible printer from a second info request,
 * registers it if needed and then fetches its settings.
 */
class CompatiblePrinterInfoCallback(
    private val target: PrinterInfo,
    private val device: BluetoothDevice,
    private val deviceAddressGet: String,
    private val batteryLevel: Int,
    private val service: PrinterService,
    private val deviceAddress: String,
    private val printerInfo: PrinterInfo,
    private val connection: ISPPConnection,
    private val completion: (PrinterInfo) -> Unit,
) : (PrinterInfo?, String, PrinterError) -> Unit {
    /**
     * Only the fields of info are copied into target. A null info leaves target's status fields
     * unchanged, but the naming, address, registration and settings steps still run.
     */
    override fun invoke(info: PrinterInfo?, unusedString: String, unusedError: PrinterError) {
        // Update printer status from the fetched info
        info?.let {
            target.errorCode = it.errorCode
            target.batteryLevel = it.batteryLevel
            target.usbStatus = it.usbStatus
            target.printerQueueStatus = it.printerQueueStatus
            target.printerQueueFlags = it.printerQueueFlags
        }
        target.name = device.name
        target.macAddress = if (PrinterUtils.isValidBluetoothAddress(deviceAddressGet)) {
            deviceAddressGet
        } else {
            // If address is not valid, then we will use address got from device instead
            device.address
        }
        // Overwrites the battery level just copied from info, so the value passed in always wins.
        target.batteryLevel = batteryLevel
        // Registers at most once per address, keyed on deviceAddress rather than the address
        // stored in target.
        if (service.getListAddedPrinters().any { it.macAddress == deviceAddress }.not()
            && PrinterUtils.isPrinterSupported(target)
        ) {
            service.mPrinterManager.addPrinter(
                deviceAddress, device.name, printerInfo.serialNumber, printerInfo.productCode
            )
        }
        // Fetch the settings of supported printers
        if (PrinterUtils.isPrinterSupported(target)) {
            service.getSettingPlutoII(connection, target, PrinterInfoForwarder(completion))
        } else {
            completion(target)
        }
    }
}
