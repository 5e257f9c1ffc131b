/*
 * Reacts to the reconnect that follows a reset. Once the device's UUIDs are available, it clears
 * the connection's queued tasks, waits one second on the main thread, re-reads the settings, and
 * then signals success.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import android.bluetooth.BluetoothAdapter
import android.os.Handler
import android.os.Looper

class ResetConnectionPrinterListener(private val connection: ISPPConnection, private val service: PrinterService, private val handlerResetSuccess: () -> Unit) : OnConnectingListener {
    override fun onConnected(deviceAddress: String) {
        connection.unsubscribeConnecting(this)
        service.waitUpdateUuidBluetoothDevice(device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress)) {
            connection.clearTask()
            // The 1000 ms delay is posted to the main looper, whatever thread the UUID callback
            // ran on.
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    service.getSettingAfterUpgradeTmd(connection = connection, deviceAddress = deviceAddress) {
                        handlerResetSuccess.invoke()
                    }

                },
                1000
            )
        }
    }
    /**
     * Disconnects are ignored, so handlerResetSuccess is not called if the reconnect drops.
     */
    override fun onDisconnected(deviceAddress: String) {
    }
}
