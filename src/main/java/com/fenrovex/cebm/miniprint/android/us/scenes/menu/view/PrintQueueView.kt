/*
 * Runs the print queue screen: a draggable list of queued images above a printing panel that shows
 * the image being sent or printed, its progress and the printer state. Queue contents and print
 * commands go through PrintQueuePresenter, which calls back into the IPrintQueueView methods such
 * as onLoadListPrintingImage, showSendingImage and setStatePrinting. Printer status and errors
 * arrive from PrinterService callbacks and LiveData and are moved onto the main thread before
 * views change. Most visual steps branch on isPlutoII(), and the isDelete flag switches the screen
 * into a delete mode that blocks printing, dragging and the printer controls until cancelDelete
 * runs.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.ConfigurationConstant
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.PrintQueueActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPrintQueueBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrintingImageEntity
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.pairing.PairingFlowManager
import com.fenrovex.cebm.miniprint.android.us.printer.IPrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterIconUtils
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterUtils
import com.fenrovex.cebm.miniprint.android.us.printer.StatePrinter
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterQueueStatus
import com.fenrovex.cebm.miniprint.android.us.printer.model.printer2.Printer2PrintQueueFlags
import com.fenrovex.cebm.miniprint.android.us.printer.task.FirmwareDownloadTask
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue
import com.fenrovex.cebm.miniprint.android.us.provider.printer.UpdateTmd
import com.fenrovex.cebm.miniprint.android.us.scenes.base.getCurrentFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.BaseToolsTip
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.IGestureDetector
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter.PrintQueueQuantityAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.ImageQueue
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.StatusImage
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.StatusPrecut
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter.PrintQueuePresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.utils.DragAndSwipePrintQueueHelper
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.DetectTablet
import com.fenrovex.cebm.miniprint.android.us.utils.FirmwareUtil
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.ScreenUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.getPosition
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.isViewVisible
import com.fenrovex.cebm.miniprint.android.us.utils.showToolTip
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.ui.fadeIn
import com.fenrovex.cebm.miniprint.android.us.utils.ui.fadeOut
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import java.util.concurrent.Executor
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fragment is also the gesture target for the puller bar and puller area (onDown, onDrag,
 * onUp, onFling) and the observer for the kitty device connection, so those callbacks arrive here
 * rather than in separate listener objects.
 */
class PrintQueueView : BaseFragmentViewBinding<FragmentPrintQueueBinding>(), IPrintQueueView,
    HelloKittyMode.KittyDeviceConnectedStateObserver, IGestureDetector {

    /**
     * Values in this companion are shared by every instance of the screen, so the battery warning
     * flag and isLibApplying keep their state when the fragment is recreated.
     */
    companion object {
        const val COUNT_ZERO = 0
        /**
         * Minimum gap in milliseconds between two accepted print button presses, compared against
         * SystemClock.uptimeMillis() in startActionPrinting.
         */
        private const val TIME_DELAY_CLICK = 1000
        /**
         * Screen aspect ratio below which getBelowContainerRatio picks the taller 1.75 list
         * container, the same as on a tablet.
         */
        private const val RATIO_SMALL_SCREEN = 1.95f

        /**
         * Used twice: as how long the bottom message stays visible before
         * runnableHideMessagePrintQueue fades it out, and as the time offset subtracted from the
         * printer's time left when positioning and delaying the printing animation.
         */
        private const val TIME_DELAY_SHOW_MESSAGE_PRINT_QUEUE = 5000L
        /**
         * Delay before printing restarts after a TMD update reset succeeds on a printer whose
         * isIvy() is true; other printers restart at once.
         */
        private const val TIME_RESTART_AFTER_UPDATE_TMD_IVY = 10000L
        /**
         * Set when the low battery message is shown and cleared only by the recovery rules in
         * notifyStatusPrinter, so the message appears once per low battery episode rather than on
         * every status update.
         */
        private var isShowMessageWarningBattery: Boolean = false
        /**
         * Read by showSendingImage to choose the processing label and the lib-applying image
         * styling instead of the sending or printing state with a progress value.
         */
        var isLibApplying = false
        private const val TIME_DELAY_SCANNING_SMARTSHEET = 10000L
    }

    /**
     * Shared printer service singleton; the screen reads the current printer, battery level,
     * printing state and smartsheet state from it on each use rather than caching them.
     */
    val mPrinterService: IPrinterService = PrinterService.getInstance()
    /**
     * Printer callbacks such as onError and notifyStatusPrinter post their view work through this
     * executor so views are only touched on the main thread.
     */
    private val mMainThread = DefaultExecutor.getInstance().mainTaskExecutor()
    var mAdapter: PrintQueueQuantityAdapter? = null
    /**
     * Bitmap decoded from the path of the image currently shown in the printing panel; the
     * non-PlutoII branch of setImagePrintingProcess recycles it before decoding the next one.
     */
    private var mLastBitmap: Bitmap? = null
    private var mCurrentPrinter: PrinterInfo? = null
    /**
     * Set by printError when an error arrives while the delete mode is open, and consumed by
     * showErrorDialogAfterCancelDelete so the error dialog appears only after delete mode ends.
     */
    private var mIsHaveErrorWhenDelete = false
    /**
     * True while the delete mode is open; printer status, error and print callbacks check it to
     * avoid re-enabling the print button or status controls during deletion.
     */
    private var isDelete = false
    /**
     * Assigned in attachDragAndSwipePrintQueueHelper during initView; startActionPrinting,
     * cancelDelete, showViewDelete, deleteImages and disableLongPress read it, so calling them
     * before initView throws UninitializedPropertyAccessException.
     */
    private lateinit var itemTouchHelperCallback: DragAndSwipePrintQueueHelper
    /**
     * Kept in a field so the listener can remove itself on its first pass and so onPause can
     * remove it by reference.
     */
    private var mOnPreDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    private var mImagePath: String? = null

    /**
     * Together with shouldPrint this decides whether the screen starts printing on open, opens the
     * printer chooser and shows the disconnect tutorial; the auto actions run only when this is
     * false and shouldPrint is true.
     */
    var isClickBtnPrintQueue = false
    var isOpenFromHome = false
    var mToolsTip: BaseToolsTip? = null

    /**
     * Uptime of the last print button call, updated even for ignored presses, so a burst of quick
     * taps keeps extending the lockout.
     */
    private var mLastTimeClickButton: Long = 0
    /**
     * The one height animator for belowContainer; translateBelowContainer will not start a new one
     * while this is running, and onDetachView cancels it if still running.
     */
    private var animator: ValueAnimator? = null
    private val mPrintQueuePresenter = PrintQueuePresenter()
    private var confirmDeleteDialog: AlertDialog? = null
    private var emptyImageDialog: Dialog? = null
    /**
     * Mirrors whether the last setModePrint call was DISABLE_PRINT; startActionPrinting uses it to
     * re-enable printing and reload the list before sending.
     */
    private var isDisablePrint = false
    /**
     * Guards startPrintingAnimation so it runs once per image; showSendingImage and onResume reset
     * it so the next image or a returning screen can start it again.
     */
    private var isAnimationRestarted = false
    private var pairingFlowManager = PairingFlowManager(this)
    fun getPairingFlowManager() = pairingFlowManager
    var shouldPrint = true
    /**
     * One-shot suppression switch: when false, the next checkShowErrorDialogWithTutorial call only
     * sets it back to true and shows nothing.
     */
    var isCheckError = true

    /**
     * Coroutine that collects printing progress for the PlutoII animation; it is cancelled and
     * replaced each time printingAnimationPlutoII runs.
     */
    private var printingProcessAnimationJob: Job? = null
    /**
     * Starts at -1 so no real percentage is matched before the first update; setPrintingProgress
     * writes it and resetPrintingImageState sets it to 0.
     */
    private var _printingProcessState = MutableStateFlow(-1)
    /**
     * Collector of the smartsheet scan countdown, started in initView and cancelled in
     * onDestroyView since it runs in its own scope rather than the fragment lifecycle.
     */
    private var scanningSmartsheetJob: Job? = null

    /**
     * Starts false, so a wrong paper warning already present on the first observation is not
     * tracked; each non-mismatch event sets it true and one tracked warning clears it, giving one
     * event per change into the mismatch state.
     */
    private var isTrackingWrongPaper = false

    val isViewDelete: Boolean
        get() = isDelete


    /**
     * Anchor point for the printer chooser popup arrow, recomputed from the status icon's position
     * each time it is read.
     */
    override val topTrianglePointChooseDevicePopup: PointF
        get() = calculatePivotPointExpendPopup()

    /**
     * Target heights of belowContainer for the expanded and collapsed snap points; 0 means not yet
     * measured, which is how calculateAnimationParams decides whether to compute them.
     */
    private var upperBoundScrollDistance = 0f
    private var lowerBoundScrollDistance = 0f
    /**
     * Height of belowContainer read at the start of the latest onDrag, used by onUp and
     * animateLayout to decide where to snap.
     */
    private var nextTranslationY = 0f

    /**
     * Width to height ratio of belowContainer; the 1.2 default is replaced by
     * getBelowContainerRatio in setHeightBelowContainer before layout.
     */
    private var belowContainerRatio = 1.2f

    private val printingProcessState: StateFlow<Int>
        get() = _printingProcessState.asStateFlow()

    /**
     * Kept as a single instance so showMessagePrintQueueView can remove a pending hide with
     * removeCallbacks before scheduling a new one.
     */
    private val runnableHideMessagePrintQueue = Runnable {
        binding?.apply {
            viewMessagePrintQueue?.fadeOut()
        }
    }

    /**
     * Sets up the screen in dependency order: container height first, then the adapter, which the
     * drag helper needs, then the first list load, listeners and observers, and finally size
     * calculations deferred to pre-draw callbacks because they need measured views.
     */
    override fun initView() {
        binding?.run {

            setHeightBelowContainer()

            // This activity cast throws ClassCastException if the fragment is hosted by any
            // activity other than PrintQueueActivity.
            staticText.text = getTranslatedString(R.string.printQueueScreenPrintingNextMessage)
            (activity as PrintQueueActivity).setShowBottomMenu(true)
            enableKeepScreenON()

            // Set up print queue list
            mAdapter = PrintQueueQuantityAdapter(requireContext(), this@PrintQueueView)

            mAdapter?.safetyClickListener = safetyClickListener

            //RECYCLER VIEW
            recyclerViewQueue.layoutManager = LinearLayoutManager(context)
            recyclerViewQueue.adapter = mAdapter

            // The helper takes mAdapter in its constructor, so this call must come after the
            // adapter is created.
            attachDragAndSwipePrintQueueHelper()
            // The presenter answers through onLoadListPrintingImage, which fills the adapter and
            // toggles the empty queue message.
            resetListFromQueue()
            imageDeleteImage.visibility = View.GONE

            imageStatusPrint.bindLifecycleOwner(this@PrintQueueView)
            safetyClickListener.setViewClickListener(btnPrinterStatus) {
                pairingFlowManager.choosePrinter()
                hideLoading()
            }
            txtPrinterBatteryPrintQueue.bindLifecycleOwner(this@PrintQueueView)
            safetyClickListener.setViewClickListener(dialogPrintingProcess.btnPrintQueue) {
                startActionPrinting()
            }

            dialogPrintingProcess.imageClone.visibility = View.GONE
            // Printing starts automatically on open unless the screen was opened from the queue
            // button or printing was switched off through shouldPrint.
            if (!isClickBtnPrintQueue && shouldPrint) {
                startPrintImage(0)
            }

            safetyClickListener.setViewClickListener(iconNavigation) { onBackPressed() }
            // When the screen was not opened from home, leaving needs confirmation in a dialog and
            // only the yes button goes home; opened from home, it simply pops back. The home click
            // is tracked in both cases.
            safetyClickListener.setViewClickListener(iconHome) {
                if (!isOpenFromHome) {
                    AlertDialogUtils.showMessageDialog(
                        context = context,
                        title = getTranslatedString(R.string.printQueueScreenConfirmDeleteInQueueTitle),
                        message = getTranslatedString(R.string.printQueueScreenBackToHomeMessage),
                        textButtonYes = getTranslatedString(R.string.printQueueScreenBackToHomeYesButton),
                        textButtonNo = getTranslatedString(R.string.printQueueScreenBackToHomeNoButton),
                        callBack = { type ->
                            if (type == AlertDialogUtils.TYPE_YES) {
                                backToHomeScreen()
                                trackingExitEventFirebase()
                            }
                        },
                        isCancelable = true
                    )
                    trackingDisplayedBackToHomeDialogFirebase()
                } else {
                    popBackStack()
                    trackingExitEventFirebase()
                }
                trackingPrintQueueClickedHomeFirebase()
            }

            // The print button is hidden, not just disabled, while the service reports printing in
            // progress, and shown again when printing stops.
            mPrinterService.getPrintingStatus().observe(this@PrintQueueView) { isPrinting ->
                if (isPrinting) {
                    dialogPrintingProcess.btnPrintQueue.gone()
                } else {
                    dialogPrintingProcess.btnPrintQueue.visible()
                }
            }

            // While paper mismatch is reported and the wrong paper button is enabled, the printer
            // image is dimmed to 0.2 alpha and the message stays visible with no hide timer; any
            // other value restores full alpha and hides the message.
            mPrinterService.getPaperMismatchLiveData().observe(this@PrintQueueView) {
                if (it && UserDataDefaults.getInstance().isAvailableWrongPaperButton()) {
                    if (isPlutoII()) {
                        dialogPrintingProcess.ivPrintingDialogPltII.alpha = 0.2f
                    } else {
                        dialogPrintingProcess.imgPrintingDialog.alpha = 0.2f
                    }
                    tvMessagePrintQueue.text =
                        getTranslatedString(R.string.printerErrorWrongPaperMessage)
                    // Visibility is changed in a post so it runs after any pending layout of the
                    // message view.
                    viewMessagePrintQueue.post {
                        viewMessagePrintQueue.visibility = View.VISIBLE
                    }

                    if (isTrackingWrongPaper) {
                        trackingDisplayedWrongPaperTypeWarningAmplitude()
                        isTrackingWrongPaper = false
                    }
                } else {
                    if (isPlutoII()) {
                        dialogPrintingProcess.ivPrintingDialogPltII.alpha = 1f
                    } else {
                        dialogPrintingProcess.imgPrintingDialog.alpha = 1f
                    }
                    viewMessagePrintQueue.post {
                        viewMessagePrintQueue.visibility = View.INVISIBLE
                    }
                    isTrackingWrongPaper = true
                }
            }

            // Bound to viewLifecycleOwner so the kitty connection callback stops when the view is
            // destroyed.
            HelloKittyMode.observeKittyDeviceConnectedStateChange(viewLifecycleOwner, this@PrintQueueView)

            checkListImageQueue()
            // Initial enable state of the print button: a connected printer and at least one image
            // marked to print (green dot) are both required.
            dialogPrintingProcess.btnPrintQueue.isEnabled =
                mPrinterService.getCurrentPrinter() != null && mPrintQueuePresenter.isHaveGreenDots()

            // Snap bounds depend on measured heights, so they are computed just before the first
            // draw.
            printQueueRoot.doOnPreDraw {
                calculateAnimationParams()
            }

            // The listener removes itself first, so this sizing work runs once per registration;
            // returning true lets the frame draw.
            mOnPreDrawListener = ViewTreeObserver.OnPreDrawListener {
                dialogPrintingProcess.viewPrintingProcess.viewTreeObserver.removeOnPreDrawListener(
                    mOnPreDrawListener
                )
                checkUnfinishedPrintingAnimation()
                checkOverlappedViews()
                setPrintingKittyGifView()
                if (!isShowToolbar()) showSendingImage(false)

                // Posted so sendingProgressContainer has a measured width. With a width of 1000
                // and the two fractions at 0.5 and 0.6, the progress size is 300; if the dialog
                // width is 400 and its height fraction 0.8, maxHeight is 320 and the done icon
                // becomes 300 by 300.
                dialogPrintingProcess.sendingProgressContainer.post {
                    val printDoneDimenFraction =
                        resources.getFloat(R.dimen.printing_done_width_percent)
                    val imageWidthDimenFraction =
                        resources.getFloat(R.dimen.printing_image_width_percent)
                    val printProgressWidth =
                        (dialogPrintingProcess.sendingProgressContainer.measuredWidth *
                                printDoneDimenFraction * imageWidthDimenFraction).toInt()
                    val maxHeight =
                        (dialogPrintingProcess.viewPrintingDialog.width *
                                resources.getFloat(R.dimen.printing_process_container_height_percent)).toInt()

                    val size = min(printProgressWidth, maxHeight)
                    changeViewDimensions(dialogPrintingProcess.imgPrintDone, size, size)
                    changeViewDimensions(
                        dialogPrintingProcess.printingDoneContainerPltII,
                        imageWidth = (dialogPrintingProcess.sendingProgressContainer.measuredWidth *
                                printDoneDimenFraction * imageWidthDimenFraction).toInt(),
                        imageHeight = (dialogPrintingProcess.sendingProgressContainer.measuredWidth *
                                printDoneDimenFraction * imageWidthDimenFraction).toInt()
                    )
                }
                true
            }

            dialogPrintingProcess.viewPrintingProcess.viewTreeObserver.addOnPreDrawListener(
                mOnPreDrawListener
            )

            // Touching the printing area collapses the list container to the lower height;
            // returning true consumes the touch.
            viewPrintingProcessContainer.setOnTouchListener { _, _ ->
                dragImageListDownAnimation()
                return@setOnTouchListener true
            }

            // Consuming touches on the printing images keeps them from reaching the container's
            // collapse listener.
            dialogPrintingProcess.ivPrintingImage.setOnTouchListener { _, _ ->
                return@setOnTouchListener true
            }
            dialogPrintingProcess.ivPrintingPhoto.setOnTouchListener { _, _ ->
                return@setOnTouchListener true
            }

            // Both views send drag gestures to onDown, onDrag and onUp here, which resize
            // belowContainer.
            pullerBar.setGestureDetector(this@PrintQueueView)
            pullerArea.setGestureDetector(this@PrintQueueView)

            updatePrinterImage()
            dialogPrintingProcess.tvSmartsheetMessage.text = getTranslatedString(R.string.printQueueScreenScanSmartsheetMessage)
            // Any earlier collector is cancelled before a new one starts, so only one watches the
            // countdown. A null time left counts as 0 and hides the smartsheet container on the
            // main thread.
            scanningSmartsheetJob?.cancel()
            scanningSmartsheetJob = CoroutineScope(Dispatchers.Default).launch {
                mPrinterService.getScanningSmartsheetTimeLeft().collect { timeLeft ->
                    withContext(Dispatchers.Main) {
                        if ((timeLeft ?: 0L) <= 0L) {
                            dialogPrintingProcess.smartsheetContainer.gone()
                        }
                    }
                }
            }

            // Any scroll of the queue list dismisses a visible tooltip, since it is anchored to a
            // list row.
            recyclerViewQueue.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    mToolsTip?.let {
                        if (it.isTooltipShow()) {
                            mToolsTip?.dismissTooltip()
                        }
                    }
                }
            })
        }
    }

    /**
     * Fits the printing panel into the space left between the toolbar and the list container, less
     * the trademark height when a kitty device is connected. For example, with a root of 2000,
     * toolbar 200 and list 900, the panel gets 900. The image is shrunk only when its current
     * height exceeds the new maxHeight.
     */
    private fun checkOverlappedViews(isKittyDeviceConnected: Boolean = false) {
        if (binding == null) return

        var spaceForPrintingView =
            binding!!.printQueueRoot.height - binding!!.toolbarContainer.height - binding!!.belowContainer.height

        if (isKittyDeviceConnected) {
            spaceForPrintingView -= resources.getDimension(R.dimen.print_queue_view_trademark_print_height)
                .toInt()
        }

        changeViewDimensions(
            binding!!.dialogPrintingProcess.viewPrintingProcess,
            imageHeight = spaceForPrintingView
        )
        // printing_image_margin * 2 accounts for the top and bottom margins of the printing image
        binding!!.dialogPrintingProcess.ivPrintingImage.maxHeight =
            (spaceForPrintingView - binding!!.dialogPrintingProcess.ivPrinterPart.height - resources.getDimension(
                R.dimen.printing_image_margin
            ) * 2).toInt()
        // Heights and widths of ivPrintingImage and ivPrinterPart read below are from the last
        // layout pass, because updateLayoutParams only requests a new layout.
        if (binding!!.dialogPrintingProcess.ivPrintingImage.height > binding!!.dialogPrintingProcess.ivPrintingImage.maxHeight) {
            // Width is maxHeight / 1.5, so a maxHeight of 600 gives a 400 wide image.
            changeViewDimensions(
                binding!!.dialogPrintingProcess.ivPrintingImage,
                imageWidth = (binding!!.dialogPrintingProcess.ivPrintingImage.maxHeight / 1.5).toInt(),
                imageHeight = binding!!.dialogPrintingProcess.ivPrintingImage.maxHeight
            )

            // With maxHeight 600 this gives 600 / 1.5 * 1.2727273 = 509 for the printer part
            // width, compared against 70% of the screen width.
            val printerProcessHeight =
                (binding!!.dialogPrintingProcess.ivPrintingImage.maxHeight / 1.5 * 1.2727273f).toInt()
            val maxWidth = resources.displayMetrics.widthPixels * 0.7f
            val processPartWidth =
                if (printerProcessHeight > maxWidth) {
                    val updatedWidth = maxWidth.toInt()
                    val updatedHeight = (updatedWidth / 1.2727273f * 1.5).toInt()
                    binding!!.dialogPrintingProcess.ivPrintingImage.maxHeight = updatedHeight

                    changeViewDimensions(
                        binding!!.dialogPrintingProcess.ivPrintingImage,
                        imageWidth = (binding!!.dialogPrintingProcess.ivPrintingImage.maxHeight / 1.5).toInt(),
                        imageHeight = binding!!.dialogPrintingProcess.ivPrintingImage.maxHeight
                    )
                    updatedWidth
                } else printerProcessHeight

            // Printer part height follows its width by the 0.16842106 factor, so a 509 wide part
            // is 85 high.
            changeViewDimensions(
                binding!!.dialogPrintingProcess.ivPrinterPart,
                imageWidth = processPartWidth,
                imageHeight = (processPartWidth * 0.16842106f).toInt()
            )
            binding!!.dialogPrintingProcess.smartsheetContainer.maxHeight =
                binding!!.dialogPrintingProcess.ivPrintingImage.maxHeight +
                        binding!!.dialogPrintingProcess.ivPrinterPart.height
            changeViewDimensions(
                binding!!.dialogPrintingProcess.smartsheetContainer,
                imageHeight = binding!!.dialogPrintingProcess.smartsheetContainer.maxHeight
            )
            changeViewDimensions(
                binding!!.dialogPrintingProcess.viewPrintingDialog,
                imageWidth = (binding!!.dialogPrintingProcess.ivPrintingImage.maxHeight / 1.5).toInt(),
                imageHeight = binding!!.dialogPrintingProcess.ivPrintingImage.maxHeight
            )
            // The kitty view takes half the space left beside the image, but never more than the
            // image width; with a root 1080 wide and an image 400 wide it is min(340, 400) = 340
            // wide and 340 / 0.574359 = 591 high.
            val kittyWidth = min(
                (binding!!.printQueueRoot.width - binding!!.dialogPrintingProcess.ivPrintingImage.width) / 2,
                binding!!.dialogPrintingProcess.ivPrintingImage.width
            )
            changeViewDimensions(
                binding!!.dialogPrintingProcess.viewKittyPrint,
                imageWidth = kittyWidth,
                imageHeight = (kittyWidth / 0.574359f).toInt()
            )
        }
    }

    /**
     * When a PlutoII print is already running as the view is first drawn and its animation has not
     * been restarted, the buttons and printing dialog are hidden until the animation path shows
     * them again.
     */
    private fun checkUnfinishedPrintingAnimation() {
        if (binding == null) return

        with(binding!!) {
            if (dialogPrintingProcess != null && isPrintingImage() && !isAnimationRestarted && isPlutoII()) {
                dialogPrintingProcess.printQueueButtonContainer.invisible()
                dialogPrintingProcess.viewPrintingDialog.invisible()
            }
        }
    }

    /**
     * Null arguments leave that dimension unchanged, so callers can resize just width or just
     * height.
     */
    private fun changeViewDimensions(view: View, imageWidth: Int? = null, imageHeight: Int? = null) {
        view.updateLayoutParams {
            imageHeight?.let { height = imageHeight }
            imageWidth?.let { width = imageWidth }
        }
    }

    /**
     * Falls back to the last known printer's icon, passing true as the second argument, when no
     * printer is currently connected.
     */
    private fun updatePrinterImage() {
        mCurrentPrinter = mPrinterService.getCurrentPrinter()
        val lastPrinter = mPrinterService.getLastPrinter()
        if (mCurrentPrinter != null) {
            binding?.dialogPrintingProcess?.ivPrinterPart?.setImageResource(
                PrinterIconUtils.getImagePrinter(mCurrentPrinter)
            )
        } else {
            binding?.dialogPrintingProcess?.ivPrinterPart?.setImageResource(
                PrinterIconUtils.getImagePrinter(lastPrinter, true)
            )
        }
    }

    /**
     * Offsets the printing image by the share of the 30 second window given by the time left minus
     * 5000 ms. With 20000 ms left, 15000 / 30000 = 0.5, so a 600 high image with 20 margins moves
     * up 320. Below 5000 ms left there is no offset.
     */
    internal fun setUpPrintingAnimationPosition(timeLeft: Long) {
        binding?.dialogPrintingProcess?.run {
            val realTimeLeft = if (timeLeft < TIME_DELAY_SHOW_MESSAGE_PRINT_QUEUE) {
                0L
            } else {
                timeLeft - TIME_DELAY_SHOW_MESSAGE_PRINT_QUEUE
            }
            val distance =
                (ivPrintingImage.height + 2 * resources.getDimension(R.dimen.printing_image_margin)) * (realTimeLeft.toFloat() / 30000L)
            ivPrintingImage.translationY = -distance
        }
    }

    /**
     * If printers are available but none is connected, the chooser opens (only for an automatic
     * print) and the disconnect tutorial is skipped; otherwise the disconnect tutorial is shown
     * without a dismiss option.
     */
    internal fun checkAndShowPrinterGuide() {
        if (PrinterUtils.existedAvailablePrinter && mPrinterService.getCurrentPrinter() == null) {

            if (!isClickBtnPrintQueue && shouldPrint) pairingFlowManager.choosePrinter()

            return
        }

        checkShowErrorDialogWithTutorial(PrinterError.DISCONNECT, isDismissible = false)
    }

    /**
     * A press within TIME_DELAY_CLICK of the last one is only logged. Otherwise printing starts
     * only when an image is marked to print and no row is being dragged; if printing was disabled,
     * the list is reloaded and printing re-enabled first.
     */
    fun startActionPrinting() {
        if (SystemClock.uptimeMillis() - mLastTimeClickButton < TIME_DELAY_CLICK) {
            DebugLog.d("Click two button quickly...")
        } else if (mPrintQueuePresenter.isHaveGreenDots() && !itemTouchHelperCallback.isDragging) {
            if (isPlutoII()) binding?.dialogPrintingProcess?.pbPrintingPltII?.resetSweepAngle()
            else binding?.dialogPrintingProcess?.pbPrinting?.resetSweepAngle()

            if (isDisablePrint) {
                resetListFromQueue()
                setModePrint(PrintImageQueue.StatusPrint.ENABLE_PRINT)
                startPrintImage(0)
            } else {
                startPrintImage(0)
            }
        }

        mLastTimeClickButton = SystemClock.uptimeMillis()
    }

    /**
     * show error dialog with tutorial in printing dialog of Print Queue View
     */
    fun checkShowErrorDialogWithTutorial(printerError: PrinterError? = null, isDismissible: Boolean = true) {
        // The button container is made visible before the suppression check, so it appears even
        // when the dialog is skipped.
        binding?.dialogPrintingProcess?.printQueueButtonContainer?.visible()

        if(!isCheckError) {
            isCheckError = true
            return
        }

        when (printerError) {
            // The dialog appears only when there is truly no current printer. The tracked error is
            // NO_CURRENT_PRINTER when no printers have been added and DISCONNECT otherwise,
            // whichever error was passed in.
            PrinterError.DISCONNECT, PrinterError.NO_CURRENT_PRINTER -> {
                val currentPrinter = mPrinterService.getCurrentPrinter()
                if (currentPrinter == null) {
                    mPrinterService.stopScanningSmartsheet()
                    binding?.dialogPrintingProcess?.run {
                        smartsheetContainer?.gone()
                    }

                    if (!isClickBtnPrintQueue && shouldPrint) {
                        (activityParent as? PrintQueueActivity)?.showDialogErrorWithTutorial(
                            printerError,
                            isDismissible
                        )
                        if (mPrinterService.getListAddedPrinters().isEmpty()) {
                            trackingDisplayDialogTutorialError(PrinterError.NO_CURRENT_PRINTER)
                        } else {
                            trackingDisplayDialogTutorialError(PrinterError.DISCONNECT)
                        }
                    }
                }
            }
            // Paper empty also marks the next send as a first printing section, so the smartsheet
            // scan animation runs again when printing resumes on a non-PlutoII printer.
            PrinterError.PAPER_EMPTY -> {
                mPrinterService.stopScanningSmartsheet()
                mPrinterService.setFirstPrintingSectionState(true)
                (activityParent as? PrintQueueActivity)?.showDialogErrorWithTutorial(
                    printerError,
                    isDismissible
                )
                trackingDisplayDialogTutorialError(printerError)
            }

            // These cover and connection errors stop the smartsheet scan and show the tutorial
            // without resetting the first printing section state.
            PrinterError.PRINTER_II_PAPER_EMPTY,
            PrinterError.PRINTER_II_PRINT_PAPER_EMPTY,
            PrinterError.OPEN_COVER,
            PrinterError.PRINTER_II_OPEN_COVER,
            PrinterError.PRINTER_II_PRINT_OPEN_COVER,
            PrinterError.PRINTER_TROUBLE_CONNECTING_DEVICE -> {
                mPrinterService.stopScanningSmartsheet()
                (activityParent as? PrintQueueActivity)?.showDialogErrorWithTutorial(
                    printerError,
                    isDismissible
                )
                trackingDisplayDialogTutorialError(printerError)
            }
            else -> {
            }
        }
    }

    /**
     * Only DISCONNECT and NO_CURRENT_PRINTER log events; the paper and cover errors passed in from
     * checkShowErrorDialogWithTutorial reach the else branch and log nothing.
     */
    private fun trackingDisplayDialogTutorialError(printerError: PrinterError?) {
        when (printerError) {
            PrinterError.DISCONNECT -> {
                firebaseTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_PRINT_QUEUE_NO_PRINTER_CONNECTED)
                trackingAnalyticManager.setEventTracking(
                    EventTracking.ACTION_DISPLAYED_PRINT_QUEUE_NO_PRINTER_CONNECTED_GUIDE,
                    EventTracking.CATEGORY_PRINTER_GUIDE
                )
            }
            PrinterError.NO_CURRENT_PRINTER -> {
                firebaseTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_PRINT_QUEUE_NO_PRINTER_ADDED_GUIDE)
                trackingAnalyticManager.setEventTracking(
                    EventTracking.ACTION_DISPLAYED_PRINT_QUEUE_NO_PRINTER_ADDED_GUIDE,
                    EventTracking.CATEGORY_PRINTER_GUIDE
                )
            }
            else -> {}
        }
    }

    /**
     * Only right-to-left layouts move the kitty view. It is posted so x and right are laid out;
     * with x at 100 and the image right at 500, translationX becomes 400.
     */
    private fun setPrintingKittyGifView() {
        if (LocaleHelper.isRTL) {
            binding?.dialogPrintingProcess?.apply {
                viewPrintingDialog.post {
                    viewKittyPrint.translationX =
                        -(viewKittyPrint.x - ivPrintingImage.right) //reset x to be on right of image
                }
            }
        }
    }

    /**
     * Swaps the print button drawable for the kitty style when connected, and refits the panel for
     * the trademark height only once the root has a nonzero height.
     */
    override fun onKittyDeviceConnectedStateChanged(connected: Boolean) {
        context?.let { context ->
            val drawableResOnState =
                if (connected) R.drawable.selector_common_kitty_print else R.drawable.selector_common_print
            binding?.dialogPrintingProcess?.btnPrintQueue?.setImageDrawable(
                ContextCompat.getDrawable(context, drawableResOnState)
            )
            if (connected && binding?.printQueueRoot?.height != 0) {
                checkOverlappedViews(connected)
            }
        }
    }

    fun resetListFromQueue() {
        mPrintQueuePresenter.showListImageQueue()
    }

    override fun getScreenView(): EventTracking = EventTracking.PRINT_QUEUE_VIEW
    /**
     * Attaches the presenter and pairing manager so their callbacks can reach this view;
     * onDetachView undoes both.
     */
    override fun onAttachView() {
        mPrintQueuePresenter.attachView(this)
        pairingFlowManager.attachView()
    }

    /**
     * Besides detaching, this drops the tooltip reference and cancels a running height animation
     * so no update listener touches the layout after detach.
     */
    override fun onDetachView() {
        disableKeepScreenON()
        mPrintQueuePresenter.detachView()
        pairingFlowManager.detachView()
        mToolsTip?.let {
            if (it.isTooltipShow()) {
                mToolsTip?.dismissTooltip()
            }
        }
        mToolsTip = null

        if (animator != null && animator!!.isRunning) {
            animator?.removeAllUpdateListeners()
            animator?.cancel()
        }
    }

    override fun initBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentPrintQueueBinding {
        return FragmentPrintQueueBinding.inflate(inflater, container, false)
    }

    /**
     * A position at or beyond the list size is ignored. The presenter removes the item from the
     * queue before the adapter removes the row, and the empty message is then rechecked.
     */
    private fun removePrintImage(pos: Int) {
        val size = mAdapter?.getListDataChanged()?.size ?: COUNT_ZERO
        if (size <= pos) {
            return
        }
        val item = mAdapter?.getListDataChanged()?.get(pos)
        if (item != null) {
            mPrintQueuePresenter.removeImageQueue(item)
            mAdapter?.deleteImage(pos)
        }
        checkListPrintQueue()
    }

    /**
     * Returns early when the adapter has no list or the image is null. The delete button state is
     * updated before the presenter changes the count, and a non-empty list hides the empty queue
     * message.
     */
    override fun increaseItem(imageQueue: ImageQueue?, indexClone: Int) {
        mAdapter?.getListDataChanged() ?: return
        enableButtonDelete()
        mPrintQueuePresenter.increaseImageQueue(imageQueue ?: return, indexClone)
        if (mAdapter?.getListDataChanged()?.size!! > COUNT_ZERO) {
            showAlertEmptyQueueDialog(false)
        }
    }

    /**
     * Mirrors increaseItem with a decrease; the empty message is only hidden here, never shown.
     */
    override fun decreaseItem(imageQueue: ImageQueue?, indexClone: Int) {
        mAdapter?.getListDataChanged() ?: return
        enableButtonDelete()
        mPrintQueuePresenter.decreaseImageQueue(imageQueue ?: return, indexClone)
        if (mAdapter?.getListDataChanged()?.size!! > COUNT_ZERO) {
            showAlertEmptyQueueDialog(false)
        }
    }

    fun onSaveImageFail() {
        AlertDialogUtils.showMessageDialog(
            activity,
            message = getString(R.string.save_photo_failed),
            isCancelable = false
        ) { }
    }

    /**
     * Asks the presenter on each read, so the value tracks the queue as it changes.
     */
    val isOverQueueFull: Boolean
        get() {
            return mPrintQueuePresenter.isOverQueueFull()
        }

    /**
     * Clears the printing panel 3 seconds later through a Handler on the calling thread's looper,
     * giving the success message time to show over the finished image.
     */
    override fun onClickedConfirmPrintSuccessfully() {
        Handler().postDelayed(
            {
                clearImageToPrintView()
            },
            3000L
        )
    }

    /**
     * Resets the progress state and image transform, then clears the panel only when more images
     * are waiting, keeping the printer status controls usable.
     */
    override fun onPrintImageSuccess() {
        resetPrintingImageState()
        // If there has more image need to print in queue, we not show complete state, just clear image and processing next image to print
        if (mPrintQueuePresenter.isHaveGreenDots()) {
            clearImageToPrintView(true)
        }
    }

    /**
     * For non-PlutoII printers the printing image fades out and, when that animation ends, the
     * done icon is made visible and fades in; PlutoII printers only get the button container and
     * the kitty view hidden.
     */
    fun showPrintCompleteAnimation() {
        binding?.dialogPrintingProcess?.run {
            printQueueButtonContainer.visible()
            if (!isPlutoII()) {
                imageClone.gone()
                val animFadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out)
                val animFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in)
                animFadeOut.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {}

                    override fun onAnimationEnd(animation: Animation?) {
                        imgPrintDone.visible()
                        imgPrintDone.startAnimation(animFadeIn)
                    }

                    override fun onAnimationRepeat(animation: Animation?) {}
                })
                imgPrintingDialog.invisible()
                imgPrintingDialog.startAnimation(animFadeOut)
            }
            checkDisplayPrintKittyView(isShow = false)
        }
    }

    /**
     * The empty queue text and the printing next text swap places, so exactly one of them is
     * visible after each call.
     */
    override fun showAlertEmptyQueueDialog(isVisible: Boolean) {
        binding?.run {
            if (isVisible) {
                textNoPhoto.visibility = View.VISIBLE
                staticText.visibility = View.GONE
            } else {
                textNoPhoto.visibility = View.GONE
                staticText.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Passes the delete flag so the adapter can draw rows in delete mode, then updates the empty
     * queue message from the new size.
     */
    override fun onLoadListPrintingImage(listPrintingImageQueue: ArrayList<ImageQueue>) {
        mAdapter?.setListQueue(listPrintingImageQueue, isDelete)
        checkListPrintQueue()
    }

    /**
     * In delete mode back only leaves delete mode; otherwise the screen pops. It returns true in
     * both cases, so the host does not handle back itself.
     */
    override fun onBackPressed(): Boolean {
        if (isDelete) {
            cancelDelete()
        } else {
            popBackStack()
            trackingExitEventFirebase()
        }
        return true
    }

    /**
     * The animation guard is cleared before super.onResume so a print in progress can restart its
     * animation on return.
     */
    override fun onResume() {
        mPrintQueuePresenter.onResume()
        isAnimationRestarted = false
        super.onResume()
    }

    override fun getTitleScreen(): Any {
        return getTranslatedString(R.string.printQueueScreenTitle)
    }

    /**
     * The pre-draw listener is removed by reference here; initView adds it again only when the
     * view is rebuilt.
     */
    override fun onPause() {
        mPrintQueuePresenter.onPause()
        binding?.dialogPrintingProcess?.viewPrintingProcess?.viewTreeObserver?.removeOnPreDrawListener(
            mOnPreDrawListener
        )
        super.onPause()
    }

    fun getMainThread(): Executor {
        return mMainThread
    }

    /**
     * The presenter is told about the disconnect right away on the calling thread, while the view
     * update is queued to the main thread; the print button stays untouched in delete mode.
     */
    override fun onError(error: PrinterError) {
        super.onError(error)
        if (error == PrinterError.DISCONNECT) {
            mMainThread.execute {
                mCurrentPrinter = null
                if (!isDelete) {
                    binding?.apply {
                        dialogPrintingProcess?.btnPrintQueue?.isEnabled = false
                    }
                }
            }
            mPrintQueuePresenter.setDisconnectPrinter()
        }
    }

    /**
     * Applies a printer status update on the main thread: it shows or hides the PlutoII smartsheet
     * scan from its queue flags, refreshes the printer icon and, outside delete mode, clears a
     * busy error once the queue is READY, enables printing only with a printer, a marked image and
     * a closed cover, and tracks the battery warning.
     */
    override fun notifyStatusPrinter(printerInfo: PrinterInfo?, errorPrinterError: PrinterError?) {
        binding?.dialogPrintingProcess?.let { dialogPrintingProcess ->
            mMainThread.execute {
                mCurrentPrinter = printerInfo
                if (isPlutoII()) {
                    mCurrentPrinter?.let { currentPrinter ->
                        if (Printer2PrintQueueFlags(currentPrinter.printerQueueFlags).isScanningSmartSheet()) {
                            startProcessAnimation()
                            dialogPrintingProcess.smartsheetContainer.visible()
                        } else {
                            dialogPrintingProcess.smartsheetContainer.gone()
                        }
                    }
                } else if (printerInfo == null) {
                    dialogPrintingProcess.smartsheetContainer.gone()
                }
                updatePrinterImage()
                if (!isDelete) {
                    if (isPrinterErrorBusy && printerInfo != null &&
                        printerInfo.printerQueueStatus == PrinterQueueStatus.READY.hex
                    ) {
                        isPrinterErrorBusy = false
                        PhotoPrinterApplication.getInstance().isRecoverErrorWhenPrint = false
                    }
                    val isCoverClose = checkEnableCoverClose(mCurrentPrinter)
                    checkAutoCloseDialogErrorWithTutorial(printerInfo, isCoverClose)
                    dialogPrintingProcess.btnPrintQueue.isEnabled =
                        printerInfo != null && mPrintQueuePresenter.isHaveGreenDots() && isCoverClose
                    if (printerInfo != null) {
                        // A battery level equal to the start of UN_CONNECTED hides the photo
                        // overlay.
                        if (printerInfo.batteryLevel == ConfigurationConstant.BatteryLevel.UN_CONNECTED.start) {
                            dialogPrintingProcess.imageOpacity.invisible()
                        }
                        if (mPrinterService.getCurrentPrinterBatteryLevel() != printerInfo.batteryLevel) {
                            mPrinterService.setCurrentPrinterBatteryLevel(printerInfo.batteryLevel)
                        }
                        val start = ConfigurationConstant.BatteryLevel.WARNING.start
                        val end = ConfigurationConstant.BatteryLevel.WARNING.end
                        val currentBatteryLevel = mPrinterService.getCurrentPrinterBatteryLevel()
                        // The warning shows once on entering the WARNING range, start inclusive
                        // and end exclusive. For example, at level 28 the flag is cleared only if
                        // usbStatus is 1, while at 31 it is cleared either way, so a later drop
                        // into the range warns again.
                        if (currentBatteryLevel in start until end) {
                            if (!isShowMessageWarningBattery) {
                                isShowMessageWarningBattery = true
                                showMessagePrintQueueView()
                            }
                        } else if (isShowMessageWarningBattery) {
                            // Allow the low battery warning again once the battery has recovered
                            val isChargingAboveLowLevel =
                                mPrinterService.getCurrentPrinterBatteryLevel() > 25 &&
                                        mPrinterService.getCurrentPrinter()?.usbStatus == 1
                            if (isChargingAboveLowLevel || mPrinterService.getCurrentPrinterBatteryLevel() > 30) {
                                isShowMessageWarningBattery = false
                            }
                        }
                    } else {
                        // Losing the printer hides the PlutoII paper jam dialog and clears the
                        // battery warning flag so the next low reading warns again.
                        hideDialogPaperJamPlutoII()
                        isShowMessageWarningBattery = false
                    }
                }
            }
        }
    }

    /**
     * Any non-null status means a printer is reachable, so a visible disconnect tutorial is
     * closed; other tutorial types stay open.
     */
    private fun checkAutoCloseDialogErrorWithTutorial(printerInfo: PrinterInfo?, isCoverClose: Boolean) {
        if (printerInfo != null) {
            val printQueueActivity = activityParent as? PrintQueueActivity
            if (printQueueActivity?.getCurrentErrorTypeTutorial() == PrinterError.DISCONNECT &&
                printQueueActivity?.overlayGuide?.isVisible == true
            ) {
                printQueueActivity?.closeDialogErrorWithTutorial()
            }
        }
    }

    /**
     * The delete button is enabled only while the adapter list has at least one image.
     */
    private fun checkListImageQueue() {
        val isEnable = mAdapter?.getListDataChanged()?.size!! > 0
        binding?.imageDeleteImage?.isEnabled = isEnable
    }

    /**
     * With a next image waiting, the buttons are hidden and the current bitmaps stay in place
     * until the next image replaces them; without one, both image views are emptied and hidden and
     * the loading views turned off.
     */
    private fun clearImageToPrintView(haveNextImage: Boolean = false) {
        binding?.dialogPrintingProcess?.run {
            if (haveNextImage)
                printQueueButtonContainer.invisible()
            else
                printQueueButtonContainer.visible()
            pbPrintingPltII.resetSweepAngle()

            mImagePath = null
            if (!haveNextImage) {
                ivPrintingPhoto.setImageBitmap(null)
                ivPrintingImage.setImageBitmap(null)
                ivPrintingPhoto.invisible()
                ivPrintingImage.invisible()
                enableViewLoading(false)
            }
            setEnableImagePrintStatus(!isDelete)
        }
    }

    /**
     * Any real error resets the progress state. In delete mode the error is only remembered for
     * showErrorDialogAfterCancelDelete; otherwise the panel is cleared, the queue reloaded and the
     * delete button state refreshed.
     */
    fun printError(error: PrinterError) {
        binding?.dialogPrintingProcess?.run {
            if (error != PrinterError.NO_ERROR) {
                resetPrintingImageState()
            }
            if (isDelete) {
                mIsHaveErrorWhenDelete = true
                return@run
            }

            printQueueButtonContainer.visible()
            checkDisplayPrintKittyView(isShow = false)
            hideLoading()
            mImagePath = null
            ivPrintingPhoto.setImageBitmap(null)
            ivPrintingPhoto.invisible()
            imageOpacity.invisible()
            enableViewLoading(false)
            resetListFromQueue()
            if (isDelete) {
                mAdapter?.setDeleteView()
                setEnableImagePrintStatus(false)
                btnPrintQueue.isEnabled = mCurrentPrinter != null
            }
            checkListImageQueue()
        }
    }

    /**
     * Drops the remembered delete-mode error and the current image path, so a cancelled delete
     * shows no stale error dialog.
     */
    fun resetPrintingImageWhenError() {
        mIsHaveErrorWhenDelete = false
        mImagePath = null
    }

    /**
     * Disabled controls are drawn at 0.3 alpha so they look inactive, as well as ignoring clicks.
     */
    private fun setEnableImagePrintStatus(enable: Boolean) {
        binding?.run {
            btnPrinterStatus.isEnabled = enable
            imageStatusPrint.isEnabled = enable
            if (enable) {
                imageStatusPrint.alpha = 1f
            } else {
                imageStatusPrint.alpha = 0.3f
            }

            txtPrinterBatteryPrintQueue.isEnabled = enable
        }
    }

    /**
     * Leaves delete mode: restores icons and the bottom menu, reloads the list, and re-enables the
     * status controls and print button only if no image is printing. Printing mode and dragging
     * are restored, then any error held during deletion is shown.
     */
    private fun cancelDelete() {
        binding?.run {
            isDelete = false
            (activityParent as? PrintQueueActivity)?.disableBottomMenu(false)
            iconNavigation.setImageResource(R.drawable.selected_common_arrow_left)
            imageDeleteImage.setImageResource(R.drawable.selector_button_delete)
            resetListFromQueue()
            if (!isPrintingImage()) {
                setEnableImagePrintStatus(true)
                dialogPrintingProcess.btnPrintQueue.isEnabled = mCurrentPrinter != null && mPrintQueuePresenter.isHaveGreenDots()
                dialogPrintingProcess.imageClone.gone()
            }
            setModePrint(PrintImageQueue.StatusPrint.ENABLE_PRINT)
            itemTouchHelperCallback.setDragEnable(true)
            checkListImageQueue()
            showErrorDialogAfterCancelDelete()
        }
    }

    /**
     * Shows the given image in the panel again and reloads the queue list.
     */
    fun resetImagePrintWhenError(imagePath: String) {
        setImagePrintingProcess(imagePath)
        resetListFromQueue()
    }

    /**
     * Entering delete mode also switches the presenter to DISABLE_PRINT and turns off drag
     * reordering, so no image starts printing while rows are being removed.
     */
    fun showViewDelete() {
        binding?.run {
            isDelete = true
            iconNavigation.setImageResource(R.drawable.selector_cancel_delete)
            imageDeleteImage.setImageResource(R.drawable.selector_confirm_delete)
            dialogPrintingProcess.run {
                btnPrintQueue.isEnabled = false
            }
            setEnableImagePrintStatus(false)
            setModePrint(PrintImageQueue.StatusPrint.DISABLE_PRINT)
            itemTouchHelperCallback.setDragEnable(false)
            dialogPrintingProcess.imageClone.gone()
            (activityParent as? PrintQueueActivity)?.disableBottomMenu(true)
        }
    }

    /**
     * Keeps the local flag in step with the presenter's print mode; startActionPrinting relies on
     * the local copy.
     */
    fun setModePrint(statusPrint: PrintImageQueue.StatusPrint) {
        isDisablePrint = statusPrint == PrintImageQueue.StatusPrint.DISABLE_PRINT
        mPrintQueuePresenter.setModePrintImage(statusPrint)
    }

    private fun checkListPrintQueue() {
        val isEmpty = mAdapter?.getListDataChanged()?.size == 0
        if (isEmpty) {
            showAlertEmptyQueueDialog(true)
        } else {
            showAlertEmptyQueueDialog(false)
        }
    }

    /**
     * Any pending hide and running fade are cancelled first, so each call restarts the 5 second
     * display from zero. For the all printed message it also refreshes the empty queue text and
     * schedules the panel clear 3 seconds later.
     */
    fun showMessagePrintQueueView(isPrintAllImageSuccess: Boolean = false) {
        binding?.run {
            val message = if (isPrintAllImageSuccess) {
                getTranslatedString(R.string.printQueueScreenPrintSuccessMessage)
            } else {
                getTranslatedString(R.string.generalBatteryLowToastMessage)
            }
            tvMessagePrintQueue.text = message
            val messageView = viewMessagePrintQueue
            messageView.removeCallbacks(runnableHideMessagePrintQueue)
            messageView.animate().cancel()
            messageView.post {
                messageView.fadeIn()
            }
            messageView.postDelayed(
                runnableHideMessagePrintQueue,
                TIME_DELAY_SHOW_MESSAGE_PRINT_QUEUE
            )
            if (isPrintAllImageSuccess) {
                checkListPrintQueue()
                onClickedConfirmPrintSuccessfully()
            }
        }
    }

    /**
     * Removes the image now being printed from the adapter's list.
     */
    private fun printSuccessCurrentImage() {
        mAdapter?.removeImagePrinted()
    }

    /**
     * A reported 99 is shown as complete: the text reads 100, the bar is set to 100 and switched
     * to the success colour, so 98 shows "98" but 99 shows "100". On PlutoII the text follows the
     * bar's draw callback instead of being set directly.
     */
    fun setProgress(percentage: Int) {
        binding?.dialogPrintingProcess?.run {
            if (isPlutoII()) {
                processContainerPltII.invisible()
                pbPrintingPltII.setColorProgress(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.color_basic_new_ui,
                        null
                    )
                )
                pbPrintingPltII.setPercent(percentage)
                pbPrintingPltII.onDrawProgress = {
                    textPercentPltII.text = it.toString()
                }
                if (percentage == 99) {
                    textPercentPltII.text = "100"
                    pbPrintingPltII.setPercent(100f)
                    pbPrintingPltII.setColorProgressSuccess()
                }
            } else {
                pbPrinting.setPercent(percentage)
                textPercent.text = percentage.toString()
                if (percentage == 99) {
                    textPercent.text = "100"
                    pbPrinting.setPercent(100f)
                    pbPrinting.setColorProgressSuccess()
                }
            }
        }
    }

    /**
     * Because a StateFlow skips values equal to the current one, collectors see each new
     * percentage once, which the check for 50 in printingAnimationPlutoII relies on.
     */
    fun setPrintingProgress(percentage: Int) {
        _printingProcessState.value = percentage
    }

    /**
     * Runs once per image because of isAnimationRestarted. The duration is 25000 ms when under
     * 5000 ms are left, otherwise 30000 minus the time left, so 20000 ms left gives a 10000 ms
     * slide. Non-PlutoII printers only show the process container.
     */
    private fun startPrintingAnimation(timeLeft: Long = 0) {
        if (isAnimationRestarted) return

        val processImageHeight = binding?.dialogPrintingProcess?.ivPrintingImage?.height ?: 0
        val distance = processImageHeight + 2 * resources.getDimension(R.dimen.printing_image_margin)
        val animationDuration = if (timeLeft < TIME_DELAY_SHOW_MESSAGE_PRINT_QUEUE) {
            25000L
        } else {
            30000L - timeLeft
        }
        isAnimationRestarted = true

        if (isPlutoII()) {
            printingAnimationPlutoII(timeLeft, animationDuration, distance)
        } else {
            printingVisualization()
        }
    }

    private fun printingVisualization() {
        binding?.dialogPrintingProcess?.apply {
            processContainerPltII.visible()
        }
    }

    /**
     * Any earlier progress collector is cancelled first. With time left the image is positioned
     * and animated at once; with none, the slide waits until progress reaches 50. The collector
     * never completes by itself and ends only when cancelled or the fragment's lifecycle scope
     * ends.
     */
    private fun printingAnimationPlutoII(timeLeft: Long, animationDuration: Long, distance: Float) {
        printingProcessAnimationJob?.cancel()
        val progressMax = 100
        if (timeLeft > 0) {
            printingProcessAnimationJob = lifecycleScope.launch {
                withContext(Dispatchers.Main) {
                    setUpPrintingAnimationPosition(timeLeft)
                    printingAnimation(timeLeft, animationDuration, distance)
                }

                printingProcessState.collect { progress ->
                    binding?.dialogPrintingProcess?.pbPrintingPltII?.setPercent(min(progress, progressMax))
                }
            }
        } else {
            val startAnimationProgressValue = 50
            printingProcessAnimationJob = lifecycleScope.launch {
                printingProcessState.collect { progress ->
                    binding?.dialogPrintingProcess?.pbPrintingPltII?.setPercent(min(progress, progressMax))
                    // Start the printing animation once the progress reaches the start value
                    if (progress == startAnimationProgressValue) {
                        printingAnimation(timeLeft, animationDuration, distance)
                    }
                }
            }
        }
    }

    /**
     * The image slides up to -distance from wherever setUpPrintingAnimationPosition left it, then
     * the done mark fades in for 1 second, then after a 2 second pause the mark and image fade out
     * together. When less than 5000 ms are left, the start waits for the rest of that 5000 ms.
     */
    internal fun printingAnimation(timeLeft: Long, animationDuration: Long, distance: Float) {
        binding?.dialogPrintingProcess?.run {
            processContainerPltII.invisible()
            val animationY =
                ObjectAnimator.ofFloat(ivPrintingImage, "translationY", -distance).apply {
                    duration = animationDuration
                }
            val animation =
                ObjectAnimator.ofFloat(ivPrintingDonePltII, "alpha", 0f, 1f).apply {
                    duration = 1000L
                }
            val animationDoneFadeOut =
                ObjectAnimator.ofFloat(ivPrintingDonePltII, "alpha", 1f, 0f).apply {
                    duration = 1000L
                }
            val animationImageFadeOut =
                ObjectAnimator.ofFloat(ivPrintingImage, "alpha", 1f, 0f).apply {
                    duration = 1000L
                }
            val animationFadeOut = AnimatorSet().apply {
                playTogether(animationDoneFadeOut, animationImageFadeOut)
                startDelay = 2000L
            }
            AnimatorSet().apply {
                play(animationY).before(animation).before(animationFadeOut)
                startDelay =
                    if (timeLeft < TIME_DELAY_SHOW_MESSAGE_PRINT_QUEUE) TIME_DELAY_SHOW_MESSAGE_PRINT_QUEUE - timeLeft else 0L
            }.start()
        }
    }

    /**
     * Animates belowContainer's height, not a translation, from its current height to the target.
     * A call made while the previous animation is still running is ignored rather than queued.
     */
    private fun translateBelowContainer(translateY: Float, animationDuration: Long) {
        binding?.also {
            if (animator?.isRunning == true) {
                return
            }

            animator = ValueAnimator.ofInt(
                it.belowContainer.height,
                translateY.toInt()
            )
            animator?.addUpdateListener { valueAnimator ->
                val animatedValue = valueAnimator.animatedValue as Int
                val layoutParams = it.belowContainer.layoutParams
                layoutParams.height = animatedValue
                it.belowContainer.layoutParams = layoutParams
            }
            animator?.duration = animationDuration
            animator?.start()
        }
    }

    /**
     * The progress animation is loaded a second time so the smartsheet icon gets its own Animation
     * instance apart from the printer image.
     */
    private fun startProcessAnimation() {
        binding?.dialogPrintingProcess?.run {
            val animation = AnimationUtils.loadAnimation(
                PhotoPrinterApplication.getInstance(),
                R.anim.printing_progress
            )
            if (isPlutoII()) {
                animation.interpolator = LinearInterpolator()
                ivPrintingDialogPltII.startAnimation(animation)
            } else {
                animation.interpolator = LinearInterpolator()
                imgPrintingDialog.startAnimation(animation)
            }
            AnimationUtils.loadAnimation(
                PhotoPrinterApplication.getInstance(),
                R.anim.printing_progress
            ).apply {
                this.interpolator = LinearInterpolator()
            }.also {
                ivSmartSheetProcess.startAnimation(it)
            }
        }
    }

    /**
     * Undoes what printingAnimation leaves behind, restoring alpha 1 and no offset, and sets
     * progress back to 0 so the next image starts from a fresh state.
     */
    private fun resetPrintingImageState() {
        mAdapter?.notifyDataSetChanged()
        binding?.dialogPrintingProcess?.ivPrintingImage?.alpha = 1f
        binding?.dialogPrintingProcess?.ivPrintingImage?.translationY = 0f
        _printingProcessState.value = 0
    }

    /**
     * Reads the service on every call, so two checks in one method can disagree if the printer
     * changes between them.
     */
    internal fun isPlutoII(): Boolean {
        val currentPrinter = PrinterService.getInstance().getCurrentPrinter()
        return currentPrinter != null && currentPrinter.isPlutoII()
    }

    /**
     * Same rule as checkListImageQueue: the delete button is enabled only for a non-empty list.
     */
    private fun enableButtonDelete() {
        binding?.run {
            imageDeleteImage?.isEnabled = mAdapter?.getListDataChanged()?.size!! > 0
        }
    }

    /**
     * Refreshes the whole adapter once for each row whose path matches the printing image, so the
     * rows can redraw their printing state.
     */
    private fun checkImagePathInQueue(imagePath: String?) {
        val list = mAdapter?.getListDataChanged()
        val size = list!!.size
        for (i in 0 until size) {
            val item = mAdapter!!.getListDataChanged()!![i]
            if (item.imagePath == imagePath) {
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Decodes the image file on the calling thread and shows it in the panel. PlutoII printers use
     * the plain printing image; others use the photo view with an overlay, tinted with a multiply
     * colour filter unless a lib is being applied.
     */
    private fun setImagePrintingProcess(imagePath: String? = null, isLibApplying: Boolean = false) {
        binding?.dialogPrintingProcess?.run {
            resetListFromQueue()
            if (isPlutoII()) {
                mImagePath = imagePath
                if (mLastBitmap != null && mLastBitmap!!.isRecycled()) {
                    mLastBitmap!!.recycle()
                    mLastBitmap = null
                    return@run
                }
                mLastBitmap = BitmapFactory.decodeFile(imagePath)
                ivPrintingImage.visible()
                ivPrintingImage.setImageBitmap(mLastBitmap)
            } else {
                mImagePath = imagePath
                mLastBitmap?.recycle()

                mLastBitmap = BitmapFactory.decodeFile(imagePath)

                ivPrintingPhoto.visible()
                ivPrintingPhoto.setImageBitmap(mLastBitmap)
                imageOpacity.visible()
                if (!isLibApplying) {
                    ivPrintingPhoto.setColorFilter(
                        ResourcesCompat.getColor(resources, R.color.background_image, null),
                        PorterDuff.Mode.MULTIPLY
                    )
                    imageOpacity.setBackgroundResource(R.drawable.background_printing_photo_print_queue)
                } else {
                    imageOpacity.setBackgroundResource(R.color.dialog_background)
                }
            }
        }
    }

    /**
     * Loading and the printer status controls are opposites: showing loading disables the status
     * controls and hiding it enables them.
     */
    private fun enableViewLoading(enable: Boolean) {
        binding?.dialogPrintingProcess?.run {
            if (enable) {
                if (isPlutoII()) {
                    sendingProgressContainer.visible()
                } else {
                    relativeLayoutLoading.visible()
                    imageOpacity.visible()
                }
            } else {
                if (isPlutoII()) {
                    sendingProgressContainer.invisible()
                } else {
                    imageClone.gone()
                    relativeLayoutLoading.invisible()
                    imageOpacity.invisible()
                }
                checkDisplayPrintKittyView(false)
            }
        }
        setEnableImagePrintStatus(!enable)
    }

    /**
     * Clearing the first printing section flag before scanning makes the scan run once per
     * printing section, not once per image.
     */
    private fun startScanningSmartsheetAnimation() {
        // Return in case no printer connected
        if (mCurrentPrinter == null) return

        binding?.dialogPrintingProcess?.run {
            smartsheetContainer?.visible()
        }
        startProcessAnimation()
        mPrinterService.setFirstPrintingSectionState(false)
        mPrinterService.scanningSmartsheet()
    }

    /**
     * A delete tap on a swiped row goes through deleteImages, which asks for confirmation before
     * removing anything.
     */
    private fun attachDragAndSwipePrintQueueHelper() {
        itemTouchHelperCallback = object : DragAndSwipePrintQueueHelper(PhotoPrinterApplication.getInstance(), mAdapter) {
            override fun onClickDeleteItem(position: Int) {
                deleteImages(position)
            }
        }
        itemTouchHelperCallback.attachToRecyclerView(binding?.recyclerViewQueue)
    }

    /**
     * Shows the image the presenter reports as sending or printing: panel buttons hidden, loading
     * shown, label chosen from the state, image loaded, and the printing row removed from the
     * list. With nothing printing the loading view is hidden. The list is reloaded at the end
     * either way.
     */
    override fun showSendingImage(isPrintNextImageQueue: Boolean) {
        resetListFromQueue()
        val state = mPrintQueuePresenter.checkStatusPrintingImageState()
        isAnimationRestarted = false
        if (state != null) {
            binding?.dialogPrintingProcess?.printQueueButtonContainer?.invisible()
            enableViewLoading(true)
            if (isLibApplying) {
                setStatePrinting(R.string.text_view_processing)
                setImagePrintingProcess(state.image.imagePath, isLibApplying = true)
                printSuccessCurrentImage()
            } else {
                setStatePrinting(
                    when (state.state) {
                        PrintImageQueue.State.SENDING -> R.string.text_view_sending
                        else -> R.string.text_view_printing
                    }
                )
                setImagePrintingProcess(state.image.imagePath)
                printSuccessCurrentImage()
                setProgress(state.percentage)
            }
            checkImagePathInQueue(state.image.imagePath)
            // When moving on to the next queued image the printed row removal runs a second time.
            if (isPrintNextImageQueue) {
                printSuccessCurrentImage()
            }
            trackingAnalyticManager.logScreenTracking(EventTracking.PRINT_IMAGE_VIEW)
        } else {
            enableViewLoading(false)
        }
        mPrintQueuePresenter.showListImageQueue()
        enableButtonDelete()
    }

    /**
     * Switches the panel between the sending, printing and processing layouts. For PlutoII
     * printing it also asks the service whether a smartsheet is present and how many seconds are
     * left, starting the slide from that time.
     */
    fun setStatePrinting(titleID: Int) {
        binding?.dialogPrintingProcess?.run {
            resetListFromQueue()
            checkDisplayPrintKittyView(isShow = true)
            startProcessAnimation()
            if (!isPlutoII()) {
                sendingProgressContainer.invisible()
            }
            when (titleID) {
                R.string.text_view_printing -> {
                    if (isPlutoII()) {
                        sendingProgressPltII.invisible()
                        processContainerPltII.visible()
                        printingDoneContainerPltII.invisible()
                        mPrinterService.scanningSmartsheetState { hasSmartsheet ->
                            smartsheetContainer.post {
                                if (hasSmartsheet != true) {
                                    smartsheetContainer.gone()
                                } else {
                                    smartsheetContainer.visible()
                                }
                            }
                        }
                        mPrinterService.printingTimeLeft { time ->
                            val timeLeft = (time ?: 0L) * 1000L
                            // Posted so ivPrintingImage has its laid-out height before the slide
                            // distance is computed.
                            ivPrintingImage.post {
                                startPrintingAnimation(timeLeft)
                            }
                        }
                    } else {
                        sendingProgress.gone()
                        printingDialog.visible()
                        imgPrintingDialog.visible()
                        imgPrintDone.invisible()
                    }
                }
                R.string.text_view_sending -> {
                    if (isPlutoII()) {
                        sendingProgressPltII.visible()
                        processContainerPltII.invisible()
                        printingDoneContainerPltII.invisible()
                    } else {
                        // Non-PlutoII printers start the smartsheet scan on the first send of a
                        // printing section only.
                        if (mPrinterService.isFirstPrintingSection()) {
                            startScanningSmartsheetAnimation()
                        }
                        sendingProgress.visible()
                        printingDialog.invisible()
                    }
                }
                R.string.text_view_processing -> {
                    if (isPlutoII()) {
                        resetPrintingImageState()
                        sendingProgressPltII.invisible()
                        processContainerPltII.visible()
                        printingDoneContainerPltII.invisible()
                    } else {
                        sendingProgress.gone()
                        printingDialog.visible()
                        imgPrintingDialog.visible()
                        imgPrintDone.invisible()
                    }
                }
            }
        }
    }

    /**
     * Yes removes the item at pos; No clears the swipe buttons and redraws that row so it slides
     * back closed.
     */
    fun deleteImages(pos: Int) {
        if (mAdapter != null) {
            confirmDeleteDialog = AlertDialogUtils.showMessageDialog(
                context = context,
                title = getTranslatedString(R.string.printQueueScreenConfirmDeleteInQueueTitle),
                message = getTranslatedString(R.string.printQueueScreenConfirmDeleteInQueueMessage),
                textButtonYes = getTranslatedString(R.string.printQueueScreenConfirmDeleteInQueuePositiveButton),
                textButtonNo = getTranslatedString(R.string.printQueueScreenConfirmDeleteInQueueNegativeButton),
                callBack = { clickType ->
                    when (clickType) {
                        AlertDialogUtils.TYPE_YES -> {
                            removePrintImage(pos)
                        }
                        AlertDialogUtils.TYPE_NO -> {
                            itemTouchHelperCallback.buttons.clear()
                            mAdapter?.notifyItemChanged(pos)
                        }
                    }
                },
                isCancelable = true
            )
        }
    }

    /**
     * A heart precut image on a printer that is not PlutoII only gets a warning dialog; the print
     * request still goes ahead. In delete mode printing starts only for idType 1, which first
     * leaves delete mode; any other idType then does nothing.
     */
    fun startPrintImage(idType: Int) {
        val printingImageEntity = mPrinterService.getImageStatusPrint()
        if (printingImageEntity != null) {
            if (printingImageEntity.isPrecut == StatusPrecut.PRECUT_HEART.value) {
                val currentPrinterModel = PrinterService.getInstance().getCurrentPrinter()
                if (currentPrinterModel != null && !currentPrinterModel.isPlutoII()) {
                    AlertDialogUtils.showMessageDialog(
                        requireContext(),
                        message = getTranslatedString(R.string.printerNotSupportedHeartShapeMessage),
                        textButtonYes = getTranslatedString(R.string.printerNotSupportedHeartShapeButton),
                        isCancelable = false
                    ) { }
                }
            }
        }
        binding?.dialogPrintingProcess?.run {
            if (mPrinterService.isFirstPrintingSection() && !isPlutoII()) {
                startScanningSmartsheetAnimation()
            }

            if (isPlutoII()) {
                printQueueButtonContainer.invisible()
                viewPrintingDialog.invisible()
            } else {
                viewPrintingDialog.visible()
            }

            if (!isPrintingImage()) {
                if (!isPlutoII()) {
                    viewPrintingDialog.visible()
                    ivPrintingPhoto.visible()
                }
                if (isDelete) {
                    if (idType == 1) {
                        cancelDelete()
                        mPrintQueuePresenter.printImage()
                    }
                } else {
                    mPrintQueuePresenter.printImage()
                }
            }
        }
    }

    override fun onClickedConfirmPrinterError(error: PrinterError) {}

    /**
     * Dismisses the empty image dialog and stops the smartsheet countdown collector, which is not
     * bound to the view lifecycle.
     */
    override fun onDestroyView() {
        emptyImageDialog?.dismiss()
        scanningSmartsheetJob?.cancel()
        scanningSmartsheetJob = null
        super.onDestroyView()
    }

    /**
     * Shows the error held back while in delete mode, then clears it so it appears only once.
     */
    private fun showErrorDialogAfterCancelDelete() {
        if (mIsHaveErrorWhenDelete) {
            mIsHaveErrorWhenDelete = false
            (activityParent as? PrintQueueActivity)?.showErrorDialog()
        }
    }

    /**
     * After the presenter changes the image status, the print button is enabled only with a marked
     * image, a printer, and a closed cover.
     */
    fun changeStatusImage(itemImageChangeStatus: ImageQueue) {
        mPrintQueuePresenter.setStatusImage(itemImageChangeStatus)
        binding?.run {
            dialogPrintingProcess?.btnPrintQueue?.isEnabled =
                mPrintQueuePresenter.isHaveGreenDots() && mCurrentPrinter != null && checkEnableCoverClose(mCurrentPrinter)
        }
    }

    fun setOrderImageQueue(itemImageChangeStatus: ImageQueue) {
        mPrintQueuePresenter.setOrderImage(itemImageChangeStatus)
    }

    private fun trackingExitEventFirebase() {
        firebaseTrackingManager.logScreen(EventNameFirebase.EXIT_SCREEN_PRINT_QUEUE)
    }

    override fun updateAddedPrinterByNFC(printerInfo: PrinterInfo) {
        pairingFlowManager.reloadOpeningPrinters()
    }

    /**
     * Places the popup anchor at the horizontal centre and bottom edge of the status icon; a rect
     * at left 100, top 50 for a 40 by 40 icon gives (120, 90). No binding or no position gives (0,
     * 0).
     */
    private fun calculatePivotPointExpendPopup(): PointF {
        binding?.also {
            it.imageStatusPrint?.also { view ->
                return view.getPosition()?.let { rect: Rect ->
                    PointF(rect.left.toFloat() + view.width / 2, rect.top + (view.height.toFloat()))
                } ?: PointF()
            }
        }
        return PointF()
    }

    override fun initData(data: Bundle?) {
    }

    override fun getLayoutId(): Int = R.layout.fragment_print_queue

    override fun isShowToolbar(): Boolean {
        return false
    }

    /**
     * Does nothing unless a kitty device is connected; hiding also resets the animation so it
     * starts from the beginning next time.
     */
    private fun checkDisplayPrintKittyView(isShow: Boolean) {
        if (HelloKittyMode.isKittyDeviceConnected) {
            binding?.dialogPrintingProcess?.viewKittyPrint?.visibility =
                if (isShow) View.VISIBLE else View.INVISIBLE
            if (isShow) {
                binding?.dialogPrintingProcess?.viewKittyPrint?.play()
            } else  {
                binding?.dialogPrintingProcess?.viewKittyPrint?.reset()
            }

        }
    }

    /**
     * Turns off long press drag for the rows through the drag helper.
     */
    fun disableLongPress() {
        itemTouchHelperCallback.setMIsEnableDragItem(isEnable = false)
    }

    /**
     * Takes the list container height as screen width divided by the ratio, the same rule as its
     * dimensionRatio, then subtracts the puller, the static text and their margins. With width
     * 1080 and ratio 1.2 that starts from 900. It returns 0 when there is no binding.
     */
    fun getHeightRecyclerView(): Int {
        val ratio = getBelowContainerRatio(requireContext())
        val screenHeight = ScreenUtils.getScreenWidth(requireContext()) / ratio
        binding?.run {
            val heightPuller =
                puller.measuredHeight + ((puller.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                    ?: 0) + ((puller.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
            val heightStaticText = getTextViewHeight(staticText) + ((staticText.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                ?: 0) + ((staticText.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)

            return (screenHeight - heightPuller - heightStaticText - ((recyclerViewGroup.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
                ?: 0)).toInt()
        }
        return 0
    }

    /**
     * Measures the text at its current width with unlimited height, so wrapped lines count in the
     * result.
     */
    private fun getTextViewHeight(textView: TextView): Int {
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
            textView.width,
            View.MeasureSpec.AT_MOST
        )
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
            0,
            View.MeasureSpec.UNSPECIFIED
        )
        textView.measure(widthMeasureSpec, heightMeasureSpec)
        return textView.measuredHeight
    }

    /**
     * If the current fragment's activity is not a PhotoPrinterActivity, the host activity is
     * restarted instead of pushing the home screen.
     */
    private fun backToHomeScreen() {
        val currentActivity = activityParent?.getCurrentFragment()?.activity
        if (currentActivity !is PhotoPrinterActivity) {
            activityParent?.onActivityIsDestroyedAndRestart()
            return
        }
        pushFragment(HomeView(), true)
    }

    /**
     * Sets the ConstraintLayout ratio as "H,ratio:1" so the container height comes from its width;
     * a ratio of 1.2 on a 1080 wide container gives 900.
     */
    private fun setHeightBelowContainer() {
        context?.let {
            belowContainerRatio = getBelowContainerRatio(it)
        }

        val layoutParama = binding?.run{
            belowContainer?.layoutParams
        } as ConstraintLayout.LayoutParams

        layoutParama.run {

            dimensionRatio = "H,$belowContainerRatio:1"

            binding?.run{
                belowContainer?.layoutParams = layoutParama
            }
        }
    }

    /**
     * Tablets and screens with an aspect ratio under 1.95 get 1.75, a shorter list; on a 1080 wide
     * screen that is 617 versus 900 at 1.2.
     */
    fun getBelowContainerRatio(context: Context) : Float {
        return if (DetectTablet.isTablet(context) || ScreenUtils.getScreenAspectRatio(context = context) < RATIO_SMALL_SCREEN) 1.75f else 1.2f
    }

    /**
     * The 200 ms delay lets list rows lay out before the tooltip is anchored to the first row's
     * status icon. A forced call shows it without recording it; otherwise it shows once, only
     * while an image is printing and the first queued image is marked to print.
     */
    override fun showTooltipPrintPause(isForce: Boolean) {
        binding?.run {
            mToolsTip?.let { tooltip ->
                if (tooltip.isTooltipShow()) {
                    mToolsTip?.dismissTooltip()
                }
            }

            recyclerViewQueue.postDelayed({
                if (recyclerViewQueue.childCount > 0) {
                    if (isForce) {
                        val view = recyclerViewQueue.getChildAt(0)?.findViewById<View>(R.id.status_print_image)
                        if (view?.isViewVisible() == true) {
                            mToolsTip = view.showToolTip(message = getTranslatedString(R.string.printQueueScreenTapToPauseToolTip),
                                marginTop = 20)
                            trackingDisplayedTooltipTapToPauseDialogFirebase()
                        }
                    } else if (!SharedPreferenceCommon.isShowedTooltipsPrintPause() &&
                        mPrinterService.getCurrentPrintingImageState() != null &&
                        mPrintQueuePresenter.getFirstImageQueue()?.statusImage == StatusImage.PRINT.value
                    ) {
                        if (mToolsTip?.isTooltipShow() == true) {
                            mToolsTip?.dismissTooltip()
                        }
                        val view = recyclerViewQueue.getChildAt(0)?.findViewById<View>(R.id.status_print_image)
                        if (view?.isViewVisible() == true) {
                            mToolsTip = view.showToolTip(message = getTranslatedString(R.string.printQueueScreenTapToPauseToolTip),
                                marginTop = 20)

                            SharedPreferenceCommon.setIsShowedTooltipsPrintPause(true)
                            trackingDisplayedTooltipTapToPauseDialogFirebase()
                        }
                    }
                }
            }, 200)
        }
    }

    /**
     * Shows the resume tooltip once, only while an image is printing, anchored to the first row's
     * status icon and recorded so it is not shown again.
     */
    override fun showTooltipPrintResume() {
        binding?.run {
            mToolsTip?.let { tooltip ->
                if (tooltip.isTooltipShow()) {
                    mToolsTip?.dismissTooltip()
                }
            }

            recyclerViewQueue.postDelayed({
                if (recyclerViewQueue.childCount > 0 &&
                    !SharedPreferenceCommon.isShowedTooltipsPrinting() &&
                    mPrinterService.getCurrentPrintingImageState() != null
                ) {
                    val view = recyclerViewQueue.getChildAt(0)?.findViewById<View>(R.id.status_print_image)
                    if (view?.isViewVisible() == true) {
                        mToolsTip = view.showToolTip(message = getTranslatedString(R.string.printQueueScreenTapToResumeToolTip),
                            marginTop = 20)
                        SharedPreferenceCommon.setIsShowedTooltipsPrinting(true)
                        trackingDisplayedTooltipTapToResumeDialogFirebase()
                    }
                }
            }, 200)
        }
    }

    /**
     * Builds the tracking parameters of one queued image: its tracking id and split print fields.
     */
    private fun getParamsTracking(image: PrintingImageEntity) : ArrayList<Pair<String, Any>> {
        val events = arrayListOf<Pair<String, Any>>()

        events.add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, image.photoTrackingID))
        events.add(Pair(EventParamFirebase.SPLIT_PRINT.value, image.splitPrint))
        events.add(Pair(EventParamFirebase.SPLIT_PRINT_POSITION.value, image.splitPrintPosition))

        return events
    }

    /**
     * Builds model and printer id parameters from the printer service.
     */
    private fun getParamsModelTracking() : ArrayList<Pair<String, Any>> {
        val events = arrayListOf<Pair<String, Any>>()

        val instance = PrinterService.getInstance()
        events.add(Pair(EventParamFirebase.MODEL.value, instance.getModelPrinterParam().value))
        events.add(Pair(EventParamFirebase.PRINTER_ID.value, instance.getPrinterIDParam()))

        return events
    }

    private fun trackingDisplayedWrongPaperTypeWarningAmplitude() {
        firebaseTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_WRONG_PAPER_TYPE_WARNING)
    }

    override fun trackingDeletePrintQueueItemFirebase(image: PrintingImageEntity) {
        firebaseTrackingManager.logInteraction(EventNameFirebase.DELETE_PRINT_QUEUE_ITEM, getParamsTracking(image))
    }

    override fun trackingPausePrintQueueItemFirebase(image: PrintingImageEntity) {
        firebaseTrackingManager.logInteraction(EventNameFirebase.PAUSE_PRINT_QUEUE_ITEM, getParamsTracking(image))
    }

    override fun trackingUnPausePrintQueueItemFirebase(image: PrintingImageEntity) {
        firebaseTrackingManager.logInteraction(EventNameFirebase.UN_PAUSE_PRINT_QUEUE_ITEM, getParamsTracking(image))
    }

    override fun trackingPrintQueueClickedCloneFirebase(image: PrintingImageEntity) {
        firebaseTrackingManager.logInteraction(EventNameFirebase.PRINT_QUEUE_CLICKED_CLONE)
    }

    override fun trackingPrintQueueClickedMinusFirebase(image: PrintingImageEntity) {
        firebaseTrackingManager.logInteraction(EventNameFirebase.PRINT_QUEUE_CLICKED_MINUS)
    }

    override fun trackingPrintQueueClickedHomeFirebase() {
        firebaseTrackingManager.logInteraction(EventNameFirebase.PRINT_QUEUE_CLICKED_HOME)
    }

    override fun trackingReorderPrintQueueItemFirebase(image: PrintingImageEntity) {
        firebaseTrackingManager.logInteraction(EventNameFirebase.REORDER_PRINT_QUEUE_ITEM)
    }

    override fun trackingDisplayedTooltipTapToPauseDialogFirebase() {
        firebaseTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_TOOLTIP_TAP_TO_PAUSE_DIALOG)
    }

    override fun trackingDisplayedTooltipTapToResumeDialogFirebase() {
        firebaseTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_TOOLTIP_TAP_TO_RESUME_DIALOG)
    }

    override fun trackingDisplayedBackToHomeDialogFirebase() {
        firebaseTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_BACK_TO_HOME_DIALOG)
    }

    /**
     * Marks the app as recovering from a print error and disables the print button; the busy flag
     * is set only for PRINTER_II_BUSY, which notifyStatusPrinter clears once the queue reports
     * READY.
     */
    fun disableButtonPrintWhenError(printerError: PrinterError) {
        PhotoPrinterApplication.getInstance().isRecoverErrorWhenPrint = true
         binding?.run {
             dialogPrintingProcess?.btnPrintQueue?.isEnabled = false
         }
        isPrinterErrorBusy = printerError == PrinterError.PRINTER_II_BUSY
    }

    /**
     * Runs only for an automatic print. Printers matched by blockUpgradeTmd skip the update and
     * print at once. Otherwise loading shows while the update runs, and after the connection reset
     * printing restarts, 10 seconds later for isIvy() printers.
     */
    fun startUpgradeTMD(printerInfo: PrinterInfo) {
        if (!isClickBtnPrintQueue && shouldPrint) {
            mPrinterService.setStatePrint(statePrint = StatePrinter.NONE)
            val downloadTask = FirmwareDownloadTask.getInstance()
            if (blockUpgradeTmd(printerInfo)) {
                closeDialogChooseDevice()
                startActionPrinting()
                return
            }

            showLoading()
            UpdateTmd.getInstance().apply {
                handleResetConnectionSuccess {
                    if (printerInfo.isIvy()){
                        Handler(Looper.getMainLooper()).postDelayed({
                            hideLoading()
                            closeDialogChooseDevice()
                            startActionPrinting()
                        }, TIME_RESTART_AFTER_UPDATE_TMD_IVY)
                    } else{
                        hideLoading()
                        closeDialogChooseDevice()
                        startActionPrinting()
                    }
                }
            }.handleUpdateTmd(
                onUpdateSuccess = {
                    downloadTask.isNeedToUpgradeTMD = false
                },
                printerInfo = printerInfo
            )
        }
    }

    private fun closeDialogChooseDevice() {
        if (pairingFlowManager.mPrintersDialog.isShowing) {
            pairingFlowManager.mPrintersDialog.close()
        }
    }

    /**
     * True only when productCode_2 is "0x01" and the firmware version compares equal to one of the
     * two listed versions.
     */
    private fun blockUpgradeTmd(printerInfo: PrinterInfo) : Boolean {
        return printerInfo.productCode_2 == "0x01" && arrayListOf("2.0.10", "2.0.11")
            .any { FirmwareUtil.compareVersion(printerInfo.getFirmWareVersion(), it) == 0 }
    }

    /**
     * True for an automatic print, the same condition that gates startUpgradeTMD.
     */
    fun rejectCheckUpdateFirmware() = !isClickBtnPrintQueue && shouldPrint

    /**
     * Flings are consumed with no effect; only drag and release change the container.
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        return true
    }

    /**
     * The new height is current height minus distanceY and is applied only while it stays within
     * the bounds widened by the magnet size. With bounds 900 and 1500 and a magnet of 50, a height
     * of 1540 dragged by -20 would reach 1560 and is refused.
     */
    override fun onDrag(distanceX: Float, distanceY: Float) {
        binding?.run {
            nextTranslationY = belowContainer.height.toFloat()

            with(resources) {
                val threshold = getDimension(R.dimen.drag_magnet_size)
                if (!(nextTranslationY - distanceY > upperBoundScrollDistance + threshold || // Don't allow dragging past the upper bound
                            nextTranslationY - distanceY < lowerBoundScrollDistance - threshold)) { // Don't allow dragging past the lower bound
                    val layoutParams = belowContainer.layoutParams
                    layoutParams.height = belowContainer.height - distanceY.toInt()
                    belowContainer.layoutParams = layoutParams
                }
            }
        }
    }

    /**
     * Snaps only when the height from the latest drag step is within the magnet size of either
     * bound; released anywhere else, the container stays where it is.
     */
    override fun onUp(event: MotionEvent) {
        with(resources) {
            if (nextTranslationY <= upperBoundScrollDistance + getDimension(R.dimen.drag_magnet_size) &&
                upperBoundScrollDistance - getDimension(R.dimen.drag_magnet_size) <= nextTranslationY ||
                nextTranslationY <= lowerBoundScrollDistance + getDimension(R.dimen.drag_magnet_size) &&
                lowerBoundScrollDistance - getDimension(R.dimen.drag_magnet_size) <= nextTranslationY
            ) {
                animateLayout()
            }
        }
    }

    /**
     * The upper bound is checked first, so when both bounds are within reach the container opens
     * to the upper height.
     */
    private fun animateLayout() {
        with(resources) {
            if (nextTranslationY <= upperBoundScrollDistance + getDimension(R.dimen.drag_magnet_size) &&
                upperBoundScrollDistance - getDimension(R.dimen.drag_magnet_size) <= nextTranslationY) {
                translateBelowContainer(
                    translateY = upperBoundScrollDistance,
                    animationDuration = 500
                )
                return
            }

            if (nextTranslationY <= lowerBoundScrollDistance + getDimension(R.dimen.drag_magnet_size) &&
                lowerBoundScrollDistance - getDimension(R.dimen.drag_magnet_size) <= nextTranslationY) {
                translateBelowContainer(
                    translateY = lowerBoundScrollDistance,
                    animationDuration = 500
                )
            }

        }
    }

    /**
     * Each new touch fills in any bound that is still 0, in case it was not measured before the
     * first draw.
     */
    override fun onDown(event: MotionEvent) {
        calculateAnimationParams()
    }

    /**
     * Each bound is computed once while it is 0. The upper one is root minus toolbar minus delete
     * button minus the magnet size, for example 2200 - 150 - 100 - 50 = 1900; the lower one is
     * screen width divided by the ratio, such as 1080 / 1.2 = 900.
     */
    private fun calculateAnimationParams() {
        binding?.also {
            if (upperBoundScrollDistance == 0f)
                upperBoundScrollDistance =
                    (it.printQueueRoot.height - it.toolbarContainer.height - it.imageDeleteImage.height
                            - resources.getDimension(R.dimen.drag_magnet_size))

            if (lowerBoundScrollDistance == 0f)
                lowerBoundScrollDistance =
                    resources.displayMetrics.widthPixels / belowContainerRatio
        }
    }

    /**
     * Uses the same width-over-ratio height as the lower snap bound, so a touch on the printing
     * area collapses the list to its default height.
     */
    private fun dragImageListDownAnimation() {
        translateBelowContainer(
            resources.displayMetrics.widthPixels / belowContainerRatio,
            500
        )
    }
}
