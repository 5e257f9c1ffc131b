/*
 * Print-history presenter that loads history entries from DatabaseManager into one cached list and
 * shows it. Reprinting and deleting both reload the list when they finish. Reprinting goes through
 * the base class's reprintImage, and when printing was not stopped it then resumes the printer
 * service's queue.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrintingImageEntity
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.IPrintHistoryView

class PrintHistoryPresenter : BasePrintingPresenter<IPrintHistoryView>() {
    private val mDatabaseManager = DatabaseManager.getInstance()
    /**
     * The same ArrayList instance is cleared and refilled on each load, so a view holding it sees
     * the new contents.
     */
    private val mPrintHistories = ArrayList<PrintingImageEntity>()

    override fun checkingPrinterInfo() = true

    fun getPrintHistories() {
        val mData = mDatabaseManager.get30PrintHistoryImage()
        mPrintHistories.clear()
        mPrintHistories.addAll(mData)
        view?.showPrintHistory(mPrintHistories)
    }

    fun reprintImageInHistory(
        selectedImage: List<PrintingImageEntity>,
        listener: (isDisconnect: Boolean) -> Unit
    ) {
        // An empty selection does nothing: no loading, no reprint and no tracking.
        if (!selectedImage.isNullOrEmpty()) {
            view?.showLoading()
            // The callback reloads the history and hides loading. When printing was not stopped,
            // it resumes the queue and tells the listener whether the resulting error was
            // DISCONNECT.
            reprintImage(selectedImage) { isStopPrint ->
                getPrintHistories()
                view?.hideLoading()
                if (!isStopPrint) {
                    mPrinterService.continuePrintQueue { printError ->
                        listener.invoke(printError == PrinterError.DISCONNECT)
                    }
                }
            }
            // Tracking runs as soon as reprintImage is called, not when its callback fires, with
            // one event per selected image.
            selectedImage.forEach {
                view?.trackingReprintPrintHistory(it)
            }
        }
    }

    fun removeSelectedImage(images: List<PrintingImageEntity>) {
        view?.showLoading()
        for (image in images) {
            // Each image is removed with false as the second argument, and the history is reloaded
            // once after the loop.
            mDatabaseManager.removePrintingImage(image, false)
            view?.trackingDeletePrintHistory(image)
        }
        getPrintHistories()
        view?.hideLoading()
    }

    fun setModePrint(statusPrint: PrintImageQueue.StatusPrint) {
        mPrinterService.setPrintImageMode(statusPrint)
    }
}
