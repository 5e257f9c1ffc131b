/*
 * Sends the printer a new auto power-off time and image aspect ratio, and reports whether the
 * printer took them. requestSettingPrinter stores the wanted values and callback, then queues a
 * task on the shared connection that writes a SET_INFO_ACCESSORY frame. The reply arrives in
 * onReceivedPacket, which checks the settings the printer sends back and calls back on the main
 * executor. The object subscribes to connection events only when it is built and unsubscribes
 * after the first reply or drop, after which it no longer hears of a drop.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task

import com.fenrovex.cebm.miniprint.android.us.printer.BluetoothSocketWriter
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.OnConnectingListener
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterTask
import com.fenrovex.cebm.miniprint.android.us.printer.SPPDataReceiveListener
import com.fenrovex.cebm.miniprint.android.us.printer.model.AspectRatio
import com.fenrovex.cebm.miniprint.android.us.printer.model.AutoOffTime
import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterCommand
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.utils.BytesUtil
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import java.util.concurrent.Executor

class PrinterAccessorySetter(private val mSPPConnection: ISPPConnection) : SPPDataReceiveListener, OnConnectingListener {

    /**
     * The requested aspect ratio and auto-off codes, kept so the reply can be compared against
     * them. They are set in init and replaced by each request.
     */
    private var mAspectRatio: Int
    private var mAutoOffTime: Int
    /**
     * Callback for the latest request; a new request replaces it, so a reply to an earlier request
     * reaches the newest callback.
     */
    private var mUpdateListener: ((err: PrinterError, accessory: PrinterInfo?) -> Unit)? = null
    private val mUIExecutor: Executor = DefaultExecutor.instance.mainTaskExecutor()

    init {
        mSPPConnection.subscribeConnecting(this)
        mAutoOffTime = AutoOffTime.ALWAYS_ON.hex
        mAspectRatio = AspectRatio.IMAGE_ASPECT_RATIO_2_3.hex
    }

    override fun onReceivedPacket(requestCode: Int, commandID: Int, error: PrinterError, packet: Packet) {
        // Callbacks run on the main executor, while the unsubscribe below runs at once on the
        // receiving thread.
        mUIExecutor.execute {
            when (requestCode) {
                SET_ACCESSORY_REQUEST_CODE -> when (commandID) {
                    PrinterCommand.ACCESSORY_INFO_ACK.command -> when (error) {
                        // COOLING_MODE still counts as a usable reply, and success then rests only
                        // on both returned values matching the request: asking for ALWAYS_ON and
                        // 2:3 and getting the same gives NO_ERROR, while any other auto-off gives
                        // UPDATE_SETTING_FAIL with the parsed info.
                        PrinterError.NO_ERROR, PrinterError.COOLING_MODE -> {
                            val info = BytesUtil.parseInfoData(packet.payload).apply {
                                productCode = BytesUtil.getProductCode(packet.bytes)
                            }

                            if ((info.autoPowerOff == mAutoOffTime) && (info.aspectRatio == mAspectRatio)) {
                                mUpdateListener?.invoke(PrinterError.NO_ERROR, info)
                            } else {
                                mUpdateListener?.invoke(PrinterError.UPDATE_SETTING_FAIL, info)
                            }
                        }
                        else -> {
                            mUpdateListener?.invoke(PrinterError.UPDATE_SETTING_FAIL, null)
                        }
                    }
                    else -> {
                        mUpdateListener?.invoke(PrinterError.UPDATE_SETTING_FAIL, null)
                    }
                }
            }
        }
        // Runs for every packet, even one with another request code, which gets no callback at
        // all.
        mSPPConnection.unsubscribeConnecting(this)
    }

    override fun onDisconnected(deviceAddress: String) {
        mUIExecutor.execute {
            mUpdateListener?.invoke(PrinterError.DISCONNECT, null)
        }
        mSPPConnection.unsubscribeConnecting(this)
    }

    override fun onConnected(deviceAddress: String) {
        //nothing
    }

    /**
     * Stores the values before queuing, so the task reads them when it runs and the reply handler
     * compares against them.
     */
    fun requestSettingPrinter(
        aspectRatio: AspectRatio,
        autoOffTime: AutoOffTime,
        callback: ((err: PrinterError, accessory: PrinterInfo?) -> Unit)
    ) {
        mUpdateListener = callback

        mAspectRatio = aspectRatio.hex
        mAutoOffTime = autoOffTime.hex

        mSPPConnection.executeTask(SET_ACCESSORY_REQUEST_CODE, object : PrinterTask {
            override fun execute(writer: BluetoothSocketWriter) {
                val packet = com.fenrovex.cebm.miniprint.android.us.printer.model.Packet(PrinterCommand.SET_INFO_ACCESSORY.command)
                // Each hex code is cut to its low byte, and exposure and print mode are always
                // sent as 1.
                packet.payload = byteArrayOf(
                    SETTING_AUTO_EXPOSURE_DEFAULT.toByte(),
                    mAutoOffTime.toByte(), // auto power
                    SETTING_PRINT_MODE_DEFAULT.toByte(),
                    mAspectRatio.toByte()
                )
                // These raw frame bytes are written after the payload is assigned, so they hold
                // the aspect ratio and print mode whatever the payload put there.
                packet.bytes[11] = mAspectRatio.toByte()
                packet.bytes[12] = SETTING_PRINT_MODE_DEFAULT.toByte()
                writer.writeData(packet.bytes)
            }
        }, this)
    }

    companion object {
        private const val SET_ACCESSORY_REQUEST_CODE = 1

        private const val SETTING_AUTO_EXPOSURE_DEFAULT = 1
        private const val SETTING_PRINT_MODE_DEFAULT = 1
    }
}
