/*
 * Starts a session with a second-generation printer and reads the battery status and MTU from its
 * acknowledgement. `request` stores the callback and queues a start-session packet with request
 * code 1. When a reply matching that code and the start-session ACK arrives, bytes 9 and 10 are
 * combined into a 16-bit value, and the bit range 0 to 6 is taken from it through `BytesUtil`.
 * That status goes to `PrinterService` and the callback, and bytes 11 and 12 set the MTU held by
 * `BulkTransferBase`. Any other reply, and any disconnect, report -1 instead, and every path
 * unsubscribes.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task.printer2

import android.os.Build

import com.fenrovex.cebm.miniprint.android.us.printer.BluetoothSocketWriter
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.OnConnectingListener
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterTask
import com.fenrovex.cebm.miniprint.android.us.printer.SPPDataReceiveListener
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.printer2.Printer2Command
import com.fenrovex.cebm.miniprint.android.us.printer.model.printer2.Printer2Packet
import com.fenrovex.cebm.miniprint.android.us.printer.task.BulkTransferBase
import com.fenrovex.cebm.miniprint.android.us.printer.utils.BytesUtil
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

import java.util.concurrent.Executor

class Printer2StartSessionTask(private val mSPPConnection: ISPPConnection) :
    SPPDataReceiveListener, OnConnectingListener {

    /**
     * Receives the error and either the battery status or -1; null until `request` runs.
     */
    private var mResultListener: ((PrinterError, Int) -> Unit)? = null
    private val mUIExecutor: Executor by lazy {
        DefaultExecutor.getInstance().mainTaskExecutor()
    }


    override fun isPrinter2(): Boolean {
        return true
    }

    /**
     * The subscription lasts until the first reply or disconnect.
     */
    init {
        mSPPConnection.subscribeConnecting(this)
    }

    override fun onConnected(deviceAddress: String) {

    }

    override fun onReceivedPacketPrinterII(
        requestCode: Int,
        commandID: Int,
        error: PrinterError,
        printer2Packet: Printer2Packet
    ) {
        if (requestCode == PRINTER_2_START_SESSION_REQUEST_CODE && commandID == Printer2Command.PRINTER_2_START_SESSION_ACK.command) {
            // Byte 9 forms the high half and byte 10 the low half of the 16-bit battery word.
            val battery = (printer2Packet.bytes[9].toInt() shl 8) or
                    printer2Packet.bytes[10].toInt()

            val batteryStatus = BytesUtil.getBitRange(battery, 0, 6)
            // The battery update through `PrinterService` happens only on API 23 (M) and above;
            // the callback still receives the status on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PrinterService
                    .getInstance()
                    .updateBattery(
                        printer2Packet.deviceCode,
                        batteryStatus
                    )
            }
            // bytes 11-12 carry the MTU as an unsigned big-endian value
            val mtu: Int = (printer2Packet.bytes[11].toInt() and 0xff shl 8) or
                    (printer2Packet.bytes[12].toInt() and 0xff)
            // Stored through a static setter, so the value lives outside this task; for example,
            // bytes 0x02 and 0x00 give 512.
            BulkTransferBase.setPlutoIIMtu(mtu)
            mUIExecutor.execute { mResultListener?.invoke(error, batteryStatus) }
        } else {
            // -1 marks that no battery value was read, for example when an unrelated command
            // reaches this listener.
            mUIExecutor.execute { mResultListener?.invoke(error, -1) }
        }
        // Unsubscribing after any reply means a second packet will not re-invoke the callback.
        mSPPConnection.unsubscribeConnecting(this)
    }

    override fun onDisconnected(deviceAddress: String) {
        mUIExecutor.execute { mResultListener?.invoke(PrinterError.DISCONNECT, -1) }
        mSPPConnection.unsubscribeConnecting(this)
    }

    fun request(
        callback: ((error: PrinterError, minute: Int) -> Unit)
    ) {
        // Overwrites any earlier callback, so only the most recent caller is notified.
        mResultListener = callback
        mSPPConnection.executeTask(
            PRINTER_2_START_SESSION_REQUEST_CODE,
            object : PrinterTask {
                override fun execute(bluetoothSocketWriter: BluetoothSocketWriter) {
                    val packet = Printer2Packet(Printer2Command.PRINTER_2_START_SESSION.command, true)
                    val packetBytes = packet.bytes
                    bluetoothSocketWriter.writeData(packetBytes)
                }

            },
            this
        )
    }

    companion object {
        /**
         * This is the code that `onReceivedPacketPrinterII` compares against to recognise this
         * task's reply.
         */
        private const val PRINTER_2_START_SESSION_REQUEST_CODE = 1
    }

}
