/*
 * Sends a GET_INFO_ACCESSORY packet over the SPP connection and reads the printer's raw reply from
 * the input stream itself. The first payload byte of the reply is taken as an error or jam code.
 * The result goes to the stored callback on the main-thread executor, both as a PrinterError and
 * as the raw code. The task subscribes to connection events when built; request stores the
 * callback and queues the write, and onReadData or onDisconnected finishes by unsubscribing.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task

import com.fenrovex.cebm.miniprint.android.us.printer.BluetoothSocketWriter
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.OnConnectingListener
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterTask
import com.fenrovex.cebm.miniprint.android.us.printer.SPPDataReceiveListener
import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterCommand
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.getPrinterError
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import com.fenrovex.cebm.miniprint.android.us.printer.utils.BytesUtil

import java.io.InputStream
import java.nio.ByteBuffer

class CheckPrinterBusyJamTask(
    private val mSPPConnection: ISPPConnection
) : SPPDataReceiveListener, OnConnectingListener {

    companion object {
        private const val CHECK_BUSY_REQUEST_CODE = 1
    }

    private var mErrorListener:((error:PrinterError, jamCode:Int) -> Unit)? = null
    private val mUIExecutor by lazy { DefaultExecutor.instance.mainTaskExecutor() }

    init {
        mSPPConnection.subscribeConnecting(this)
    }

    override fun onReadData(requestCode: Int, inputStream: InputStream, writer: BluetoothSocketWriter) {
        // GET_INFO_ACCESSORY response, 34 bytes
        val temp = ByteArray(Packet.PACKET_SIZE)
        // Reads until 34 bytes arrive or the stream ends. Any byte not delivered stays 0 in
        // temp.
        BytesUtil.readUntilFull(inputStream, temp)
        val packet = Packet(temp)
        val buffer = ByteBuffer.wrap(packet.payload)
        // The byte is signed, so a code of 0x90 reaches the callback as -112 after toInt().
        val jamCode = buffer.get()

        // first payload byte is the error code
        val error = jamCode.getPrinterError()

        // Only responses to this task's own request code reach the callback, but other responses
        // are still read from the stream and still end the subscription.
        if (requestCode == CHECK_BUSY_REQUEST_CODE) {
            mUIExecutor.execute {
                mErrorListener?.invoke(error, jamCode.toInt())
            }
        }
        mSPPConnection.unsubscribeConnecting(this)
    }

    override fun onConnected(deviceAddress: String) {
        // nothing to do
    }

    override fun onDisconnected(deviceAddress: String) {
        // Unlike the read path, this callback runs directly on the thread that delivers the
        // disconnect rather than through the main executor, and it passes DISCONNECT's own code as
        // the jam code.
        mErrorListener?.invoke(PrinterError.DISCONNECT, PrinterError.DISCONNECT.code)
        mSPPConnection.unsubscribeConnecting(this)
    }

    /**
     * Replaces any earlier callback, and the write goes out as a bare command packet with no
     * payload set here.
     */
    fun request(callback: (error:PrinterError, jamCode:Int) -> Unit) {
        mErrorListener = callback
        mSPPConnection.executeTask(CHECK_BUSY_REQUEST_CODE, object: PrinterTask {
            override fun execute(writer: BluetoothSocketWriter) {
                val requestPacket = Packet(PrinterCommand.GET_INFO_ACCESSORY.command)
                writer.writeData(requestPacket.bytes)
            }
        }, this)
    }

    override fun handleBySelf(): Boolean = true

}
