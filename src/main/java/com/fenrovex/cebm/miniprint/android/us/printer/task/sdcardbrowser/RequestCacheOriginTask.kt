/*
 * Fetches the original JPEG of an SD-card item into a local cache file in two stages. request
 * sends a get command carrying two name bytes and the type. onReadData then either reports an
 * error or reads the image size from the reply and hands off to a new RequestDataImageTask, which
 * downloads into pathFile. Every result reaches the caller's callback through the UI executor.
 * This task unsubscribes after its reply or after a disconnect.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task.sdcardbrowser

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.printer.BluetoothSocketWriter
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterTask
import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterCommand
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.utils.AccessoryUtils
import com.fenrovex.cebm.miniprint.android.us.printer.utils.SDCardUtils
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.SDCardItem
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils

import java.io.InputStream
import java.nio.ByteBuffer
import java.util.concurrent.TimeoutException

class RequestCacheOriginTask(sppConnection: ISPPConnection) : BaseTaskRequest(sppConnection) {

    companion object {
        private const val GET_ORIGIN_REQUEST_CODE = 1
        private const val BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX = 8
        const val BROWSER_SEND_DATA_REQUEST_JPEG_TYPE = 3
    }

    /**
     * Receives the saved path, an error and a flag. This class passes true for the ack-off replies
     * and false on disconnect, and forwards the data task's values unchanged.
     */
    private var resultListener: ((String, PrinterError, Boolean) -> Unit)? = null

    /**
     * Cache path built in request and handed to the data task; it stays empty until request runs.
     */
    private var pathFile = ""

    override fun handleBySelf() = true

    @Throws(TimeoutException::class)
    override fun onReadData(
        requestCode: Int,
        inputStream: InputStream,
        writer: BluetoothSocketWriter
    ) {
        val (byteDataResponse, errorCode, command) = SDCardUtils.readSDCardData(inputStream)
        // When this holds, no image follows. A specific device error is passed on as is, while
        // NO_ERROR or UNKNOWN_ERROR is reported as SD_BROWSER_ACK_OFF, both with an empty path and
        // flag true.
        if (SDCardUtils.checkBrowserAckOff(command.toInt(), byteDataResponse)) {
            if (errorCode != PrinterError.NO_ERROR && errorCode != PrinterError.UNKNOWN_ERROR) {
                mUIExecutor.execute {
                    resultListener?.invoke(
                        "",
                        errorCode,
                        true
                    )
                }
            } else {
                mUIExecutor.execute {
                    resultListener?.invoke(
                        "",
                        PrinterError.SD_BROWSER_ACK_OFF,
                        true
                    )
                }
            }
        } else {
            // payload starts with the image size as a big-endian 32-bit value
            val size = (byteDataResponse[BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX].toInt() and 0xff).shl(24)
                .or((byteDataResponse[BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX + 1].toInt() and 0xff).shl(16))
                .or((byteDataResponse[BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX + 2].toInt() and 0xff).shl(8))
                .or(byteDataResponse[BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX + 3].toInt() and 0xff)
            // Example: payload bytes 00 01 E2 40 at indices 8 to 11 decode to 123456, the byte
            // count the data task will read. The new task subscribes to the connection in its own
            // init.
            val requestDataImageTask = RequestDataImageTask(sppConnection = sppConnection)
            // true marks the download as an original file when it is saved.
            requestDataImageTask.request(size, BROWSER_SEND_DATA_REQUEST_JPEG_TYPE, pathFile, true) { path, error, flag ->
                mUIExecutor.execute { resultListener?.invoke(path, error, flag) }
            }
        }
        // Runs on both branches, so a later disconnect is not reported by this task.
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

    /**
     * Builds the cache path from the item's name and directory under the HD SD-card cache folder,
     * then queues the get command under request code 1. Passing this as the listener routes the
     * reply to onReadData.
     */
    fun request(sdCardItem: SDCardItem, type: Int, callback: (String, PrinterError, Boolean) -> Unit) {
        resultListener = callback
        pathFile = FileUtils.createPathCacheFile(
            PhotoPrinterApplication.cacheHDSDCardFolderPath,
            sdCardItem.name,
            sdCardItem.directory
        ).absolutePath

        sppConnection.executeTask(
            GET_ORIGIN_REQUEST_CODE,
            object : PrinterTask {
                override fun execute(writer: BluetoothSocketWriter) {
                    val bytes = Packet(PrinterCommand.BROWSER_REQUEST_SD_JPEG_GET_REQUEST.command).bytes

                    // wrap shares the packet array, so the absolute puts below change bytes
                    // itself, which is the array that gets written.
                    val byteData = ByteBuffer.wrap(bytes)
                    //name convert to byte
                    val byteFileNameResponse = AccessoryUtils.setImageInfoRequest(sdCardItem.name)
                    // Only the first two bytes of the encoded name are sent, followed by the type,
                    // filling payload indices 8, 9 and 10.
                    val byteNameData = byteArrayOf(byteFileNameResponse[0], byteFileNameResponse[1], type.toByte())

                    //write name bytes and type into the payload
                    (0..2).forEachIndexed { index, _ ->
                        byteData.put(
                            BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX + index,
                            byteNameData[index]
                        )
                    }
                    writer.writeData(bytes)
                }
            }, this)
    }
}
