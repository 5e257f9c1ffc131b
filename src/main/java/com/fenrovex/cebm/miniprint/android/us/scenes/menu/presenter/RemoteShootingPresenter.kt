/*
 * Runs the remote-shutter flow: it checks the printer status, then sends a shooting command and
 * relays the shooting listener's events to the view. One 5-second CountDownTimer guards both the
 * status request and the wait for the first shooting callback. If it fires first, BUSY is reported
 * and isCountDownTimout is set, so the late callback is swallowed and clears the flag. Attaching
 * the view pauses the service's printer-list checks, and detaching resumes them.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import android.os.CountDownTimer

import com.fenrovex.cebm.miniprint.android.us.printer.StatePrinter
import com.fenrovex.cebm.miniprint.android.us.printer.model.AspectRatio
import com.fenrovex.cebm.miniprint.android.us.printer.model.CheckIgnoreErrorCode
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.model.TimerShoot
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrinterShooting
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.IRemoteShootingView

class RemoteShootingPresenter : BasePrintingPresenter<IRemoteShootingView>() {

    companion object {
        private const val TIME_WAIT_REQUEST_TIME_OUT = 5 * 1000L
    }

    /**
     * Set to true when the printer acknowledges the start of a shot or a photo. Nothing in this
     * class sets it back to false.
     */
    var isStartACK: Boolean = false

    /**
     * True once the timeout has fired and reported BUSY. Callbacks that arrive later see it, stay
     * quiet and reset it.
     */
    var isCountDownTimout: Boolean = false

    /**
     * With a 1 ms interval and an empty onTick, only onFinish matters; it fires 5000 ms after
     * start() unless cancel() comes first.
     */
    var mCountDownRequestTimeout = object : CountDownTimer(TIME_WAIT_REQUEST_TIME_OUT, 1) {
        override fun onFinish() {
            isCountDownTimout = true
            // On timeout the print state returns to NONE and shooting updates are no longer
            // listened for before BUSY is shown.
            stopShootingListenerPrinter()
            mPrinterService.setStatePrint(StatePrinter.NONE)
            mPrinterService.stopListenShootingPrinter()
            view?.onError(PrinterError.BUSY)
        }

        override fun onTick(millisUntilFinished: Long) {
        }
    }


    override fun attachView(t: IRemoteShootingView) {
        super.attachView(t)
        mPrinterService.stopCheckListPrinter(true)
    }

    override fun detachView() {
        super.detachView()
        mPrinterService.stopCheckListPrinter(false)
    }

    fun getPrinterInfo(): PrinterInfo? {
        return mPrinterService.getCurrentPrinter()
    }

    fun checkPrintImageQueue(): Boolean {
        return mPrinterService.isPrinting()
    }

    fun isNoShooting(): Boolean {
        return mPrinterService.isStatePrintNone()
    }

    override fun checkingPrinterInfo(): Boolean {
        return true
    }

    fun startShootingPrinter(printerInfo: PrinterInfo, lati: Double, longti: Double, timerShoot: TimerShoot, timerSystem: Long, timezone: Int) {
        if (getPrinterInfo() != null) {
            // Calling cancel before start restarts the 5 s window from zero when shooting is
            // started again. For example, if the status reply takes 6 s, the timeout fires at 5 s
            // and BUSY is shown; the reply then only clears the flag.
            mCountDownRequestTimeout.cancel()
            mCountDownRequestTimeout.start()
            isCountDownTimout = false
            mPrinterService.getPrinterStatus { error ->
                mCountDownRequestTimeout.cancel()
                if (!isCountDownTimout) {
                    // DISCONNECT is let through along with the error codes that can be ignored for
                    // shooting.
                    if (CheckIgnoreErrorCode.isIgnoreErrorCodeShooting(error!!) || error == PrinterError.DISCONNECT) {
                        // A second 5 s window covers the wait for the printer's first shooting
                        // callback.
                        mCountDownRequestTimeout.start()
                        mPrinterService.setStatePrint(StatePrinter.SHOOTING)
                        mPrinterService.shootingPrinter(printerInfo, lati, longti, timerShoot, timerSystem, timezone,
                            object : PrinterShooting.ShootingListener {
                                override fun onStartPrint() {

                                }

                                // Any acknowledgement cancels the timeout, so once one has
                                // arrived, BUSY is no longer reported for this shot.
                                override fun onStartShoot() {
                                    isStartACK = true
                                    mCountDownRequestTimeout.cancel()
                                    isCountDownTimout = false
                                    view?.onStartShooting()
                                }

                                override fun onAckPhoto() {
                                    isStartACK = true
                                    mCountDownRequestTimeout.cancel()
                                    isCountDownTimout = false
                                    view?.startProgress(timerShoot)
                                }

                                override fun onEndShoot() {
                                    mCountDownRequestTimeout.cancel()
                                    isCountDownTimout = false
                                    view?.onShootingEnd()
                                }

                                override fun onError(printerError: PrinterError) {
                                    mCountDownRequestTimeout.cancel()
                                    // If the timeout has already shown BUSY, this error is
                                    // suppressed so the user sees only one error.
                                    if (!isCountDownTimout) {
                                        view?.onError(printerError)
                                    } else {
                                        isCountDownTimout = false
                                    }

                                }

                                override fun onErrorElse() {
                                    mCountDownRequestTimeout.cancel()
                                    view?.onErrorElse()
                                    // Errors outside the normal flow also drop the connection.
                                    mPrinterService.disConnection()
                                }
                            })
                    } else {
                        view?.onError(error!!)
                    }
                } else {
                    isCountDownTimout = false
                }
            }
        } else {
            // With no current printer, the shot is refused: DISCONNECT is reported and the
            // connection is dropped.
            mCountDownRequestTimeout.cancel()
            view?.onError(PrinterError.DISCONNECT)
            mPrinterService.disConnection()
        }

    }

    fun stopShootingListenerPrinter() {

    }

    fun setAspectRatio(aspectRatio: AspectRatio) {
        if (getPrinterInfo() != null) {
            // The current autoPowerOff_2 is passed back so that only the aspect ratio changes.
            // Whatever error the callback returns is sent to view.onError.
            mPrinterService.setSettingPrinterRequest(getPrinterInfo()!!, aspectRatio, getPrinterInfo()!!.autoPowerOff_2) { error, _ ->
                view?.onError(error!!)
            }
        } else {
            view?.onError(PrinterError.DISCONNECT)
        }

    }
}
