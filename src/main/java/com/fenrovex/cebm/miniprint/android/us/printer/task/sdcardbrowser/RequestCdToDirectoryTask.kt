/*
 * Asks the printer for the listing of an SD-card directory and reports the 32-bit total it
 * returns. request first checks that the directory's bytes fit. It then queues a list command
 * whose 26-byte payload is a fixed leading byte followed by the directory bytes. onReadData
 * decodes the total from a list response and maps any other reply to an error. Results reach the
 * callback on the UI executor, and the task unsubscribes after a reply, a disconnect or a rejected
 * directory.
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
import java.nio.ByteBuffer
import java.util.concurrent.TimeoutException

/**
 * Requests the file list of a directory on the sdcard.
 */
class RequestCdToDirectoryTask(sppConnection: ISPPConnection) : BaseTaskRequest(sppConnection) {

    companion object {
        private const val GET_LIST_FOLDER_FROM_SDCARD_REQUEST_CODE = 1000

        private const val BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX = 8
    }

    /**
     * Receives the decoded total and an error; 0 is passed on every failure path.
     */
    private var resultListener: ((Int, PrinterError) -> Unit)? = null


    override fun handleBySelf() = true

    @Throws(TimeoutException::class)
    override fun onReadData(
        requestCode: Int,
        inputStream: InputStream,
        writer: BluetoothSocketWriter
    ) {
        val (byteDataResponse, errorCode, command) = SDCardUtils.readSDCardData(inputStream)
        // Both sides are narrowed to a byte, so only the low 8 bits of command decide the branch.
        when (command.toInt().toByte()) {
            PrinterCommand.BROWSER_REQUEST_LIST_FILE_RESPONSE.command.toByte() -> {
                // Bytes 8 to 11 form a big-endian int; for example 00 00 00 2A gives 42. The
                // device's errorCode is passed along unchanged with it.
                val totalSize = (byteDataResponse[BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX].toInt() and 0xff).shl(24)
                    .or((byteDataResponse[BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX + 1].toInt() and 0xff).shl(16))
                    .or((byteDataResponse[BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX + 2].toInt() and 0xff).shl(8))
                    .or(byteDataResponse[BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX + 3].toInt() and 0xff)
                mUIExecutor.execute { resultListener?.invoke(totalSize, errorCode) }
            }

            else -> {
                // Any other command counts as a failure. A missing card keeps its own code, and
                // everything else becomes SD_CARD_REQUEST_FILE_LIST_ERROR.
                if (errorCode == PrinterError.SD_CARD_NOT_EXIST) {
                    mUIExecutor.execute {
                        resultListener?.invoke(
                            0,
                            PrinterError.SD_CARD_NOT_EXIST
                        )
                    }
                } else {
                    mUIExecutor.execute {
                        resultListener?.invoke(
                            0,
                            PrinterError.SD_CARD_REQUEST_FILE_LIST_ERROR
                        )
                    }
                }
            }
        }
        sppConnection.unsubscribeConnecting(this)
    }

    override fun onDisconnected(deviceAddress: String) {
        super.onDisconnected(deviceAddress)
        mUIExecutor.execute { resultListener?.invoke(0, PrinterError.DISCONNECT) }
        sppConnection.unsubscribeConnecting(this)
    }

    fun request(directory: String, callback: (Int, PrinterError) -> Unit) {
        resultListener = callback
        // The payload holds 26 bytes and the first is the leading byte, so at most 25 encoded
        // bytes fit. A 30-byte directory fails here without sending anything. toByteArray uses
        // UTF-8, so a non-ASCII character counts as more than one byte.
        if (directory.toByteArray().size > 25) {
            mUIExecutor.execute { callback(0, PrinterError.SD_CARD_REQUEST_FILE_LIST_ERROR) }
            // init already subscribed this task and no reply will come, so the subscription is
            // dropped here.
            sppConnection.unsubscribeConnecting(this)
            return
        }
        sppConnection.executeTask(
            GET_LIST_FOLDER_FROM_SDCARD_REQUEST_CODE,
            object : PrinterTask {
                override fun execute(writer: BluetoothSocketWriter) {
                    val bytes = Packet(PrinterCommand.BROWSER_REQUEST_LIST_FILE_REQUEST.command).bytes
                    val byteData = ByteBuffer.wrap(bytes)

                    //convert directory string to byte and write
                    val byteDirectory = ByteArray(26)
                    // Index 8 - 8 is 0. The directory bytes start at index 1, unused trailing
                    // bytes stay zero, and all 26 bytes are copied to packet indices 8 to 33.
                    byteDirectory[BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX - 8] = 0x10
                    directory.toByteArray().forEachIndexed { index, byte ->
                        byteDirectory[BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX - 8 + 1 + index] = byte
                    }
                    (0..25).forEachIndexed { index, _ ->
                        byteData.put(
                            BROWSER_REQUEST_PAYLOAD_FIELD_START_INDEX + index,
                            byteDirectory[index]
                        )
                    }

                    writer.writeData(bytes)
                }
            }, this
        )
    }
}
