/*
 * Sends a status request over the SPP connection and turns the reply into a PrinterInfo, which is
 * handed once to a callback on the main-thread executor. Construction subscribes the task to
 * connection events, and request stores the callback and queues the write. Whichever of the
 * packet, disconnect or timeout handlers fires then reports and unsubscribes. A matching reply
 * also pushes the battery level to PrinterService, stores the voltage in shared preferences, and
 * copies serial, product code and MAC from the stored printer record. Any other reply falls back
 * to the last connected printer saved in UserDataDefaults.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task.printer2

import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.printer.BluetoothSocketWriter
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.OnConnectingListener
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterTask
import com.fenrovex.cebm.miniprint.android.us.printer.SPPDataReceiveListener
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.model.printer2.Printer2Command
import com.fenrovex.cebm.miniprint.android.us.printer.model.printer2.Printer2Packet
import com.fenrovex.cebm.miniprint.android.us.printer.utils.BytesUtil
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import java.util.concurrent.Executor
import kotlin.math.abs

/**
 * Request status information about the printer
 *
 */
class Printer2GetStatusTask(private val mSPPConnection: ISPPConnection) :
    SPPDataReceiveListener,
    OnConnectingListener {

    /**
     * Result of status info
     */
    private var mResultListener: ((PrinterInfo?, String?, PrinterError?) -> Unit)? = null

    /**
     * UI executor of main thread  with [DefaultExecutor.mainTaskExecutor]
     */
    private val mUIExecutor: Executor by lazy {
        // Resolved on first use and then reused, so every result below is posted to the same
        // main-thread executor.
        DefaultExecutor.getInstance().mainTaskExecutor()
    }

    init {
        // Registering here, before request runs, means a disconnect can arrive while
        // mResultListener is still null, and the ?. call then drops that report.
        mSPPConnection.subscribeConnecting(this)
    }

    /**
     * When the status [Printer2Packet] is received, the result of [PrinterInfo]
     * and [PrinterError] is returned on the UI executor.
     */
    override fun onReceivedPacketPrinterII(
        requestCode: Int,
        commandID: Int,
        error: PrinterError,
        printer2Packet: Printer2Packet
    ) {
        // Both the request code (13) and the ACK command id must match. Any other reply, including
        // one meant for another task, takes the fallback branch but still ends this task's
        // subscription.
        if (requestCode == PRINTER_2_GET_STATUS_REQUEST_CODE
            && commandID == Printer2Command.PRINTER_2_STATUS_INFO_ACK.command
        ) {
            val info = BytesUtil.parseStatusDataPrinter2(printer2Packet.payload)
            PrinterService.getInstance().updateBattery(
                productCode = printer2Packet.deviceCode,
                batteryLevel = info.batteryLevel
            )
            // The voltage is stored as an absolute value, so a parsed -3700 is saved as 3700.
            saveVoltagePrinterII(printer2Packet.payload)
            val printer = DatabaseManager.getInstance().getPrinter(mSPPConnection.deviceAddress)
            // With no stored record for this address, the values BytesUtil parsed are kept. With a
            // record, its null fields become an empty string, or -1 for the product code.
            printer?.let {
                info.serialNumber = it.serial ?: ""
                info.productCode = it.productCode ?: -1
                info.macAddress = it.macAddress ?: ""
            }
            // The listener field is read when the runnable runs, not when it is posted.
            mUIExecutor.execute {
                mResultListener?.invoke(info, mSPPConnection.deviceAddress, error)
            }
        } else {
            // The fallback still passes the connection's error, so callers must check it before
            // relying on the returned info.
            mUIExecutor.execute {
                mResultListener?.invoke(
                    UserDataDefaults.getInstance().lastConnectPrinter,
                    mSPPConnection.deviceAddress,
                    error
                )
            }
        }
        // The task unsubscribes after any reply, so a later request on the same instance gets no
        // disconnect report.
        mSPPConnection.unsubscribeConnecting(this)
    }

    /**
     * Request printer to return current status information
     */
    fun request(callback: (PrinterInfo?, String?, PrinterError?) -> Unit) {
        // The callback is assigned before the task is queued, so an early reply already finds it.
        mResultListener = callback
        mSPPConnection.executeTask(
            PRINTER_2_GET_STATUS_REQUEST_CODE,
            object : PrinterTask {
                override fun execute(writer: BluetoothSocketWriter) {
                    val requestPacket = Printer2Packet(
                        Printer2Command.PRINTER_2_STATUS_ACCESSORY.command
                    )
                    writer.writeData(requestPacket.bytes)
                }
            },
            listener = this
        )
    }

    override fun isPrinter2(): Boolean
        = true

    /**
     * Called when connected
     *
     * @param deviceAddress  device address of connected
     */
    override fun onConnected(deviceAddress: String) {

    }

    /**
     * Called when disconnected
     *
     * @param deviceAddress device address of disconnected
     */
    override fun onDisconnected(deviceAddress: String) {
        // The result carries no PrinterInfo, only the address and PrinterError.DISCONNECT.
        mUIExecutor.execute {
            mResultListener?.invoke(null, mSPPConnection.deviceAddress, PrinterError.DISCONNECT)
        }
        mSPPConnection.unsubscribeConnecting(this)
    }

    override fun isHandlerCommandTimeOut(): Boolean = true

    /**
     * A timeout is reported exactly like a disconnect, so callers cannot tell the two apart from
     * the error.
     */
    override fun commandTimerOut() {
        mUIExecutor.execute {
            mResultListener?.invoke(null, mSPPConnection.deviceAddress, PrinterError.DISCONNECT)
        }
        mSPPConnection.unsubscribeConnecting(this)
    }

    private fun saveVoltagePrinterII(data: ByteArray) {
        val voltagePrinter = BytesUtil.parseVoltageValuePrinter2(data)
        SharedPreferenceCommon.setVoltagePrinterII(abs(voltagePrinter))
    }

    /**
     * The handler compares an incoming requestCode with this value to pick out its own replies.
     */
    companion object {

        /**
         * Printer II get status code request
         */
        private const val PRINTER_2_GET_STATUS_REQUEST_CODE = 13
    }
}
