/*
 * Sends a print-ready request carrying the image size and paper type, then reports the printer's
 * answer as a PrinterError plus an info status number on the main-thread executor. The constructor
 * subscribes to connection events. request stores the callback and queues a task that patches six
 * parameter bytes into the packet before writing it. A matching reply is decoded from payload
 * bytes 2 and 3. A non-matching reply or a disconnect reports -1 as the info status, and each
 * outcome unsubscribes the task.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task.printer2

import com.fenrovex.cebm.miniprint.android.us.printer.BluetoothSocketWriter
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.OnConnectingListener
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterTask
import com.fenrovex.cebm.miniprint.android.us.printer.SPPDataReceiveListener
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.getPrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.printer2.Printer2Command
import com.fenrovex.cebm.miniprint.android.us.printer.model.printer2.Printer2Packet
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.StatusPrecut
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import java.nio.ByteBuffer
import java.util.concurrent.Executor

/**
 * Ask the printer whether it is ready to print
 *
 */
class Printer2PrintReadyTask(
    private val mSPPConnection: ISPPConnection
) : SPPDataReceiveListener, OnConnectingListener {

    /**
     * Result of print ready
     */
    private var mResultListener: ((PrinterError, Int) -> Unit)? = null

    /**
     * UI executor of main thread  with [DefaultExecutor.mainTaskExecutor]
     */
    private val mUIExecutor: Executor by lazy {
        DefaultExecutor.getInstance().mainTaskExecutor()
    }

    init {
        // Because this subscribes at construction, a disconnect before request is dropped, since
        // mResultListener is still null.
        mSPPConnection.subscribeConnecting(this)
    }

    override fun isPrinter2() = true

    override fun onConnected(deviceAddress: String) {

    }

    override fun onDisconnected(deviceAddress: String) {
        // -1 means no info status was read.
        mUIExecutor.execute {
            mResultListener?.invoke(
                PrinterError.DISCONNECT,
                -1
            )
        }
        mSPPConnection.unsubscribeConnecting(this)
    }

    /**
     * When the print ready [Printer2Packet] is received, the result of [PrinterError]
     * and the info status is returned on the UI executor.
     */
    override fun onReceivedPacketPrinterII(
        requestCode: Int,
        commandID: Int,
        error: PrinterError,
        printer2Packet: Printer2Packet
    ) {
        // Request code 14 and the print-ready ACK command id must both match before the payload is
        // decoded.
        if (requestCode == PRINTER_2_PRINT_READY_REQUEST_CODE &&
            commandID == Printer2Command.PRINTER_2_PRINT_READY_ACK.command
        ) {
            // Indexed reads throw IndexOutOfBoundsException if the payload is shorter than 4
            // bytes.
            val byteBuffer = ByteBuffer.wrap(printer2Packet.payload)

            // byte 2 holds the info status, byte 3 the error status
            val infoStatus = byteBuffer[2].toInt() and 0xff
            val errorStatus = getPrinterError(byteBuffer[3].toInt() and 0xff, true)
            mUIExecutor.execute {
                mResultListener?.invoke(errorStatus, infoStatus)
            }
        } else {
            mUIExecutor.execute {
                // The connection's error is passed on, with -1 in place of an info status.
                mResultListener?.invoke(error, -1)
            }
        }
        // The subscription ends after any reply, so the instance serves one request.
        mSPPConnection.unsubscribeConnecting(this)
    }

    /**
     * Request to check print ready
     */
    fun request(
        imageSize: Int,
        precutType: Int,
        callback: (PrinterError, Int) -> Unit
    ) {
        // Stored before the task is queued, so the reply handler can always find it.
        mResultListener = callback
        mSPPConnection.executeTask(
            PRINTER_2_PRINT_READY_REQUEST_CODE,
            object : PrinterTask {
                override fun execute(writer: BluetoothSocketWriter) {
                    val requestPacket = Printer2Packet(
                        Printer2Command.PRINTER_2_PRINT_READY_ACCESSORY.command
                    )
                    // ByteBuffer.wrap shares the array, so the absolute puts below change bytes
                    // itself, and bytes is what gets written.
                    val bytes = requestPacket.bytes
                    val byteBuffer = ByteBuffer.wrap(
                        bytes
                    )
                    // Layout: bytes 0-3 hold the image size big-endian, byte 4 is fixed at 1, and
                    // byte 5 holds the paper type.
                    val printParameter = ByteArray(6)
                    printParameter[0] = 0
                    printParameter[1] = 0
                    printParameter[2] = 0
                    printParameter[3] = 0
                    printParameter[4] = 0
                    printParameter[5] = 0

                    // Example: imageSize 70000 (0x00011170) gives 0x00, 0x01, 0x11, 0x70. toByte
                    // keeps only the low 8 bits of each shifted value.
                    printParameter[0] = ((imageSize and BYTE_CONVERT_24) shr 24).toByte()
                    printParameter[1] = ((imageSize and BYTE_CONVERT_16) shr 16).toByte()
                    printParameter[2] = ((imageSize and BYTE_CONVERT_8) shr 8).toByte()
                    printParameter[3] = (imageSize and BYTE_CONVERT_DEFAULT).toByte()
                    printParameter[4] = 0x0001
                    // Heart maps to 4 and circle to 2. NORMAL and any unknown value fall back to
                    // 1.
                    printParameter[5] = if (precutType == StatusPrecut.PRECUT_HEART.value) {
                        PAPER_TYPE_PRE_CUT_HEART.toByte()
                    } else if (precutType == StatusPrecut.PRECUT_CIRCLE.value) {
                        PAPER_TYPE_PRE_CUT.toByte()
                    } else if (precutType == StatusPrecut.NORMAL.value) {
                        PAPER_TYPE_DEFAULT.toByte()
                    } else {
                        PAPER_TYPE_DEFAULT.toByte()
                    }
                    // The payload starts at byte 8 of the packet
                    printParameter.forEachIndexed { index, byte ->
                        val currentIndex = index + 8
                        // An absolute put does not move the buffer position. The packet must be at
                        // least 14 bytes long, or this throws IndexOutOfBoundsException.
                        byteBuffer.put(currentIndex, byte)
                    }
                    // The write happens inside the queued task, so the parameters are captured
                    // when request is called but sent when the connection runs the task.
                    writer.writeData(bytes)
                }
            },
            listener = this
        )
    }

    /**
     * BYTE_CONVERT_24 is written as -16777216 because 0xFF000000 exceeds Int's positive range. Its
     * bits are the same, and shr keeps the sign, which toByte then discards.
     */
    companion object {

        /**
         * Printer II print ready request
         */
        private const val PRINTER_2_PRINT_READY_REQUEST_CODE = 14

        /**
         * Paper type for default card
         */
        private const val PAPER_TYPE_DEFAULT = 1

        /**
         * Paper type for pre-cut ( circle card )
         */
        private const val PAPER_TYPE_PRE_CUT = 2

        /**
         * Paper type for pre-cut heart
         */
        private const val PAPER_TYPE_PRE_CUT_HEART = 4

        /**
         * Const byte for payload convert [0x000000FF]
         */
        private const val BYTE_CONVERT_DEFAULT = 255

        /**
         * Const byte for payload convert [0x0000FF00]
         */
        private const val BYTE_CONVERT_8 = 65280

        /**
         * Const byte for payload convert [0X00FF0000]
         */
        private const val BYTE_CONVERT_16 = 16711680

        /**
         * Const byte for payload convert [0XFF000000]
         */
        private const val BYTE_CONVERT_24 = -16777216
    }
}
