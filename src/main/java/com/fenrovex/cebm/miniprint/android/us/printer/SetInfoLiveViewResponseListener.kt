/*
 * Adapts a live-view response to a single error callback: a completed packet is reported as
 * PrinterError.NO_ERROR with its contents ignored, and any error is passed through as is.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.task.LiveViewAccessory

class SetInfoLiveViewResponseListener(
    private val callBack: (PrinterError) -> Unit
) : LiveViewAccessory.ResponseListener {
    override fun onComplete(packet: Packet) {
        callBack(PrinterError.NO_ERROR)
    }

    override fun onError(error: PrinterError) {
        callBack(error)
    }
}
