/*
 * Polling timer task: each run starts an SDP UUID fetch and checks the device's cached UUIDs.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import android.bluetooth.BluetoothDevice
import java.util.TimerTask

class WaitUpdateUuidBluetoothDeviceTask(
    private val device: BluetoothDevice,
    private val service: PrinterService,
    private val callBack: () -> Unit
) : TimerTask() {

    override fun run() {
        device.fetchUuidsWithSdp()
        val uuids = device.uuids
        // fetchUuidsWithSdp is asynchronous, so UUIDs may appear only on a later tick; once they
        // are non-empty, checkUuidTimer is cancelled before the callback runs.
        if (uuids != null && uuids.isNotEmpty()) {
            service.checkUuidTimer?.cancel()
            callBack()
        }
    }

}
