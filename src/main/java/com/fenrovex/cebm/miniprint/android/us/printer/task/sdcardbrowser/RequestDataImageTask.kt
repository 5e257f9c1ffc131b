/*
 * Downloads a block of image data of known size into a file. request stores the size, the target
 * path and the origin flag, then queues a data command with the type at payload index 8.
 * onReadData reads dataBufferSize bytes through SDCardUtils, saves them and reports the path with
 * NO_ERROR and flag false. Results from onReadData and onDisconnected go through the UI executor.
 * The two early returns in request call the callback directly on the caller's thread.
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

class RequestDataImageTask(sppConnection: ISPPConnection) : BaseTaskRequest(sppConnection) {

    companion object {
        private const val GET_DATA_IMAGE_REQUEST_CODE = 1400
    }

    private var resultListener: ((String, PrinterError, Boolean) -> Unit)? = null

    private var pathFile = ""
    private var dataBufferSize = 0
    private var isOrigin = false

    override fun handleBySelf() = true

    @Throws(TimeoutException::class)
    override fun onReadData(requestCode: Int, inputStream: InputStream, writer: BluetoothSocketWriter) {
        // The byte count comes from dataBufferSize, which request sets before the command is
        // queued.
        val byteArray = SDCardUtils.readDataToByteArray(dataBufferSize, inputStream, writer)
        // isOrigin is passed to saveFile together with the path.
        FileUtils.saveFile(byteArray, pathFile, isOrigin)
        mUIExecutor.execute { resultListener?.invoke(pathFile, PrinterError.NO_ERROR, false) }
        sppConnection.unsubscribeConnecting(this)
    }

    override fun onDisconnected(deviceAddress: String) {
        super.onDisconnected(deviceAddress)
        mUIExecutor.execute {
            resultListener?.invoke(
                "",
                PrinterError.DISCONNECT,
                false
            )
        }
        sppConnection.unsubscribeConnecting(this)
    }

    fun request(totalSize: Int, type: Int, pathFileDownload: String, isFileOrigin: Boolean, callback: (String, PrinterError, Boolean) -> Unit) {
        // With SD card mode OFF, nothing is sent and the callback gets an empty path, NO_ERROR and
        // flag true.
        if (isSDCardOff) {
            callback.invoke("", PrinterError.NO_ERROR, true)
            return
        }
        // A size decoded with its top bit set, such as 80 00 00 00, is negative. It is reported as
        // UNKNOWN_ERROR, and the task unsubscribes because no reply will arrive.
        if (totalSize < 0) {
            sppConnection.unsubscribeConnecting(this)
            callback.invoke("", PrinterError.UNKNOWN_ERROR, true)
            return
        }
        resultListener = callback
        pathFile = pathFileDownload
        isOrigin = isFileOrigin
        dataBufferSize = totalSize

        sppConnection.executeTask(
            GET_DATA_IMAGE_REQUEST_CODE,
            object : PrinterTask {
                override fun execute(writer: BluetoothSocketWriter) {
                    val packet = Packet(PrinterCommand.BROWSER_SEND_DATA_REQUEST.command)
                    val byteData = packet.bytes
                    // Index 8 is the payload start offset that the other browser requests also
                    // use.
                    byteData[8] = type.toByte()
                    writer.writeData(packet.bytes)
                }
            }, this
        )

    }
}
