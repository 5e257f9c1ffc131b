/*
 * Runs once a new printer connection is up and chooses how to read its info. If
 * PrinterService.isPrinterII accepts the address, a session is started and the info read is left
 * to AddNewPrinterListenerErrorCallback. Any other device has its info read at once. Both paths
 * update the Bluetooth UUID and end in callbacks that clear handlerConnectDevice before reporting
 * to completion.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import android.bluetooth.BluetoothDevice
import android.os.Handler

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo

internal class AddNewPrinterListenerConnectedAction(
        private val printerService: PrinterService,
        private val deviceAddress: String,
        private val newConnection: ISPPConnection,
        private val device: BluetoothDevice,
        private val handlerConnectDevice: Handler,
        private val completion: (success: Boolean, printer: PrinterInfo?) -> Unit
) : () -> Unit {
    override fun invoke() {
            with(printerService) {
                // The address alone picks the path; the isPrinterII flag passed to getPrinterInfo
                // always matches the branch taken here.
                if (isPrinterII(deviceAddress)) {
                    // startSession itself does not read info here; the info read only happens when
                    // the session reports to AddNewPrinterListenerErrorCallback.
                    startSession(
                        newConnection,
                        AddNewPrinterListenerErrorCallback(
                            printerService,
                            newConnection,
                            device,
                            deviceAddress,
                            handlerConnectDevice,
                            completion
                        )
                    )
                } else {
                    // countConnectPrinterStable is left at its default value
                    getPrinterInfo(
                        newConnection,
                        device,
                        deviceAddress,
                        isPrinterII = false,
                        needUpdateBluetoothUUID = true,
                        completion = AddNewPrinterListenerDirectInfoCallback(
                            handlerConnectDevice,
                            completion,
                            printerService,
                            newConnection
                        )
                    )
                }
            }
    }
}
