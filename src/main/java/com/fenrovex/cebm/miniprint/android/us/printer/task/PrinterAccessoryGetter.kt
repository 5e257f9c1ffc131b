/*
 * Fetches the printer's basic accessory info, completes it with product code, battery and serial
 * number, and reports it on the main-thread executor. request queues GET_INFO_ACCESSORY under code
 * 0x01. onReceivedPacket parses the reply and pushes the battery level to PrinterService. It takes
 * the serial from the stored DatabaseManager record when one exists, and otherwise chains a
 * GetSerialNumberTask on the same connection and reports from that task's callback. Both paths
 * hand the finished info to PrinterService.updatePrinterConnectingInfo. A non-matching packet
 * falls back to the last connected printer from UserDataDefaults, and a disconnect reports null
 * with DISCONNECT.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task

import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.printer.BluetoothSocketWriter
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.OnConnectingListener
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterTask
import com.fenrovex.cebm.miniprint.android.us.printer.SPPDataReceiveListener
import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterCommand
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.utils.BytesUtil
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import java.util.concurrent.Executor

class PrinterAccessoryGetter(private val mSPPConnection:ISPPConnection) : SPPDataReceiveListener,OnConnectingListener {
     private var mResultListener:((PrinterInfo?,String,PrinterError) ->Unit)? = null
     init {
         mSPPConnection.subscribeConnecting(this)
     }
    private val mUIExecutor:Executor by lazy {
        DefaultExecutor.getInstance().mainTaskExecutor()
    }
    override fun onReceivedPacket(requestCode: Int, commandID: Int, error: PrinterError, packet: Packet) {
        if (requestCode == GET_ACCESSORY_REQUEST_CODE && commandID == PrinterCommand.ACCESSORY_INFO_ACK.command) {
            // The printer family is read from index 5 of the raw packet bytes, outside the payload
            // given to parseInfoData, and is then copied into productCode.
            val printerFamily = packet.bytes[5]
            val info = BytesUtil.parseInfoData(packet.payload)
            info.productCode = printerFamily.toInt()
            // The battery is pushed before the serial is resolved, so PrinterService gets it even
            // while the chained lookup is still pending.
            PrinterService.getInstance().updateBattery(info.productCode, info.batteryLevel)
            // The stored record is looked up by the MAC address parsed from the payload.
            val current = DatabaseManager.getInstance().getPrinter(info.macAddress)
            //If there is already a serial number in the database
            //then consider the serial number and MAC address to form an already paired print information
            //otherwise get serial number again
            if (current != null && !current.serial.isNullOrEmpty()) {
                val serialNumber = current.serial!!
                info.serialNumber = serialNumber
                PrinterService.getInstance()
                    .updatePrinterConnectingInfo(info)
                mUIExecutor.execute {
                    mResultListener?.invoke(info,mSPPConnection.deviceAddress,error)
                }
            } else {
                // The nested task subscribes itself in its constructor. Its error is ignored, a
                // null serial becomes an empty string, and the callback still reports this
                // packet's error.
                GetSerialNumberTask(mSPPConnection).request { serialNumber, _ ->
                    info.serialNumber = serialNumber ?: ""
                    PrinterService.getInstance()
                        .updatePrinterConnectingInfo(info)
                    mUIExecutor.execute {
                        mResultListener?.invoke(info,mSPPConnection.deviceAddress,error)
                    }
                }
            }
        }
        else{
            mUIExecutor.execute {
                // The last connected printer, which may be null, is reported together with the
                // packet's error.
                mResultListener?.invoke(UserDataDefaults.getInstance().getLastConnectPrinter(),mSPPConnection.deviceAddress,error)
            }
        }
         // This runs before any chained serial lookup finishes. A disconnect during that lookup
         // reaches only GetSerialNumberTask, whose DISCONNECT is discarded, so the info is still
         // reported with an empty serial and the original error.
         mSPPConnection.unsubscribeConnecting(this)
    }
    /**
     * Replaces any earlier callback, so overlapping requests report to the last caller only.
     */
    fun request(callback:(PrinterInfo?,String,PrinterError)->Unit){
        mResultListener=callback
        mSPPConnection.executeTask(GET_ACCESSORY_REQUEST_CODE,object : PrinterTask {
            override fun execute(writer: BluetoothSocketWriter) {
                writer.writeData(Packet(PrinterCommand.GET_INFO_ACCESSORY.command).bytes)
            }
        },this)
    }

    override fun onConnected(deviceAddress: String) {
    }

    override fun onDisconnected(deviceAddress: String) {
        mUIExecutor.execute {
            // Unlike GetGPSTask, the address is read from the connection instead of being left
            // empty.
            mResultListener?.invoke(null,mSPPConnection.deviceAddress,PrinterError.DISCONNECT)
        }
        mSPPConnection.unsubscribeConnecting(this)
    }

    companion object {
        //request and response code
        private const val GET_ACCESSORY_REQUEST_CODE =0x01
    }
}
