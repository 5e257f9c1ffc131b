package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.bluetooth.BluetoothDevice
import androidx.activity.viewModels
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.pairing.LegacyPairingFlowBluetoothDeviceReceiver
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrintQueueModel
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

/**
 * Base for screens that send images to the printer. It builds one lazy dialog per printer error or
 * queue error. Most of them hand their error code to onClickedConfirmPrinterError when confirmed.
 * It also forwards Bluetooth discovery events to the hooks it inherits.
 */
abstract class PrintImageActivity : BaseActivity(), PrintImageQueue.MultipleSendingProgressListener,
    LastPrinterConnectedListener {

    /**
     * Scoped to this activity, so it outlives configuration changes. viewModels() needs the
     * activity attached to its application, so it must not be read before onCreate.
     */
    private val printQueueViewModel: PrintQueueModel by viewModels()

    /**
     * Each dialog is built on first access and then reused for the life of the activity, so every
     * later read returns the same fragment. The strings are resolved at that first access, which
     * needs a live context.
     */
    private val mBusyDialog: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(
                this,
                getTranslatedString(R.string.printerErrorToBusyTitle),
                getTranslatedString(R.string.printerErrorToBusyMessage),
                getTranslatedString(R.string.printerErrorToBusyButton)
            ) {
                // Same text as mBusyPrintingDialog; only the reported error code tells the two
                // apart.
                onClickedConfirmPrinterError(PrinterError.BUSY)
            }
    }
    private val mBusyPrintingDialog: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(
                this,
                getTranslatedString(R.string.printerErrorToBusyTitle),
                getTranslatedString(R.string.printerErrorToBusyMessage),
                getTranslatedString(R.string.printerErrorToBusyButton)
            ) {
                // Reports BUSY_PRINTING, not BUSY, so the handler can tell a printer busy printing
                // from one busy otherwise.
                onClickedConfirmPrinterError(PrinterError.BUSY_PRINTING)
            }
    }
    private val mJamDialog: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(
                this,
                getTranslatedString(R.string.printerErrorPaperJamTitle),
                getTranslatedString(R.string.printerErrorPaperJamMessage),
                getTranslatedString(R.string.printerErrorPaperJamButton)
            ) {
                onClickedConfirmPrinterError(PrinterError.PAPER_JAM)
            }
    }
    // Printer II recovers from a paper jam by rebooting the device
    private val mJamDialogPrinterII: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(
                this,
                getTranslatedString(R.string.printerErrorPaperJamAutoRebootTitle),
                getTranslatedString(R.string.printerErrorPaperJamAutoRebootMessage),
                getTranslatedString(R.string.printerErrorPaperJamAutoRebootButton)
            ) {
                // The reboot request goes out before the confirmation handling. The handler then
                // sees the same PAPER_JAM code as after mJamDialog, so jam handling stays in one
                // place.
                rebootPrinterIIDevice()
                onClickedConfirmPrinterError(PrinterError.PAPER_JAM)
            }
    }
    private val mDisconnectDialog: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(
                this,
                getTranslatedString(R.string.printerErrorDisconnectTitle),
                getTranslatedString(R.string.printerErrorDisconnectMessage),
                getTranslatedString(R.string.printerErrorDisconnectButton)
            ) {
                onClickedConfirmPrinterError(PrinterError.DISCONNECT)
            }
    }

    private val mOverQueueDialog: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(
                this,
                getTranslatedString(R.string.printQueueScreenMaxImagesQueueTitle),
                getTranslatedString(R.string.printQueueScreenMaxImagesQueueMessage),
                getTranslatedString(R.string.printQueueScreenMaxImagesQueueButton)
            ) {
                onClickedConfirmPrinterError(PrinterError.OVER_QUEUE)
            }
    }

    private val mAddFailedDialog: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(
                this,
                getTranslatedString(R.string.printQueueScreenAddImageToQueueFailTitle),
                getTranslatedString(R.string.printQueueScreenAddImageToQueueFailMessage),
                getTranslatedString(R.string.printQueueScreenAddImageToQueueFailButton)
            ) {
                onClickedConfirmPrinterError(PrinterError.ADD_QUEUE_FAILED)
            }
    }

    private val mNoPrinterDialog: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(
                this,
                getTranslatedString(R.string.printQueueScreenAddImageToQueueSuccessTitle),
                getTranslatedString(R.string.printQueueScreenAddImageToQueueSuccessMessage),
                getTranslatedString(R.string.printQueueScreenAddImageToQueueSuccessButton)
            ) {
                // Confirming reports NO_CURRENT_PRINTER.
                onClickedConfirmPrinterError(PrinterError.NO_CURRENT_PRINTER)
            }
    }

    private val mPaperMismatchDialog: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(
                this,
                getTranslatedString(R.string.printerErrorPaperMismatchTitle),
                getTranslatedString(R.string.printerErrorPaperMismatchMessage),
                getTranslatedString(R.string.printerErrorPaperMismatchButton)
            ) {
                onClickedConfirmPrinterError(PrinterError.PAPER_MISMATCH)
            }
    }

    private val mDataErrorDialog: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(
                this,
                getTranslatedString(R.string.printerErrorDataErrorTitle),
                getTranslatedString(R.string.printerErrorDataErrorMessage),
                getTranslatedString(R.string.printerErrorDataErrorButton)
            ) {
                onClickedConfirmPrinterError(PrinterError.DATA_ERROR)
            }
    }

    private val mSystemErrorDialog: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(
                this,
                getTranslatedString(R.string.printerErrorSystemErrorTitle),
                getTranslatedString(R.string.printerErrorSystemErrorMessage),
                getTranslatedString(R.string.printerErrorSystemErrorButton)
            ) {
                onClickedConfirmPrinterError(PrinterError.SYSTEM_ERROR)
            }
    }

    private val mBatteryLowDialog: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(
                this,
                getTranslatedString(R.string.printerErrorBatteryLowTitle),
                getTranslatedString(R.string.printerErrorBatteryLowMessage),
                getTranslatedString(R.string.printerErrorBatteryLowButton)
            ) {
                onClickedConfirmPrinterError(PrinterError.BATTERY_LOW)
            }
    }

    /**
     * Shows the same text as mBatteryLowDialog but reports BATTERY_TOO_LOW. mBatteryTooLow also
     * shows this text and reports nothing.
     */
    private val mBatteryTooLowDialog: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(
                this,
                getTranslatedString(R.string.printerErrorBatteryLowTitle),
                getTranslatedString(R.string.printerErrorBatteryLowMessage),
                getTranslatedString(R.string.printerErrorBatteryLowButton)
            ) {
                onClickedConfirmPrinterError(PrinterError.BATTERY_TOO_LOW)
            }
    }

    private val mBatteryFaultDialog: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(
                this,
                getTranslatedString(R.string.printerErrorBatteryFaultTitle),
                getTranslatedString(R.string.printerErrorBatteryFaultMessage),
                getTranslatedString(R.string.printerErrorBatteryFaultButton)
            ) {
                onClickedConfirmPrinterError(PrinterError.BATTERY_FAULT)
            }
    }

    private val mHighTemperatureDialog: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(
                this,
                getTranslatedString(R.string.printerErrorHighTemperatureTitle),
                getTranslatedString(R.string.printerErrorHighTemperatureMessage),
                getTranslatedString(R.string.printerErrorHighTemperatureButton)
            ) {
                onClickedConfirmPrinterError(PrinterError.HIGH_TEMPERATURE)
            }
    }

    private val mLowTemperatureDialog: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(
                this,
                getTranslatedString(R.string.printerErrorLowTemperatureTitle),
                getTranslatedString(R.string.printerErrorLowTemperatureMessage),
                getTranslatedString(R.string.printerErrorLowTemperatureButton)
            ) {
                onClickedConfirmPrinterError(PrinterError.LOW_TEMPERATURE)
            }
    }

    /**
     * Confirming this dialog does nothing; the lambda is empty, so onClickedConfirmPrinterError is
     * never reached from it.
     */
    private val mCoolingModeDialog: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(
                this,
                getTranslatedString(R.string.printerErrorWrongCustomerTitle),
                getTranslatedString(R.string.printerErrorWrongCustomerMessage),
                getTranslatedString(R.string.printerErrorWrongCustomerButton)
            ) {
            }
    }

    /**
     * Gives only a message, read with the platform getString instead of getTranslatedString. The
     * title and button are whatever showMessageDialog uses when they are omitted.
     */
    private val mCancelError: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(this,
                message = getString(R.string.dialog_printer_error_cancel)) {
            }
    }

    /**
     * Message-only and confirmed with an empty lambda, like mCancelError.
     */
    private val mWrongCustomer: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(this,
                message = getString(R.string.dialog_printer_error_wrong_customer)) {
            }
    }

    /**
     * Same text as mBatteryLowDialog and mBatteryTooLowDialog. Unlike them it reports nothing on
     * confirm.
     */
    private val mBatteryTooLow: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(
                this,
                getTranslatedString(R.string.printerErrorBatteryLowTitle),
                getTranslatedString(R.string.printerErrorBatteryLowMessage),
                getTranslatedString(R.string.printerErrorBatteryLowButton)) {
            }
    }

    /**
     * This dialog and the SD card dialogs through mSdCardRWError confirm with empty lambdas, so no
     * error code is passed on.
     */
    private val mCamInitialError: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(this,
                getTranslatedString(R.string.printerErrorCamInitialErrorTitle),
                getTranslatedString(R.string.printerErrorCamInitialErrorMessage),
                getTranslatedString(R.string.printerErrorCamInitialErrorButton)){
            }
    }
    private val mCaptureError: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(this,
                getTranslatedString(R.string.printerErrorCaptureErrorTitle),
                getTranslatedString(R.string.printerErrorCaptureErrorMessage),
                getTranslatedString(R.string.printerErrorCaptureErrorButton)){
            }
    }

    private val mSdCardNotSupport: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(this,
                getTranslatedString(R.string.printerErrorSDCardNotSupportTitle),
                getTranslatedString(R.string.printerErrorSDCardNotSupportMessage),
                getTranslatedString(R.string.printerErrorSDCardNotSupportButton)){
            }
    }

    private val mSdCardRWError: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(this,
                getTranslatedString(R.string.printerErrorSDCardReadWriteErrorTitle),
                getTranslatedString(R.string.printerErrorSDCardReadWriteErrorMessage),
                getTranslatedString(R.string.printerErrorSDCardReadWriteErrorButton)){
            }
    }
    private val mSDBrowserOffDialog: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(this,
                getTranslatedString(R.string.printerErrorSDBrowserOffTitle),
                getTranslatedString(R.string.printerErrorSDBrowserOffMessage),
                getTranslatedString(R.string.printerErrorSDBrowserOffButton)){
                // The SD browser dialogs from here to mSDCardTimeOut each report their own error
                // code. SD_BROWSER_TIME_OUT comes from the timeout dialog, not a dialog named for
                // the browser.
                onClickedConfirmPrinterError(PrinterError.SD_BROWSER_ACK_OFF)
            }
    }
    private val mSDCardNotExistDialog: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(this,
                getTranslatedString(R.string.printerErrorSDCardNotExistTitle),
                getTranslatedString(R.string.printerErrorSDCardNotExistMessage),
                getTranslatedString(R.string.printerErrorSDCardNotExistButton)){
                onClickedConfirmPrinterError(PrinterError.SD_CARD_NOT_EXIST)
            }
    }

    private val mSDCardNotAvailableDialog: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(this,
                getTranslatedString(R.string.printerErrorSDBrowserNotAvailableTitle),
                getTranslatedString(R.string.printerErrorSDBrowserNotAvailableMessage),
                getTranslatedString(R.string.printerErrorSDBrowserNotAvailableButton)){
                onClickedConfirmPrinterError(PrinterError.SD_CARD_NOT_AVAILABLE)
            }
    }

    private val mSDCardUnknownPathFile : AlertDialogFragment by lazy {
        AlertDialogUtils.showMessageDialog(this,
            getTranslatedString(R.string.printerErrorUnknownPathFileTitle),
            getTranslatedString(R.string.printerErrorUnknownPathFileMessage),
            getTranslatedString(R.string.printerErrorUnknownPathFileButton)) {
            onClickedConfirmPrinterError(PrinterError.SD_UNKNOWN_PATH_FILE)
        }
    }

    private val mSDCardCMDFail : AlertDialogFragment by lazy {
        AlertDialogUtils.showMessageDialog(this,
            getTranslatedString(R.string.printerErrorCMDFailTitle),
            getTranslatedString(R.string.printerErrorCMDFailMessage),
            getTranslatedString(R.string.printerErrorCMDFailButton)) {
            onClickedConfirmPrinterError(PrinterError.SD_CMD_FAIL)
        }
    }

    private val mSDCardTimeOut : AlertDialogFragment by lazy {
        AlertDialogUtils.showMessageDialog(this,
            getTranslatedString(R.string.printerErrorSDCardTimeoutTitle),
            getTranslatedString(R.string.printerErrorSDCardTimeoutMessage),
            getTranslatedString(R.string.printerErrorSDCardTimeoutButton)) {
            onClickedConfirmPrinterError(PrinterError.SD_BROWSER_TIME_OUT)
        }
    }

    /**
     * Shares the paper-mismatch text with mPaperMismatchDialog but reports PAPER_NOT_CORRECT_ERROR
     * instead of PAPER_MISMATCH.
     */
    private val mPaperNotCorrectError: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(this,
                getTranslatedString(R.string.printerErrorPaperMismatchTitle),
                getTranslatedString(R.string.printerErrorPaperMismatchMessage),
                getTranslatedString(R.string.printerErrorPaperMismatchButton)){
                onClickedConfirmPrinterError(PrinterError.PAPER_NOT_CORRECT_ERROR)
            }
    }

    private val mUnknownError: AlertDialogFragment by lazy {
        AlertDialogUtils
            .showMessageDialog(this,
                getTranslatedString(R.string.printerErrorEtcTitle),
                getTranslatedString(R.string.printerErrorEtcMessage),
                getTranslatedString(R.string.printerErrorEtcButton)){
                // Reports PAPER_NOT_CORRECT_ERROR, the same code as mPaperNotCorrectError.
                onClickedConfirmPrinterError(PrinterError.PAPER_NOT_CORRECT_ERROR)
            }
    }

    /**
     * A plain ArrayList owned by this activity; nothing here synchronizes access to it.
     */
    private val onlinePrinters: ArrayList<PrinterInfo> = arrayListOf()

    /**
     * Fetched on first use, so the shared executor is not touched by screens that never need it.
     */
    private val executor by lazy { DefaultExecutor.getInstance() }

    /**
     * Created with the activity rather than lazily, so the listener exists before any
     * registration. Each callback goes to the activity via this@PrintImageActivity, because a bare
     * this inside the anonymous object means the listener.
     */
    private val bluetoothDeviceReceiver =
        LegacyPairingFlowBluetoothDeviceReceiver(object : LegacyPairingFlowBluetoothDeviceReceiver.Listener {
            override fun onFoundCanonPrinter(device: BluetoothDevice) {
                // A found printer is passed on as a BluetoothDevice; checkAndUpdatePrinterOn
                // decides what to do with it.
                this@PrintImageActivity.checkAndUpdatePrinterOn(device)
            }

            override fun onDiscoveryStarted() {
                // The printers dialog is set up as soon as discovery starts, before any device has
                // been found.
                this@PrintImageActivity.setUpPrintersDialog()
            }

            override fun onBluetoothStateOn() {
                // Runs when the receiver reports Bluetooth turned on.
                this@PrintImageActivity.showAccessorySystemBluetoothDialog()
            }

            // The end of discovery needs no handling here.
            override fun onDiscoveryFinished() = Unit
        })

    companion object {

    }
}
