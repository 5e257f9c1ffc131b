/*
 * Fetches a live-view image from a printer over an SPP connection in two rounds: a header request
 * whose reply gives the image size, then a body request whose raw bytes are read straight from the
 * stream. The finished image reaches the callback on the main executor. The object subscribes to
 * connection events when created; a disconnect sends an empty array and unsubscribes it.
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
import com.fenrovex.cebm.miniprint.android.us.printer.utils.SDCardUtils
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.concurrent.Executor

class RequestImageAccessory(private val mSPPConnection: ISPPConnection) :
    OnConnectingListener {
    var count = 0

    init {
        mSPPConnection.subscribeConnecting(this)
    }

    private val mUIExecutor: Executor by lazy {
        DefaultExecutor.instance.mainTaskExecutor()
    }

    /**
     * Holds only the callback from the latest requestImage call, so a second call before the first
     * finishes sends both results to the newer callback.
     */
    private var mResultListener: ((ByteArray) -> Unit)? = null

    override fun onConnected(deviceAddress: String) {
        // do nothing
    }

    /**
     * An empty array is how a disconnect reaches the waiting callback. After unsubscribing, this
     * object hears no further connection events, even if it is reused.
     */
    override fun onDisconnected(deviceAddress: String) {
        mUIExecutor.execute {
            mResultListener?.invoke(ByteArray(0))
        }
        mSPPConnection.unsubscribeConnecting(this)
    }

    fun requestImage(
        modeImage: Byte,
        callback: (ByteArray) -> Unit
    ) {
        // Stored before the task is queued, so a disconnect during the exchange can still reach
        // it.
        mResultListener = callback
        mSPPConnection.executeTask(REQUEST_IMAGE,
            object : PrinterTask {
                override fun execute(writer: BluetoothSocketWriter) {
                    val byteData = Packet(PrinterCommand.LIVE_VIEW_IMAGE_HEADER_REQUEST.command)
                    // Byte 8 carries the requested mode; the body request below repeats the same
                    // mode.
                    byteData.bytes[8] = modeImage
                    writer.writeData(byteData.bytes)
                }
            }, object : SPPDataReceiveListener {
                override fun onReceivedPacket(requestCode: Int, commandID: Int, error: PrinterError, packet: Packet) {
                    // Replies with other request codes or commands are ignored. ByteBuffer reads
                    // the size big-endian, so bytes 00 01 00 00 give 65536.
                    if (requestCode == REQUEST_IMAGE && commandID == PrinterCommand.LIVE_VIEW_IMAGE_HEADER_RESPONSE.command) {
                        // Bytes 8-11 of the header response hold the size of the image body.
                        val imageSize = ByteBuffer.wrap(packet.bytes, 8, 4).int
                        // The body request is queued only after the header reply, so the body
                        // listener can capture imageSize from this closure.
                        mSPPConnection.executeTask(LIVE_VIEW_SEND_ACK,
                            object : PrinterTask {
                                override fun execute(writer: BluetoothSocketWriter) {
                                    val byteData = Packet(PrinterCommand.LIVE_VIEW_IMAGE_BODY_REQUEST.command)
                                    byteData.bytes[8] = modeImage
                                    writer.writeData(byteData.bytes)
                                }
                            }, object : SPPDataReceiveListener {
                                // The body is raw image data, not a packet, so this listener reads
                                // it itself and hands it to the result listener on the main executor.
                                override fun handleBySelf(): Boolean = true

                                override fun onReadData(requestCode: Int, inputStream: InputStream, writer: BluetoothSocketWriter) {
                                    val image = SDCardUtils.readDataToByteArray(imageSize, inputStream, writer)
                                    mUIExecutor.execute {
                                        mResultListener?.invoke(image)
                                    }
                                }

                                override fun onReceivedPacket(requestCode: Int, commandID: Int, error: PrinterError, packet: Packet) {
                                }
                            })
                    }
                }

            })
    }

    /**
     * REQUEST_IMAGE and LIVE_VIEW_SEND_ACK are the request codes passed to executeTask;
     * onReceivedPacket checks the request code against REQUEST_IMAGE.
     */
    companion object {
        private const val LIVE_VIEW_READY = 1
        const val REQUEST_IMAGE = 2
        private const val LIVE_VIEW_SEND_ACK = 3
    }

}
