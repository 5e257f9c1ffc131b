/*
 * Timer task that waits for the connection's task queue to empty, then drops and reopens the link,
 * waits for the device's UUIDs, reads settings back and reports success. Control runs from run to
 * a one-shot connecting listener, then to service.waitUpdateUuidBluetoothDevice, then after a 1000
 * ms main-thread delay to getSettingAfterUpgradeTmd, whose completion calls handlerResetSuccess.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import android.bluetooth.BluetoothAdapter
import android.os.Handler
import android.os.Looper
import java.util.TimerTask

class ResetConnectionAfterUpdateTmdTask(
    private val connection: ISPPConnection,
    private val service: PrinterService,
    private val handlerResetSuccess: () -> Unit
) : TimerTask() {

    override fun run() {
        // While tasks remain, nothing happens and the next tick checks again.
        if (connection.isTaskQueueNone()) {
            service.checkTaskQueueTimer?.cancel()
            connection.disconnectWithoutNotify(true)
            val printerListener = object :
                OnConnectingListener {
                override fun onConnected(deviceAddress: String) {
                    // Unsubscribing first keeps later connect events from repeating this flow.
                    connection.unsubscribeConnecting(this)

                    val bluetoothDevice =
                        BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress)
                    service.waitUpdateUuidBluetoothDevice(bluetoothDevice) {
                        connection.clearTask()
                        Handler(Looper.getMainLooper()).postDelayed({
                            service.getSettingAfterUpgradeTmd(
                                connection,
                                deviceAddress
                            ) {
                                handlerResetSuccess()
                            }
                        }, 1000)
                    }
                }

                override fun onDisconnected(deviceAddress: String) {
                }
            }
            connection.subscribeConnecting(printerListener, true)
            connection.connect()
        }
    }
}
