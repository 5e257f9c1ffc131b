/*
 * Starts Bluetooth discovery when the adapter reports it is on, and passes each found device
 * accepted by PrinterUtils.isDSGPDevice to onFoundCanonPrinter. At the end of each discovery it
 * starts discovery again and then calls onDiscoveryFinished, so scanning loops until cancelScan is
 * set to true.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.receiver

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.fenrovex.cebm.miniprint.android.us.printer.utils.PrinterUtils

class BluetoothDeviceReceiver(private val mListener: Listener) : BroadcastReceiver() {

    /**
     * Checked before each startDiscovery call here; setting it to true stops new or repeated
     * discovery but does not cancel one already running.
     */
    var cancelScan = false

    /**
     * Interface listener for notify scan
     */
    interface Listener {
        fun onFoundCanonPrinter(device: BluetoothDevice)
        fun onDiscoveryFinished()
    }

    override fun onReceive(context: Context, intent: Intent) {
        // This is read for every intent; intents without the extra fall back to ERROR and never
        // start discovery here.
        val state: Int = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
        if (state == BluetoothAdapter.STATE_ON) {
            //Start discovery device when bluetooth is on
            if (!cancelScan) {
                val adapter = BluetoothAdapter.getDefaultAdapter()
                adapter?.startDiscovery()
            }
        }
        when (intent.action) {
            BluetoothDevice.ACTION_FOUND -> {
                val device = intent.getParcelableExtra<Parcelable>(BluetoothDevice.EXTRA_DEVICE) as? BluetoothDevice
                // The device is passed on only when it is non-null and the check accepts it.
                val isDSGPPrinter = PrinterUtils.isDSGPDevice(device)
                if (isDSGPPrinter && device != null) {
                    // When discovery found a device
                    mListener.onFoundCanonPrinter(device)
                }
            }
            BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                // Restarting here keeps the scan looping, while the listener is told about every
                // finish either way.
                if (!cancelScan) {
                    val adapter = BluetoothAdapter.getDefaultAdapter()
                    adapter?.startDiscovery()
                }
                mListener.onDiscoveryFinished()
            }
        }
    }

}
