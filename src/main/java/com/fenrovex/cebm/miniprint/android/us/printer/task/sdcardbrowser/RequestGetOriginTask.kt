/*
 * Fetches the original JPEG of an SD card item from the printer. request() builds a cache path
 * from the item's name and directory, stores the listener, and queues a packet carrying two
 * name-derived bytes and the request type. onReadData then parses the reply. If the browser
 * reports its ack off, the listener gets an error and the cancel flag set to true. Otherwise a
 * 32-bit size is read and handed to RequestDataOriginTask, which downloads into the cache path and
 * whose result is passed on to the listener on mUIExecutor.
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

class RequestGetOriginTask(sppConnection: ISPPConnection) : BaseTaskRequest(sppConnection) {

    /**
     * Set by request() and called on mUIExecutor with the cached file path (empty on failure), the
     * error and a cancel flag.
     */
    private var resultListener: ((String, PrinterError, Boolean) -> Unit)? = null
    /**
     * Absolute cache path built in request(); the follow-up data transfer writes to it.
     */
    private var pathFile = ""

    @Throws(TimeoutException::class)
    override fun onReadData(requestCode: Int, inputStream: InputStream, writer: BluetoothSocketWriter) {
        // readByte is the raw reply, errorCode the error decoded from it, readLen the number of
        // bytes read.
        val (readByte, errorCode, readLen) = SDCardUtils.readSDCardData(inputStream)

        // When the browser ack is off, no size follows, so the task ends here with the cancel flag
        // set to true.
        if (SDCardUtils.checkBrowserAckOff(readLen, readByte)) {
            // A specific printer error is passed on as is; NO_ERROR or UNKNOWN_ERROR carry no
            // detail, so they are reported as SD_BROWSER_ACK_OFF.
            if (errorCode != PrinterError.NO_ERROR && errorCode != PrinterError.UNKNOWN_ERROR) {
                mUIExecutor.execute {
                    resultListener?.invoke("", errorCode, true)
                }
            } else {
                mUIExecutor.execute {
                    resultListener?.invoke("", PrinterError.SD_BROWSER_ACK_OFF, true)
                }
            }
        } else {
            // Big-endian 32-bit size of the original image in the payload
            val originDataFullSize = ((readByte[BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX].toInt() and 0xff) shl 24) or
                    ((readByte[BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX + 1].toInt() and 0xff) shl 16) or
                    ((readByte[BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX + 2].toInt() and 0xff) shl 8) or
                    (readByte[BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX + 3].toInt() and 0xff)

            // A new RequestDataOriginTask fetches originDataFullSize bytes of JPEG type into
            // pathFile; for example, reply bytes 00 01 86 A0 at indexes 8 to 11 give 100000. Its
            // callback is moved onto mUIExecutor before notifyResult.
            RequestDataOriginTask(sppConnection).request(originDataFullSize, BROWSER_SEND_DATA_REQUEST_JPEG_TYPE, pathFile) { origin, requestDataOriginError, isCancel ->
                mUIExecutor.execute {
                    notifyResult(origin, requestDataOriginError, isCancel)
                }
            }
        }

        // Runs right after the reply is parsed, even while the follow-up download is still
        // running, because that download is a separate task object.
        sppConnection.unsubscribeConnecting(this)
    }

    private fun notifyResult(origin: String, requestDataOriginError: PrinterError, isCancel: Boolean) {
        resultListener?.invoke(origin, requestDataOriginError, isCancel)
    }

    /**
     * On disconnect the listener gets DISCONNECT with the cancel flag false, and then the task
     * unsubscribes.
     */
    override fun onDisconnected(deviceAddress: String) {
        super.onDisconnected(deviceAddress)
        mUIExecutor.execute {
            resultListener?.invoke("", PrinterError.DISCONNECT, false)
        }
        sppConnection.unsubscribeConnecting(this)
    }

    /**
     * type is sent as the third payload byte, and callback replaces any earlier listener. Results
     * arrive later through onReadData or onDisconnected.
     */
    fun request(sdCardItem: SDCardItem, type: Int, callback: (String, PrinterError, Boolean) -> Unit) {
        this.resultListener = callback
        pathFile = FileUtils.createPathCacheFile(
            PhotoPrinterApplication.cacheOriginSDCardFolderPath,
            sdCardItem.name,
            sdCardItem.directory
        ).absolutePath

        // The PrinterTask runs later with the writer; this object is registered as the handler for
        // the reply under GET_ORIGIN_REQUEST_CODE.
        sppConnection.executeTask(GET_ORIGIN_REQUEST_CODE, object : PrinterTask {
            override fun execute(writer: BluetoothSocketWriter) {
                val packet = Packet(PrinterCommand.BROWSER_REQUEST_SD_JPEG_GET_REQUEST.command).bytes
                val data = ByteBuffer.wrap(packet)
                // acknowledge is derived from the item name, and only its first two bytes are
                // sent.
                val acknowledge = AccessoryUtils.setImageInfoRequest(sdCardItem.name)
                var offset = 0
                val onBytes = byteArrayOf(
                    acknowledge[0],
                    acknowledge[1],
                    type.toByte()
                )  // first two acknowledge bytes followed by the request type
                // Writes the three bytes at absolute indexes 8, 9 and 10. ByteBuffer.put(index,
                // byte) does not move the buffer position, so offset tracks the index, and the
                // packet must be at least 11 bytes long or put throws IndexOutOfBoundsException.
                for (idx in 0..(onBytes.size - 1)) {
                    data.put(BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX + offset, onBytes[idx])
                    offset++
                }
                // packet is written rather than data because data wraps the same array, so the
                // puts above already changed packet in place.
                writer.writeData(packet)
            }

        }, this)
    }

    override fun handleBySelf(): Boolean = true

    companion object {
        /**
         * Payload start in both directions: the request bytes go at 8 to 10, and the reply size is
         * read from 8 to 11.
         */
        private const val BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX = 8
        const val BROWSER_SEND_DATA_REQUEST_JPEG_TYPE = 3

        private const val GET_ORIGIN_REQUEST_CODE = 1
    }

}
