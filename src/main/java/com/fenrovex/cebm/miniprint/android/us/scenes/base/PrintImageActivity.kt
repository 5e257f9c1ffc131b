package com.fenrovex.cebm.miniprint.android.us.scenes.base

import androidx.appcompat.app.AlertDialog
import com.fenrovex.cebm.miniprint.android.us.pairing.ChooseDeviceFragment
import com.fenrovex.cebm.miniprint.android.us.pairing.LegacyPairingFlowBluetoothDeviceReceiver
import com.fenrovex.cebm.miniprint.android.us.printer.IPrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.InAppBrowserDialog
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrintHistoryFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrintQueueView
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkStateUtil
import java.util.Timer
import java.util.concurrent.Executor

/**
 * Base for activities that print. It stays abstract, so each concrete subclass supplies the
 * remaining members of MultipleSendingProgressListener and LastPrinterConnectedListener.
 */
abstract class PrintImageActivity : BaseActivity(), PrintImageQueue.MultipleSendingProgressListener,
    LastPrinterConnectedListener {
    companion object {
        private const val URI_HOST = "com.fenrovex.cebm.minicam.android.us.provider"
        private const val DEFAULT_VALUE_NUMBER_OF_COPY = 1
        private const val EXPIRED_TIME = 30
        private const val CHECK_PRINTER_STATUS_PERIOD = 12000L
    }

    /**
     * Fetched once when the activity is constructed. Typing it as IPrinterService limits this
     * class to that interface's members.
     */
    private val mPrinterService: IPrinterService = PrinterService.getInstance()
    private var mPrintQueueView: PrintQueueView? = null
    private var mPrintHistoryView: PrintHistoryFragment? = null
    /**
     * lateinit on a Lazy means two steps. The delegate must be assigned before its first read, or
     * UninitializedPropertyAccessException is thrown. The view model itself is only built on the
     * first .value call.
     */
    private lateinit var printQueueViewModelDelegate: Lazy<PrintQueueViewModel>
    /**
     * Each dialog delegate follows the same rule. Assign it before use; the InAppAlertDialog is
     * only created when .value is first read, so dialogs that are never shown cost nothing.
     */
    private lateinit var mBusyDialogDelegate: Lazy<InAppAlertDialog>
    private lateinit var mBusyPrintingDialogDelegate: Lazy<InAppAlertDialog>
    private lateinit var mJamDialogDelegate: Lazy<InAppAlertDialog>
    private lateinit var mJamDialogPrinterIIDelegate: Lazy<InAppAlertDialog>
    private lateinit var mDisconnectDialogDelegate: Lazy<InAppAlertDialog>
    private lateinit var mOverQueueDialogDelegate: Lazy<InAppAlertDialog>
    private lateinit var mAddFailedDialogDelegate: Lazy<InAppAlertDialog>
    private lateinit var mNoPrinterDialogDelegate: Lazy<InAppAlertDialog>
    private lateinit var mPaperMismatchDialogDelegate: Lazy<InAppAlertDialog>
    private lateinit var mDataErrorDialogDelegate: Lazy<InAppAlertDialog>
    private lateinit var mSystemErrorDialogDelegate: Lazy<InAppAlertDialog>
    private lateinit var mBatteryLowDialogDelegate: Lazy<InAppAlertDialog>
    private lateinit var mBatteryTooLowDialogDelegate: Lazy<InAppAlertDialog>
    private lateinit var mBatteryFaultDialogDelegate: Lazy<InAppAlertDialog>
    private lateinit var mHighTemperatureDialogDelegate: Lazy<InAppAlertDialog>
    private lateinit var mLowTemperatureDialogDelegate: Lazy<InAppAlertDialog>
    private lateinit var mCoolingModeDialogDelegate: Lazy<InAppAlertDialog>
    private lateinit var mCancelErrorDelegate: Lazy<InAppAlertDialog>
    private lateinit var mWrongCustomerDelegate: Lazy<InAppAlertDialog>
    private lateinit var mBatteryTooLowDelegate: Lazy<InAppAlertDialog>
    private lateinit var mCamInitialErrorDelegate: Lazy<InAppAlertDialog>
    private lateinit var mCaptureErrorDelegate: Lazy<InAppAlertDialog>
    private lateinit var mSdCardNotSupportDelegate: Lazy<InAppAlertDialog>
    private lateinit var mSdCardRWErrorDelegate: Lazy<InAppAlertDialog>
    private lateinit var mSDBrowserOffDialogDelegate: Lazy<InAppAlertDialog>
    private lateinit var mSDCardNotExistDialogDelegate: Lazy<InAppAlertDialog>
    private lateinit var mSDCardNotAvailableDialogDelegate: Lazy<InAppAlertDialog>
    private lateinit var mSDCardUnknownPathFileDelegate: Lazy<InAppAlertDialog>
    private lateinit var mSDCardCMDFailDelegate: Lazy<InAppAlertDialog>
    private lateinit var mSDCardTimeOutDelegate: Lazy<InAppAlertDialog>
    private lateinit var mPaperNotCorrectErrorDelegate: Lazy<InAppAlertDialog>
    private lateinit var mUnknownErrorDelegate: Lazy<InAppAlertDialog>

    /**
     * Must be assigned before it is read. Unlike the nullable fields below, it has no empty
     * default.
     */
    private lateinit var onlinePrinters: ArrayList<PrinterInfo>
    private lateinit var executorDelegate: Lazy<Executor>
    private lateinit var bluetoothDeviceReceiver: LegacyPairingFlowBluetoothDeviceReceiver
    /**
     * Starts null, so callers must null-check before cancelling or joining it.
     */
    private var checkLoggedInJob: kotlinx.coroutines.Job? = null

    internal var isClickBuyPaper = false
    private var dialogPaperJamPlutoII: AlertDialog? = null
    private var dialogError: AlertDialog? = null
    private var dialogErrorOfWebView: AlertDialog? = null
    private var mConfirmPrintDialog: AlertDialog? = null
    private var shouldShowBuyPaper = false
    private var printersDialog: ChooseDeviceFragment? = null
    /**
     * Starts null, so any cancel call has to go through a safe call.
     */
    private var checkPrinterStatusTimer: Timer? = null
    private var mPendingActivityLaunch = false
    private var isUnZiping = false
    /**
     * Nullable one-shot callback. Invoke it with ?.invoke() so an unset listener is skipped.
     */
    private var mListenUnZipFile: (() -> Unit)? = null
    private var listenerNetworkStateChange: ((NetworkStateUtil.NetworkState) -> Unit)? = null
    private var inAppBrowserWebViewDialog: InAppBrowserDialog? = null
}
