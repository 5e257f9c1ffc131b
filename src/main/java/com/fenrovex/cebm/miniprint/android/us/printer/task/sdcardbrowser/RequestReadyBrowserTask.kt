/*
 * Checks whether the printer's SD-card browser is ready before other browser requests are made.
 * `request` sends a bare `BROWSER_READY` packet. `onReadData` waits until byte 9 of a reply is
 * 0x00 or 0x01. Only a `BROWSER_ACK` reply with state 0x01 and no error counts as success.
 * `UNKNOWN_ERROR` is reported as `SD_CARD_NOT_AVAILABLE`, and the listener is removed after the
 * reply or on disconnect.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task.sdcardbrowser

import com.fenrovex.cebm.miniprint.android.us.printer.BluetoothSocketWriter
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterTask
import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterCommand
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.utils.SDCardUtils
import java.io.InputStream

class RequestReadyBrowserTask(sppConnection: ISPPConnection) : BaseTaskRequest(sppConnection) {

    private var resultListener: ((result: Boolean, error: PrinterError) -> Unit)? = null

    /**
     * A call made before the reply arrives replaces the earlier callback.
     */
    fun request(callback: (result: Boolean, error: PrinterError) -> Unit) {
        resultListener = callback
        sppConnection.executeTask(BROWSER_READY_REQUEST_CODE, object : PrinterTask {
            override fun execute(writer: BluetoothSocketWriter) {
                val packet = Packet(PrinterCommand.BROWSER_READY.command)
                writer.writeData(packet.bytes)
            }
        }, this)
    }

    override fun onReadData(requestCode: Int, inputStream: InputStream, writer: BluetoothSocketWriter) {
        val (resultBuffer, printErrorRead, packetLength) = SDCardUtils.readSDCardData(inputStream)
        // Any other state value means the packet is not a browser state reply; the else branch
        // reads the next packet instead.
        if (resultBuffer[POSITION_BYTE_READ_STATE_BROWSER] == 0x01.toByte() || resultBuffer[POSITION_BYTE_READ_STATE_BROWSER] == 0x00.toByte()) {
            if (packetLength.toByte() == PrinterCommand.BROWSER_ACK.command.toByte()) {
                // For example, an ACK reply with state 0x00 fails even when no error was read.
                if (resultBuffer[POSITION_BYTE_READ_STATE_BROWSER] == 0x01.toByte() && printErrorRead == PrinterError.NO_ERROR) {
                    mUIExecutor.execute {
                        resultListener?.invoke(true, printErrorRead)
                    }
                } else {
                    // `UNKNOWN_ERROR` is swapped for `SD_CARD_NOT_AVAILABLE` here and in the
                    // non-ACK branch below, so callers never get `UNKNOWN_ERROR` from this task.
                    if (printErrorRead == PrinterError.UNKNOWN_ERROR) {
                        mUIExecutor.execute {
                            resultListener?.invoke(false, PrinterError.SD_CARD_NOT_AVAILABLE)
                        }
                    } else {
                        mUIExecutor.execute {
                            resultListener?.invoke(false, printErrorRead)
                        }
                    }
                }
            } else {
                if (printErrorRead == PrinterError.UNKNOWN_ERROR) {
                    mUIExecutor.execute {
                        resultListener?.invoke(false, PrinterError.SD_CARD_NOT_AVAILABLE)
                    }
                } else {
                    mUIExecutor.execute {
                        resultListener?.invoke(false, printErrorRead)
                    }
                }
            }
        } else {
            // Not a browser state packet yet, keep reading
            onReadData(requestCode, inputStream, writer)
            // Returns without unsubscribing, because the nested call has already unsubscribed once
            // it reached a state packet.
            return
        }
        // Reached only after a reply with a valid state byte.
        sppConnection.unsubscribeConnecting(this)
    }

    override fun onDisconnected(deviceAddress: String) {
        super.onDisconnected(deviceAddress)
        mUIExecutor.execute { resultListener?.invoke(false, PrinterError.DISCONNECT) }
        sppConnection.unsubscribeConnecting(this)
    }

    override fun handleBySelf(): Boolean = true

    companion object {
        /**
         * Index in the reply buffer of the browser state byte.
         */
        private const val POSITION_BYTE_READ_STATE_BROWSER = 9
        private const val BROWSER_READY_REQUEST_CODE = 0x4B0
    }
}
