/*
 * Queries the status of a second-generation printer, updates the shared battery level, and returns
 * print counts and an error code to a caller's callback on the main executor. Construction
 * subscribes to connection events. request saves the callback and queues a status packet under
 * request code 13. A matching payload is parsed twice: once for battery and error code, and once
 * for the three counts.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task.printer2

import com.fenrovex.cebm.miniprint.android.us.printer.BluetoothSocketWriter
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.OnConnectingListener
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterTask
import com.fenrovex.cebm.miniprint.android.us.printer.SPPDataReceiveListener
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.printer2.Printer2Command
import com.fenrovex.cebm.miniprint.android.us.printer.model.printer2.Printer2Packet
import com.fenrovex.cebm.miniprint.android.us.printer.utils.BytesUtil
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import java.util.concurrent.Executor

class Printer2GetStatusPrintTask(private val mSPPConnection: ISPPConnection) :
    SPPDataReceiveListener, OnConnectingListener {

    private val mUIExecutor: Executor by lazy {
        DefaultExecutor.getInstance().mainTaskExecutor()
    }

    /**
     * The numeric error code is the device's reported code on a matched reply, and the
     * PrinterError's own code otherwise.
     */
    private var mResultListener: ((photoCount: Triple<Int, Int, Int>, ErrorCode: Int, result: PrinterError) -> Unit)? =
        null

    //region PRINT TASK
    init {
        mSPPConnection.subscribeConnecting(this@Printer2GetStatusPrintTask)
    }

    override fun onReceivedPacketPrinterII(
        requestCode: Int,
        commandID: Int,
        error: PrinterError,
        printer2Packet: Printer2Packet
    ) {
        // Needs both the status request code and the status acknowledgement command; anything else
        // goes to the fallback.
        if (requestCode == PRINTER_2_GET_STATUS_REQUEST_CODE && commandID == Printer2Command.PRINTER_2_STATUS_INFO_ACK.command) {

            val buffer = printer2Packet.payload
            val statusPrintPrinter2Data = BytesUtil.parseStatusDataPrinter2(buffer)
            // The battery level is pushed to PrinterService directly, keyed by the packet's device
            // code, before the callback is posted to the main executor.
            PrinterService.getInstance().updateBattery(printer2Packet.deviceCode, statusPrintPrinter2Data.batteryLevel)
            mUIExecutor.execute {
                // The counts come from a separate parse of the same payload. The errorCode passed
                // here is the device's value, not error.code.
                mResultListener?.invoke(
                    BytesUtil.parsePrintDataPrinter2(buffer),
                    statusPrintPrinter2Data.errorCode, error
                )

            }
        } else {
            // Any unmatched reply reports Triple(-1, -1, -1), meaning counts unknown, with
            // the error that arrived.
            mUIExecutor.execute {
                mResultListener?.invoke(Triple(-1, -1, -1), error.code, error)
            }
        }
        // Dropping the subscription after the first reply stops a later disconnect from invoking
        // the callback again.
        mSPPConnection.unsubscribeConnecting(this@Printer2GetStatusPrintTask)
    }

    override fun onConnected(deviceAddress: String) {
        //Do nothing
    }

    override fun onDisconnected(deviceAddress: String) {
        mUIExecutor.execute {
            // A disconnect uses the same unknown-count triple as an unmatched reply, with
            // DISCONNECT as both the code and the error.
            mResultListener?.invoke(Triple(-1, -1, -1), PrinterError.DISCONNECT.code, PrinterError.DISCONNECT)
        }
        mSPPConnection.unsubscribeConnecting(this)
    }

    fun request(resultListener: (photoCount: Triple<Int, Int, Int>, ErrorCode: Int, result: PrinterError) -> Unit) {
        // The callback is saved before the packet is queued, so an immediate reply finds it.
        this.mResultListener = resultListener

        mSPPConnection.executeTask(
            PRINTER_2_GET_STATUS_REQUEST_CODE,
            object : PrinterTask {
                override fun execute(writer: BluetoothSocketWriter) {
                    val mInitData = Printer2Packet(Printer2Command.PRINTER_2_STATUS_ACCESSORY.command)
                    writer.writeData(mInitData.bytes)
                }
            },
            this@Printer2GetStatusPrintTask
        )
    }

    override fun isPrinter2(): Boolean {
        return true
    }

    companion object {
        private const val PRINTER_2_GET_STATUS_REQUEST_CODE = 13
    }

}
