/*
 * Fetches one image's thumbnail from the printer's SD card and reports where it was saved along
 * with its orientation. request stores the callback, sets the destination file and queues a packet
 * naming the image. The reply reaches onReadData, which reads an image index and an orientation
 * bit and passes the index to a RequestDataImageTask that downloads the thumbnail into pathFile.
 * request must run first, because onReadData depends on the path and listener it sets.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task.sdcardbrowser

import com.fenrovex.cebm.miniprint.android.us.printer.BluetoothSocketWriter
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterTask
import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterCommand
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.utils.AccessoryUtils
import com.fenrovex.cebm.miniprint.android.us.printer.utils.BytesUtil
import com.fenrovex.cebm.miniprint.android.us.printer.utils.SDCardUtils
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils

import java.io.InputStream
import java.nio.ByteBuffer

class RequestGetThumbTask(sppConnection: ISPPConnection) : BaseTaskRequest(sppConnection) {

    companion object {
        const val BROWSER_SEND_DATA_REQUEST_THUMBNAIL_TYPE = 1
        private const val GET_THUMB_REQUEST_CODE = 1
        /**
         * Byte offset where the payload begins in both the outgoing packet and the reply. The
         * request writes offsets 8 to 10, and the reply's index is read from offsets 9 to 12.
         */
        private const val BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX = 8
    }

    /**
     * Set by request and used by onReadData as the download destination, so it stays empty if
     * request was never called.
     */
    private var pathFile = ""

    override fun onReadData(requestCode: Int, inputStream: InputStream, writer: BluetoothSocketWriter) {
        val bytesData = SDCardUtils.readSDCardData(inputStream).first
        val buffer = ByteBuffer.wrap(bytesData)
        // Big-endian image index right after the payload start byte
        val index = buffer.getInt(BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX + 1)
        // Bit 0 of the byte at offset 13, which comes right after the four index bytes. A clear
        // bit gives orientation 1 and a set bit gives 0.
        val notOrientation = !BytesUtil.getBit(bytesData[BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX + 5].toInt(), 0)
        val orientation =
                if (notOrientation) 1
                else 0
        // A second task fetches the thumbnail bytes. Its callback posts to the UI executor
        // together with the orientation computed here.
        val requestDataImageTask = RequestDataImageTask(sppConnection)
        requestDataImageTask.request(index, BROWSER_SEND_DATA_REQUEST_THUMBNAIL_TYPE, pathFile, false)
        {strPathImage,error, cancel ->
            mUIExecutor.execute {
                resultListener?.invoke(strPathImage, orientation, error, cancel)
            }
        }
        sppConnection.unsubscribeConnecting(this)
    }

    override fun onDisconnected(deviceAddress: String) {
        // On disconnect the listener gets an empty path, orientation 0 and
        // PrinterError.DISCONNECT, again through the UI executor.
        mUIExecutor.execute { resultListener?.invoke("", 0, PrinterError.DISCONNECT, false) }
        sppConnection.unsubscribeConnecting(this)
    }

    override fun handleBySelf(): Boolean {
        return true
    }

    private var resultListener: ((strPathImage:String,orientation:Int,error: PrinterError, cancel: Boolean) -> Unit)? = null

    fun request(nameImage: String, directory: String, callback: (strPathImage:String,orientation:Int,error: PrinterError, cancel: Boolean) -> Unit) {
        resultListener = callback
        pathFile = FileUtils.createThumbFileOnSDCard(directory, nameImage)
        sppConnection.executeTask(GET_THUMB_REQUEST_CODE, object : PrinterTask {
            override fun execute(writer: BluetoothSocketWriter) {
                val packet = Packet(PrinterCommand.BROWSER_REQUEST_THUMBNAIL_REQUEST.command)
                val bytesPacket = packet.bytes
                val bufferPacket = ByteBuffer.wrap(bytesPacket)
                val bytesName = AccessoryUtils.setImageInfoRequest(nameImage)
                // Payload is a file count of 1 followed by the first two bytes from
                // setImageInfoRequest. For example, bytes 1, a and b go to packet offsets 8, 9 and
                // 10.
                val bytesNumOfFile = byteArrayOf(1, bytesName[0], bytesName[1])
                bytesNumOfFile.forEachIndexed { index, byte ->
                    bufferPacket.put(index + BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX, byte)
                }
                writer.writeData(bytesPacket)
            }
        }, this)
    }
}
