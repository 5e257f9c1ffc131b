/*
 * Each timer tick requests an SDP UUID fetch. Once the device reports a non-empty UUID list, it
 * cancels the service's UUID timer and runs callBack; otherwise the next tick tries again.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import android.bluetooth.BluetoothDevice
import java.util.TimerTask

class WaitUuidTimerTask(private val device: BluetoothDevice, private val service: PrinterService, private val callBack: (() -> Unit)): TimerTask() {
    override fun run() {
        device.fetchUuidsWithSdp()
        val uuids = device.uuids
        if (uuids != null && uuids.size != 0) {
            service.checkUuidTimer?.cancel()
            callBack()
        }
    }
}
