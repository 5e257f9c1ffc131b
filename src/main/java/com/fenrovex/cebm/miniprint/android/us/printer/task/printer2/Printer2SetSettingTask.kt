/*
 * Sends two setting bytes to a second-generation printer over the SPP connection and reports the
 * outcome through one callback on the main executor. Constructing the task subscribes it to
 * connection events. `request` then stores the callback and queues a `PrinterTask` that builds a
 * setting-accessory packet, patches in the auto-power-off time and colour id, and writes it. A
 * later `onReceivedPacketPrinterII` or `onDisconnected` posts the callback and unsubscribes, so
 * one instance serves one exchange, and `request` must run before the reply arrives or the reply
 * is dropped.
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

import java.nio.ByteBuffer
import java.util.concurrent.Executor

class Printer2SetSettingTask(private val mSPPConnection: ISPPConnection) :
    SPPDataReceiveListener, OnConnectingListener {

    /**
     * Holds the callback from `request` until the reply; while it is null, the safe calls below
     * invoke nothing.
     */
    private var mResultListener: ((PrinterInfo?, PrinterError) -> Unit)? = null
    /**
     * Lazy, so the main executor is fetched only when the first result is posted.
     */
    private val mUIExecutor: Executor by lazy {
        DefaultExecutor.getInstance().mainTaskExecutor()
    }


    override fun isPrinter2(): Boolean {
        return true
    }

    /**
     * Subscribes at construction, so connection events reach this instance even before `request`;
     * the subscription ends at the first reply or disconnect.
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
        // Parsed settings are reported only when both the request code and the settings ACK
        // command match; any other pair takes the fallback branch.
        if (requestCode == PRINTER_2_GET_SETTING_REQUEST_CODE && commandID == Printer2Command.PRINTER_2_SETTING_ACK.command) {
            val printerInfo = BytesUtil.parseSettingDataPrinter2(printer2Packet.payload)
            mUIExecutor.execute {
                mResultListener?.invoke(
                    printerInfo,
                    error
                )
            }
        } else {
            // Falls back to the last connected printer stored in `UserDataDefaults`, paired with
            // the error the connection passed in.
            mUIExecutor.execute {
                mResultListener?.invoke(
                    UserDataDefaults.getInstance().lastConnectPrinter,
                    error
                )
            }
        }
        // Unsubscribes after any reply, matching or not, so this instance receives no further
        // packets.
        mSPPConnection.unsubscribeConnecting(this)
    }

    /**
     * A dropped link reports no printer info and `DISCONNECT`.
     */
    override fun onDisconnected(deviceAddress: String) {
        mUIExecutor.execute { mResultListener?.invoke(null, PrinterError.DISCONNECT) }
        mSPPConnection.unsubscribeConnecting(this)
    }

    fun request(
        colorID: Int = COLOR_GREEN_ID,
        timeAPO: Int = AUTO_POWER_OFF_TEN_MIN,
        callback: ((printerInfo: PrinterInfo?, error: PrinterError) -> Unit)
    ) {
        // Replaces any earlier callback, so only the latest caller is notified.
        mResultListener = callback
        mSPPConnection.executeTask(
            PRINTER_2_GET_SETTING_REQUEST_CODE,
            object : PrinterTask {
                override fun execute(bluetoothSocketWriter: BluetoothSocketWriter) {
                    val packet = Printer2Packet(Printer2Command.PRINTER_2_SETTING_ACCESSORY.command, isSetData = true)
                    val packetBytes = packet.bytes
                    // `wrap` shares the array, so the absolute puts below modify `packetBytes`,
                    // which is what gets written.
                    val buffer = ByteBuffer.wrap(packetBytes)
                    val data = ByteArray(2)
                    data[0] = 0
                    // `toByte` keeps the low 8 bits: the default 10 becomes 0x0A, while 300 would
                    // become 44.
                    data[0] = timeAPO.toByte()

                    data[1] = 0
                    data[1] = colorID.toByte()

                    // the setting data is written from offset 8 of the packet
                    var i = 0
                    var el: Byte
                    while (i < data.size) {
                        el = data[i]
                        // An absolute put leaves the buffer position unchanged: `timeAPO` lands at
                        // index 8 and `colorID` at index 9.
                        buffer.put(8 + i, el)
                        i++
                    }
                    bluetoothSocketWriter.writeData(packetBytes)
                }

            },
            this
        )
    }

    /**
     * The request code tags queued work so that replies can be matched in
     * `onReceivedPacketPrinterII`.
     */
    companion object {
        private const val COLOR_GREEN_ID = 1
        private const val PRINTER_2_GET_SETTING_REQUEST_CODE = 111
        private const val AUTO_POWER_OFF_TEN_MIN = 10
    }

}
