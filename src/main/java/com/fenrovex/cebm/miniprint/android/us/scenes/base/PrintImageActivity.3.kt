package com.fenrovex.cebm.miniprint.android.us.scenes.base

import androidx.appcompat.app.AlertDialog
import com.fenrovex.cebm.miniprint.android.us.printer.IPrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrintHistoryFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrintQueueModel
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrintQueueView
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import kotlinx.coroutines.Dispatchers

// Base activity for printing: holds the printer service, the print queue views
// and the lazily created printer and media error dialogs.
abstract class PrintImageActivity : BaseActivity(), PrintImageQueue.MultipleSendingProgressListener,
        LastPrinterConnectedListener {

    /**
     * Fetched once, when the activity is constructed, and exposed to subclasses through the
     * IPrinterService interface.
     */
    protected val mPrinterService: IPrinterService = PrinterService.getInstance()

    protected var mPrintQueueView: PrintQueueView? = null
    protected var mPrintHistoryView: PrintHistoryFragment? = null
    private val printQueueViewModel: PrintQueueModel by lazy {
        PrintQueueModel()
    }
    /**
     * createBusyDialog returns something that still needs create(); every other factory call here
     * yields an AlertDialog directly.
     */
    private val mBusyDialog: AlertDialog by lazy {
        PrintDialogFactory.createBusyDialog(this).create()
    }
    private val mBusyPrintingDialog: AlertDialog by lazy {
        PrintDialogFactory.createBusyPrintingDialog(this)
    }
    /**
     * Each dialog is built on first access with this activity as its context, then kept and reused
     * for every later show. None outlives the activity instance.
     */
    private val mJamDialog: AlertDialog by lazy {
        PrintDialogFactory.createJamDialog(this)
    }
    /**
     * Unlike the lazy dialogs, this one is nullable and reassignable, and stays null until a
     * caller sets it.
     */
    var dialogPaperJamPlutoII: AlertDialog? = null
    private val mJamDialogPrinterII: AlertDialog by lazy {
        PrintDialogFactory.createJamDialogPrinterII(this)
    }
    protected val mDisconnectDialog: AlertDialog by lazy {
        PrintDialogFactory.createDisconnectDialog(this)
    }
    private val mOverQueueDialog: AlertDialog by lazy {
        PrintDialogFactory.createOverQueueDialog(this)
    }
    private val mAddFailedDialog: AlertDialog by lazy {
        PrintDialogFactory.createAddFailedDialog(this)
    }
    private val mNoPrinterDialog: AlertDialog by lazy {
        PrintDialogFactory.createNoPrinterDialog(this)
    }
    private val mPaperMismatchDialog: AlertDialog by lazy {
        PrintDialogFactory.createPaperMismatchDialog(this)
    }
    var shouldShowBuyPaper = false
    private val mDataErrorDialog: AlertDialog by lazy {
        PrintDialogFactory.createDataErrorDialog(this)
    }
    private val mSystemErrorDialog: AlertDialog by lazy {
        PrintDialogFactory.createSystemErrorDialog(this)
    }
    private val mBatteryLowDialog: AlertDialog by lazy {
        PrintDialogFactory.createBatteryLowDialog(this)
    }
    /**
     * mBatteryTooLow below comes from the same factory but through its own lazy. The two are
     * separate instances, so dismissing one leaves the other on screen.
     */
    private val mBatteryTooLowDialog: AlertDialog by lazy {
        PrintDialogFactory.createBatteryTooLowDialog(this)
    }
    private val mBatteryFaultDialog: AlertDialog by lazy {
        PrintDialogFactory.createBatteryFaultDialog(this)
    }
    private val mHighTemperatureDialog: AlertDialog by lazy {
        PrintDialogFactory.createHighTemperatureDialog(this)
    }
    private val mLowTemperatureDialog: AlertDialog by lazy {
        PrintDialogFactory.createLowTemperatureDialog(this)
    }
    private val mCoolingModeDialog: AlertDialog by lazy {
        PrintDialogFactory.createCoolingModeDialog(this)
    }
    private val mCancelError: AlertDialog by lazy {
        PrintDialogFactory.createCancelingErrorDialog(this)
    }
    private val mWrongCustomer: AlertDialog by lazy {
        PrintDialogFactory.createWrongCustomerDialog(this)
    }
    /**
     * This instance is independent of mBatteryTooLowDialog even though both are built by
     * createBatteryTooLowDialog.
     */
    private val mBatteryTooLow: AlertDialog by lazy {
        PrintDialogFactory.createBatteryTooLowDialog(this)
    }
    private val mCamInitialError: AlertDialog by lazy {
        PrintDialogFactory.createCamInitialErrorDialog(this)
    }
    private val mCaptureError: AlertDialog by lazy {
        PrintDialogFactory.createCaptureErrorDialog(this)
    }
    private val mSdCardNotSupport: AlertDialog by lazy {
        PrintDialogFactory.createSDCardNotSupportDialog(this)
    }
    private val mSdCardRWError: AlertDialog by lazy {
        PrintDialogFactory.createSDCardRWErrorDialog(this)
    }
    private val mSDBrowserOffDialog: AlertDialog by lazy {
        PrintDialogFactory.createSDBrowserOffDialog(this)
    }
    private val mSDCardNotExistDialog: AlertDialog by lazy {
        PrintDialogFactory.createSDCardNotExistDialog(this)
    }
    private val mSDCardNotAvailableDialog: AlertDialog by lazy {
        PrintDialogFactory.createSDCardNotAvailableDialog(this)
    }
    private val mSDCardUnknownPathFile: AlertDialog by lazy {
        PrintDialogFactory.createSDCardUnknownPathFileDialog(this)
    }
    private val mSDCardCMDFail: AlertDialog by lazy {
        PrintDialogFactory.createSDCardCMDFAILDialog(this)
    }
    private val mSDCardTimeOut: AlertDialog by lazy {
        PrintDialogFactory.createSDCardTimeOutDialog(this)
    }
    private val mPaperNotCorrectError: AlertDialog by lazy {
        PrintDialogFactory.createPaperNotCorrect(this)
    }
    private val mUnknownError: AlertDialog by lazy {
        PrintDialogFactory.createUnknownErrorDialog(this)
    }
    /**
     * Nullable like dialogPaperJamPlutoII, and null until something assigns it.
     */
    protected var dialogErrorOfWebView: AlertDialog? = null
    /**
     * Work submitted here runs on Dispatchers.Default, off the main thread. Touching views or the
     * dialogs above from it needs a switch back to the main thread.
     */
    private val executor: DefaultExecutor by lazy {
        DefaultExecutor(this, Dispatchers.Default)
    }

}
