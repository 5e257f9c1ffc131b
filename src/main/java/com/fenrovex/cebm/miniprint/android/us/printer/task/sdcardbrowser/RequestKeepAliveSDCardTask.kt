/*
 * Keeps the printer's SD card browser alive by sending BROWSER_READY packets in a loop.
 * startKeepAlive sends one packet. onReadData either reports a keep-alive error or waits 2000 ms
 * through the TimeoutCallback and sends the next packet while a listener is still set.
 * stopKeepAlive clears the listener so the loop ends and cancels the timer; its callback runs at
 * once, or after the pending reply is read if the timer already counts as canceled. The
 * subscription is dropped after each reply and renewed before each resend.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task.sdcardbrowser

import com.fenrovex.cebm.miniprint.android.us.printer.BluetoothSocketWriter
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterTask
import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterCommand
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.task.TimeoutCallback
import com.fenrovex.cebm.miniprint.android.us.printer.utils.SDCardUtils
import java.io.InputStream
import java.util.concurrent.TimeoutException

class RequestKeepAliveSDCardTask(sppConnection: ISPPConnection) : BaseTaskRequest(sppConnection) {

    /**
     * Times the pause between one reply and the next BROWSER_READY; cancel() in stopKeepAlive
     * stops a resend that is still pending.
     */
    private val delayKeepAliveConfirmPrint = TimeoutCallback(KEEP_ALIVE_INTERVAL_DURATION)

    private var resultListener: ((PrinterError) -> Unit)? = null
    /**
     * Holds the stop callback only while it waits for the next reply; onReadData clears it before
     * running it, so it fires once.
     */
    private var cancelListener: (() -> Unit)? = null

    @Throws(TimeoutException::class)
    override fun onReadData(requestCode: Int, inputStream: InputStream, writer: BluetoothSocketWriter) {
        val (_, errorCode, _) = SDCardUtils.readSDCardData(inputStream)

        // An error that SDCardUtils flags ends the loop: the listener gets the error and no resend
        // is scheduled.
        if (SDCardUtils.checkErrorKeepAliveSDCard(errorCode)) {
            mUIExecutor.execute {
                resultListener?.invoke(errorCode)
            }
        } else {
            delayKeepAliveConfirmPrint.start {      //インターバル
                // A null listener means stopKeepAlive ran during the wait, so no packet is sent.
                // Otherwise the task subscribes again, because the unsubscribe below ran after
                // this reply.
                if (resultListener != null) {
                    sppConnection.subscribeConnecting(this)
                    startKeepAlive(resultListener!!)
                }
            }
        }

        // Copied into a local and cleared before it is posted, so the stop callback runs only
        // once, on mUIExecutor.
        val pendingCancel = cancelListener
        if (pendingCancel != null) {
            cancelListener = null
            mUIExecutor.execute {
                pendingCancel.invoke()
            }
        }
        sppConnection.unsubscribeConnecting(this)
    }


    override fun onDisconnected(deviceAddress: String) {
        super.onDisconnected(deviceAddress)
        mUIExecutor.execute {
            resultListener?.invoke(PrinterError.DISCONNECT)
        }
        sppConnection.unsubscribeConnecting(this)
    }

    /**
     * Each call replaces the listener and queues one BROWSER_READY packet; the reply reaches
     * onReadData under KEEP_ALIVE_REQUEST_CODE.
     */
    fun startKeepAlive(callback: (PrinterError) -> Unit) {
        resultListener = callback
        sppConnection.executeTask(KEEP_ALIVE_REQUEST_CODE, object : PrinterTask {
            override fun execute(writer: BluetoothSocketWriter) {
                val packet = Packet(PrinterCommand.BROWSER_READY.command)
                writer.writeData(packet.bytes)
            }
        }, this)
    }

    fun stopKeepAlive(callback: () -> Unit) {
        resultListener = null
        cancelListener = callback

        // If the timer is not yet canceled, the callback runs at once and is not kept; otherwise
        // it waits in cancelListener until the next reply is read.
        if(!delayKeepAliveConfirmPrint.isCanceled) {
            cancelListener = null
            callback()
        }

        delayKeepAliveConfirmPrint.cancel()

    }

    override fun handleBySelf(): Boolean = true

    companion object {
        private const val KEEP_ALIVE_REQUEST_CODE = 1500
        private const val KEEP_ALIVE_INTERVAL_DURATION = 2000L
    }

}
