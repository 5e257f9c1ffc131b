/*
 * Extends a printer connection with a data listener and raw byte writes.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

interface IOPPConnection : IPrinterConnection {
    fun subscribe(listener: OPPDataReceiverListener)
    fun unsubscribe()
    fun writeData(data: ByteArray)
    fun stopReceiveData()
}
