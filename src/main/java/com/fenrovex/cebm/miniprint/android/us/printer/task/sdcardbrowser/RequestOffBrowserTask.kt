/*
 * Asks the printer to close its SD card browser. request() stores the callback and queues a
 * BROWSER_OFF packet. onReadData reports true when byte 9 of the reply is zero and false
 * otherwise, and a disconnect reports false; both paths then unsubscribe.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task.sdcardbrowser

import com.fenrovex.cebm.miniprint.android.us.printer.BluetoothSocketWriter
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterTask
import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterCommand
import com.fenrovex.cebm.miniprint.android.us.printer.utils.SDCardUtils
import java.io.InputStream
import java.util.concurrent.TimeoutException

class RequestOffBrowserTask(sppConnection: ISPPConnection) : BaseTaskRequest(sppConnection) {
    /**
     * Gets true only when the reply's state byte shows the browser closed.
     */
    private var resultListener: ((Boolean) -> Unit)? = null


    @Throws(TimeoutException::class)
    override fun onReadData(requestCode: Int, inputStream: InputStream, writer: BluetoothSocketWriter) {

        val (readByte, _, _) = SDCardUtils.readSDCardData(inputStream)


        // Only the state byte decides the result, and the decoded error code is ignored. For
        // example, 0 at index 9 gives true, while any other value, such as 1, gives false.
        if (readByte[POSITION_BYTE_READ_STATE_BROWSER] == 0.toByte()) {
            mUIExecutor.execute {
                resultListener?.invoke(true)
            }
        } else {
            mUIExecutor.execute {
                resultListener?.invoke(false)
            }
        }
        sppConnection.unsubscribeConnecting(this)
    }

    /**
     * A disconnect counts as failure, so the listener gets false.
     */
    override fun onDisconnected(deviceAddress: String) {
        super.onDisconnected(deviceAddress)
        mUIExecutor.execute {
            resultListener?.invoke(false)
        }
        sppConnection.unsubscribeConnecting(this)
    }

    /**
     * Replaces any earlier callback; the result is delivered on mUIExecutor.
     */
    fun request(callback: (Boolean) -> Unit) {
        this.resultListener = callback
        sppConnection.executeTask(BROWSER_OFF_REQUEST_CODE, object : PrinterTask {
            override fun execute(writer: BluetoothSocketWriter) {
                val packet = Packet(PrinterCommand.BROWSER_OFF.command)
                writer.writeData(packet.bytes)
            }
        }, this)
    }

    override fun handleBySelf(): Boolean = true

    companion object {
        /**
         * Index of the state byte in the reply, one past the payload start at 8 that
         * RequestGetOriginTask uses.
         */
        private const val POSITION_BYTE_READ_STATE_BROWSER = 9
        private const val BROWSER_OFF_REQUEST_CODE = 1
    }

}
