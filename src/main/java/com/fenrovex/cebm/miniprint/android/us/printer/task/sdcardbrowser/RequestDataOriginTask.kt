/*
 * Downloads one item's data from the printer's SD card and writes it to a local file. `request`
 * records the callback, destination path and expected size, then queues a packet with the caller's
 * type in byte 8. `onReadData` reads the reply, saves it to that path and then posts the path to
 * the callback on `mUIExecutor`. A disconnect posts an empty path with `DISCONNECT`, and
 * `isSDCardOff` makes `request` answer immediately with an empty path and the flag `true`.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task.sdcardbrowser

import com.fenrovex.cebm.miniprint.android.us.printer.BluetoothSocketWriter
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterTask
import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterCommand
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.utils.SDCardUtils
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils

import java.io.InputStream
import java.util.concurrent.TimeoutException

class RequestDataOriginTask constructor(sppConnection: ISPPConnection) : BaseTaskRequest(sppConnection) {
    private var dataBufferSize = 0
    private var pathFile: String = ""
    private var resultListener: ((String, PrinterError, Boolean) -> Unit)? = null

    companion object {
        const val READ_DATA_TIME_OUT = 5000L
        private const val GET_DATA_IMAGE_REQUEST_CODE = 1400
        const val SIZE_BUFFER_SEND_PACKAGE = 8008
        const val SIZE_BUFFER_READ_DATA = 8192
    }

    @Throws(TimeoutException::class)
    override fun onReadData(requestCode: Int, inputStream: InputStream, writer: BluetoothSocketWriter) {
        val resBytes = SDCardUtils.readDataToByteArray(dataBufferSize, inputStream, writer)
        // The save finishes on the reading thread before the callback is queued, so the path
        // handed to the caller already points at the written data.
        FileUtils.saveFile(resBytes, pathFile, true)
        mUIExecutor.execute {
            resultListener?.invoke(pathFile, PrinterError.NO_ERROR, false)
        }
         sppConnection.unsubscribeConnecting(this)
    }

    override fun onDisconnected(deviceAddress: String) {
        super.onDisconnected(deviceAddress)
        mUIExecutor.execute {
            // An empty path tells the caller no file was produced.
            resultListener?.invoke("", PrinterError.DISCONNECT, false)
        }
         sppConnection.unsubscribeConnecting(this)
    }

    fun request(
        totalSize: Int,
        type: Int,
        pathFileDownload: String,
        callback: (String, PrinterError, Boolean) -> Unit,
    ) {
        // No packet is queued and no fields are changed, so the previous path and listener stay as
        // they were.
        if (isSDCardOff) {
            callback.invoke("", PrinterError.NO_ERROR, true)
            return
        }
        resultListener = callback
        pathFile = pathFileDownload
        dataBufferSize = totalSize
        sppConnection.executeTask(GET_DATA_IMAGE_REQUEST_CODE,
            PrinterTask { writer ->
                val sdCardData = Packet(PrinterCommand.BROWSER_SEND_DATA_REQUEST.command)
                // Byte 8 of the request packet carries the caller's `type` value unchanged.
                sdCardData.bytes[8] = type.toByte()
                writer.writeData(sdCardData.bytes)
            }, this)
    }
    override fun handleBySelf(): Boolean = true
}
