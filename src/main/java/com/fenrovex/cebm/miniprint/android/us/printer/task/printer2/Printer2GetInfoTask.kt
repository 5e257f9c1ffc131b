/*
 * Asks a second-generation printer for its accessory information and hands the result to one
 * caller-supplied callback on the main executor. Construction subscribes the task to connection
 * events. request stores the callback and queues an info packet under request code 1, passing the
 * task itself as the receive listener. The first reply or a disconnect ends the subscription, so
 * each instance serves one request.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task.printer2

import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.printer.BluetoothSocketWriter
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.OnConnectingListener
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterTask
import com.fenrovex.cebm.miniprint.android.us.printer.SPPDataReceiveListener
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.model.printer2.Printer2Command
import com.fenrovex.cebm.miniprint.android.us.printer.model.printer2.Printer2Packet
import com.fenrovex.cebm.miniprint.android.us.printer.utils.BytesUtil
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import java.util.concurrent.Executor

class Printer2GetInfoTask(private val mSPPConnection: ISPPConnection) : SPPDataReceiveListener, OnConnectingListener {

    private val mUIExecutor: Executor by lazy {
        DefaultExecutor.getInstance().mainTaskExecutor()
    }

    /**
     * Stays null until request runs; any result delivered before then is dropped by the safe call.
     */
    private var mResultListener: ((info: PrinterInfo?, macAddress: String?, result: PrinterError?) -> Unit)? =
        null

    //region PRINT TASK
    init {
        mSPPConnection.subscribeConnecting(this)
    }

    override fun onReceivedPacketPrinterII(
        requestCode: Int,
        commandID: Int,
        error: PrinterError,
        printer2Packet: Printer2Packet
    ) {
        // Only an info acknowledgement for this task's request code is parsed. Any other reply,
        // including an error, goes to the fallback branch.
        if (requestCode == PRINTER_2_GET_ACCESSORY_REQUEST_CODE && commandID == Printer2Command.PRINTER_2_INFO_ACK.command) {
            // Have get Info Accessory data
            val buffer = printer2Packet.payload
            val info = BytesUtil.parseInfoDataPrinter2(buffer)
            // The product code is read from byte index 4 of the whole packet rather than from the
            // payload, and it overwrites whatever the parser set.
            info.productCode = printer2Packet.bytes[4].toInt()

            mUIExecutor.execute {
                mResultListener?.invoke(info, info.macAddress, error)
            }

        } else {
            // The fallback reports the last connected printer saved in user defaults and the
            // connection's current address, together with the reply's error, so the info may be
            // stale.
            mUIExecutor.execute {
                mResultListener?.invoke(
                    UserDataDefaults.getInstance().lastConnectPrinter,
                    mSPPConnection.deviceAddress,
                    error
                )
            }
        }
        // Unsubscribing after the first reply keeps a later disconnect from firing the callback a
        // second time.
        mSPPConnection.unsubscribeConnecting(this)
    }

    override fun onConnected(deviceAddress: String) {
        //Do nothing
    }

    override fun onDisconnected(deviceAddress: String) {
        mUIExecutor.execute {
            mResultListener?.invoke(
                null, mSPPConnection.deviceAddress,
                PrinterError.DISCONNECT
            )
        }
        mSPPConnection.unsubscribeConnecting(this)
    }

    fun request(resultListener: (info: PrinterInfo?, macAddress: String?, result: PrinterError?) -> Unit) {
        // The callback is set before the task is queued, so a reply that arrives right after the
        // write already finds it.
        this.mResultListener = resultListener

        mSPPConnection.executeTask(
            PRINTER_2_GET_ACCESSORY_REQUEST_CODE,
            object : PrinterTask {
                override fun execute(writer: BluetoothSocketWriter) {
                    val pr2Getinfo = Printer2Packet(Printer2Command.PRINTER_2_GET_INFO_ACCESSORY.command)
                    writer.writeData(pr2Getinfo.bytes)
                }
            }, this
        )
    }

    override fun isPrinter2(): Boolean {
        return true
    }
    //endregion

    companion object {
        private const val PRINTER_2_GET_ACCESSORY_REQUEST_CODE = 1
    }
}
