/*
 * Base presenter for printing screens that keeps the view informed about the connected printer and
 * moves edited photos into the print queue. While resumed, a background timer polls the printer
 * every two seconds and feeds each reply through onPrinterInfoResult, which updates the stored
 * printer and resumes the queue when a cover closes. The print entry points merge stickers, build
 * thumbnail bytes on worker executors, save them as files in the internal queue folders and add
 * them to the printer queue, then report the result to the view on the main thread. Reprinting
 * moves stored queue entries back into the queue and renumbers their order. Coroutines run on Main
 * under a job made in attachView and cancelled in detachView, so attachView must come before any
 * launch.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.graphics.Bitmap
import android.view.View

import com.fenrovex.cebm.miniprint.android.us.ConfigurationConstant
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrintingImageEntity
import com.fenrovex.cebm.miniprint.android.us.printer.IPrinterManager
import com.fenrovex.cebm.miniprint.android.us.printer.IPrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterManager
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicEffectView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.StatusImage
import com.fenrovex.cebm.miniprint.android.us.utils.BitmapUtils
import com.fenrovex.cebm.miniprint.android.us.utils.DateUtils
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager

import java.util.Timer
import java.util.TimerTask

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

abstract class BasePrintingPresenter<V : BasePrintingView> : BasePresenter<V>(), CoroutineScope {

    companion object {
        /**
         * Zero initial delay, so the first poll runs as soon as onResume schedules the timer.
         */
        private const val DEFAULT_VALUE_TIMER = 0L
    }

    val mPrinterService: IPrinterService = PrinterService.getInstance()
    private val mDatabase: DatabaseManager = DatabaseManager.getInstance()
    protected val firebaseTrackingManager: FirebaseTrackingManager by lazy { FirebaseTrackingManager.getInstance() }
    private val mPrinterManager: IPrinterManager by lazy { PrinterManager.getInstance() }

    /**
     * Read by coroutineContext and detachView, so a launch or a detach before attachView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _commonJob: Job
    /**
     * Only the latest job from filterPreview and subscribeObservingListEffect is kept here; a
     * second call replaces the reference without cancelling the earlier job.
     */
    private var _getFilterEffectJob: Job? = null
    private var _filterPreviewJob: Job? = null
    private var _processingImageJob: Job? = null


    /**
     * Start stamp of the current edit and the edit time added up so far, both in the units of
     * DateUtils.getCurrentTime.
     */
    private var mTimerStartEffect: Long = 0
    private var mTimerRunEffect: Long = 0
    /**
     * Replaced on each onResume; a cancelled java.util.Timer cannot be scheduled again.
     */
    private var mCheckPrinterTimer: Timer? = null
    /**
     * Last cover state seen; it starts false, so a first reply that shows a closed cover is not
     * treated as a change.
     */
    private var isCoverOpen = false

    override fun attachView(view: V) {
        super.attachView(view)
        // A fresh Job on each attach lets a presenter that was detached before launch coroutines
        // again, since a cancelled job cannot be reused.
        _commonJob = Job()
    }

    override fun detachView() {
        // Cancels every coroutine started through this scope, including the filter preview jobs,
        // before the base class detaches the view.
        _commonJob.cancel()
        super.detachView()
    }

    open fun onResume() {
        // The subclass decides whether this screen polls at all; on false no status is pushed and
        // no timer starts.
        if (!checkingPrinterInfo()) {
            return
        }
        val currentPrinter = mPrinterService.getCurrentPrinter()
        if (currentPrinter != null) {
            // Shows the cached printer at once, before the first poll reply arrives.
            view?.notifyStatusPrinter(currentPrinter)
        }
        // Cancels any earlier timer so repeated resumes never leave two pollers running.
        mCheckPrinterTimer?.cancel()
        mCheckPrinterTimer = Timer()
        // The task runs on the timer's own thread, so every view update inside it is posted to the
        // main executor.
        mCheckPrinterTimer?.schedule(object : TimerTask() {
            override fun run() {
                // Polls only when the service reports the isStatePrintNone state; in any other
                // state the tick does nothing.
                if (mPrinterService.isStatePrintNone()) {
                    val printer = mPrinterService.getCurrentPrinter()
                    if (printer != null && mPrinterService.getConnection(printer.macAddress) != null) {
                        // While printing or upgrading, the printer is not queried; the view is
                        // only told the cached state again.
                        if (mPrinterService.isPrinting() || mPrinterService.isUpgrading() || mPrinterService.isUpgradingTmd()) {
                            DefaultExecutor.getInstance().mainTaskExecutor().execute {
                                view?.notifyStatusPrinter(printer)
                            }
                            return
                        }
                        // The reply comes back through onPrinterInfoResult with the printer's
                        // address, which that method checks against the current printer.
                        mPrinterService.getPrinterInfo(mPrinterService.getConnection(printer.macAddress)!!,
                            this@BasePrintingPresenter::onPrinterInfoResult)
                    } else {
                        // No current printer or no open connection shows as a null printer in the
                        // view.
                        DefaultExecutor.getInstance().mainTaskExecutor().execute {
                            view?.notifyStatusPrinter(null)
                        }
                    }
                }
            }
        }, DEFAULT_VALUE_TIMER, 2000L)
    }

    /**
     * Derives the cover state from the reply and, only when it changes from open to closed while
     * the fragment shows its overlay guide, resumes the print queue.
     */
    private fun checkCoverOpen(printer: PrinterInfo) {
        val isOpenCover = if (printer.isPlutoII()) {
            // Bit 0 of the flags marks an open cover: flags 0x05 give 5 and 1 = 1, so the cover is
            // open; 0x04 gives 0, so it is closed.
            printer.printerQueueFlags and 0x01 == 1
        } else {
            // Other printer models report an open cover through the error code instead.
            printer.errorCode == PrinterError.OPEN_COVER.code
        }
        if (isCoverOpen != isOpenCover) {
            isCoverOpen = isOpenCover
            if (!isCoverOpen && view is BasePrintingFragment && (view as BasePrintingFragment).isOverlayGuideDisplayed()) {
                printImage()
            }
        }
    }

    open fun onPause() {
        // Stops polling; the timer object stays set until the next onResume cancels and replaces
        // it.
        mCheckPrinterTimer?.cancel()
    }

    /**
     * On receive printInfo result
     *
     * @param printerInfo
     * @param bluetoothAddress
     */
    fun onPrinterInfoResult(printerInfo: PrinterInfo?, bluetoothAddress: String?, error: PrinterError?) {
        // A reply for an address other than the current printer's, such as a late reply after the
        // user switched printers, is dropped.
        val printerWhenRequest = mPrinterService.getCurrentPrinter()
        if (bluetoothAddress == printerWhenRequest?.macAddress) {
            val printerInfoRequest = mPrinterService.getCurrentPrinter()

            // With no printerInfo nothing reaches the view, so an error is passed on only together
            // with a reply.
            if (printerInfo != null && printerInfoRequest != null) {
                // Only the polled fields are copied onto the stored printer object, so its other
                // fields stay as they were.
                printerInfoRequest.batteryLevel = printerInfo.batteryLevel
                printerInfoRequest.printerQueueStatus = printerInfo.printerQueueStatus
                printerInfoRequest.printerQueueFlags = printerInfo.printerQueueFlags
                printerInfoRequest.errorCode = printerInfo.errorCode
                printerInfoRequest.usbStatus = printerInfo.usbStatus
                mPrinterService.setCurrentPrinter(printerInfoRequest)
                // Cover handling runs before the view update, so a queue resume may start before
                // the view shows the new status.
                checkCoverOpen(printerInfoRequest)
                view?.notifyStatusPrinter(printerInfoRequest, error)
            }
        }
    }

    /**
     * Merges stickers into the photo, cuts a col by row thumbnail set off the main thread and
     * saves it to the queue; callBackSaveQueueSuccessListener runs only when the queue accepts it.
     */
    fun printImage(
        isSharedImage: Boolean,
        originBitmap: Bitmap,
        stickers: List<View> = mutableListOf(),
        col: Int = 1,
        row: Int = 1,
        listEffects: String = "",
        isPreCut: Boolean = false,
        isHeart: Boolean = false,
        photoTrackingID: String = "",
        splitPrint: Int = 1,
        effectList: String = "",
        socialType: String = "",
        collageLayoutID: String = "",
        screenName: String = "",
        params: List<Pair<String, Any?>> = mutableListOf(),
        callBackSaveQueueSuccessListener: () -> Unit
    ) {
        // Storage is checked for one file per tile, so a 2 by 3 collage asks for room for 6
        // images.
        if (!FileUtils.isStorageAvailable(col * row)) {
            (view as? BasePrintingView)?.hideLoading()
            (view as? BasePrintingView)?.showLowStoragePrintingDialog()
            return
        }

        (view as? BasePrintingView)?.showLoading()
        // startPrintImage is evaluated only when the thumbnails are ready, so the edit time
        // includes the wait for the merge.
        BitmapUtils.mergeStickerIntoBitmap(originBitmap, stickers) { mergeBitmap ->
            createThumbnails(mergeBitmap, col, row) { bitmapInfo, originBitmapBytes ->
                onReceiveBitmap(
                    isSharedImage = isSharedImage,
                    bitmapInfo = bitmapInfo,
                    timerRunEffect = startPrintImage(),
                    listEffects = listEffects,
                    callBackSaveQueueSuccessListener = callBackSaveQueueSuccessListener,
                    isPreCut = isPreCut,
                    isHeart = isHeart,
                    photoTrackingID = photoTrackingID,
                    splitPrint = splitPrint,
                    effectList = effectList,
                    socialType = socialType,
                    collageLayoutID = collageLayoutID,
                    originBitmapBytes = originBitmapBytes,
                    screenName = screenName,
                    params = params
                )
            }
        }
    }

    /**
     * Queues one 1 by 1 image to be printed numberImageClone times; storage is checked for that
     * many copies.
     */
    fun printMultiImage(
        isSharedImage: Boolean,
        originBitmap: Bitmap,
        stickers: List<View> = mutableListOf(),
        listEffects: String = "",
        isPreCut: Boolean = false,
        photoTrackingID: String = "",
        effectList: String = "",
        socialType: String = "",
        collageLayoutID: String = "",
        screenName: String = "",
        params: List<Pair<String, Any?>> = mutableListOf(),
        numberImageClone: Int = 1,
        callBackSaveQueueSuccessListener: () -> Unit
    ) {
        if (!FileUtils.isStorageAvailable(numberImageClone)) {
            (view as? BasePrintingView)?.hideLoading()
            (view as? BasePrintingView)?.showLowStoragePrintingDialog()
            return
        }

        (view as? BasePrintingView)?.showLoading()
        BitmapUtils.mergeStickerIntoBitmap(originBitmap, stickers) { mergeBitmap ->
            createThumbnails(mergeBitmap, 1, 1) { bitmapInfo, originBitmapBytes ->
                onReceiveBitmap(
                    isSharedImage = isSharedImage,
                    bitmapInfo = bitmapInfo,
                    timerRunEffect = startPrintImage(),
                    listEffects = listEffects,
                    callBackSaveQueueSuccessListener = callBackSaveQueueSuccessListener,
                    isPreCut = isPreCut,
                    photoTrackingID = photoTrackingID,
                    effectList = effectList,
                    socialType = socialType,
                    collageLayoutID = collageLayoutID,
                    originBitmapBytes = originBitmapBytes,
                    screenName = screenName,
                    params = params,
                    numberOfPrint = numberImageClone
                )
            }
        }
    }

    /**
     * Queues several prepared bitmaps as one multi entry; unlike the other entry points it never
     * calls showLoading itself, though the completion still hides it.
     */
    fun printMultiPreviewImage(
        isSharedImage: Boolean,
        listBitmap: List<Triple<Bitmap, Int, Int>>,
        stickers: List<View> = mutableListOf(),
        listEffects: String = "",
        isPreCut: Boolean = false,
        photoTrackingID: String = "",
        effectList: String = "",
        socialType: String = "",
        collageLayoutID: String = "",
        screenName: String = "",
        params: List<Pair<String, Any?>> = mutableListOf(),
        numberImageClone: Int = 1,
        listPhotoTrackingID: MutableList<String> = mutableListOf(),
        callBackSaveQueueSuccessListener: () -> Unit
    ) {
        if (!FileUtils.isStorageAvailable(numberImageClone)) {
            (view as? BasePrintingView)?.hideLoading()
            (view as? BasePrintingView)?.showLowStoragePrintingDialog()
            return
        }

        // Keeps the bytes and the first Int of each thumbnail Triple; the second Int is dropped.
        val bitmapInfo = mutableListOf<Pair<ByteArray, Int>>()
        createListThumbnails(listBitmap) { listBitmapBytes ->
            listBitmapBytes.forEach { item ->
                bitmapInfo.add(Pair(item.first, item.second))
            }
            // first() throws NoSuchElementException on an empty thumbnail list; with isMulti set,
            // saveImageToQueue stores each thumbnail as its own origin and does not use
            // originBitmapBytes.
            onReceiveBitmap(
                isSharedImage = isSharedImage,
                bitmapInfo = bitmapInfo,
                timerRunEffect = startPrintImage(),
                listEffects = listEffects,
                callBackSaveQueueSuccessListener = callBackSaveQueueSuccessListener,
                isPreCut = isPreCut,
                photoTrackingID = photoTrackingID,
                effectList = effectList,
                socialType = socialType,
                collageLayoutID = collageLayoutID,
                originBitmapBytes = bitmapInfo.first().first,
                screenName = screenName,
                params = params,
                isMulti = true,
                listPhotoTrackingID = listPhotoTrackingID
            )
        }
    }

    /**
     * Start timer for tracking edit action
     *
     */
    fun startEditPhoto() {
        // Marks when editing began; startPrintImage and stopEditPhoto add the time since this
        // stamp to the running total.
        mTimerStartEffect = DateUtils.getCurrentTime()
    }

    /**
     * Adds the time since startEditPhoto without moving the start stamp, and returns the total as
     * a Float, or 0 when it is not positive; with a start at 1000 and a call at 1600 it returns
     * 600.
     */
    fun startPrintImage(): Float {
        mTimerRunEffect += DateUtils.getCurrentTime() - mTimerStartEffect
        if (mTimerRunEffect > 0) {
            return mTimerRunEffect.toFloat()
        }
        return 0f
    }

    fun stopEditPhoto() {
        mTimerRunEffect += DateUtils.getCurrentTime() - mTimerStartEffect
    }

    fun restartTimerEdit() {
        // Clears the total but not the start stamp.
        mTimerRunEffect = 0
    }

    private fun continuePrintQueue() {
        view?.showPrintingDialog(false)
    }

    /**
     * Resumes the service's print queue, but only while a view is attached.
     */
    fun printImage() {
        view?.let {
            mPrinterService.continuePrintQueue()
        }
    }

    fun isQueueEmpty(): Boolean {
        // Treats a negative count as empty as well.
        return mPrinterService.getNumberImageQueue() <= 0
    }

    fun setModePrintImage(statusPrint: PrintImageQueue.StatusPrint) {
        mPrinterService.setPrintImageMode(statusPrint)
    }

    /**
     * Handle for receive a thumbnail version of printing target image
     *
     */
    internal fun onReceiveBitmap(
        isSharedImage: Boolean,
        bitmapInfo: MutableList<Pair<ByteArray, Int>>,
        timerRunEffect: Float,
        listEffects: String,
        callBackSaveQueueSuccessListener: () -> Unit,
        isPreCut: Boolean = false,
        isHeart: Boolean = false,
        photoTrackingID: String = "",
        splitPrint: Int = 1,
        effectList: String = "",
        socialType: String = "",
        collageLayoutID: String = "",
        originBitmapBytes: ByteArray,
        screenName: String,
        params: List<Pair<String, Any?>>,
        numberOfPrint: Int = 1,
        isMulti: Boolean = false,
        listPhotoTrackingID: MutableList<String> = mutableListOf(),
    ) {
        // saveImageToQueue does the file and queue work on a worker thread and posts this
        // completion to the main executor, so the view calls below run on Main.
        saveImageToQueue(
            isImageShared = isSharedImage,
            bitmapSaveToQueues = bitmapInfo,
            originBitmapBytes = originBitmapBytes,
            timerRunEffect = timerRunEffect,
            listEffects,
            isPreCut = isPreCut,
            isHeart = isHeart,
            photoTrackingID = photoTrackingID,
            splitPrint = splitPrint,
            effectList = effectList,
            socialType = socialType,
            collageLayoutID = collageLayoutID,
            numberOfPrint = numberOfPrint,
            isMulti = isMulti,
            listPhotoTrackingID = listPhotoTrackingID
        ) { errorState ->
            (view as? BasePrintingView)?.hideLoading()
            // Success shows the printing dialog, runs the caller's callback, then logs the
            // analytics event; a full queue or a failed add maps to the matching PrinterError.
            when (errorState) {
                PrintImageQueue.Error.NO_ERROR -> {
                    acceptPrintingQueue(isSharedImage)
                    callBackSaveQueueSuccessListener()
                    trackingAddToPrintQueueAmplitude(params = params, screenName = screenName, isPreCut = isPreCut)
                }
                PrintImageQueue.Error.OVER_QUEUE -> (view as? BasePrintingView)?.onError(PrinterError.OVER_QUEUE)
                PrintImageQueue.Error.ADD_FAILED -> (view as? BasePrintingView)?.onError(PrinterError.ADD_QUEUE_FAILED)
            }
        }
    }

    /**
     * Chooses the analytics event from the screen name and the pre-cut flag; any other screen name
     * logs nothing.
     */
    private fun trackingAddToPrintQueueAmplitude(
        params: List<Pair<String, Any?>>,
        screenName: String,
        isPreCut: Boolean
    ) {
        when(screenName) {
            "Collage",
            "CollageEditingView" -> {
                // A pre-cut collage counts as a pre-cut add, not a collage add.
                if (isPreCut) {
                    firebaseTrackingManager.logInteraction(
                        EventNameFirebase.ADDED_TO_QUEUE_PRE_CUT,
                        params
                    )
                } else {
                    firebaseTrackingManager.logInteraction(
                        EventNameFirebase.ADDED_TO_QUEUE_COLLAGE,
                        params
                    )
                }
            }
            "PhotoEditingScreen" -> {
                firebaseTrackingManager.logInteraction(
                    EventNameFirebase.ADDED_TO_QUEUE_PHOTO,
                    params
                )
            }
            "Precut" -> {
                firebaseTrackingManager.logInteraction(
                    EventNameFirebase.ADDED_TO_QUEUE_PRE_CUT,
                    params
                )
            }
        }
    }

    private fun acceptPrintingQueue(isSharedImage: Boolean) {
        // The first argument is false on both paths that show this dialog from this presenter.
        view?.showPrintingDialog(
            false,
            isSharedImage
        )
    }

    /**
     * Gate used by onResume; false leaves the screen without printer polling.
     */
    abstract fun checkingPrinterInfo(): Boolean

    /**
     * Each call makes a new single-thread executor for one CreateThumbnailsTask, which hands cb
     * the thumbnail list and the full image bytes.
     */
    private fun createThumbnails(bitmap: Bitmap, col: Int, row: Int, cb: (ArrayList<Pair<ByteArray, Int>>, ByteArray) -> Unit) {
        DefaultExecutor.getInstance()
            .newSingleThreadExecutor()
            .execute(
                CreateThumbnailsTask(
                    col = col,
                    row = row,
                    bitmap = bitmap,
                    executor = DefaultExecutor.getInstance(),
                    cb = cb
                )
            )
    }
    /**
     * Starts one task per bitmap, each on its own single-thread executor, and all of them share
     * the same listBitmapBytes list and the same cb.
     */
    private fun createListThumbnails(listBitmap: List<Triple<Bitmap, Int, Int>>, cb: (ArrayList<Triple<ByteArray, Int, Int>>) -> Unit) {
        DefaultExecutor.getInstance()
            .let { executor ->
                val listBitmapBytes = arrayListOf<Triple<ByteArray, Int, Int>>()
                listBitmap.forEach { item ->
                    executor.newSingleThreadExecutor()
                        .execute(
                            CreateListThumbnailsTask(
                                pair = item,
                                listBitmapInfo = listBitmapBytes,
                                listBitmap = listBitmap,
                                executor = executor,
                                cb = cb
                            )
                        )
                }

            }
    }
    /**
     * On a worker thread, writes each thumbnail and an origin image to the queue folders, adds the
     * saved paths to the printer queue and posts the result to the main executor.
     */
    private fun saveImageToQueue(
        isImageShared: Boolean,
        bitmapSaveToQueues: List<Pair<ByteArray, Int>>,
        originBitmapBytes: ByteArray,
        timerRunEffect: Float,
        listEffects: String,
        isPreCut: Boolean = false,
        isHeart: Boolean = false,
        photoTrackingID: String = "",
        splitPrint: Int = 1,
        effectList: String = "",
        socialType: String = "",
        collageLayoutID: String = "",
        numberOfPrint: Int = 1,
        isMulti : Boolean = false,
        listPhotoTrackingID: MutableList<String> = mutableListOf(),
        complete: (PrintImageQueue.Error) -> Unit
    ) {
        DefaultExecutor.getInstance().newSingleThreadExecutor().execute {
            val bitmapPaths = mutableListOf<Pair<String, Int>>()
            val originBitmapPaths = mutableListOf<String>()
            // A save that returns null is skipped, so the thumbnail and origin path lists can end
            // up with different lengths.
            for (bitmapPair in bitmapSaveToQueues) {
                // save thumbnail queue
                val path = ImageHelper.saveImageView(bitmapPair.first, PhotoPrinterApplication.getInternalPhotosFolderPathQueue())
                if (path != null) {
                    bitmapPaths.add(Pair(path, bitmapPair.second))
                }
                // save origin queue
                val originPath = if (isMulti) {
                    ImageHelper.saveImageView(bitmapPair.first, PhotoPrinterApplication.getInternalPhotosFolderOriginPathQueue())
                } else {
                    ImageHelper.saveImageView(originBitmapBytes, PhotoPrinterApplication.getInternalPhotosFolderOriginPathQueue())
                }
                if (originPath != null) {
                    originBitmapPaths.add(originPath)
                }
            }
            // add to queue
            val result = mPrinterManager.addToFirstPrintingImage(
                bitmapInfo = bitmapPaths,
                originPaths = originBitmapPaths,
                effectId = listEffects,
                timerRunEffect = timerRunEffect,
                isPreCut = isPreCut,
                isHeart = isHeart,
                photoTrackingID = photoTrackingID,
                splitPrint = splitPrint,
                effectList = effectList,
                socialType = socialType,
                collageLayoutID = collageLayoutID,
                numberOfPrint = numberOfPrint,
                isMulti = isMulti,
                listPhotoTrackingID = listPhotoTrackingID
            )
            DefaultExecutor.getInstance().mainTaskExecutor().execute {
                complete.invoke(result)
            }
        }
    }

    /**
     * Reprints the entries one after another on a worker thread; copyToPrintQueue runs
     * synchronously, so overQueue is set before the check that follows each call.
     */
    fun reprintImage(printingImages: List<PrintingImageEntity>, onComplete: (overQueue: Boolean) -> Unit) {
        DefaultExecutor.getInstance().newSingleThreadExecutor().execute {
            var overQueue = false
            for (printingImage in printingImages) {
                this.copyToPrintQueue(printingImage) { error ->
                    overQueue = error == PrintImageQueue.Error.OVER_QUEUE
                    DebugLog.d("On reprint image  id : ${printingImage.id}, result : ${error.name}")
                }
                if (overQueue) {
                    // Notify for user
                    DefaultExecutor.getInstance().mainTaskExecutor().execute {
                        (view as? BasePrintingView)?.onError(PrinterError.OVER_QUEUE)
                    }
                }
            }
            DefaultExecutor.getInstance().mainTaskExecutor().execute {
                onComplete.invoke(overQueue)
            }
        }
    }

    private fun copyToPrintQueue(printingImageEntity: PrintingImageEntity, onResult: (error: PrintImageQueue.Error) -> Unit) {
        // A full queue takes no copy, as with every other way into the queue.
        if (mPrinterService.getNumberImageQueue() >= ConfigurationConstant.MAX_IMAGE_QUEUE) {
            onResult(PrintImageQueue.Error.OVER_QUEUE)
            return
        }
        // A non-null state means an image is being printed, which decides where the copy is
        // placed.
        val currentImageState = mPrinterService.getCurrentPrintingImageState()
        val printingImages = mDatabase.listAllPrintingImages().toMutableList()
        // -1 when the entry is not in the stored list, in which case it is loaded by path; the !!
        // throws if the path is not stored either.
        val existingIndex = printingImages.indexOfFirst { image ->
            image.imagePath == printingImageEntity.imagePath
        }
        if (currentImageState != null) {
            // How many prints are still pending for the image being printed; more than zero keeps
            // that image at the head.
            val number = mDatabase.getNumberPrintingImage(currentImageState.image.imagePath)
            // Reprinting the image being printed only raises its count and sets it to PRINT; the
            // order changes only when it was missing from the list and is inserted at index 0.
            if (currentImageState.image.imagePath == printingImageEntity.imagePath) {
                val printingImage = mDatabase.getDao().getPrintingImageByPath(printingImageEntity.imagePath)!!
                printingImage.numberOfPrint = printingImage.numberOfPrint + 1
                if (existingIndex != -1) {
                   mDatabase.increaseImageQueue(printingImage, 0)
                    if (mDatabase.getDao().getStatusImageQueue(printingImageEntity.imagePath) != StatusImage.PRINT.value) {
                        mDatabase.getDao().changeStatusImageQueue(StatusImage.PRINT.value, printingImageEntity.imagePath)
                    }

                } else {
                    mDatabase.increaseImageQueue(printingImage, 0)
                    printingImages.add(0, printingImage)
                    if (mDatabase.getDao().getStatusImageQueue(printingImageEntity.imagePath) != StatusImage.PRINT.value) {
                        mDatabase.getDao().changeStatusImageQueue(StatusImage.PRINT.value, printingImageEntity.imagePath)
                    }
                    printingImages.forEachIndexed { index, pi ->
                        pi.order = index
                        mPrinterService.changeOrderImage(pi)
                    }
                }

            } else {
                // Example: list [A (printing, count 1), B, C], reprint C: C is removed and
                // inserted at index 1, giving [A, C, B].
                val position = if (number > 0) 1 else 0
                val printingImage = if (existingIndex != -1) printingImages.removeAt(existingIndex) else mDatabase.getDao().getPrintingImageByPath(printingImageEntity.imagePath)!!
                printingImage.numberOfPrint = printingImage.numberOfPrint + 1
                printingImages.add(position, printingImage)
                mPrinterManager.decreaseImageQueue(printingImage, 0)
                // Checks the status held on the entity here, while the branch above reads it from
                // the DAO.
                if (printingImage.statusImage != StatusImage.PRINT.value) {
                    mDatabase.getDao().changeStatusImageQueue(StatusImage.PRINT.value, printingImage.imagePath)
                }
                // Gives every entry its index as order and saves each through the service, so the
                // stored order is dense from 0.
                printingImages.forEachIndexed { index, pi ->
                    pi.order = index
                    mPrinterService.changeOrderImage(pi)
                }
            }

        } else {
            // With nothing printing, the copy goes to the front: [B, C] with C reprinted becomes
            // [C, B].
            val printingImage = if (existingIndex != -1) printingImages.removeAt(existingIndex) else {
                mDatabase.getDao().getPrintingImageByPath(printingImageEntity.imagePath)!!
            }
            printingImage.numberOfPrint = printingImage.numberOfPrint + 1
            printingImages.add(0, printingImage)
            mPrinterManager.decreaseImageQueue(printingImage, 0)
            if (printingImage.statusImage != StatusImage.PRINT.value) {
                mDatabase.getDao().changeStatusImageQueue(StatusImage.PRINT.value, printingImage.imagePath)
            }
            // Same renumbering as above, from 0 upward.
            printingImages.forEachIndexed { index, pi ->
                    pi.order = index
                    mPrinterService.changeOrderImage(pi)
                }
            }

        }

    /**
     * Launches that name no dispatcher run on Main, and cancelling _commonJob cancels all of them.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + _commonJob

    /**
     * No replay, so effects emitted before a collector subscribes are lost; one extra buffer slot
     * with DROP_OLDEST means emit never suspends and a busy collector can miss older values.
     */
    internal val _sharedEffectList = MutableSharedFlow<EffectBase>(0, 1, BufferOverflow.DROP_OLDEST)
    val sharedEffectList: SharedFlow<EffectBase>
        get() = _sharedEffectList.asSharedFlow()

    fun filterPreview(effects: List<EffectBase>) {
        // Only ColorToneEffect entries are emitted, in list order, each on Main: after the collector that
        // subscribeObservingListEffect launched there before, and one at a time as it draws them.
        _getFilterEffectJob = launch(Dispatchers.Default) {
            // The loop runs on Default; only each emit switches to Main, and effects of any other
            // type are skipped.
            effects.forEach { effect ->
                if (effect is ColorToneEffect) withContext(Dispatchers.Main) { _sharedEffectList.emit(effect) }
            }
        }
    }

    /**
     * Starts a Main collector that draws each emitted effect into the view's menu with its start
     * and end margins; it does nothing when the view or its margins are null.
     */
    fun subscribeObservingListEffect(effectView: BasicEffectView?, bitmap: Bitmap?) {
        val itemMargin = effectView?.getMenuItemMargin()
        if (itemMargin != null) {
            val startMargin = itemMargin.first
            val endMargin = itemMargin.second
            _filterPreviewJob = launch(Dispatchers.Main) {
                // A new EffectCombine for each subscription, so combined state is not shared
                // across subscriptions.
                val effectCombine = EffectCombine()
                // collect suspends until _filterPreviewJob or the common job is cancelled;
                // bitmap!! throws inside this coroutine when the bitmap is null.
                sharedEffectList.collect(collector = EffectCollector<EffectBase>(
                    combineEffect = effectCombine,
                    effectView = effectView,
                    bitmap = bitmap!!,
                    marginStart = startMargin,
                    marginEnd = endMargin
                ))
            }
        }
    }

    fun unsubscribeObservingListEffect() {
        // Cancels both jobs; the shared flow stays, so a later subscribe and filterPreview pair
        // works again.
        _getFilterEffectJob?.cancel()
        _filterPreviewJob?.cancel()
    }
}
