/*
 * Forwards a live-view response as a single PrinterError. Completion maps to PrinterError.NO_ERROR
 * and failures pass their error through unchanged, so callers check one value and the packet body
 * is ignored.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.task.LiveViewAccessory

class SetInfoLiveViewListener(private val callBack: (error: PrinterError) -> Unit) : LiveViewAccessory.ResponseListener {
    override fun onComplete(packet: Packet) {
        callBack(PrinterError.NO_ERROR)
    }
    override fun onError(error: PrinterError) {
        callBack(error)
    }
}
