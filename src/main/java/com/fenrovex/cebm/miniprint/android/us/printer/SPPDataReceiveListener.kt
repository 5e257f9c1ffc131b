/*
 * Callbacks through which SPPConnection delivers each command's reply. Every method has a default,
 * so implementers override only what they need. handleBySelf is checked before isPrinter2 to
 * choose how the reply is read, and isHandlerCommandTimeOut opts into a commandTimerOut call after
 * 3000 ms.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.printer2.Printer2Packet
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeoutException

interface SPPDataReceiveListener {
    /**
     * True hands the raw stream and a socket writer to onReadData instead of having the connection
     * parse a packet.
     */
    fun handleBySelf(): Boolean {
        return false
    }

    fun isHandlerCommandTimeOut(): Boolean {
        return false
    }

    fun isPrinter2(): Boolean {
        return false
    }

    @Throws(IOException::class, TimeoutException::class)
    fun onReadData(requestCode: Int, inputStream: InputStream, writer: BluetoothSocketWriter) {}
    fun onReceivedPacket(
        requestCode: Int,
        commandID: Int,
        error: PrinterError,
        packet: Packet
    ) {
    }

    fun onReceivedPacketPrinterII(
        requestCode: Int,
        commandID: Int,
        error: PrinterError,
        printer2Packet: Printer2Packet
    ) {
    }

    fun commandTimerOut() {

    }
}
