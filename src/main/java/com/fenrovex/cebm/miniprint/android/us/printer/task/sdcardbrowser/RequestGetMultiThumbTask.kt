/*
 * Fetches thumbnails for a batch of SD-card items in two stages and saves each one as files on the
 * device. request copies the items into listImageRequestThumb and sends the item count plus two
 * identifier bytes per item. onReadData reads back a per-item flag byte, records each item's
 * orientation and drops items whose flag bit is clear. It then reads a total byte size, hands it
 * to a child RequestDataMultiImageTask and unsubscribes itself. The child's callback pairs the
 * returned byte arrays with the surviving items by position, writes the files and reports per item
 * and then overall on the UI executor.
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
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.SDCardItem
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import java.io.InputStream
import java.nio.ByteBuffer

class RequestGetMultiThumbTask(
    sppConnection: ISPPConnection
) : BaseTaskRequest(sppConnection) {

    companion object {
        private const val GET_THUMB_REQUEST_CODE = 1
        const val BROWSER_SEND_DATA_REQUEST_THUMBNAIL_TYPE = 1
        private const val BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX = 8
        private const val INDEX_BYTE_START_READ_INFO_THUMB = 13
        private const val INDEX_BYTE_READ_SIZE_IMAGE = 8
    }

    /**
     * Arguments are success, error and an ack-off or data flag; the ack-off path passes true, and
     * the child path passes the child's haveData.
     */
    private var resultListener: ((Boolean, PrinterError, Boolean) -> Unit)? = null
    private var resultDownloadItemSuccess: ((SDCardItem) -> Unit)? = null
    /**
     * A working copy of the caller's list that is pruned in place, so the caller's own list is
     * left unchanged.
     */
    private var listImageRequestThumb = arrayListOf<SDCardItem>()

    override fun onReadData(requestCode: Int, inputStream: InputStream, writer: BluetoothSocketWriter) {
        val sdCardDataResponse = SDCardUtils.readSDCardData(inputStream)
        val bytes = sdCardDataResponse.first
        val error = sdCardDataResponse.second
        if (SDCardUtils.checkBrowserAckOff(sdCardDataResponse.third, bytes)) {
            if (error == PrinterError.NO_ERROR || error == PrinterError.UNKNOWN_ERROR) {
                mUIExecutor.execute {
                    resultListener?.invoke(false, PrinterError.SD_BROWSER_ACK_OFF, true)
                }
            } else {
                mUIExecutor.execute {
                    resultListener?.invoke(false, error, true)
                }
            }
        } else {
            // The count is an unsigned byte, masked so that a value above 127 stays positive.
            val size = 0xFF.and(bytes[BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX].toInt())
            // Big-endian 32-bit size from payload bytes 9 to 12; for example, bytes 00 01 02 03
            // give 66051. It is passed to the child task as the amount of data to receive.
            val documentByteSize =
                ((0xFF.and(bytes[BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX + 1].toInt()) shl 24) or
                        (0xFF.and(bytes[BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX + 2].toInt()) shl 16) or
                        (0xFF.and(bytes[BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX + 3].toInt()) shl 8) or
                        0xFF.and(bytes[BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX + 4].toInt()))

            val indicesWithoutThumb = arrayListOf<Int>()
            for (index in 0 until size) {
                // Status bytes start at offset 13, one per item. The reply count must not exceed
                // the list length, or the list lookup below throws.
                val singleItemByte =
                    bytes[INDEX_BYTE_START_READ_INFO_THUMB + index]
                val numberBits = BytesUtil.getBit(singleItemByte.toInt(), 2)
                val orientationBits = BytesUtil.getBitRange(singleItemByte.toInt(), 0, 1)
                listImageRequestThumb[index].orientation = orientationBits
                if (!numberBits) {
                    indicesWithoutThumb.add(index)
                }
            }
            // Remove from the end so earlier indices stay valid
            indicesWithoutThumb.asReversed().forEach { listImageRequestThumb.removeAt(it) }

            if (canceled) {
                sppConnection.unsubscribeConnecting(this)
                return
            }
            val dataTask = RequestDataMultiImageTask(sppConnection)
            childTask = dataTask
            // This is checked again after childTask is assigned, so a cancellation seen at that
            // point also stops before the data request goes out.
            if (isCanceled()) {
                sppConnection.unsubscribeConnecting(this)
                return
            }
            dataTask.request(
                documentByteSize,
                BROWSER_SEND_DATA_REQUEST_THUMBNAIL_TYPE
            ) { bytesValue: ArrayList<ByteArray>, error: PrinterError, haveData: Boolean ->
                if (bytesValue.size > 0) {
                    // Thumbnails are matched by position, so the child must return at least one
                    // array for each item still in the list, in the same order.
                    for ((index, data) in listImageRequestThumb.withIndex()) {
                        val dataValue = bytesValue[index]
                        val name = FileUtils.createThumbFileOnSDCard(data.directory, data.name)
                        val nameOrientation = FileUtils.createThumbOrientationFileOnSDCard(data.directory, data.name)
                        FileUtils.saveFile(dataValue, name, false)
                        // The same bytes are written to a second file, which alone is rotated by
                        // the angle decoded from the item's orientation bits and becomes the
                        // item's thumbnail.
                        FileUtils.saveFile(dataValue, nameOrientation, false)
                        FileUtils.setOrientationImage(nameOrientation, SDCardUtils.getOrientationFromBit(data.orientation).angle.toInt())
                        data.thumbnail = nameOrientation
                        mUIExecutor.execute {
                            resultDownloadItemSuccess?.invoke(data)
                        }
                    }
                    mUIExecutor.execute {
                        resultListener?.invoke(true, error, haveData)
                    }
                } else {
                    mUIExecutor.execute {
                        resultListener?.invoke(false, error, haveData)
                    }
                }
            }
        }
        // This also runs right after the child request starts, so the thumbnail data arrives
        // through the child's callback and not through this method.
        sppConnection.unsubscribeConnecting(this)
    }

    override fun onDisconnected(deviceAddress: String) {
        super.onDisconnected(deviceAddress)
        mUIExecutor.execute {
            resultListener?.invoke(false, PrinterError.DISCONNECT, false)
        }
        sppConnection.unsubscribeConnecting(this)
    }

    fun request(
        list: ArrayList<SDCardItem>,
        callback: (Boolean, PrinterError, Boolean) -> Unit,
        callbackItem: (SDCardItem) -> Unit
    ) {
        // The callbacks and the item copy are stored before the task is queued, so a reply always
        // finds them set.
        resultListener = callback
        resultDownloadItemSuccess = callbackItem
        listImageRequestThumb.clear()
        listImageRequestThumb.addAll(list)
        sppConnection.executeTask(GET_THUMB_REQUEST_CODE, object : PrinterTask {
            override fun execute(writer: BluetoothSocketWriter) {
                val packet = Packet(PrinterCommand.BROWSER_REQUEST_THUMBNAIL_REQUEST.command)
                val packetData = packet.bytes
                val packetBuffer = ByteBuffer.wrap(packetData)
                // The payload is one count byte followed by two bytes per item; for example, 3
                // items give 7 bytes at packet offsets 8 to 14. The count is cast to a byte, so
                // more than 255 items would wrap.
                val bytesArrayInfoSend = ByteArray(list.size * 2 + 1)
                bytesArrayInfoSend[0] = list.size.toByte()
                list.forEachIndexed { index, file ->
                    val listByteArray = AccessoryUtils.setImageInfoRequest(file.name)
                    bytesArrayInfoSend[index * 2 + 1] = listByteArray[0]
                    bytesArrayInfoSend[index * 2 + 2] = listByteArray[1]
                }
                bytesArrayInfoSend.forEachIndexed { index, byte ->
                    packetBuffer.put(
                        index + BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX,
                        byte
                    )
                }
                writer.writeData(packetData)
            }
        }, this)
    }

    override fun handleBySelf(): Boolean {
        return true
    }
}
