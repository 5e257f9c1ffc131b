/*
 * Fetches a block of image data from the printer's SD card over the SPP connection and cuts it
 * into separate JPEG byte arrays. `request` stores the callback and expected size, subscribes this
 * task to connection events, and then queues a packet whose byte 8 carries the caller's type. When
 * the reply arrives, `onReadData` reads it, splits it with `splitData`, hands the list to the
 * callback and unsubscribes. `onDisconnected` instead reports `DISCONNECT` with an empty list.
 * When `isSDCardOff` is set, nothing is sent and the callback gets an empty list with the flag
 * `true`.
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
import java.util.concurrent.TimeoutException

class RequestDataMultiImageTask constructor(sppConnection: ISPPConnection) :
    BaseTaskRequest(sppConnection) {
    /**
     * Byte count handed to `SDCardUtils.readDataToByteArray`; it is set by `request` before the
     * task is queued.
     */
    private var dataBufferSize = 0
    /**
     * The Boolean argument is `true` only on the `isSDCardOff` early return in `request`; every
     * other path passes `false`.
     */
    private var resultListener: ((ArrayList<ByteArray>, PrinterError, Boolean) -> Unit)? = null

    companion object {
        private const val GET_DATA_IMAGE_REQUEST_CODE = 1
        private const val BYTE_CHECK_THUMB = 0xFF
        private const val BYTE_CHECK_START_THUMB = 0xD8
        private const val BYTE_CHECK_END_THUMB = 0xD9
    }

    @Throws(TimeoutException::class)
    override fun onReadData(requestCode: Int, inputStream: InputStream, writer: BluetoothSocketWriter) {
        val resBytes = SDCardUtils.readDataToByteArray(dataBufferSize, inputStream, writer)
        // Unlike the disconnect path, the result is invoked on the reading thread and not through
        // mUIExecutor.
        resultListener?.invoke(splitData(resBytes), PrinterError.NO_ERROR, false)
        // Unsubscribing after the result is delivered stops a later disconnect from invoking the
        // callback a second time with `DISCONNECT`.
        sppConnection.unsubscribeConnecting(this)
    }

    override fun onDisconnected(deviceAddress: String) {
        super.onDisconnected(deviceAddress)
        mUIExecutor.execute {
            resultListener?.invoke(ArrayList(), PrinterError.DISCONNECT, false)
        }
        sppConnection.unsubscribeConnecting(this)
    }

    fun request(
        totalSize: Int,
        type: Int,
        callback: (ArrayList<ByteArray>, PrinterError, Boolean) -> Unit
    ) {
        if (isSDCardOff) {
            callback.invoke(ArrayList(), PrinterError.NO_ERROR, true)
            return
        }
        resultListener = callback
        dataBufferSize = totalSize
        // Subscribing before `executeTask` means a disconnect during the transfer already reaches
        // `onDisconnected`.
        sppConnection.subscribeConnecting(this)
        sppConnection.executeTask(GET_DATA_IMAGE_REQUEST_CODE,
            PrinterTask { writer ->
                val sdCardData = Packet(PrinterCommand.BROWSER_SEND_DATA_REQUEST.command)
                // Byte 8 of the request packet carries the caller's `type` value unchanged.
                sdCardData.bytes[8] = type.toByte()
                writer.writeData(sdCardData.bytes)
            }, this)
    }

    // Cuts the received buffer into separate JPEG images, each running from an FFD8 marker to the next FFD9 marker.
    private fun splitData(resBytes: ByteArray): ArrayList<ByteArray> {
        val arrImage = ArrayList<ByteArray>()
        var count = 0
        var indexStart = 0
        var indexEnd = 0
        resBytes.forEach { byte ->
            val nextByte = resBytes.getOrNull(count + 1)
            // A second FF D8 before the closing FF D9 moves the start forward, so that slice
            // begins at the last start marker seen.
            if (byte == BYTE_CHECK_THUMB.toByte() && nextByte == BYTE_CHECK_START_THUMB.toByte()) {
                indexStart = count
            } else if (byte == BYTE_CHECK_THUMB.toByte() && nextByte == BYTE_CHECK_END_THUMB.toByte()) {
                // The `+ 2` makes the slice include the FF D9 pair, because the end of
                // `copyOfRange` is exclusive.
                indexEnd = count + 2
            }
            count++
            if (indexEnd > indexStart) {
                arrImage.add(resBytes.copyOfRange(indexStart, indexEnd))
                indexStart = 0
                indexEnd = 0
            }
        }
        return arrImage
    }

    override fun handleBySelf(): Boolean = true
}
