/*
 * Sends a reboot or power-off command with the chosen option in the first payload byte, and
 * reports the outcome to a callback on the main-thread executor. Construction subscribes to
 * connection events, and request stores the callback and queues the write. Any reply's error is
 * passed through unchanged, a disconnect reports PrinterError.DISCONNECT, and either way the task
 * then unsubscribes.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task.printer2

import com.fenrovex.cebm.miniprint.android.us.printer.BluetoothSocketWriter
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.OnConnectingListener
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterTask
import com.fenrovex.cebm.miniprint.android.us.printer.SPPDataReceiveListener
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.printer2.Printer2Command
import com.fenrovex.cebm.miniprint.android.us.printer.model.printer2.Printer2Packet
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import java.nio.ByteBuffer
import java.util.concurrent.Executor

class Printer2RebootTask(
    private val mSPPConnection: ISPPConnection
) : SPPDataReceiveListener, OnConnectingListener {

    /**
     * Null until request runs, so outcomes that arrive earlier are dropped by the ?. call.
     */
    private var mResultListener: ((PrinterError?) -> Unit)? = null

    private val mUIExecutor: Executor by lazy {
        DefaultExecutor.getInstance().mainTaskExecutor()
    }

    init {
        mSPPConnection.subscribeConnecting(this)
    }

    override fun isPrinter2() = true

    override fun onConnected(deviceAddress: String) {
    }

    override fun onDisconnected(deviceAddress: String) {
        // A disconnect is expected while the printer reboots or powers off, so callers may receive
        // DISCONNECT even when the command was accepted.
        mUIExecutor.execute {
            mResultListener?.invoke(PrinterError.DISCONNECT)
        }
        mSPPConnection.unsubscribeConnecting(this)
    }

    override fun onReceivedPacketPrinterII(
        requestCode: Int,
        commandID: Int,
        error: PrinterError,
        printer2Packet: Printer2Packet
    ) {
        // The connection's error is passed through whether or not request code 0x70 and the reboot
        // ACK command id match.
        if (requestCode == PRINTER_2_GET_SETTING_REQUEST_CODE &&
            commandID == Printer2Command.PRINTER_2_REBOOT_ACK.command
        ) {
            mUIExecutor.execute { mResultListener?.invoke(error) }
        } else {
            mUIExecutor.execute {
                mResultListener?.invoke(error)
            }
        }
        // Unsubscribing after the first reply means this instance reports a single outcome.
        mSPPConnection.unsubscribeConnecting(this)
    }

    /**
     * Reboot or power off the printer
     */
    fun request(rebootOption: Int = REBOOT, callback: (PrinterError?) -> Unit) {
        // Assigned before the task is queued, so the reply handler sees it.
        mResultListener = callback
        mSPPConnection.executeTask(
            PRINTER_2_GET_SETTING_REQUEST_CODE,
            object : PrinterTask {
                override fun execute(writer: BluetoothSocketWriter) {
                    val requestPacket = Printer2Packet(
                        Printer2Command.PRINTER_2_REBOOT.command,
                        false,
                        true
                    )
                    val bytes = requestPacket.bytes
                    // wrap shares the array, so the put below edits bytes in place and the packet
                    // sent includes the option.
                    val byteBuffer = ByteBuffer.wrap(bytes)
                    // The payload starts at byte 8 of the packet
                    byteBuffer.put(
                        8,
                        rebootOption.toByte()
                    )
                    writer.writeData(bytes)
                }
            },
            listener = this
        )
    }

    companion object {

        private const val POWER_OFF = 0x00

        /**
         * Used as the default option when request is called without one.
         */
        private const val REBOOT = 0x01
        /**
         * Printer II reboot request
         */
        private const val PRINTER_2_GET_SETTING_REQUEST_CODE = 0x70
    }
}
