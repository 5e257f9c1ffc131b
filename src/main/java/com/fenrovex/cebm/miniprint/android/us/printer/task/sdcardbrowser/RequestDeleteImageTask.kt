/*
 * Sends a delete-file request to the printer over the SPP connection and reports the outcome
 * through a three-argument callback posted to the UI executor. request stores the callback and
 * image name, then queues a task that writes two bytes derived from the name at payload offset 8
 * of the request packet. onReadData parses the reply with SDCardUtils and handles three cases: an
 * ack-off reply, a delete-file response whose echoed bytes are compared with the name, and
 * anything else. onDisconnected reports DISCONNECT, and both handlers unsubscribe the task after
 * reporting.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task.sdcardbrowser

import com.fenrovex.cebm.miniprint.android.us.printer.BluetoothSocketWriter
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterTask
import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterCommand
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.utils.AccessoryUtils
import com.fenrovex.cebm.miniprint.android.us.printer.utils.SDCardUtils
import java.io.InputStream
import java.nio.ByteBuffer

class RequestDeleteImageTask(
    sppConnection: ISPPConnection
) : BaseTaskRequest(sppConnection) {

    companion object {
        private const val DELETE_IMAGE_REQUEST_CODE = 1
        private const val BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX = 8
    }

    /**
     * Arguments are success, error and an ack-off flag that is true only on the ack-off branch of
     * onReadData; request sets it before the task is queued.
     */
    private var resultListener: ((Boolean, PrinterError, Boolean) -> Unit)? = null
    /**
     * Kept so onReadData can check the two bytes the printer echoes back against the name that was
     * sent.
     */
    private var nameImageRequest = ""

    override fun onReadData(requestCode: Int, inputStream: InputStream, writer: BluetoothSocketWriter) {
        val sdCardDataResponse = SDCardUtils.readSDCardData(inputStream)
        val bytes = sdCardDataResponse.first
        val error = sdCardDataResponse.second
        // The reply code is cut to its low byte so it can be compared with command.toByte() below;
        // for example, 0x1A5 becomes 0xA5.
        val sdCardRequest = sdCardDataResponse.third.toInt().toByte()
        if (SDCardUtils.checkBrowserAckOff(sdCardDataResponse.third, bytes)) {
            // An ack-off reply with no specific error is reported as SD_BROWSER_ACK_OFF, while a
            // real error is passed through unchanged.
            if (error == PrinterError.NO_ERROR || error == PrinterError.UNKNOWN_ERROR) {
                mUIExecutor.execute {
                    resultListener?.invoke(false, PrinterError.SD_BROWSER_ACK_OFF, true)
                }
            } else {
                mUIExecutor.execute {
                    resultListener?.invoke(false, error, true)
                }
            }
        } else if (sdCardRequest == PrinterCommand.BROWSER_REQUEST_DELETE_FILE_RESPONSE.command.toByte()) {
            // The echoed identifier sits at payload offsets 8 and 9, the same place request wrote
            // it, so the response must be at least 10 bytes long.
            val byteImage = byteArrayOf(
                bytes[BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX],
                bytes[BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX+1]
            )
            val result =  AccessoryUtils.compareTwoByteArray(nameImageRequest, byteImage)
            mUIExecutor.execute {
                resultListener?.invoke(result, PrinterError.NO_ERROR, false)
            }
        } else {
            mUIExecutor.execute {
                resultListener?.invoke(false, error, false)
            }
        }
        // This runs on every branch, so the task stops receiving data after one reply.
        sppConnection.unsubscribeConnecting(this)
    }
    override fun onDisconnected(deviceAddress: String) {
        super.onDisconnected(deviceAddress)
        mUIExecutor.execute {
            resultListener?.invoke(false, PrinterError.DISCONNECT, false)
        }
        sppConnection.unsubscribeConnecting(this)
    }
    fun request(nameImage: String, callback: (Boolean, PrinterError, Boolean) -> Unit) {
        resultListener = callback
        nameImageRequest = nameImage
        sppConnection.executeTask(DELETE_IMAGE_REQUEST_CODE, object : PrinterTask {
            override fun execute(writer: BluetoothSocketWriter) {
                val packet = Packet(PrinterCommand.BROWSER_REQUEST_DELETE_FILE_REQUEST.command)
                val packetData = packet.bytes
                val packetBuffer = ByteBuffer.wrap(packetData)
                // Only the first two bytes returned for the name are sent; any further bytes are
                // ignored.
                val listByteArray = AccessoryUtils.setImageInfoRequest(nameImage)
                val listByteArrayImage = byteArrayOf(listByteArray[0], listByteArray[1])
                listByteArrayImage.forEachIndexed { index, byte ->
                    packetBuffer.put(index + BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX, byte)
                }
                writer.writeData(packetData)
            }
        }, this)
    }
    override fun handleBySelf(): Boolean {
        return true
    }
}
