/*
 * Queries the connected printer for its serial number with GET_INFO_ACCESSORY_2 and reports the
 * string through a callback run on the main-thread executor. The constructor subscribes to
 * connection events, and request stores the callback and queues the command under request code
 * 0x01. The reply reaches onReceivedPacket, which parses the payload with
 * BytesUtil.parseSerialNumber. Either a packet or a disconnect posts exactly one result and
 * unsubscribes the task. PrinterAccessoryGetter chains this task when its database record has no
 * serial.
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
import com.fenrovex.cebm.miniprint.android.us.printer.utils.BytesUtil
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import java.util.concurrent.Executor

class GetSerialNumberTask(private val mSPPConnection: ISPPConnection) : SPPDataReceiveListener,
    OnConnectingListener {
    /**
     * Null until request runs; events before that produce no callback.
     */
    private var mResultListener:((String?, PrinterError) -> Unit)?=null
    init {
        mSPPConnection.subscribeConnecting(this)
    }

    private val mUIExecutor: Executor by lazy {
        DefaultExecutor.getInstance().mainTaskExecutor()
    }

    override fun onReceivedPacket(requestCode: Int, commandID: Int, error: PrinterError, packet: Packet) {
        // Only a reply tagged with this request code and ACCESSORY_INFO_2_ACK is parsed.
        if (requestCode == GET_ACCESSORY_2_REQUEST_CODE && commandID == PrinterCommand.ACCESSORY_INFO_2_ACK.command) {
            val serialNumber=BytesUtil.parseSerialNumber(packet.payload)
            DebugLog.d("serial number: $serialNumber")
            mUIExecutor.execute {
                mResultListener?.invoke(serialNumber,PrinterError.NO_ERROR)
            }
        }
        else{
            // This branch reports a null serial together with NO_ERROR, so callers have to test
            // the string, not the error, to detect this case.
            mUIExecutor.execute {
                mResultListener?.invoke(null,PrinterError.NO_ERROR)
            }
        }
        mSPPConnection.unsubscribeConnecting(this)
    }

    /**
     * Disconnect is the only path that reports an error other than NO_ERROR.
     */
    override fun onDisconnected(deviceAddress: String) {
        mUIExecutor.execute {
            mResultListener?.invoke(null,PrinterError.DISCONNECT)
        }
        // Once unsubscribed, a packet followed by a disconnect yields one callback, not two.
        mSPPConnection.unsubscribeConnecting(this)
    }

    override fun onConnected(deviceAddress: String) {
    }

    /**
     * The callback is stored before the task is queued, so a fast reply still finds it.
     */
    fun request(callback:(String?,PrinterError)->Unit){
        mResultListener=callback
        mSPPConnection.executeTask(GET_ACCESSORY_2_REQUEST_CODE,object :PrinterTask{
            override fun execute(writer: BluetoothSocketWriter) {
                writer.writeData(Packet(PrinterCommand.GET_INFO_ACCESSORY_2.command).bytes)
            }
        },this)
    }

    companion object {
        //request and response code
        private const val GET_ACCESSORY_2_REQUEST_CODE =0x01
    }
}
