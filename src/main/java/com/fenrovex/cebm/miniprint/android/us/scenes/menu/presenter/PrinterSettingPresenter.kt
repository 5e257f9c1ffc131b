/*
 * Presenter for the printer settings screen that sends settings and sound data to the connected
 * printer through mPrinterService. Auto power-off and color ID changes are forwarded as setting
 * requests, and the resulting PrinterError and PrinterInfo come back through a completion
 * callback. A sound upload goes through the firmware upgrade path under a 7-second countdown. Each
 * send restarts the countdown, success or error cancels it, and expiry resets the printer state,
 * reports DISCONNECT and disconnects. A success is shown no sooner than 2 seconds after the send
 * began.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import android.os.CountDownTimer
import android.os.Handler
import android.os.SystemClock
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.StatePrinter
import com.fenrovex.cebm.miniprint.android.us.printer.model.AutoOffTime
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrinterUpgradeFirmware
import com.fenrovex.cebm.miniprint.android.us.printer.task.UpdatePrinterType
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.IPrinterSetting
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrinterSettingView
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog

class PrinterSettingPresenter : BasePrintingPresenter<IPrinterSetting>() {
    override fun checkingPrinterInfo(): Boolean {
        return true
    }

    companion object {
        const val TIME_WAIT_DELAY: Long = 3000
        private const val TIME_WAIT_DELAY_SUCCESS: Long = 2000
        private const val TIME_WAIT_REQUEST_TIME_OUT: Long = 7000
    }
    /**
     * Uptime in ms when the current sound send began; the success handler measures the elapsed
     * time from it.
     */
    private var lastClickTime: Long = 0
    /**
     * Ticks every 1 ms, but onTick does nothing; only onFinish acts.
     */
    private var countDownRequestTimeout: CountDownTimer = object : CountDownTimer(TIME_WAIT_REQUEST_TIME_OUT, 1) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            DebugLog.d("Timeout request update firmware")
            mPrinterService.setStatePrint(StatePrinter.NONE)
            view?.onError(PrinterError.DISCONNECT)
            mPrinterService.disConnectTimeOut()
        }
    }

    fun getPlutoA() : PrinterInfo? {
        return PrinterService.getInstance().getCurrentPrinter()
    }

    fun setAutoPowerOffForDevice(printer: PrinterInfo, option: AutoOffTime, completion: (PrinterError, PrinterInfo?) -> Unit) {
        // Keeps the printer's current aspectRadio and changes only the power-off option. Because
        // of the !!, a null error from the service throws inside the callback instead of reaching
        // completion.
        mPrinterService.setSettingPrinterRequest(printer, printer.aspectRadio, option) { printError, printerInfo ->
            completion(printError!!, printerInfo)
        }
    }

    fun setAutoPowerOffForDevicePlutoII(printer: PrinterInfo, option: AutoOffTime, completion: (PrinterError, PrinterInfo?) -> Unit) {
        // Keeps the current color ID from getColorIDPrinterII and changes only the power-off
        // option.
        mPrinterService.setSettingPrinterRequestPlutoII(printer, printer.getColorIDPrinterII(), option)  { printError, printerInfo ->
            completion(printError!!, printerInfo)
        }
    }

    fun setColorIDForDevicePlutoII(printer: PrinterInfo, colorID: Int, completion: (PrinterError, PrinterInfo?) -> Unit) {
        // Keeps the current autoPowerOff_2 and changes only the color ID.
        mPrinterService.setSettingPrinterRequestPlutoII(printer, colorID, printer.autoPowerOff_2)  { printError, printerInfo ->
            completion(printError!!, printerInfo)
        }
    }

    fun setSoundToPrinter(updatePrinterType: UpdatePrinterType, soundArray: ByteArray?, audioType: PrinterSettingView.TypeAudio) {
        // A null sound array is reported to the view at once; no timeout is started and nothing is
        // sent.
        if(soundArray == null) {
            view?.onSendAudioError()
            return
        }

        // Cancelling before starting restarts the full 7 s timeout, even if an earlier send was
        // still counting down.
        countDownRequestTimeout.cancel()
        countDownRequestTimeout.start()
        lastClickTime = SystemClock.uptimeMillis()
        if(getPlutoA() != null) {
            val printer = getPlutoA()!!
            mPrinterService.upgradeFirmware(updatePrinterType, printer, soundArray, false, object : PrinterUpgradeFirmware.ProgressChangedListener {
                override fun onStartUpgrade() {
                }

                override fun onUpgradedSuccessfully() {
                    DebugLog.d("Setup Successfully")
                    countDownRequestTimeout.cancel()
                    // Pads the success to at least 2 s after the send began. A 500 ms response
                    // leaves 1500 ms, so the view is told after that delay. A 2500 ms response
                    // gives -500, so the view is told at once.
                    val responseTime = SystemClock.uptimeMillis() - lastClickTime
                    val timeRemain = TIME_WAIT_DELAY_SUCCESS - responseTime
                    if(timeRemain >= 0) {
                        Handler().postDelayed({
                            view?.onSendAudioSuccessfully(audioType)
                        }, timeRemain)
                    } else {
                        view?.onSendAudioSuccessfully(audioType)
                    }
                }

                override fun onError(printerError: PrinterError) {
                    countDownRequestTimeout.cancel()
                    // The state goes to NONE 3 s later for every error, and also right away when
                    // the error is DISCONNECT.
                    Handler().postDelayed({
                        mPrinterService.setStatePrint(StatePrinter.NONE)
                    }, 3000)
                    DebugLog.d("error : ${printerError.code} $printerError")
                    if (printerError === PrinterError.DISCONNECT) {
                        mPrinterService.setStatePrint(StatePrinter.NONE)
                    }
                    view?.onError(printerError)
                    view?.onSendAudioError()
                }

                override fun onProgressing(percentage: Int, dataSend: Int, sizeFile: Int) {
                    DebugLog.d("Load data : $percentage")
                }
            })
        } else {
            // With no current printer, the timeout just started is cancelled and DISCONNECT is
            // reported directly, without calling disConnectTimeOut.
            countDownRequestTimeout.cancel()
            DebugLog.e("Error disconnection")
            mPrinterService.setStatePrint(StatePrinter.NONE)
            view?.onError(PrinterError.DISCONNECT)
        }
    }
}
