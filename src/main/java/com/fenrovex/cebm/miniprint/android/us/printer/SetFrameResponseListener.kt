/*
 * Reduces a live-view response to a boolean: a completed packet reports true and any PrinterError
 * reports false. The packet contents and the specific error are discarded.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.task.LiveViewAccessory

class SetFrameResponseListener(private val callBack: (isSuccess: Boolean) -> Unit) : LiveViewAccessory.ResponseListener {
    override fun onComplete(packet: Packet) {
        callBack(true)
    }
    override fun onError(error: PrinterError) {
        callBack(false)
    }
}
