/*
 * Lets callers send raw bytes over a connection without holding its streams.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

interface BluetoothSocketWriter {
    fun writeData(data: ByteArray)
}
