/*
 * Turns Bluetooth broadcasts into Listener calls and keeps discovery running in a loop. Each
 * finished round schedules a new startDiscovery on the main thread after RESTART_DISCOVERY_DELAY,
 * and turning Bluetooth on starts discovery at once. Setting cancelScan stops the loop: it removes
 * any queued restart and blocks both restart paths, so the owner can pause scanning before it
 * unregisters. Found devices reach the listener only when PrinterUtils.isDSGPDevice accepts them.
 */
package com.fenrovex.cebm.miniprint.android.us.pairing

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import com.fenrovex.cebm.miniprint.android.us.printer.utils.PrinterUtils

/**
 * Receives bluetooth scan notifications and provides the ability to cancel
 * discovery without having to unregister and then re-register the receiver.
 */
class LegacyPairingFlowBluetoothDeviceReceiver(private val mListener: Listener) : BroadcastReceiver() {
    var cancelScan = false
        set(value) {
            // Setting this to true removes the queued restart. Setting it to false schedules
            // nothing, so the owner must call startDiscovery itself.
            field = value
            if (value) {
                handler.removeCallbacks(restartDiscovery)
            }
        }
    private val handler = Handler(Looper.getMainLooper())
    private val restartDiscovery = Runnable {
        // The flag is checked again when the runnable runs, which covers a cancel between posting
        // and running.
        if (!cancelScan) {
            // Restart discovery 5 seconds after the previous one finished
            BluetoothAdapter.getDefaultAdapter()?.startDiscovery()
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Start discovery again once Bluetooth is turned on
        val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
        // A broadcast without EXTRA_STATE yields ERROR, so only state-change intents can match
        // STATE_ON here.
        if (state == BluetoothAdapter.STATE_ON && !cancelScan) {
            BluetoothAdapter.getDefaultAdapter()?.startDiscovery()
        }
        when (intent.action) {
            BluetoothDevice.ACTION_FOUND -> {
                val device = intent.getParcelableExtra<Parcelable>(BluetoothDevice.EXTRA_DEVICE) as? BluetoothDevice
                if (PrinterUtils.isDSGPDevice(device) && device != null) {
                    mListener.onFoundCanonPrinter(device)
                }
            }
            BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                mListener.onDiscoveryStarted()
            }
            BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                if (!cancelScan) {
                    // Posted before the listener is told, so the next round is already queued when
                    // onDiscoveryFinished runs.
                    handler.postDelayed(restartDiscovery, RESTART_DISCOVERY_DELAY)
                }
                mListener.onDiscoveryFinished()
            }
        }
        // Reported after the action handling; the default listener method does nothing.
        if (BluetoothAdapter.STATE_ON == state) {
            mListener.onBluetoothStateOn()
        }
    }

    interface Listener {
        fun onFoundCanonPrinter(device: BluetoothDevice)
        fun onDiscoveryStarted()
        fun onDiscoveryFinished()
        fun onBluetoothStateOn() {}
    }

    companion object {
        private const val RESTART_DISCOVERY_DELAY = 5000L // milliseconds
    }
}
