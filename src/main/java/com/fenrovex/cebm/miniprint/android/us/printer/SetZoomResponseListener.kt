/*
 * Reports a zoom response as frame data: a completed packet's bytes go through
 * FrameColorViewData.parseFrameData and are sent with NO_ERROR, while a failure sends a null pair
 * with the error.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.task.LiveViewAccessory
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.FrameColorViewData

class SetZoomResponseListener(
    private val listener: (Pair<FrameColorViewData, Int>?, PrinterError) -> Unit
) : LiveViewAccessory.ResponseListener {
    override fun onComplete(packet: Packet) {
        listener(FrameColorViewData.parseFrameData(packet.bytes), PrinterError.NO_ERROR)
    }

    override fun onError(error: PrinterError) {
        listener(null, error)
    }
}
