/*
 * Reports the aspect-ratio response to the caller and, only on success, also stores the requested
 * ratio on the service's current printer.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import com.fenrovex.cebm.miniprint.android.us.printer.model.AspectRatio
import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.task.LiveViewAccessory

class SetRatioLiveViewResponseListener(
    private val callBack: (PrinterError) -> Unit,
    private val service: PrinterService,
    private val aspectRatio: AspectRatio
) : LiveViewAccessory.ResponseListener {
    override fun onComplete(packet: Packet) {
        callBack(PrinterError.NO_ERROR)
        // Runs after the callback; if currentPrinter is null nothing is stored, though the caller
        // already got NO_ERROR.
        service.mPrinterManager.currentPrinter?.setAspectRadio(aspectRatio)
    }

    override fun onError(error: PrinterError) {
        callBack(error)
    }
}
