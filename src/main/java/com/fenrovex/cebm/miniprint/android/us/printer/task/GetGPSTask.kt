/*
 * Asks the connected printer for its third accessory-info block and hands the parsed PrinterInfo3
 * to a caller-supplied callback on the main-thread executor. The constructor subscribes the task
 * to connection events, and request then stores the callback and queues the query under request
 * code 0x01 with this object as the reply listener. The connection routes the reply to
 * onReceivedPacket, or a dropped link to onDisconnected. Each of those posts one result and
 * unsubscribes the task.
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
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import java.util.concurrent.Executor

class GetGPSTask(private val mSPPConnection: ISPPConnection) : SPPDataReceiveListener,OnConnectingListener {
    /**
     * Set by request; while it is still null, any event that arrives is dropped by the safe call.
     */
    private var mResultListener: ((PrinterInfo3?,String,PrinterError)->Unit)?=null

    /**
     * Subscribing in the constructor means disconnects are heard even before request is called.
     */
    init{
        mSPPConnection.subscribeConnecting(this)
    }


    /**
     * Created on first use; every result is posted through it, so callbacks never run on the
     * thread that delivered the packet.
     */
    private val mUIExecutor: Executor by lazy {
        DefaultExecutor.getInstance().mainTaskExecutor()
    }

    /**
     * Both the request code and the ACCESSORY_INFO_3_ACK command id must match, because request
     * codes are shared: GetSerialNumberTask and PrinterAccessoryGetter also use 0x01.
     */
    override fun onReceivedPacket(requestCode: Int, commandID: Int, error: PrinterError, packet: Packet) {
        var info :PrinterInfo3?=null
        // Any other packet produces a callback with null info and the packet's error, never
        // NO_ERROR.
        if (requestCode == GET_INFO_3_ACK && commandID == PrinterCommand.ACCESSORY_INFO_3_ACK.command) {
            info = BytesUtil.parseInfo3Data(packet.payload)
            mUIExecutor.execute {
                mResultListener?.invoke(info,mSPPConnection.deviceAddress,PrinterError.NO_ERROR)
            }
        } else {
            mUIExecutor.execute {
                mResultListener?.invoke(null,mSPPConnection.deviceAddress,if (error == PrinterError.NO_ERROR) PrinterError.UNKNOWN_ERROR else error)
            }
        }
        // After this a later disconnect no longer reaches this task, so the callback does not fire
        // a second time with DISCONNECT.
        mSPPConnection.unsubscribeConnecting(this)

    }

    override fun onDisconnected(deviceAddress: String) {
        mUIExecutor.execute {
            // The address is an empty string here, while the packet path reads it from the
            // connection.
            mResultListener?.invoke(null,"",PrinterError.DISCONNECT)
        }
        mSPPConnection.unsubscribeConnecting(this)
    }

    override fun onConnected(deviceAddress: String) {
    }

    /**
     * Replaces any earlier callback, so overlapping requests on one instance all report to the
     * last one.
     */
    fun request(callback:(PrinterInfo3?,String,PrinterError)->Unit){
        mResultListener=callback
        mSPPConnection.executeTask(GET_INFO_3_ACK, object : PrinterTask {
            override fun execute(writer: BluetoothSocketWriter) {
                writer.writeData(Packet(PrinterCommand.GET_INFO_ACCESSORY_3.command).bytes)
            }
        }, this)
    }
    companion object {
        //request and response code
        private const val GET_INFO_3_ACK=0x01
    }
}
