/*
 * Sends a time-and-location packet to a printer over an SPP connection and reports either parsed
 * accessory info or an error to a single stored callback on the main-task executor. The
 * constructor subscribes to connection events. requestSetTime stores the callback and queues the
 * write only when the connection reports no print state. Replies arrive through onReceivedPacket
 * or onDisconnected, each of which schedules the callback and then unsubscribes.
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
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo3
import com.fenrovex.cebm.miniprint.android.us.printer.utils.BytesUtil
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import java.util.concurrent.Executor

class PrinterTimerGPSTask(private val mSPPConnection: ISPPConnection) : SPPDataReceiveListener,
    OnConnectingListener {

    private val mUIExecutor: Executor

    /**
     * Only one callback is held; each requestSetTime call replaces the previous one, so an earlier
     * caller stops hearing results.
     */
    private var mResultListener: ((PrinterInfo3?, PrinterError?) -> Unit)? = null

    init {
        mSPPConnection.subscribeConnecting(this)
        mUIExecutor = DefaultExecutor.getInstance().mainTaskExecutor()
    }

    override fun onReceivedPacket(requestCode: Int, commandID: Int, error: PrinterError, packet: Packet) {
        mUIExecutor.execute {
            // A reply counts as success only when both the request code and the acknowledgement
            // command match; otherwise the error is forwarded.
            if (requestCode == SET_GPS_CODE && PrinterCommand.ACCESSORY_INFO_3_ACK.command == commandID) {
                val printerInfo3 = BytesUtil.parseInfo3Data(packet.payload)
                // The nested execute defers the success callback to a later turn of the same
                // executor rather than running it inline.
                mUIExecutor.execute {
                    mResultListener?.invoke(printerInfo3, PrinterError.NO_ERROR)
                }
            } else if (error != PrinterError.COOLING_MODE) {
                // Cooling-mode errors are not reported to the caller
                mResultListener?.invoke(null, error)
            }
        }
        // This runs on the receiving thread, so unsubscribing happens before the posted callback
        // block runs.
        mSPPConnection.unsubscribeConnecting(this)
    }

    override fun onConnected(deviceAddress: String) {

    }

    override fun onDisconnected(deviceAddress: String) {
        mUIExecutor.execute {
            mResultListener?.invoke(null, PrinterError.DISCONNECT)
        }
        mSPPConnection.unsubscribeConnecting(this)
    }

    fun requestSetTime(
        iTime: Long, timezone: Int,
        nGPSLati: Byte, nGPSLatiByte: Int, nGPSLongti: Byte,
        nGPSLongtiByte: Int,
        callback: (PrinterInfo3?, PrinterError?) -> Unit
    ) {
        mResultListener = callback
        // When the connection is not idle, nothing is sent and the callback is never invoked.
        if (mSPPConnection.isStatePrintNone()) {
            // SET_GPS_CODE is the code onReceivedPacket checks for success, and this object is
            // passed as the listener.
            mSPPConnection.executeTask(SET_GPS_CODE, object : PrinterTask {
                override fun execute(writer: BluetoothSocketWriter) {
                    val setTime = Packet(PrinterCommand.SET_INFO_ACCESSORY_3.command)
                    setTime.payload = BytesUtil.convertTimeLocationToBytes(
                        iTime,
                        timezone,
                        nGPSLati,
                        nGPSLatiByte,
                        nGPSLongti,
                        nGPSLongtiByte
                    )
                    writer.writeData(setTime.getBytes())
                }
            }, this)
        } else {
            DebugLog.d("PhotoShoot skip sync GPS & time")
        }
    }

    companion object {
        private const val SET_GPS_CODE = 1
    }
}
