/*
 * Confirms an aspect-ratio change. Completion reports NO_ERROR and then stores aspectRatio on the
 * current printer. An error is only forwarded and leaves the stored ratio untouched.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import com.fenrovex.cebm.miniprint.android.us.printer.model.AspectRatio
import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.task.LiveViewAccessory

class SetRatioLiveViewListener(private val callBack: (error: PrinterError) -> Unit, private val service: PrinterService, private val aspectRatio: AspectRatio) : LiveViewAccessory.ResponseListener {
    override fun onComplete(packet: Packet) {
        callBack(PrinterError.NO_ERROR)
        // Runs after the callback, so code in the callback still sees the previous ratio. If there
        // is no current printer, nothing is stored.
        service.mPrinterManager.currentPrinter?.setAspectRadio(aspectRatio)
    }
    override fun onError(error: PrinterError) {
        callBack(error)
    }
}
