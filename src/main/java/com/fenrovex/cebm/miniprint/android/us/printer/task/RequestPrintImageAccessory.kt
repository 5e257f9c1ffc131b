/*
 * Sends a print-or-cancel request to the printer over the SPP connection and hands the printer's
 * answer to a callback on the main executor, reporting DISCONNECT if no ack comes within 4000 ms.
 * It also runs a keep-alive loop: each accessory-info request, once acked, schedules the next one
 * after 1000 ms, for as long as an error callback is set. Both flows share one request code and
 * one timeout, and requestPrintImage stops the keep-alive loop before it sends.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task

import com.fenrovex.cebm.miniprint.android.us.printer.BluetoothSocketWriter
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterTask
import com.fenrovex.cebm.miniprint.android.us.printer.SPPDataReceiveListener
import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterCommand
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.getPrinterError
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

class RequestPrintImageAccessory(private val mSPPConnection: ISPPConnection) :
    SPPDataReceiveListener {

    /**
     * Holds the callback for the current print request. It is cleared after it fires once, so a
     * later ack or timeout reports nothing.
     */
    private var mCallBackState: ((PrinterError) -> Unit)? = null

    /**
     * Confirm timeout
     */
    internal val mCountDownRequestTimeout = TimeoutCallback(TIMEOUT_REQUEST) {
        // Runs when no ack arrives within 4000 ms after either request is written. The keep-alive
        // error callback is called directly, while the print callback goes through the main
        // executor and is then cleared.
        onErrorCallback?.invoke(PrinterError.DISCONNECT)
        DefaultExecutor.getInstance().mainTaskExecutor().execute {
            mCallBackState?.invoke(PrinterError.DISCONNECT)
            mCallBackState = null
        }
    }

    /**
     * Sets the gap between one keep-alive ack and the next request. It has no callback of its own,
     * because the action is passed to start.
     */
    private val delayKeepAliveConfirmPrint =
        TimeoutCallback(KEEP_ALIVE_INTERVAL_DURATION)

    private var onErrorCallback: ((PrinterError) -> Unit)? = null

    override fun onReceivedPacket(
        requestCode: Int,
        commandID: Int,
        error: PrinterError,
        packet: Packet
    ) {
        // Packets with any other request code are ignored.
        if (requestCode == LIVE_VIEW_PRINT_REQUEST_CODE) {
            if (commandID == PrinterCommand.REQUEST_PRINT_ACK.command) {
                mCountDownRequestTimeout.cancel()
                DefaultExecutor.getInstance().mainTaskExecutor().execute {
                    // Byte 9 of the ack carries the printer status
                    mCallBackState?.invoke(getPrinterError(packet.bytes[9]))
                    mCallBackState = null
                }
            } else if (commandID == PrinterCommand.ACCESSORY_INFO_4_ACK.command) {
                // The keep-alive loop continues only while onErrorCallback is set. The inner check
                // repeats this test so that a cancel during the 1000 ms delay sends nothing.
                onErrorCallback?.let {
                    delayKeepAliveConfirmPrint.start {
                        onErrorCallback?.let {
                            requestKeepAlivePrintConfirm(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * When isPrintImage is true, byte 8 is set to 1 (print); when false, it is set to 0 (cancel).
     * callBackStatus receives the status from the ack, or DISCONNECT after 4000 ms.
     */
    fun requestPrintImage(isPrintImage: Boolean, callBackStatus: (PrinterError) -> Unit) {
        cancelKeepAlivePrintConfirm()
        this.mCallBackState = callBackStatus
        mSPPConnection.clearTask()
        mSPPConnection.executeTask(
            LIVE_VIEW_PRINT_REQUEST_CODE,
            object : PrinterTask {
                override fun execute(writer: BluetoothSocketWriter) {
                    val packet = Packet(PrinterCommand.REQUEST_PRINT.command)
                    val byteTemp: Byte = if (isPrintImage) {
                        REQUEST_PRINT_PRINT.toByte()
                    } else {
                        REQUEST_PRINT_CANCEL.toByte()
                    }
                    packet.bytes[8] = byteTemp
                    writer.writeData(packet.bytes)
                    // The timeout starts only after the write, so the 4000 ms is counted from the
                    // send.
                    mCountDownRequestTimeout.start()
                }
            }, this
        )
    }

    /**
     * When callBack is null, the ack schedules no follow-up and a timeout reports to no one.
     */
    fun requestKeepAlivePrintConfirm(callBack: ((PrinterError) -> Unit)? = null) {
        this.onErrorCallback = callBack
        mSPPConnection.executeTask(
            LIVE_VIEW_PRINT_REQUEST_CODE,
            object : PrinterTask {
                override fun execute(writer: BluetoothSocketWriter) {
                    val packet = Packet(PrinterCommand.GET_INFO_ACCESSORY_4.command)
                    writer.writeData(packet.bytes)
                    mCountDownRequestTimeout.start()
                }
            }, this
        )
    }

    /**
     * Clearing the callback makes both the ack handler and any pending delayed action skip the
     * next request.
     */
    fun cancelKeepAlivePrintConfirm() {
        this.onErrorCallback = null
        delayKeepAliveConfirmPrint.cancel()
    }

    companion object {
        private const val TIMEOUT_REQUEST = 4000L
        private const val KEEP_ALIVE_INTERVAL_DURATION = 1000L
        /**
         * Both flows use this code, so both acks arrive through onReceivedPacket.
         */
        private const val LIVE_VIEW_PRINT_REQUEST_CODE = 1000
        private const val REQUEST_PRINT_CANCEL = 0
        private const val REQUEST_PRINT_PRINT = 1
    }
}
