/*
 * Extends IPrinterConnection with nullable raw streams, a mutable StatePrinter, a callback-based
 * waitReady, and a task runner that takes a request code, a PrinterTask and an
 * SPPDataReceiveListener.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import java.io.InputStream
import java.io.OutputStream

interface ISPPConnection : IPrinterConnection {

    val inputStream: InputStream?
    val outputStream: OutputStream?
    var statePrinter: StatePrinter

    fun setReady()
    fun isTaskQueueNone(): Boolean
    fun isStatePrintNone(): Boolean
    fun isResetConnection(): Boolean
    fun waitReady(readyCb: (isReady: Boolean) -> Unit)
    fun executeTask(requestCode: Int, printerTask: PrinterTask, listener: SPPDataReceiveListener)
    fun clearTask()
}
