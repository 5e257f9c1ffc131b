/*
 * Polls on a timer until the connection reports an empty task queue. It then stops that timer,
 * disconnects without notifying, subscribes a ResetConnectionPrinterListener and reconnects.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import java.util.TimerTask

class ResetConnectionTimerTask(private val connection: ISPPConnection, private val service: PrinterService, private val handlerResetSuccess: () -> Unit): TimerTask() {
    override fun run() {
        // While tasks remain, a run does nothing and waits for the next tick.
        if (connection.isTaskQueueNone()) {
            service.checkTaskQueueTimer?.cancel()
            connection.disconnectWithoutNotify(true)
            val listener = ResetConnectionPrinterListener(connection = connection, service = service, handlerResetSuccess = handlerResetSuccess)
            connection.subscribeConnecting(listener = listener, removeImmediately = true)
            connection.connect()
        }
    }
}
