/*
 * Sends a live-view-off command and reports the result once: NO_ERROR when the matching
 * LIVE_VIEW_ACK arrives, or DISCONNECT on a 3000 ms timeout or a disconnect. request subscribes to
 * connection events before queuing the task, and each ending path unsubscribes again.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task

import com.fenrovex.cebm.miniprint.android.us.printer.BluetoothSocketWriter
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterTask
import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterCommand
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.task.sdcardbrowser.BaseTaskRequest

class StopLiveViewUseCase(sppConnection: ISPPConnection) :
    BaseTaskRequest(sppConnection) {
    private var stopCompleteListener: ((PrinterError) -> Unit)? = null

    /**
     * Runs on the main looper and calls the listener directly, while onDisconnected posts its call
     * through mUIExecutor.
     */
    private val timeoutRequest =
        TimeoutCallback(TIMEOUT_DURATION) {
            sppConnection.unsubscribeConnecting(this@StopLiveViewUseCase)
            stopCompleteListener?.invoke(PrinterError.DISCONNECT)
        }

    /**
     * A disconnect ends the wait early. Cancelling the timer first keeps the listener from also
     * getting the timeout's DISCONNECT.
     */
    override fun onDisconnected(deviceAddress: String) {
        super.onDisconnected(deviceAddress)
        timeoutRequest.cancel()
        mUIExecutor.execute {
            stopCompleteListener?.invoke(PrinterError.DISCONNECT)
        }
        sppConnection.unsubscribeConnecting(this)
    }

    override fun onReceivedPacket(
        requestCode: Int,
        commandID: Int,
        error: PrinterError,
        packet: Packet
    ) {
        // Only the matching ack ends the wait and unsubscribes; any other packet leaves the
        // timeout running.
        if (requestCode == STOP_LIVE_VIEW_REQUEST_CODE &&
            commandID == PrinterCommand.LIVE_VIEW_ACK.command
        ) {
            timeoutRequest.cancel()
            sppConnection.unsubscribeConnecting(this)
            stopCompleteListener?.invoke(PrinterError.NO_ERROR)
        }
    }

    /**
     * The listener is stored after subscribing. A second call replaces the first listener, so only
     * the latest caller is told the result.
     */
    fun request(stopComplete: (PrinterError) -> Unit) {
        sppConnection.subscribeConnecting(this)
        stopCompleteListener = stopComplete
        sppConnection.executeTask(
            STOP_LIVE_VIEW_REQUEST_CODE,
            object : PrinterTask {
                override fun execute(writer: BluetoothSocketWriter) {
                    val packet = Packet(PrinterCommand.LIVE_VIEW_OFF.command)
                    writer.writeData(packet.bytes)
                    // The timer starts only after the write, so the 3000 ms is counted from the
                    // send.
                    timeoutRequest.start()
                }
            }, this
        )
    }

    companion object {
        /**
         * This code differs from the 1000 used for print requests, so their acks are not mixed up.
         */
        private const val STOP_LIVE_VIEW_REQUEST_CODE = 999
        private const val TIMEOUT_DURATION = 3000L
    }
}
