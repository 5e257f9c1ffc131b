/*
 * Turns a live-view response into frame data for the caller: on completion the packet bytes are
 * parsed by FrameColorViewData.parseFrameData and sent with NO_ERROR, and on error a null frame
 * pair is sent with the error.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.task.LiveViewAccessory
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.FrameColorViewData

class SetLiveViewResponseListener(
    private val frameDataListener: (Pair<FrameColorViewData, Int>?, PrinterError) -> Unit
) : LiveViewAccessory.ResponseListener {
    override fun onComplete(packet: Packet) {
        frameDataListener(
            FrameColorViewData.parseFrameData(packet.bytes),
            PrinterError.NO_ERROR
        )
    }

    override fun onError(error: PrinterError) {
        frameDataListener(null, error)
    }
}
