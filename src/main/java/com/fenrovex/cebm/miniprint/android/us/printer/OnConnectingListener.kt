/*
 * Connection lifecycle callbacks, each given the device address string.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

interface OnConnectingListener {
    fun onConnected(deviceAddress: String)
    fun onDisconnected(deviceAddress: String)
}
