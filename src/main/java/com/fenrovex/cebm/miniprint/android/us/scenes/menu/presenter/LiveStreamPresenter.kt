/*
 * Runs a live camera preview streamed from the current printer and remote shooting through it,
 * passing preview frames, applied frames, captured images and errors to the view. startStreaming
 * registers callbacks with the printer service. Its trailing shooting-enable callback and the
 * listener in shootingPrinter move currentActionPrinter between NONE, SHOOTING, STOPPING and
 * STOPPED. stopStreaming acts only from NONE, so a stop asked for while shooting waits: isStop is
 * checked when shooting ends, and the stop runs then. shootingPrinter starts a 5-second timer that
 * reports BUSY if the printer does not answer; isCountDownTimeout then hides the error that
 * follows.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import android.os.CountDownTimer
import com.fenrovex.cebm.miniprint.android.us.printer.StatePrinter
import com.fenrovex.cebm.miniprint.android.us.printer.model.AspectRatio
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.model.TimerShoot
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrinterShooting
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameColorEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.FrameColorViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.ILiveStreamView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.LiveStreamView
import com.fenrovex.cebm.miniprint.android.us.utils.ReadFileJson
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class LiveStreamPresenter : BasePrintingPresenter<ILiveStreamView>() {
    var currentFrameState = false
    var isZoom = false
    private var isStartACK = false
    private var isCountDownTimeout = false
    var isStop = false
    var currentActionPrinter = ActionPrinter.NONE

    /**
     * One-shot timer that finishes after TIME_WAIT_REQUEST_TIME_OUT (5000 ms), with onTick unused.
     * shootingPrinter starts it, and it is cancelled by live-view errors and by every shooting
     * listener callback except onStartPrint.
     */
    private val mCountDownRequestTimeout =
        object : CountDownTimer(TIME_WAIT_REQUEST_TIME_OUT, 1) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                // Set before reporting BUSY so that the next onError from the shooting listener
                // only resets state instead of showing a second error.
                isCountDownTimeout = true
                view?.onError(PrinterError.BUSY)
            }
        }

    override fun attachView(view: ILiveStreamView) {
        super.attachView(view)
        // Passes true while this screen is attached; detachView passes false.
        mPrinterService.stopCheckListPrinter(true)
    }

    override fun detachView() {
        super.detachView()
        mPrinterService.stopCheckListPrinter(false)
    }

    override fun checkingPrinterInfo() = true

    fun getPrinterInfo(): PrinterInfo? {
        return mPrinterService.getCurrentPrinter()
    }

    fun checkPrintImageQueue(): Boolean {
        return mPrinterService.isPrinting()
    }

    fun startStreaming() {
        // With no current printer nothing happens: no loading is shown and no callbacks are
        // registered.
        getPrinterInfo()?.let {
            view?.showLoading()
            mPrinterService.setStatePrint(StatePrinter.LIVE_STREAMING)
            mPrinterService.setLiveView(isZoom, it,
                { imageData, displaySetting, printError, isDisconnected ->
                    if (printError == PrinterError.NO_ERROR) {
                        view?.setPreviewImageView(imageData!!, displaySetting)
                    } else {
                        // A live-view error cancels any pending shooting timeout, so BUSY is not
                        // reported on top of this error.
                        mCountDownRequestTimeout.cancel()
                        view?.onErrorLiveStream(printError!!, isDisconnected)
                    }
                }, { viewData, _ ->
                    viewData?.let {
                        // The pair's second value is converted with toInt to the colour Int the
                        // view expects.
                        view?.showViewAppliedFrame(it.first, it.second.toInt())
                    }
                }, { imageData ->
                    view?.setCaptureImageView(imageData)
                    // Hides the loading shown at stream start or when shooting became enabled.
                    view?.hideLoading()
                }
            ) { enable ->
                when {
                    // STOPPING is set only by stopStreaming. Resetting to NONE first lets the
                    // repeated stopStreaming call pass its NONE guard and call stopLiveView again.
                    currentActionPrinter == ActionPrinter.STOPPING -> {
                        currentActionPrinter = ActionPrinter.NONE
                        stopStreaming { }
                    }
                    currentActionPrinter == ActionPrinter.STOPPED -> {
                        // Do nothing
                    }
                    // While the action is SHOOTING, any stopStreaming call is ignored until this
                    // callback reports false or onEndShoot resets to NONE.
                    enable -> {
                        view?.showLoading()
                        currentActionPrinter = ActionPrinter.SHOOTING
                    }
                    else -> {
                        view?.hideLoading()
                        currentActionPrinter = ActionPrinter.NONE
                        // A stop asked for during shooting (isStop) is carried out here, now that
                        // the action is back to NONE.
                        if (isStop) {
                            stopStreaming { }
                        }
                    }
                }
            }
        }
    }

    fun restartStreaming() {
        // Cleared first so that a stale STOPPED or SHOOTING state cannot block a later
        // stopStreaming.
        currentActionPrinter = ActionPrinter.NONE
        mPrinterService.restartLiveView()
    }

    fun stopStreaming(doneCb: () -> Unit) {
        // Acts only from NONE; in SHOOTING, STOPPING or STOPPED the call returns silently and
        // doneCb never runs. For example, during a shoot the call does nothing, and the caller
        // relies on isStop to stop later.
        if (currentActionPrinter == ActionPrinter.NONE) {
            currentActionPrinter = ActionPrinter.STOPPING
            mPrinterService.stopLiveView {
                currentActionPrinter = ActionPrinter.STOPPED
                // Undoes the LIVE_STREAMING state set in startStreaming once the printer confirms
                // the stop.
                mPrinterService.setStatePrint(StatePrinter.NONE)
                doneCb()
            }
        }
    }

    fun setInfoStreaming(isSetFrame: Boolean, effectMode: LiveStreamView.Companion.EffectMode) {
        mPrinterService.setInfoLiveView(isSetFrame, effectMode) {}
    }

    fun clickZoom(isZoom: Boolean) {
        mPrinterService.setZoom(isZoom) { imageFile, printError ->
            if (printError == PrinterError.NO_ERROR) {
                // The field changes only after the printer returns NO_ERROR, so the next
                // startStreaming passes the zoom the printer accepted.
                this.isZoom = isZoom
                view?.showZoomMode(isZoom)
            }
        }
    }

    fun setRatio(aspectRatio: AspectRatio) {
        mPrinterService.setRatioLiveView(aspectRatio) {
            if (it == PrinterError.NO_ERROR) {
                // The view's ratio is updated only when the printer reports NO_ERROR.
                view?.showRatio(aspectRatio)
            }
        }
    }

    fun shootingPrinter(
        printerInfo: PrinterInfo,
        lati: Double,
        longti: Double,
        timerShoot: TimerShoot,
        timerSystem: Long,
        timezone: Int
    ) {
        // Checks the service's current printer, not the printerInfo argument.
        if (mPrinterService.getCurrentPrinter() != null) {
            currentActionPrinter = ActionPrinter.SHOOTING
            // Cancelling before starting restarts the full 5 s window if a previous shoot's timer
            // was still running.
            mCountDownRequestTimeout.cancel()
            mCountDownRequestTimeout.start()
            // Cleared so that a timeout from an earlier shoot cannot hide this shoot's errors.
            isCountDownTimeout = false
            mPrinterService.shootingLiveView(
                printerInfo,
                lati,
                longti,
                timerShoot,
                timerSystem,
                timezone,
                object : PrinterShooting.ShootingListener {
                    override fun onAckPhoto() {
                        isStartACK = true
                        mCountDownRequestTimeout.cancel()
                        isCountDownTimeout = false
                        // Once the printer acknowledges, the timer stops and the view starts
                        // progress for the chosen timerShoot.
                        view?.startProgress(timerShoot)
                    }

                    override fun onStartShoot() {
                        isStartACK = true
                        mCountDownRequestTimeout.cancel()
                        isCountDownTimeout = false
                        view?.onStartShooting()
                    }

                    override fun onEndShoot() {
                        mCountDownRequestTimeout.cancel()
                        isCountDownTimeout = false
                        view?.onShootingEnd()
                        // When productCode_2 equals "0x11", loading is shown and the action stays
                        // SHOOTING. Returning to NONE then waits for a later callback, such as the
                        // shooting-enable callback reporting false.
                        if (mPrinterService.getCurrentPrinter()?.productCode_2 == "0x11") {
                            view?.showLoading()
                        } else {
                            // For other printers the shoot is finished here, and a pending stop is
                            // carried out.
                            currentActionPrinter = ActionPrinter.NONE
                            if (isStop) {
                                stopStreaming { }
                            }
                        }
                    }

                    override fun onStartPrint() {
                    }

                    override fun onError(printerError: PrinterError) {
                        view?.hideLoading()
                        mCountDownRequestTimeout.cancel()
                        // If the timer already reported BUSY, this error is not shown; only the
                        // state and the flag are reset.
                        if (!isCountDownTimeout) {
                            view?.onError(printerError)
                        } else {
                            currentActionPrinter = ActionPrinter.NONE
                            isCountDownTimeout = false
                        }
                    }

                    override fun onErrorElse() {
                        mCountDownRequestTimeout.cancel()
                        view?.hideLoading()
                        view?.onErrorElse()
                        // This path ends by disconnecting from the printer.
                        mPrinterService.disConnection()
                    }
                })
        } else {
            // With no current printer the timer is not started; DISCONNECT is reported and the
            // connection is closed.
            mCountDownRequestTimeout.cancel()
            view?.onError(PrinterError.DISCONNECT)
            mPrinterService.disConnection()
        }
    }

    fun getDataFrame(): List<FrameColorViewData> {
        // Gson needs the TypeToken because the element type of List is erased at runtime. Each
        // parsed FrameColorEntity is then mapped to view data.
        val dataFrameEffect = ReadFileJson.loadJSONFromAsset(FILE_NAME_FRAME_COLOR)
        return Gson().fromJson<List<FrameColorEntity>>(
            dataFrameEffect,
            object : TypeToken<List<FrameColorEntity>>() {}.type
        ).map { FrameColorViewData.convertEntityToViewData(it) }
    }

    fun clickApplyFrame(dataFrame: FrameColorViewData, colorFrame: Int) {
        mPrinterService.setFrame(dataFrame, colorFrame) { isAccepted ->
            if (isAccepted == true) {
                view?.showViewAppliedFrame(dataFrame, colorFrame)
            }
        }
    }

    fun clickChangeModeFrame() {
        // Only asks the view to send the toggled mode; currentFrameState is not changed here.
        if (currentFrameState) {
            view?.sendModeApplyFrameOff()
        } else {
            view?.sendModeApplyFrameOn()
        }
    }

    fun resetStatePrinter() {
        mPrinterService.setStatePrint(StatePrinter.NONE)
    }

    enum class ActionPrinter {
        NONE, SHOOTING, CAPTURED, STOPPING, STOPPED
    }

    companion object {
        /**
         * The wait in milliseconds before a shooting request with no answer is reported as BUSY.
         */
        private const val TIME_WAIT_REQUEST_TIME_OUT = 5000L
        private const val FILE_NAME_FRAME_COLOR = "frame_color.json"
    }
}
