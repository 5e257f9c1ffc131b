/*
 * Handles a zoom response the same way as the live-view frame listener. A completed packet is
 * parsed by FrameColorViewData.parseFrameData into a FrameColorViewData and Int pair and passed
 * with NO_ERROR. An error yields null plus that error, so callers must check the error before
 * using the pair.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.task.LiveViewAccessory
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.FrameColorViewData
import kotlin.Pair

class SetZoomListener(private val listener: (result: Pair<FrameColorViewData, Int>?, error: PrinterError) -> Unit) : LiveViewAccessory.ResponseListener {
    override fun onComplete(packet: Packet) {
        listener.invoke(FrameColorViewData.parseFrameData(packet.bytes), PrinterError.NO_ERROR)
    }
    override fun onError(error: PrinterError) {
        listener.invoke(null, error)
    }
}
