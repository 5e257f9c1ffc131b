/*
 * Reads the settings of a second-generation printer and delivers them to a caller's callback on
 * the main executor. Construction subscribes to connection events. request saves the callback and
 * queues a settings packet under request code 111. A matching acknowledgement is parsed into a
 * PrinterInfo, and the first reply or disconnect removes the subscription.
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

class Printer2GetSettingTask(private val mSPPConnection: ISPPConnection) :
    SPPDataReceiveListener, OnConnectingListener {

    private val mUIExecutor: Executor by lazy {
        DefaultExecutor.getInstance().mainTaskExecutor()
    }

    /**
     * Stays null until request is called; results that arrive before then are dropped by the safe
     * call.
     */
    private var mResultListener: ((info: PrinterInfo?, result: PrinterError?) -> Unit)? = null

    init {
        mSPPConnection.subscribeConnecting(this)
    }

    override fun onReceivedPacketPrinterII(
        requestCode: Int,
        commandID: Int,
        error: PrinterError,
        printer2Packet: Printer2Packet
    ) {
        // Both the request code and the settings acknowledgement command must match before the
        // payload is parsed.
        if (requestCode == PRINTER_2_GET_SETTING_REQUEST_CODE &&
            commandID == Printer2Command.PRINTER_2_SETTING_ACK.command
        ) {
            val buffer = printer2Packet.payload
            val info = BytesUtil.parseSettingDataPrinter2(buffer)
            mUIExecutor.execute { mResultListener?.invoke(info, error) }
        } else {
            // For any other reply the caller gets the last connected printer from user defaults
            // instead of fresh settings, together with the reply's error.
            mUIExecutor.execute {
                mResultListener?.invoke(
                    UserDataDefaults.getInstance().lastConnectPrinter,
                    error
                )
            }
        }
        mSPPConnection.unsubscribeConnecting(this)
    }

    override fun onConnected(deviceAddress: String) {
        //Do nothing
    }

    /**
     * A disconnect reports null info with DISCONNECT. The subscription is then dropped so this
     * cannot report twice.
     */
    override fun onDisconnected(deviceAddress: String) {
        mUIExecutor.execute {
            mResultListener?.invoke(null, PrinterError.DISCONNECT)
        }
        mSPPConnection.unsubscribeConnecting(this)
    }

    fun request(resultListener: (info: PrinterInfo?, result: PrinterError?) -> Unit) {
        // The callback is stored before executeTask, so it is in place when the reply arrives.
        this.mResultListener = resultListener

        mSPPConnection.executeTask(PRINTER_2_GET_SETTING_REQUEST_CODE,
            object : PrinterTask {
                override fun execute(writer: BluetoothSocketWriter) {
                    val mInitData =
                        Printer2Packet(Printer2Command.PRINTER_2_SETTING_ACCESSORY.command)
                    writer.writeData(mInitData.bytes)
                }
            }, this)
    }

    override fun isPrinter2(): Boolean {
        return true
    }

    companion object {
        private const val PRINTER_2_GET_SETTING_REQUEST_CODE = 111
        private const val PRODUCT_CODE = 2
    }
}
