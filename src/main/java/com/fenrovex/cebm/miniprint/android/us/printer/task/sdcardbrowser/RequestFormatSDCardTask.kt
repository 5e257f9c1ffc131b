/*
 * Asks the printer to format its SD card and reports the result through a two-argument callback
 * posted to the UI executor. request stores the callback and queues a bare command packet with no
 * payload. onReadData counts a reply carrying the format-response command as success, and
 * onDisconnected reports DISCONNECT; both then unsubscribe the task.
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

class RequestFormatSDCardTask(
    sppConnection: ISPPConnection
) : BaseTaskRequest(sppConnection) {

    companion object {
        private const val FORMAT_SDCARD_REQUEST_CODE = 1
    }

    /**
     * Arguments are success and the error parsed from the reply; request sets it before the packet
     * is sent.
     */
    private var resultListener: ((Boolean, PrinterError) -> Unit)? = null

    override fun onReadData(requestCode: Int, inputStream: InputStream, writer: BluetoothSocketWriter) {
        val sdCardDataResponse = SDCardUtils.readSDCardData(inputStream)
        val error = sdCardDataResponse.second
        // The code is cut to its low byte so it compares equal to command.toByte() whenever the
        // low bytes match.
        val sdCardRequest = sdCardDataResponse.third.toInt().toByte()
        // There is no ack-off check here. The parsed error is forwarded on both branches, so a
        // success can still carry a non-NO_ERROR value.
        if (sdCardRequest == PrinterCommand.BROWSER_REQUEST_FORMAT_SDCARD_RESPONSE.command.toByte()) {
            mUIExecutor.execute {
                resultListener?.invoke(true, error)
            }
        } else {
            mUIExecutor.execute {
                resultListener?.invoke(false, error)
            }
        }
        sppConnection.unsubscribeConnecting(this)
    }
    override fun onDisconnected(deviceAddress: String) {
        super.onDisconnected(deviceAddress)
        mUIExecutor.execute {
            resultListener?.invoke(false, PrinterError.DISCONNECT)
        }
        sppConnection.unsubscribeConnecting(this)
    }
    fun request(callback: (Boolean, PrinterError) -> Unit) {
        resultListener = callback
        sppConnection.executeTask(FORMAT_SDCARD_REQUEST_CODE, object : PrinterTask {
            override fun execute(writer: BluetoothSocketWriter) {
                val packet = Packet(PrinterCommand.BROWSER_REQUEST_FORMAT_SDCARD_REQUEST.command)
                writer.writeData(packet.bytes)
            }
        }, this)
    }
    override fun handleBySelf(): Boolean {
        return true
    }
}
