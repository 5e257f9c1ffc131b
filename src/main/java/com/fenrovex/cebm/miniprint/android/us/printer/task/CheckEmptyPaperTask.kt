/*
 * Asks the printer whether it can start a print. It sends a PRINT_READY packet carrying the image
 * size, copy count, print mode and precut shape, then reports the outcome once to a callback on
 * the main-thread executor. The instance subscribes to connection events as soon as it is built.
 * request stores the callback and queues the write on the connection. onReceivedPacket or
 * onDisconnected then delivers the result and unsubscribes.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task

import com.fenrovex.cebm.miniprint.android.us.printer.BluetoothSocketWriter
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.OnConnectingListener
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterTask
import com.fenrovex.cebm.miniprint.android.us.printer.SPPDataReceiveListener
import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterCommand
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.StatusPrecut
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

import java.nio.ByteBuffer

/**
 *
 * request PRINT_READY command and compare the response from printer,
 * then mEmptyListener will be called to report status of paper
 *
 */
class CheckEmptyPaperTask(
    private val mSPPConnection: ISPPConnection
) : SPPDataReceiveListener, OnConnectingListener {

    companion object {
        const val CHECK_EMPTY_REQUEST_CODE = 1
        const val CHECK_EMPTY_DELAY_TIME: Long = 1000

        const val PAPER_COUNT_DEFAULT = 1
        const val PRINT_MODE_DEFAULT = 0x01
        const val PRINT_POST_DEFAULT: Byte = 0x00
        const val PRINT_POST_PAGE_DEFAULT: Short = 0x00

        /**
         * Offset in the packet's byte array where the nine config bytes begin, so they occupy
         * indices 8 through 16.
         */
        const val CONFIG_PRINT_READY_START_INDEX = 8
    }

    /**
     * Holds the callback of the latest request and stays null until request runs, so packets or
     * disconnects that arrive before then report nothing.
     */
    private var mEmptyListener:((error:PrinterError) -> Unit)? = null
    private val mUIExecutor by lazy { DefaultExecutor.instance.mainTaskExecutor() }

    init {
        mSPPConnection.subscribeConnecting(this)
    }

    override fun onConnected(deviceAddress: String) {
        // nothing to do
    }

    override fun onReceivedPacket(requestCode: Int, commandID: Int, error: PrinterError, packet: Packet) {
        if (requestCode == CHECK_EMPTY_REQUEST_CODE) {
            mUIExecutor.execute {
                // Branch order matters: a START_OF_SEND_IMAGE reply counts as ready whatever error
                // came with it, an ERROR_MESSAGE passes the printer's error through, and any other
                // command counts as ready only when no error was flagged, otherwise it becomes
                // UNKNOWN_ERROR.
                when {
                    commandID == PrinterCommand.START_OF_SEND_IMAGE.command -> {
                        mEmptyListener?.invoke(PrinterError.NO_ERROR)
                    }
                    commandID == PrinterCommand.ERROR_MESSAGE.command -> {
                        mEmptyListener?.invoke(error)
                    }
                    error == PrinterError.NO_ERROR -> {
                        mEmptyListener?.invoke(PrinterError.NO_ERROR)
                    }
                    else -> {
                        mEmptyListener?.invoke(PrinterError.UNKNOWN_ERROR)
                    }
                }
            }
        }
        // Runs for every packet, including packets with another request code, so the task stops
        // hearing connection events after its first packet.
        mSPPConnection.unsubscribeConnecting(this)
    }

    /**
     * A dropped link is reported as DISCONNECT on the main executor even when no reply has
     * arrived.
     */
    override fun onDisconnected(deviceAddress: String) {
        mUIExecutor.execute {
            mEmptyListener?.invoke(PrinterError.DISCONNECT)
        }
        mSPPConnection.unsubscribeConnecting(this)
    }

    /**
     *
     * send the PRINT_READY command
     *
     */
    fun request(imageSize: Int, precutType: Int, callback: (error: PrinterError) -> Unit) {
        mEmptyListener = callback
        mSPPConnection.executeTask(CHECK_EMPTY_REQUEST_CODE, object : PrinterTask {
            override fun execute(writer: BluetoothSocketWriter) {
                // Blocks the thread running this task for one second before the packet is built
                // and written.
                Thread.sleep(CHECK_EMPTY_DELAY_TIME)
                val requestPacket = Packet(PrinterCommand.PRINT_READY.command)
                val byteArray = requestPacket.bytes
                // The buffer wraps byteArray, so the absolute puts below change the same array
                // that is written at the end.
                val buffer = ByteBuffer.wrap(byteArray)
                val config = ByteArray(3 * 3)
                config[0] = 0
                config[1] = 0
                config[2] = 0

                config[3] = PAPER_COUNT_DEFAULT.toByte()
                config[4] = 0
                config[5] = 0

                config[6] = PRINT_MODE_DEFAULT.toByte()
                config[7] = 0
                config[8] = 0

                // image size, 24-bit big-endian
                config[0] = (imageSize shr Byte.SIZE_BITS * 2 and 0xFF).toByte()
                // For imageSize 74565 (0x012345) the three bytes are 0x01, 0x23 and 0x45; bits
                // above 24 are dropped, so sizes over 16777215 wrap.
                config[1] = (imageSize shr Byte.SIZE_BITS and 0xFF).toByte()
                config[2] = (imageSize and 0xFF).toByte()
                // These writes replace the layout set just above: byte 3 is the copy count, byte 5
                // the post value, byte 7 the print mode, and bytes 4 and 6 stay zero.
                config[3] = PAPER_COUNT_DEFAULT.toByte()
                config[4] = 0
                config[5] = PRINT_POST_DEFAULT
                config[6] = 0
                config[7] = PRINT_MODE_DEFAULT.toByte()

                // precut shape
                var temp: Byte = 0x00
                // Heart maps to 3, circle maps to 1, and any other precut value leaves 0.
                when (precutType) {
                    StatusPrecut.PRECUT_HEART.value -> {
                        temp = 0x03
                    }
                    StatusPrecut.PRECUT_CIRCLE.value -> {
                        temp = 0x01
                    }
                }
                config[8] = temp

                // withIndex pairs each target index 8..16 with counter 0..8, and put(index, byte)
                // leaves the buffer position unchanged.
                for ((counter, i) in (CONFIG_PRINT_READY_START_INDEX until CONFIG_PRINT_READY_START_INDEX + config.size).withIndex()) {
                    buffer.put(i, config[counter])
                }

                writer.writeData(byteArray)
            }
        }, this)
    }

}
