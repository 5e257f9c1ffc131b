/*
 * Handles the result of connecting a newly added printer. On connect it makes this connection the
 * only entry in the service's connection map, waits for the device's service UUIDs, then fetches
 * printer info by one of two paths chosen by isPrinterII. The second path starts a session first
 * and passes its state on as the battery level. Both paths clear pending messages on
 * handlerConnectDevice, report success through completion, send the info onward, and disconnect a
 * printer that is not supported. On disconnect it cancels the UUID timer and reports failure with
 * no PrinterInfo.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import android.bluetooth.BluetoothAdapter
import android.os.Handler
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.service.RequestPrinterLocationTimerPullService
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ServiceUtils

class AddNewPrinterListener(
    private val newConnection: ISPPConnection, private val service: PrinterService,
    private val handlerConnectDevice: Handler,
    private val completion: ((isSuccess: Boolean, printerInfo: PrinterInfo?) -> Unit)
) :
    OnConnectingListener {
    override fun onConnected(deviceAddress: String) {
        // Unsubscribes first, so this listener handles only one connection event from
        // newConnection.
        newConnection.unsubscribeConnecting(this)
        FileUtils.clearSDCardCacheFile()
        ServiceUtils.startServiceClass(
            true,
            RequestPrinterLocationTimerPullService::class.java
        )
        val remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress)
        // Clearing before inserting drops any connection stored earlier, so newConnection, keyed
        // by deviceAddress, becomes the map's single entry.
        service.mPrinterConnection.value.clear()
        service.mPrinterConnection.value[deviceAddress] = newConnection
        service.handleLogicShowNotificationVoltage()
        // Everything below runs only when the UUID wait invokes its callback. If it never does,
        // completion is reached only through onDisconnected.
        service.waitUpdateUuidBluetoothDevice(device = remoteDevice) {
            if (service.isPrinterII(deviceAddress = deviceAddress)) {
                service.startSession(newConnection = newConnection) { isSuccessStart, sessionState ->
                    service.getPrinterInfo(
                        newConnection = newConnection,
                        device = remoteDevice,
                        deviceAddress = deviceAddress,
                        isPlutoII = true,
                        isAddNew = true,
                        batteryLevel = sessionState
                    ) { printerInfo ->
                        handlerConnectDevice.removeCallbacksAndMessages(null)
                        // completion gets true even when printerInfo is null. The
                        // supported-printer check runs after the caller has already been told of
                        // success.
                        completion.invoke(true, printerInfo)
                        service.handleSendPrinterInfoToSever()
                        if (printerInfo != null && !PrinterUtils.isPrinterSupported(printerInfo = printerInfo)) {
                            service.disconnectIncompatibleDevice(newConnection = newConnection)
                        }
                    }

                }
            } else {
                service.getPrinterInfo(
                    newConnection = newConnection,
                    device = remoteDevice,
                    deviceAddress = deviceAddress,
                    isPlutoII = false,
                    isAddNew = true
                ) { printerInfo ->
                    handlerConnectDevice.removeCallbacksAndMessages(null)
                    completion.invoke(true, printerInfo)
                    service.handleSendPrinterInfoToSever()

                    if (printerInfo != null && !PrinterUtils.isPrinterSupported(printerInfo = printerInfo)) {
                        service.disconnectIncompatibleDevice(newConnection = newConnection)
                    }
                }
            }

        }
    }

    override fun onDisconnected(deviceAddress: String) {
        service.checkUuidTimer?.cancel()
        handlerConnectDevice.removeCallbacksAndMessages(null)
        newConnection.unsubscribeConnecting(this)
        // The false result carries null printer info, the same shape the success path can also
        // deliver.
        completion.invoke(false, null)
    }
}
