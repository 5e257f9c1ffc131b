/*
 * Sets the orientation of one image on the printer's SD card and confirms it from the reply.
 * `request` writes the first two image-info bytes and the orientation as one byte at payload
 * offsets 8–10. `onReadData` keeps only the three SD errors `SD_CARD_NOT_EXIST`,
 * `SD_UNKNOWN_PATH_FILE` and `SD_CMD_FAIL`, and treats every other read error as `NO_ERROR`. An
 * ack-off reply is fatal. An orientation response succeeds when its byte 10 equals the requested
 * orientation, and every reply or disconnect ends the subscription.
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

class RequestSetOrientationTask(sppConnection: ISPPConnection) : BaseTaskRequest(sppConnection) {

    /**
     * Kept for comparison with the reply; the image name is not stored, because the reply is
     * checked only by orientation.
     */
    private var orientationRequest = 0
    private var resultListener: ((result: Boolean, error: PrinterError, fatalError: Boolean) -> Unit)? = null

    fun request(nameImage: String, imageOrientation: Int, callback: (result: Boolean, error: PrinterError, fatalError: Boolean) -> Unit) {
        resultListener = callback
        orientationRequest = imageOrientation
        sppConnection.executeTask(SET_ORIENTATION_REQUEST_CODE, object : PrinterTask {
            override fun execute(writer: BluetoothSocketWriter) {
                val data = Packet(PrinterCommand.BROWSER_REQUEST_ORIENTATION_REQUEST.command).bytes
                val byteBuffer = ByteBuffer.wrap(data)
                val nameImageBytes = AccessoryUtils.setImageInfoRequest(nameImage)
                // Payload: first two bytes of the image info followed by the orientation
                var index = BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX
                // `toByte` keeps only the low 8 bits, so an orientation of 300 (0x12C) is sent as
                // 44 (0x2C).
                for (byte in byteArrayOf(nameImageBytes[0], nameImageBytes[1], imageOrientation.toByte())) {
                    byteBuffer.put(index, byte)
                    index++
                }
                writer.writeData(data)
            }
        }, this)
    }

    override fun onReadData(requestCode: Int, inputStream: InputStream, writer: BluetoothSocketWriter) {
        val (resultBuffer, printErrorRead, packetLength) = SDCardUtils.readSDCardData(inputStream)
        // With errors filtered this way, an ack-off reply becomes `SD_BROWSER_ACK_OFF` unless the
        // error is one of the three SD errors.
        val error = printErrorRead.getOrientationError()
        val isBrowserAckOff = SDCardUtils.checkBrowserAckOff(packetLength, resultBuffer)
        if (isBrowserAckOff) {
            val fatalError = if (error != PrinterError.NO_ERROR && error != PrinterError.UNKNOWN_ERROR) {
                error
            } else {
                PrinterError.SD_BROWSER_ACK_OFF
            }
            mUIExecutor.execute { resultListener?.invoke(false, fatalError, true) }
        } else {
            if (packetLength.toByte() == PrinterCommand.BROWSER_REQUEST_ORIENTATION_RESPONSE.command.toByte()) {
                // Byte 10 echoes the orientation as a signed byte, so the request is compared after
                // the same cut to 8 bits.
                val printError = resultBuffer[POSITION_READ_ORIENTATION_IMAGE]
                // For example, a request of 200 becomes the byte -56, and a reply byte of 0xC8
                // also reads as -56, so the two match.
                if (orientationRequest.toByte().toInt().isValidOrientationResponse(printError.toInt())) {
                    // Success still passes the filtered error along, which is normally `NO_ERROR`
                    // but can be one of the SD errors if the printer set one.
                    mUIExecutor.execute { resultListener?.invoke(true, error, false) }
                } else {
                    mUIExecutor.execute { resultListener?.invoke(false, error, false) }
                }
            } else {
                // A packet that is neither ack-off nor an orientation response still ends the
                // request as a failure.
                mUIExecutor.execute { resultListener?.invoke(false, error, false) }
            }
        }
        sppConnection.unsubscribeConnecting(this)
    }

    override fun handleBySelf(): Boolean = true

    override fun onDisconnected(deviceAddress: String) {
        super.onDisconnected(deviceAddress)
        mUIExecutor.execute { resultListener?.invoke(false, PrinterError.DISCONNECT, false) }
        sppConnection.unsubscribeConnecting(this)
    }

    /**
     * The `return this` inside the branch leaves the function with the same value the branch would
     * give.
     */
    private fun PrinterError.getOrientationError(): PrinterError {
        return when (this) {
            PrinterError.SD_CARD_NOT_EXIST, PrinterError.SD_UNKNOWN_PATH_FILE, PrinterError.SD_CMD_FAIL -> {
                return this
            }
            else -> PrinterError.NO_ERROR
        }
    }

    private fun Int.isValidOrientationResponse(responseOrientation: Int): Boolean {
        return this == responseOrientation
    }

    companion object {
        private const val SET_ORIENTATION_REQUEST_CODE = 0x515
        private const val BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX = 0x8
        /**
         * Reply offset of the echoed orientation byte; it matches the request's third payload byte
         * (8 + 2).
         */
        private const val POSITION_READ_ORIENTATION_IMAGE = 10
    }
}
