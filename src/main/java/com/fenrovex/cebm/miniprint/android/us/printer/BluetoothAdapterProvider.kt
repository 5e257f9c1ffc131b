package com.fenrovex.cebm.miniprint.android.us.printer

import android.bluetooth.BluetoothAdapter

/**
 * Factory type for the [BluetoothAdapter] singleton.
 *
 * The default implementation simply calls `BluetoothAdapter.getDefaultAdapter()`.
 */
typealias BluetoothAdapterProvider = () -> BluetoothAdapter?

val defaultBluetoothAdapterProvider: BluetoothAdapterProvider = { BluetoothAdapter.getDefaultAdapter() }
