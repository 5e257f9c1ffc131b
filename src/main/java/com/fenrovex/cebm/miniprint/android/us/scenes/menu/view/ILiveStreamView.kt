/*
 * Live-stream camera screen contract: it shows the aspect ratio, preview and captured frames as
 * byte arrays, and drives the shooting progress from start to end. It also reports printer and
 * other errors, toggles zoom, and shows and sends the apply-frame on and off modes.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import com.fenrovex.cebm.miniprint.android.us.printer.model.AspectRatio
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.TimerShoot
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingView
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.FrameColorViewData

interface ILiveStreamView : BasePrintingView {

    fun showRatio(ratio: AspectRatio)

    fun setPreviewImageView(data: ByteArray, headerInfo: Int)

    fun setCaptureImageView(data: ByteArray)

    fun startProgress(timerShoot: TimerShoot)

    fun onShootingEnd()

    fun onStartShooting()

    /**
     * The flag tells the implementation whether it should also close the current screen after the
     * error.
     */
    fun onErrorLiveStream(error: PrinterError, isFinishCurrentView: Boolean)

    fun onErrorElse()

    fun showZoomMode(isStart: Boolean)

    fun showViewAppliedFrame(dataFrame: FrameColorViewData, resIdIconCollage: Int)

    fun showModeApplyFrameOff()

    fun sendModeApplyFrameOff()

    fun showModeApplyFrameOn()

    fun sendModeApplyFrameOn()
}
