/*
 * Backs the screen that reviews a captured image. It asks the current printer to print or discard
 * the image, keeps the print confirmation alive, and handles a cancel that returns to the home
 * screen once live view has stopped.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import android.os.Handler

import com.fenrovex.cebm.miniprint.android.us.printer.StatePrinter
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.IReviewImageView

class ReviewImagePresenter : BasePrintingPresenter<IReviewImageView>() {
    /**
     * Non-null only while a cancel is in progress. It lets cancelKeepAlive ignore repeated taps
     * and clears itself when the stop completes.
     */
    private var cancelingListener: ((PrinterError?) -> Unit)? = null

    override fun attachView(iView: IReviewImageView) {
        super.attachView(iView)
        mPrinterService.stopCheckListPrinter(true)
    }

    override fun detachView() {
        super.detachView()
        mPrinterService.stopCheckListPrinter(false)
    }

    override fun checkingPrinterInfo(): Boolean {
        return true
    }

    fun requestPrintImage(isPrint: Boolean) {
        mPrinterService.getCurrentPrinter()?.let {
            mPrinterService.requestPrintImageCapture(it, isPrint) {
                // Printing successfully, or discarding (isPrint false), returns to the previous
                // screen after 1000 ms. Handler() binds to the Looper of the thread that runs this
                // callback.
                if (it == PrinterError.NO_ERROR || !isPrint) {
                    Handler().postDelayed({
                        view?.backToPreviousScreen()
                    }, 1000)
                } else {
                    view?.onError(it!!)
                }
            }
        } ?: view?.onError(PrinterError.DISCONNECT)
    }

    fun requestKeepAlive() {
        mPrinterService.requestKeepAliveConfirmPrint {
            // Every result of the keep-alive request is passed to the view as an error.
            view?.onError(it!!)
        }
    }

    fun cancelKeepAlive() {
        if (cancelingListener == null) {
            mPrinterService.cancelKeepAlivePrintConfirm()
            view?.showLoading()
            // The listener hides the loading state, resets the print state to NONE and goes home.
            // It then clears itself so that a later cancel can run again.
            cancelingListener = {
                view?.hideLoading()
                mPrinterService.setStatePrint(StatePrinter.NONE)
                view?.backToHomeScreen()
                cancelingListener = null
            }
            mPrinterService.stopLiveViewPlutoSeperateTask(cancelingListener!!)
        }
    }
}
