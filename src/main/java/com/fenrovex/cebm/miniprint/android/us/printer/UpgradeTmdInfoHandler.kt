/*
 * Looks up the device by address to name the fetched printer info, then requests its Pluto II
 * settings with a callback that stores the printer and signals the reset; the string and error
 * arguments are ignored.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo

/**
 * Callback that refreshes the printer settings after a TMD upgrade.
 */
class UpgradeTmdInfoHandler(
    private val deviceAddress: String,
    private val service: PrinterService,
    private val connection: ISPPConnection,
    private val handlerResetSuccess: () -> Unit
): (PrinterInfo?, String, PrinterError) -> Unit {
    @SuppressLint("MissingPermission")
    override fun invoke(info: PrinterInfo?, str: String, error: PrinterError) {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress)
        info?.let { it.name = device.name }
        // With a null info no settings request is made, so handlerResetSuccess never runs.
        info?.let {
            service.getSettingPlutoII(
                newConnection = connection,
                printer = it,
                callBack = UpgradeTmdSettingCallback(service, handlerResetSuccess)
            )
        }
    }
}
