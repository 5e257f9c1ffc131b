/*
 * Sends a sound byte array to the current printer through the printer service's firmware-upgrade
 * path and reports the outcome to the view. Each send starts a 7-second watchdog timer. If no
 * outcome arrives in time, the watchdog clears the print state, reports DISCONNECT and drops the
 * connection. On success the view is told no earlier than 2 seconds after the send began; on error
 * the print state is cleared after a 3-second delay. Attaching the view calls stopCheckListPrinter
 * with true, and detaching calls it with false.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import android.os.CountDownTimer
import android.os.Handler
import android.os.SystemClock

import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.StatePrinter
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrinterUpgradeFirmware
import com.fenrovex.cebm.miniprint.android.us.printer.task.UpdatePrinterType
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.CameraVoiceViewInterface
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog

class CameraVoicePresenter : BasePrintingPresenter<CameraVoiceViewInterface>() {

    companion object {

        private const val TIME_WAIT_DELAY_SUCCESS = 2000L
        const val TIME_WAIT_DELAY = 3000L
        private const val TIME_WAIT_REQUEST_TIME_OUT = 7000L
    }

    override fun attachView(view: CameraVoiceViewInterface) {
        super.attachView(view)
        mPrinterService.stopCheckListPrinter(true)
    }

    override fun checkingPrinterInfo() = true

    override fun detachView() {
        super.detachView()
        mPrinterService.stopCheckListPrinter(false)
    }

    val plutoA: PrinterInfo?
        get() = PrinterService.instance.getCurrentPrinter()

    private var mLastClickTime: Long = 0

    /**
     * Watchdog for one send. It finishes only if no listener callback and no null-printer branch
     * cancelled it within 7000 ms. The 1 ms tick interval has no effect because onTick is empty.
     */
    private var mCountDownRequestTimeout = object : CountDownTimer(TIME_WAIT_REQUEST_TIME_OUT, 1) {
        override fun onFinish() {
            DebugLog.d("Timeout request update firmware")
            mPrinterService.setStatePrint(StatePrinter.NONE)
            view?.onError(PrinterError.DISCONNECT)
            mPrinterService.disConnectTimeOut()
        }

        override fun onTick(p0: Long) {

        }

    }

    fun onDestroyView() {
        mPrinterService.setStatePrint(StatePrinter.NONE)
    }

    fun setSoundToPrinter(updatePrinterType: UpdatePrinterType, soundArray: ByteArray?) {
        // A null array counts as nothing to send, so the view is told of success at once and the
        // watchdog is never started.
        if (soundArray == null) {
            view?.onSendAudioSuccessfully()
            return
        }
        DebugLog.d("start update")
        // Cancelling before starting makes the 7-second window count from this call, even if an
        // earlier send was still being timed.
        mCountDownRequestTimeout.cancel()
        mCountDownRequestTimeout.start()
        // The start time of the send, which onUpgradedSuccessfully subtracts to work out how much
        // of the minimum wait remains.
        mLastClickTime = SystemClock.elapsedRealtime()
        // plutoA queries the service on every access, so the !! below depends on the current
        // printer not changing between this check and that read.
        if (plutoA != null) {
            mPrinterService.upgradeFirmware(
                updatePrinterType,
                plutoA!!,
                soundArray, false,
                object : PrinterUpgradeFirmware.ProgressChangedListener {

                    override fun onStartUpgrade() {

                    }

                    override fun onProgressing(progress: Int, totalBlocks: Int, blockIndex: Int) {
                        DebugLog.d("Load data : $progress")
                    }

                    override fun onError(error: PrinterError) {
                        mCountDownRequestTimeout.cancel()
                        // For every error the print state is reset again after 3000 ms; for
                        // DISCONNECT it is also reset at once just below.
                        Handler().postDelayed(
                            {
                                mPrinterService.setStatePrint(StatePrinter.NONE)
                            },
                            TIME_WAIT_DELAY
                        )
                        DebugLog.d("error : ${error.code} $error")
                        if (error == PrinterError.DISCONNECT) {
                            mPrinterService.setStatePrint(StatePrinter.NONE)
                        }
                        view?.onError(error)
                    }

                    override fun onUpgradedSuccessfully() {
                        DebugLog.d("Setup Successfully")
                        mCountDownRequestTimeout.cancel()
                        // Set waiting time
                        var timeLoading = TIME_WAIT_DELAY_SUCCESS
                        val timeUpgrade = SystemClock.elapsedRealtime() - mLastClickTime
                        timeLoading -= timeUpgrade
                        if (timeLoading >= 0) {
                            Handler().postDelayed({
                                view?.onSendAudioSuccessfully()
                            }, timeLoading)
                        } else {
                            view?.onSendAudioSuccessfully()
                        }
                    }

                })
        } else {
            // With no current printer, the watchdog is stopped and the disconnect is reported
            // synchronously, so onFinish does not report it a second time.
            mCountDownRequestTimeout.cancel()
            DebugLog.e("Error disconnection")
            mPrinterService.setStatePrint(StatePrinter.NONE)
            view?.onError(PrinterError.DISCONNECT)
        }
    }

}
