/*
 * Presenter for the print queue screen that turns the view's queue actions into PrinterService
 * calls and sends results back through the view. Queue entries are ImageQueue models on the view
 * side. They are converted to entities with ImageQueue.convertToEntity before each service call,
 * and back with convertToModel when listing. resetImage is the one method that goes to
 * DatabaseManager directly instead of through the service.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import com.fenrovex.cebm.miniprint.android.us.ConfigurationConstant
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrintingImageEntity
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.ImageQueue
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.StatusImage
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.IPrintQueueView

class PrintQueuePresenter : BasePrintingPresenter<IPrintQueueView>() {
    override fun checkingPrinterInfo(): Boolean {
        return true
    }

    fun showListImageQueue() {
        view?.onLoadListPrintingImage(getListImageQueue())
    }

    /**
     * Maps each queued entity to an ImageQueue and collects them into an ArrayList, so an empty
     * service queue yields an empty list, not null.
     */
    private fun getListImageQueue(): ArrayList<ImageQueue> {
        return mPrinterService.getListPrintingImageQueue().map {
            ImageQueue.convertToModel(it)
        }.toCollection(ArrayList())
    }

    /**
     * True only when the service's green-dot total is above zero; a total of zero gives false.
     */
    fun isHaveGreenDots(): Boolean {
        return mPrinterService.getTotalGreenDotsImage() > 0
    }

    fun setDisconnectPrinter() {
        mPrinterService.setCurrentPrinter(null)
    }

    /**
     * Reads from PrinterService.getInstance() rather than mPrinterService and passes the nullable
     * state through unchanged.
     */
    fun checkStatusPrintingImageState(): PrintImageQueue.PrintingImageState? {
        return PrinterService.getInstance().getCurrentPrintingImageState()
    }

    fun setStatusImage(imageQueue: ImageQueue) {
        mPrinterService.changeStatusImage(ImageQueue.convertToEntity(imageQueue))
    }

    fun increaseImageQueue(imageQueue: ImageQueue, indexClone: Int) {
        mPrinterService.increaseImageQueue(ImageQueue.convertToEntity(imageQueue), indexClone)
    }

    fun decreaseImageQueue(imageQueue: ImageQueue, indexClone: Int) {
        mPrinterService.decreaseImageQueue(ImageQueue.convertToEntity(imageQueue), indexClone)
    }

    fun setOrderImage(imageQueue: ImageQueue) {
        mPrinterService.changeOrderImage(ImageQueue.convertToEntity(imageQueue))
    }

    /**
     * The entity is converted twice, so the tracking call gets a separate entity built from the
     * same ImageQueue as the one removed.
     */
    fun removeImageQueue(imageQueue: ImageQueue) {
        mPrinterService.removePrinterQueue(ImageQueue.convertToEntity(imageQueue))
        view?.trackingDeletePrintQueueItemFirebase(ImageQueue.convertToEntity(imageQueue))
    }

    /**
     * Uses >= so the queue counts as full once it holds exactly MAX_IMAGE_QUEUE entries, not only
     * when it goes past that.
     */
    fun isOverQueueFull(): Boolean {
        return mPrinterService.getNumberImageQueue() >= ConfigurationConstant.MAX_IMAGE_QUEUE
    }

    /**
     * Throws if no entity matches the path, because of the !!. For an entity at 2 prints,
     * numberOfPrint becomes 3, and the entity is then passed to increaseImageQueue with index 0.
     */
    fun resetImage(printImagePath: String) {
        val printingImageEntity = DatabaseManager.getInstance().dao.getPrintingImageByPrintPath(printImagePath)!!
        printingImageEntity.numberOfPrint = printingImageEntity.numberOfPrint + 1
        DatabaseManager.getInstance().increaseImageQueue(printingImageEntity, 0)
    }

    /**
     * Passes the enum's raw value, and the service does the counting.
     */
    fun getAmountGroupByStatus(statusImage: StatusImage): Int {
        return mPrinterService.getAmountGroupByStatus(statusImage.value)
    }

    fun getFirstImageQueue(): PrintingImageEntity? {
        return mPrinterService.getFirstImageQueue()
    }
}
