/*
 * Runs a database-backed print queue against a printer. It picks the next queued image, hands it
 * to a PrintImageTask, and turns that task's and the SPP connection's callbacks into queue-count
 * and history updates and listener events. A run starts with continuePrintQueue, which subscribes
 * this object to the SPP connection, arms a 10-second timeout and either prints at once or first
 * checks printer status through CheckPrinterBusyJamTask. Each finished print loops through
 * onPrintedCompletely and printImage or printNextImage until no image with PRINT status remains,
 * unless setPrintMode has paused it. mCurrentPrintingImage, isPrinting (mirrored into the printer
 * service) and the stored current print path make up the shared run state, and resetWhenError
 * clears all of them together.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task

import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.LocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrintingImageEntity
import com.fenrovex.cebm.miniprint.android.us.printer.IOPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.IPrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnectionState
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.SPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.StatePrinter
import com.fenrovex.cebm.miniprint.android.us.printer.model.CheckIgnoreErrorCode
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterQueueStatus
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.ImageQueue
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.StatusImage
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.StatusPrecut
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter.PrintQueuePresenter
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon

import java.io.File
import java.lang.ref.WeakReference
import java.sql.Timestamp
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Serves as the callback target both for PrintImageTask sending progress and for SPP connection
 * state, so most overrides below are called by those objects rather than by the UI.
 */
class PrintImageQueue : PrintImageTask.SendingProgressListener, ISPPConnectionState {

    enum class Error {
        NO_ERROR,
        OVER_QUEUE,
        ADD_FAILED
    }

    /**
     * Mutable record of the image in flight: percentage is updated by onSendingProgress, and state
     * moves SENDING, then PROCESSING (onSentCompletely), then PRINTING (onStartOfPrint).
     */
    class PrintingImageState(
        val image: PrintingImageEntity,
        var percentage: Int,
        var state: State
    )

    enum class State {
        SENDING,
        PROCESSING,
        PRINTING
    }

    /**
     * With ENABLE_PRINT a finished print starts the next one immediately; with DISABLE_PRINT the
     * next image is parked through mIsAvailablePrintImage until setPrintMode re-enables printing.
     */
    enum class StatusPrint {
        ENABLE_PRINT,
        DISABLE_PRINT
    }

    /**
     * Methods with default bodies are optional for implementers; the others must be handled.
     */
    interface MultipleSendingProgressListener {
        fun onSendingProgress(image: PrintingImageEntity, percentage: Int)
        fun onStartOfPrint(image: PrintingImageEntity)
        fun onSentCompletely(image: PrintingImageEntity)
        fun onPrintedCompletely(image: PrintingImageEntity)
        fun onPrintImageSuccess()
        fun onPrintingProcessing(printingProcessingValue: Int)
        fun onError(error: PrinterError)
        fun onStatus(status: PrinterQueueStatus) {}
        fun disableButtonPrint(printerError: PrinterError) {}
        fun onPrintNextPhoto(image: PrintingImageEntity)
        fun onLibApplying(image: PrintingImageEntity)
        fun onPrintQueueCompletely()
        fun onWrongPrinterTypeForHeart()
        fun resetImagePrint(imagePath: String) {}
        fun showRateDialog()
    }

    private val mPrintQueuePresenter: PrintQueuePresenter = PrintQueuePresenter()
    private var isPrinting = false
    /**
     * Held weakly and always read through ?.get()?, so events sent after the listener has been
     * collected are dropped without error.
     */
    var mListener: WeakReference<MultipleSendingProgressListener>? = null
    private var mDatabaseManager: DatabaseManager = DatabaseManager.getInstance()
    private var mCurrentPrintingImage: PrintingImageState? = null
    var mPrintImageTask: PrintImageTask? = null
    /**
     * Both connections are lateinit and must be assigned before continuePrintQueue or any callback
     * runs; sppConnection is cast to SPPConnection throughout, so another implementation would
     * throw ClassCastException.
     */
    lateinit var oppConnection: IOPPConnection
    lateinit var sppConnection: ISPPConnection
    /**
     * True only when a print finished while printing was disabled and the queue still had images,
     * meaning setPrintMode(ENABLE_PRINT) should resume at once.
     */
    private var mIsAvailablePrintImage = false //keep image available print
    /**
     * True while no image has been started in the current run; printNextImage uses it so that
     * onPrintQueueCompletely fires for a run that really printed something.
     */
    private var mIsStartPrint: Boolean = true //checking print Image Queue is complete or not
    private val mPrinterService: IPrinterService = PrinterService.instance
    private var mStatusPrint = StatusPrint.ENABLE_PRINT

    /**
     * Armed by continuePrintQueue and cancelled once the status check answers or a PlutoII printer
     * is detected; if 10 seconds pass first, the printer is treated as disconnected. The 1 ms tick
     * interval does nothing because onTick is empty.
     */
    private var countDownRequestTimeoutStartPrint =
        object : CountDownTimer(10000, 1) {
            override fun onTick(millisUntilFinished: Long) {
                // DO NOTHING
            }

            override fun onFinish() {
                onDisConnectPrint()
            }
        }
    /**
     * Each getter below cancels the previous job, so repeated calls replace the collector instead
     * of stacking several callbacks.
     */
    private var getTimeLeftJob: Job? = null
    private var scanningSmartsheetJob: Job? = null


    fun isPrinting() = isPrinting

    /**
     * Bumps the history print count of the image and gives it order max + 1 so it sorts as the
     * latest printed; for example, with a current maximum order of 7 it gets 8.
     */
    private fun addImageToPrintHistory(printImage: PrintingImageState?) {
        if (printImage != null) {
            val nbrPrinted: Int = printImage.image.numberOfPrinted + 1
            mDatabaseManager.dao.changeNumberOfPrintedImageHistory(
                nbrPrinted,
                printImage.image.imagePath
            )
            val order: Int = mDatabaseManager.getMaxOrderPrintedImage() + 1
            mDatabaseManager.dao.changeOrderHistoryOfPrintedImage(order, printImage.image.imagePath)
        }
    }

    /**
     * Decrements the remaining copies, clamped at 0: 2 copies becomes 1 and the image stays
     * queued, 1 becomes 0 and it is marked PRINTED.
     */
    private fun removeImageFromQueue(printImage: PrintingImageState?) {
        if (printImage != null) {
            var numberPrint: Int = mDatabaseManager.getNumberPrintingImage(printImage.image.imagePath) - 1
            if (numberPrint < 0) numberPrint = 0
            mDatabaseManager.dao.changeNumberOfPrintImageQueue(numberPrint, printImage.image.imagePath)
            // Its last copy printed, the image leaves the queue and stays in the history only.
            if (numberPrint == 0) mDatabaseManager.dao.changeStatusImageQueue(StatusImage.PRINTED.value, printImage.image.imagePath)
        }
    }

    /**
     * Returns everything to idle in one step: printer state NONE, connection unsubscribed, no
     * current image, empty stored path, isPrinting false in both places, nothing parked, and the
     * next run treated as fresh.
     */
    private fun resetWhenError() {
        PrinterService.instance.setStatePrint(StatePrinter.NONE)
        (sppConnection as SPPConnection).unSubscribeConnection()
        mCurrentPrintingImage = null
        SharedPreferenceCommon.setCurrentPrintImagePath("")
        isPrinting = false
        mPrinterService.setPrintingStatus(false)
        mIsAvailablePrintImage = false
        mIsStartPrint = true
    }

    /**
     * When there is no current image, the progress cannot be attributed, so the listener gets
     * UNKNOWN_ERROR instead.
     */
    override fun onSendingProgress(percentage: Int) {
        mCurrentPrintingImage?.percentage = percentage
        mCurrentPrintingImage?.image?.let {
            mListener?.get()?.onSendingProgress(it, percentage)
        } ?: run {
            mListener?.get()?.onError(PrinterError.UNKNOWN_ERROR)
        }
    }

    /**
     * History is written as soon as sending starts, and nothing here undoes it if a later error
     * stops the print.
     */
    override fun onStartSending() {
        addImageToPrintHistory(mCurrentPrintingImage)
    }

    /**
     * Subscribing after the data is sent lets the SPP connection deliver the processing and
     * start-of-print events; printImage also reads this subscription as "a run is in progress".
     */
    override fun onSentCompletely() {
        mCurrentPrintingImage?.image?.let {
            mListener?.get()?.onSentCompletely(it)
        }
        mCurrentPrintingImage?.state = State.PROCESSING
        (sppConnection as SPPConnection).subscribeConnection(this)
    }

    override fun onPrintingProcessing(printingProcessingValue: Int) {
        mListener?.get()?.onPrintingProcessing(printingProcessingValue)
    }

    /**
     * The queue count is only decremented when the printer reports that printing began, not when
     * sending finished.
     */
    override fun onStartOfPrint() {
        mCurrentPrintingImage?.state = State.PRINTING
        mCurrentPrintingImage?.image?.let {
            removeImageFromQueue(mCurrentPrintingImage)
            mListener?.get()?.onStartOfPrint(it)
        }
    }

    /**
     * Clears the finished image, counts it toward the rating prompt, then ends the run if the
     * queue is empty, starts the next image if printing is enabled, or parks it for setPrintMode
     * otherwise.
     */
    override fun onPrintedCompletely() {
        mCurrentPrintingImage = null
        SharedPreferenceCommon.setCurrentPrintImagePath("")
        mListener?.get()?.onPrintImageSuccess()
        handleShowRatingApp()
        // listImageQueue queries the database on every read, so one snapshot is taken here.
        val imageQueue = listImageQueue
        if (imageQueue.isEmpty()) {
            isPrinting = false
            mPrinterService.setPrintingStatus(false)
            (sppConnection as SPPConnection).unSubscribeConnection()
            mListener?.get()?.onPrintQueueCompletely()
        } else if (mStatusPrint == StatusPrint.ENABLE_PRINT) {
            mIsAvailablePrintImage = false
            printImage()
        } else {
            mIsAvailablePrintImage = true
        }
    }

    /**
     * Counts prints in cycles of 10: after the 10th the rate dialog is requested and the counter
     * goes back to 0; if no count is stored, nothing happens.
     */
    private fun handleShowRatingApp() {
        SharedPreferenceCommon.getNumberOfPhotosPrinted()?.let {
            val newNumber = it + 1
            SharedPreferenceCommon.setNumberOfPhotosPrinted(newNumber)
            if (newNumber == 10) {
                mListener?.get()?.showRateDialog()
                SharedPreferenceCommon.setNumberOfPhotosPrinted(0)
            }
        }
    }


    override fun resetImagePrintToQueue() {
        mCurrentPrintingImage?.let {
            mListener?.get()?.resetImagePrint(it.image.imagePath)
        }
    }

    /**
     * Re-enabling resumes printing only when a finished print left the next image parked;
     * otherwise it just records the mode.
     */
    fun setPrintMode(statusPrint: StatusPrint) {
        mStatusPrint = statusPrint
        if (statusPrint == StatusPrint.ENABLE_PRINT && mIsAvailablePrintImage) {
            printImage()
        }
    }

    /**
     * Serialised on this object. A subscribed connection means a run is active, so the current
     * image is reported as printed and the next one is chosen; without a subscription the run is
     * treated as stopped and only the state is cleared.
     */
    override fun printImage() {
        synchronized(this) {
            if ((sppConnection as SPPConnection).isSubscribeConnection()) {
                (sppConnection as SPPConnection).unSubscribeConnection()
                mCurrentPrintingImage?.image?.let {
                    mListener?.get()?.onPrintedCompletely(it)
                }
                mCurrentPrintingImage = null
                SharedPreferenceCommon.setCurrentPrintImagePath("")
                printNextImage()
            } else {
                mCurrentPrintingImage = null
                SharedPreferenceCommon.setCurrentPrintImagePath("")
                isPrinting = false
                mPrinterService.setPrintingStatus(false)
            }
        }
    }

    /**
     * NO_ERROR is forwarded without touching the run state; any other error resets it first.
     */
    override fun onError(error: PrinterError) {
        if (error != PrinterError.NO_ERROR) {
            resetWhenError()
        }
        mListener?.get()?.onError(error)
    }

    /**
     * Any queue status resets the run before it is forwarded, so the caller must start a new run
     * afterwards.
     */
    override fun onStatus(status: PrinterQueueStatus) {
        resetWhenError()
        mListener?.get()?.onStatus(status)
    }

    override fun disableButtonPrint(printerError: PrinterError) {
        mListener?.get()?.disableButtonPrint(printerError)
    }

    /**
     * The current image's print file is reset in the presenter only for errors that are neither a
     * disconnect, Bluetooth being off, nor an ignorable code; a disconnect leaves the image as it
     * was. Each case still ends in onError.
     */
    override fun onCheckErrorRemoveImage(error: PrinterError) {
        val mIsDisconnected =
            error == PrinterError.DISCONNECT || error == PrinterError.BLUETOOTH_DISABLE
        if (null != mCurrentPrintingImage && !mIsDisconnected && !CheckIgnoreErrorCode.isIgnoreErrorCodePrinterQueue(
                error
            )
        ) {
            mPrintQueuePresenter.resetImage(mCurrentPrintingImage!!.image.printImagePath)
        }
        onError(error)
    }

    /**
     * A request timeout is handled exactly like a lost connection.
     */
    override fun onTimeOutRequest() {
        onDisConnectPrint()
    }

    /**
     * The error is posted to the main looper, so listeners get it on the UI thread, but only after
     * this method returns; by then the connection is closed and mPrintImageTask is already null.
     */
    override fun onDisConnectPrint() {
        Handler(Looper.getMainLooper()).post {
            onError(PrinterError.DISCONNECT)
        }
        (sppConnection as SPPConnection).unSubscribeConnection()
        (sppConnection as SPPConnection).disconnect()
        mPrintImageTask?.onDisconnected()
        mPrintImageTask = null
    }

    /**
     * No caching: each access is a fresh database query.
     */
    val listImageQueue: List<PrintingImageEntity>
        get() = mDatabaseManager.listAllPrintingImages()

    val listImageGreenDot: List<PrintingImageEntity>
        get() = mDatabaseManager.listPrintingImage()

    val currentPrintingImageState: PrintingImageState?
        get() = mCurrentPrintingImage

    fun removeImageQueue(image: PrintingImageEntity) {
        mDatabaseManager.removePrintingImage(image, true)
    }

    fun changeStatusImageQueue(image: PrintingImageEntity) {
        mDatabaseManager.changeStatusPrintingImage(image)
    }

    fun cancelPrintImageQueue() {
        mDatabaseManager.cancelStatusPrintingImage()
    }

    fun changeOrderImageQueue(image: PrintingImageEntity) {
        mDatabaseManager.changeOrderPrintingImage(image)
    }

    fun getAmountGroupByStatus(statusImage: Int): Int {
        return mDatabaseManager.getAmountGroupByStatus(statusImage)
    }

    fun getFirstImageQueue(): PrintingImageEntity? {
        return mDatabaseManager.getFirstImageQueue()
    }

    /**
     * Picks the first image with PRINT status and starts it. If the queue has entries but none is
     * printable, the run ends, with onPrintQueueCompletely only when an image was started earlier
     * in it. A heart precut on a printer that is not PlutoII warns the listener, but the print
     * still goes ahead.
     */
    private fun printNextImage() {
        if (listImageQueue.isNotEmpty()) {
            val image = getImageStatusPrint()
            if (image == null) {
                if (!mIsStartPrint) {
                    mIsStartPrint = true
                    (sppConnection as SPPConnection).unSubscribeConnection()
                    mListener?.get()?.onPrintQueueCompletely()
                }
                isPrinting = false
                mPrinterService.setPrintingStatus(false)
                return
            } else {
                if (image.isPrecut == StatusPrecut.PRECUT_HEART.value) {
                    PrinterService.instance.getCurrentPrinter()?.apply {
                        if (!isPlutoII()) {
                            mListener?.get()?.onWrongPrinterTypeForHeart()
                        }
                    }
                }
            }
            // Run state is set before the task is created, so callbacks from the task always find
            // a current image.
            mIsAvailablePrintImage = false
            mCurrentPrintingImage = PrintingImageState(image, 0, State.SENDING)
            SharedPreferenceCommon.setCurrentPrintImagePath(image.printImagePath)
            isPrinting = true
            mPrinterService.setPrintingStatus(true)
            mIsStartPrint = false
            mCurrentPrintingImage?.image?.let { imageEntity ->
                PrinterService.instance.getCurrentPrinter()?.apply {
                    if (isPlutoII()) {
                        SharedPreferenceCommon.setCurrentImageCheckError(image.printImagePath)
                    }
                }
                // The chosen image is moved to the front of the stored order before it is sent.
                mDatabaseManager.movePrintingImageToFirst()
                mPrintImageTask = PrintImageTask(sppConnection, oppConnection, this)
                mPrintImageTask?.requestPrintImage(imageEntity)
                // Waits for the task's library step: true reports onLibApplying, and false
                // collects the processed image and starts the actual print with the image's precut
                // setting. The completion lambda resets the visible progress to 0 and announces
                // the next photo.
                CoroutineScope(Dispatchers.Main).launch {
                    val mLibApplyingState = mPrintImageTask?.libApplyingState ?: return@launch
                    mLibApplyingState.collect { isApplying ->
                        if (isApplying) {
                            mListener?.get()?.onLibApplying(imageEntity)
                        } else {
                            val mAppliedLibImage = mPrintImageTask?.appliedLibImage ?: return@collect
                            mAppliedLibImage.collect { compressedImage ->
                                mPrintImageTask?.startPrintImage(
                                    compressedImage, imageEntity.isPrecut
                                ) {
                                    mListener?.get()?.onSendingProgress(
                                        imageEntity,
                                        0
                                    )
                                    mListener?.get()?.onPrintNextPhoto(imageEntity)
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // The queue is completely empty here, so completion is reported unconditionally,
            // unlike the no-printable-image branch above.
            mIsStartPrint = true
            (sppConnection as SPPConnection).unSubscribeConnection()
            mListener?.get()?.onPrintQueueCompletely()
            isPrinting = false
            mPrinterService.setPrintingStatus(false)
        }
    }

    /**
     * Copies the display file and the print file into the queue folders under timestamp names,
     * then builds a PRINTED queue record pointing at the copies. The callback runs only if both
     * copies succeed; if the second fails the first copy is deleted, and if the first fails
     * nothing happens.
     */
    private fun cloneImagePrinting(
        itemCloneEntity: PrintingImageEntity,
        callBackCloneSuccess: (PrintingImageEntity) -> Unit
    ) {
        val nameClone = "ImageQueue_" + Timestamp(Date().time).toString() + ".jpg"
        val destClone = File(PhotoPrinterApplication.internalPhotosFolderPathQueue, nameClone)
        val cloneableClone = File(itemCloneEntity.imagePath)
        LocalFileManager.instance.cloneFile(cloneableClone, destClone) {
            if (it) {
                val nameOriginClone =
                    Timestamp(Date().time).toString() + ".jpg"
                val destOriginClone = File(
                    PhotoPrinterApplication.internalPhotosFolderOriginPathQueue,
                    nameOriginClone
                )
                val cloneableOriginClone = File(itemCloneEntity.printImagePath)
                LocalFileManager.instance.cloneFile(
                    cloneableOriginClone,
                    destOriginClone
                ) { isOriginCloned ->
                    if (isOriginCloned) {
                        // A source with isCloneOf of -1 is not itself a clone, so the copy points
                        // at the source's id (or -1 when the id is null); otherwise it inherits
                        // the source's isCloneOf, so clones of clones share one root.
                        val clonedImage = ImageQueue(
                            0L,
                            destClone.absolutePath,
                            destOriginClone.absolutePath,
                            itemCloneEntity.order,
                            effectId = itemCloneEntity.effectId,
                            periodPhoto = itemCloneEntity.periodPhoto,
                            statusImage = StatusImage.PRINTED.value,
                            statusPrecut = itemCloneEntity.isPrecut,
                            photoTrackingID = itemCloneEntity.photoTrackingID,
                            splitPrintPosition = itemCloneEntity.splitPrintPosition,
                            isCloneOf = if (itemCloneEntity.isCloneOf == -1L) itemCloneEntity.id
                                ?: -1 else itemCloneEntity.isCloneOf,
                            splitPrint = itemCloneEntity.splitPrint,
                            effectList = itemCloneEntity.effectList,
                            socialType = itemCloneEntity.socialType,
                            collageLayoutID = itemCloneEntity.collageLayoutID,
                            layoutID = itemCloneEntity.layoutID,
                            labelID = itemCloneEntity.labelID
                        )
                        callBackCloneSuccess(ImageQueue.convertToEntity(clonedImage))
                    } else {
                        destClone.delete()
                    }
                }
            }
        }
    }

    fun setListener(listener: MultipleSendingProgressListener) {
        mListener = WeakReference(listener)
    }

    /**
     * Returns null both when no listener was set and when the weakly held one has been collected.
     */
    fun getListener(): MultipleSendingProgressListener? {
        return if (mListener == null) null else mListener!!.get()
    }

    /**
     * Linear scan in database order; the first entry with PRINT status wins, and null means none
     * is printable.
     */
    fun getImageStatusPrint(): PrintingImageEntity? {
        val listImage = listImageQueue
        for (i in listImage.indices) {
            if (listImage[i].statusImage == StatusImage.PRINT.value) {
                return listImage[i]
            }
        }
        return null
    }

    /**
     * Ignored while printing. PlutoII printers skip the status check. For others, COOLING_MODE and
     * BATTERY_LOW are tolerated, any other error goes to the callback and listener and drops the
     * subscription, and nothing happens when printing is disabled. The callback is invoked only on
     * error.
     */
    fun continuePrintQueue(callback: ((error: PrinterError?) -> Unit)? = null) {
        if (isPrinting) return
        countDownRequestTimeoutStartPrint.cancel()
        countDownRequestTimeoutStartPrint.start()
        (sppConnection as SPPConnection).subscribeConnection(this)
        PrinterService.instance.getCurrentPrinter()?.apply {
            if (isPlutoII()) {
                countDownRequestTimeoutStartPrint.cancel()
                printNextImage()
                return
            }
        }
        val checkPrinterStatus = CheckPrinterBusyJamTask(sppConnection)
        checkPrinterStatus.request { errorCode, _ ->
            countDownRequestTimeoutStartPrint.cancel()
            if (mStatusPrint == StatusPrint.ENABLE_PRINT) {
                DebugLog.d("Error ${errorCode.name}")
                if (errorCode != PrinterError.NO_ERROR &&
                   errorCode != PrinterError.COOLING_MODE &&
                   errorCode != PrinterError.BATTERY_LOW) {
                    callback?.invoke(errorCode)
                    mListener?.get()?.onError(errorCode)
                    (sppConnection as SPPConnection).unSubscribeConnection()
                    return@request
                }
                printNextImage()
            }
        }
    }

    /**
     * Returns without collecting if no task exists yet. Only non-negative values reach the
     * callback, which runs on the Default dispatcher rather than the main thread.
     */
    fun getPrintingTimeLeft(callback: (Long) -> Unit) {
        getTimeLeftJob?.cancel()
        getTimeLeftJob = CoroutineScope(Dispatchers.Default).launch {
            val mPrintingDurationCountdown =
                mPrintImageTask?.printingDurationCountdown ?: return@launch
            mPrintingDurationCountdown.collect { value ->
                if (value >= 0) {
                    callback.invoke(value)
                }
            }
        }
    }

    /**
     * Same pattern as getPrintingTimeLeft, but every emitted value is passed on, again off the
     * main thread.
     */
    fun getScanningSmartsheetState(callback: (Boolean) -> Unit) {
        scanningSmartsheetJob?.cancel()
        scanningSmartsheetJob = CoroutineScope(Dispatchers.Default).launch {
            val mIsScanningSmartsheet = mPrintImageTask?.isScanningSmartsheet ?: return@launch
            mIsScanningSmartsheet.collect {
                callback.invoke(it)
            }
        }
    }
}
