/*
 * Asks the printer to print one image from its SD card and reports the result. `request` stores
 * the callback and the image name, then queues a packet through `sppConnection.executeTask` with
 * this task as its reader. That packet carries the first two bytes of
 * `AccessoryUtils.setImageInfoRequest(nameImage)` in its payload. `onReadData` sorts the reply
 * three ways: ack-off is fatal, a print-file response whose bytes 8–9 match the requested name is
 * success, and anything else is a plain failure. A disconnect also ends the request.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task.sdcardbrowser

import com.fenrovex.cebm.miniprint.android.us.printer.BluetoothSocketWriter
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterTask
import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterCommand
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.getPrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.utils.AccessoryUtils
import com.fenrovex.cebm.miniprint.android.us.printer.utils.SDCardUtils
import java.io.InputStream
import java.nio.ByteBuffer

/**
 * Sends a print-file request for one image and reports the outcome through the callback on
 * mUIExecutor, then stops listening after a single reply.
 */
class RequestPrintImageTask(sppConnection: ISPPConnection) : BaseTaskRequest(sppConnection) {

    /**
     * Kept so `onReadData` can check the reply against the name that was sent, since the reader
     * has no access to the request arguments.
     */
    private var nameImageRequest = ""
    private var resultListener: ((result: Boolean, error: PrinterError, fatalError: Boolean) -> Unit)? = null

    /**
     * Each call replaces the stored callback and name, so a second call made before the reply
     * arrives takes over the first one's result.
     */
    fun request(nameImage: String, callback: (result: Boolean, error: PrinterError, fatalError: Boolean) -> Unit) {
        resultListener = callback
        nameImageRequest = nameImage
        sppConnection.executeTask(PRINT_IMAGE_REQUEST_CODE, object : PrinterTask {
            override fun execute(writer: BluetoothSocketWriter) {
                val data = Packet(PrinterCommand.BROWSER_REQUEST_PRINT_FILE_REQUEST.command).bytes
                // `ByteBuffer.wrap` shares `data`'s array, so the absolute puts below change the
                // bytes that `writeData` sends.
                val byteBuffer = ByteBuffer.wrap(data)
                val nameImageBytes = AccessoryUtils.setImageInfoRequest(nameImage)
                // The first two bytes of the image info go into the payload field
                var index = BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX
                for (byte in byteArrayOf(nameImageBytes[0], nameImageBytes[1])) {
                    byteBuffer.put(index, byte)
                    index++
                }
                writer.writeData(data)
            }
        }, this)
    }

    override fun onReadData(requestCode: Int, inputStream: InputStream, writer: BluetoothSocketWriter) {
        val (resultBuffer, printErrorRead, packetLength) = SDCardUtils.readSDCardData(inputStream)
        val isBrowserAckOff = SDCardUtils.checkBrowserAckOff(packetLength, resultBuffer)
        if (isBrowserAckOff) {
            // For example, an ack-off reply read as `NO_ERROR` or `UNKNOWN_ERROR` is reported as
            // `SD_BROWSER_ACK_OFF`, while a specific error such as `SD_CMD_FAIL` is passed on;
            // either way the fatal flag is true.
            val fatalError = if (printErrorRead != PrinterError.NO_ERROR && printErrorRead != PrinterError.UNKNOWN_ERROR) {
                printErrorRead
            } else {
                PrinterError.SD_BROWSER_ACK_OFF
            }
            mUIExecutor.execute { resultListener?.invoke(false, fatalError, true) }
        } else {
            // Only the low 8 bits of both values are compared, because the third value from
            // `readSDCardData` is cut to a byte.
            if (packetLength.toByte() == PrinterCommand.BROWSER_REQUEST_PRINT_FILE_RESPONSE.command.toByte()) {
                val error = getPrinterError(resultBuffer[POSITION_BYTE_PRINT_ERROR])
                // Reply bytes 8 and 9 sit at the same payload offset the request wrote the name
                // bytes to.
                val isPrintingFile = AccessoryUtils.compareTwoByteArray(
                    nameImageRequest,
                    byteArrayOf(resultBuffer[8], resultBuffer[9])
                )
                if (isPrintingFile) {
                    mUIExecutor.execute { resultListener?.invoke(isPrintingFile, PrinterError.NO_ERROR, false) }
                } else {
                    mUIExecutor.execute { resultListener?.invoke(false, error, false) }
                }
            } else {
                mUIExecutor.execute { resultListener?.invoke(false, printErrorRead, false) }
            }
        }
        // Runs after every branch, so only the first reply is handled.
        sppConnection.unsubscribeConnecting(this)
    }

    override fun handleBySelf(): Boolean = true

    override fun onDisconnected(deviceAddress: String) {
        super.onDisconnected(deviceAddress)
        mUIExecutor.execute { resultListener?.invoke(false, PrinterError.DISCONNECT, false) }
        sppConnection.unsubscribeConnecting(this)
    }

    companion object {
        private const val PRINT_IMAGE_REQUEST_CODE = 0x1
        /**
         * Byte offset of the payload inside the packet; shared by the name bytes sent and the echo
         * read back at 8–9.
         */
        private const val BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX = 0x8
        private const val POSITION_BYTE_PRINT_ERROR = 10

    }
}
