/*
 * Turns printer errors and print-queue statuses reported to a printing fragment into blocking
 * dialogs or an overlay guide, logging analytics events along the way. Each dialog is built lazily
 * with AlertDialogUtils on first use and then reused, and most confirm buttons call back into
 * onClickedConfirmPrinterError with the matching PrinterError. onError and onStatus pick a dialog,
 * keep it in the single dialogError field as the current dialog, and show it unless the parent
 * activity is finishing. Paper-empty and cover-open errors add an OverlayGuide child fragment
 * instead. dismissDialogError and the jam-reboot path work on the same dialogError field.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import androidx.appcompat.app.AlertDialog
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterQueueStatus
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.base.getCurrentFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollageEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollagePreviewView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.PhotoEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view.LayoutSelectorView2
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.multiselect.view.MultiSelectPreviewView
import com.fenrovex.cebm.miniprint.android.us.scenes.precut.PreCutSelectorView
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.OverlayGuide
import com.fenrovex.cebm.miniprint.android.us.utils.BrowserUtils
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.Model

/**
 * Subclasses inherit onError and onStatus from BasePrintingFragment through this class, so every
 * screen built on it gets the same error dialogs and tracking without wiring them itself.
 */
abstract class BaseHandleErrorFragment : BasePrintingFragment() {
    /**
     * The dialog most recently chosen by onError or onStatus. It is compared against
     * mDisconnectDialog to decide whether to dismiss it, and it is overwritten, possibly with
     * null, on each call to either method.
     */
    private var dialogError: AlertDialog? = null

    /**
     * Built on first read by calling AlertDialogUtils.showMessageDialog with the parent activity.
     * If activityParent is null at that moment, the let yields null and lazy caches that null for
     * the life of this fragment instance. The same pattern holds for every dialog field below. All
     * of them are non-cancelable, so the only way out is the button callback.
     */
    private val mBusyDialog by lazy {
        activityParent?.let { activity ->
            val title = getTranslatedString(R.string.printerErrorToBusyTitle)
            val message = getTranslatedString(R.string.printerErrorToBusyMessage)
            val button = getTranslatedString(R.string.printerErrorToBusyButton)
            AlertDialogUtils.showMessageDialog(activity, title, message, button, isCancelable = false, isCanceledOnTouchOutside = false) {
                onClickedConfirmPrinterError(PrinterError.BUSY)
            }
        }
    }

    /**
     * Uses the same strings as mBusyDialog. Only the PrinterError passed on confirm differs, which
     * lets onClickedConfirmPrinterError tell BUSY_PRINTING apart from BUSY.
     */
    private val mBusyPrintingDialog by lazy {
        activityParent?.let { activity ->
            val title = getTranslatedString(R.string.printerErrorToBusyTitle)
            val message = getTranslatedString(R.string.printerErrorToBusyMessage)
            val button = getTranslatedString(R.string.printerErrorToBusyButton)
            AlertDialogUtils.showMessageDialog(activity, title, message, button, isCancelable = false, isCanceledOnTouchOutside = false) {
                onClickedConfirmPrinterError(PrinterError.BUSY_PRINTING)
            }
        }
    }

    private val mJamDialog by lazy {
        activityParent?.let { activity ->
            val title = getTranslatedString(R.string.printerErrorPaperJamTitle)
            val message = getTranslatedString(R.string.printerErrorPaperJamMessage)
            val button = getTranslatedString(R.string.printerErrorPaperJamButton)
            AlertDialogUtils.showMessageDialog(activity, title, message, button, isCancelable = false, isCanceledOnTouchOutside = false) {
                onClickedConfirmPrinterError(PrinterError.PAPER_JAM)
            }
        }
    }
    /**
     * Chosen only by onStatus for a queue PAPER_JAM. The button first asks the printer to reboot
     * and then reports PAPER_JAM, the same value mJamDialog reports.
     */
    private val mJamDialogPrinterII by lazy {
        activityParent?.let { activity ->
            val title = getTranslatedString(R.string.printerErrorPaperJamAutoRebootTitle)
            val message = getTranslatedString(R.string.printerErrorPaperJamAutoRebootMessage)
            val button = getTranslatedString(R.string.printerErrorPaperJamAutoRebootButton)
            // rebootPrinterIIDevice returns right after handing the request to PrinterService. If
            // the reboot fails, its callback re-enters onError, so a second dialog can follow this
            // one.
            AlertDialogUtils.showMessageDialog(activity, title, message, button, isCancelable = false, isCanceledOnTouchOutside = false) {
                rebootPrinterIIDevice()
                onClickedConfirmPrinterError(PrinterError.PAPER_JAM)
            }
        }
    }
    private val mDisconnectDialog by lazy {
        activityParent?.let { activity ->
            val title = getTranslatedString(R.string.printerErrorDisconnectTitle)
            val message = getTranslatedString(R.string.printerErrorDisconnectMessage)
            val button = getTranslatedString(R.string.printerErrorDisconnectButton)
            AlertDialogUtils.showMessageDialog(activity, title, message, button, isCancelable = false, isCanceledOnTouchOutside = false) {
                onClickedConfirmPrinterError(PrinterError.DISCONNECT)
            }
        }
    }

    private val mOverQueueDialog by lazy {
        activityParent?.let { activity ->
            val title = getTranslatedString(R.string.printQueueScreenMaxImagesQueueTitle)
            val message = getTranslatedString(R.string.printQueueScreenMaxImagesQueueMessage)
            val button = getTranslatedString(R.string.printQueueScreenMaxImagesQueueButton)
            AlertDialogUtils.showMessageDialog(activity, title, message, button, isCancelable = false, isCanceledOnTouchOutside = false) {
                onClickedConfirmPrinterError(PrinterError.OVER_QUEUE)
            }
        }
    }

    private val mAddFailedDialog by lazy {
        activityParent?.let { activity ->
            val title = getTranslatedString(R.string.printQueueScreenAddImageToQueueFailTitle)
            val message = getTranslatedString(R.string.printQueueScreenAddImageToQueueFailMessage)
            val button = getTranslatedString(R.string.printQueueScreenAddImageToQueueFailButton)
            AlertDialogUtils.showMessageDialog(activity, title, message, button, isCancelable = false, isCanceledOnTouchOutside = false) {
                onClickedConfirmPrinterError(PrinterError.ADD_QUEUE_FAILED)
            }
        }
    }

    /**
     * Confirming reports NO_CURRENT_PRINTER to onClickedConfirmPrinterError.
     */
    private val mNoPrinterDialog by lazy {
        activityParent?.let { activity ->
            val title = getTranslatedString(R.string.printQueueScreenAddImageToQueueSuccessTitle)
            val message = getTranslatedString(R.string.printQueueScreenAddImageToQueueSuccessMessage)
            val button = getTranslatedString(R.string.printQueueScreenAddImageToQueueSuccessButton)
            AlertDialogUtils.showMessageDialog(activity, title, message, button, isCancelable = false, isCanceledOnTouchOutside = false) {
                onClickedConfirmPrinterError(PrinterError.NO_CURRENT_PRINTER)
            }
        }
    }
    private val mPaperMismatchDialog by lazy {
        activityParent?.let { activity ->
            val title = getTranslatedString(R.string.printerErrorPaperMismatchTitle)
            val message = getTranslatedString(R.string.printerErrorPaperMismatchMessage)
            val button = getTranslatedString(R.string.printerErrorPaperMismatchButton)
            AlertDialogUtils.showMessageDialog(activity, title, message, button, isCancelable = false, isCanceledOnTouchOutside = false) {
                onClickedConfirmPrinterError(PrinterError.PAPER_MISMATCH)
            }
        }
    }

    private val mDataErrorDialog by lazy {
        activityParent?.let { activity ->
            val title = getTranslatedString(R.string.printerErrorDataErrorTitle)
            val message = getTranslatedString(R.string.printerErrorDataErrorMessage)
            val button = getTranslatedString(R.string.printerErrorDataErrorButton)
            AlertDialogUtils.showMessageDialog(activity, title, message, button, isCancelable = false, isCanceledOnTouchOutside = false) {
                onClickedConfirmPrinterError(PrinterError.DATA_ERROR)
            }
        }
    }

    private val mSystemErrorDialog by lazy {
        activityParent?.let { activity ->
            val title = getTranslatedString(R.string.printerErrorSystemErrorTitle)
            val message = getTranslatedString(R.string.printerErrorSystemErrorMessage)
            val button = getTranslatedString(R.string.printerErrorSystemErrorButton)
            AlertDialogUtils.showMessageDialog(activity, title, message, button, isCancelable = false, isCanceledOnTouchOutside = false) {
                onClickedConfirmPrinterError(PrinterError.SYSTEM_ERROR)
            }
        }
    }

    private val mBatteryLowDialog by lazy {
        activityParent?.let { activity ->
            val title = getTranslatedString(R.string.printerErrorBatteryLowTitle)
            val message = getTranslatedString(R.string.printerErrorBatteryLowMessage)
            val button = getTranslatedString(R.string.printerErrorBatteryLowButton)
            AlertDialogUtils.showMessageDialog(activity, title, message, button, isCancelable = false, isCanceledOnTouchOutside = false) {
                onClickedConfirmPrinterError(PrinterError.BATTERY_TOO_LOW)
            }
        }
    }

    private val mBatteryFaultDialog by lazy {
        activityParent?.let { activity ->
            val title = getTranslatedString(R.string.printerErrorBatteryFaultTitle)
            val message = getTranslatedString(R.string.printerErrorBatteryFaultMessage)
            val button = getTranslatedString(R.string.printerErrorBatteryFaultButton)
            AlertDialogUtils.showMessageDialog(activity, title, message, button, isCancelable = false, isCanceledOnTouchOutside = false) {
                onClickedConfirmPrinterError(PrinterError.BATTERY_FAULT)
            }
        }
    }

    private val mHighTemperatureDialog by lazy {
        activityParent?.let { activity ->
            val title = getTranslatedString(R.string.printerErrorHighTemperatureTitle)
            val message = getTranslatedString(R.string.printerErrorHighTemperatureMessage)
            val button = getTranslatedString(R.string.printerErrorHighTemperatureButton)
            AlertDialogUtils.showMessageDialog(activity, title, message, button, isCancelable = false, isCanceledOnTouchOutside = false) {
                onClickedConfirmPrinterError(PrinterError.HIGH_TEMPERATURE)
            }
        }
    }
    private val mLowTemperatureDialog by lazy {
        activityParent?.let { activity ->
            val title = getTranslatedString(R.string.printerErrorLowTemperatureTitle)
            val message = getTranslatedString(R.string.printerErrorLowTemperatureMessage)
            val button = getTranslatedString(R.string.printerErrorLowTemperatureButton)
            AlertDialogUtils.showMessageDialog(activity, title, message, button, isCancelable = false, isCanceledOnTouchOutside = false) {
                onClickedConfirmPrinterError(PrinterError.LOW_TEMPERATURE)
            }
        }
    }

    /**
     * Its confirm callback is empty, so COOLING_MODE never reaches onClickedConfirmPrinterError.
     */
    private val mCoolingModeDialog by lazy {
        activityParent?.let { activity ->
            val title = getTranslatedString(R.string.printerErrorWrongCustomerTitle)
            val message = getTranslatedString(R.string.printerErrorWrongCustomerMessage)
            val button = getTranslatedString(R.string.printerErrorWrongCustomerButton)
            AlertDialogUtils.showMessageDialog(activity, title, message, button, isCancelable = false, isCanceledOnTouchOutside = false) {
            }
        }
    }

    /**
     * Only a message is passed, so the title and button come from showMessageDialog's defaults.
     * The text is read with getString rather than getTranslatedString, unlike the titled dialogs.
     */
    private val mCancelError by lazy {
        activityParent?.let { activity ->
            val message = getString(R.string.dialog_printer_error_cancel)
            AlertDialogUtils.showMessageDialog(activity, message = message, isCancelable = false, isCanceledOnTouchOutside = false) {
            }
        }
    }

    /**
     * Same message-only shape as mCancelError. It is chosen for WRONG_CUSTOMER, and its callback
     * is empty.
     */
    private val mWrongCustomer by lazy {
        activityParent?.let { activity ->
            val message = getString(R.string.dialog_printer_error_wrong_customer)
            AlertDialogUtils.showMessageDialog(activity, message = message, isCancelable = false, isCanceledOnTouchOutside = false) {
            }
        }
    }

    private val mBatteryTooLow by lazy {
        activityParent?.let { activity ->
            val title = getTranslatedString(R.string.printerErrorBatteryLowTitle)
            val message = getTranslatedString(R.string.printerErrorBatteryLowMessage)
            val button = getTranslatedString(R.string.printerErrorBatteryLowButton)
            AlertDialogUtils.showMessageDialog(activity, title, message, button, isCancelable = false, isCanceledOnTouchOutside = false) {
            }
        }
    }

    /**
     * From here through mUnknownError, every dialog has an empty confirm callback, so none of
     * these errors is reported to onClickedConfirmPrinterError.
     */
    private val mCamInitialError by lazy {
        activityParent?.let { activity ->
            val title = getTranslatedString(R.string.printerErrorCamInitialErrorTitle)
            val message = getTranslatedString(R.string.printerErrorCamInitialErrorMessage)
            val button = getTranslatedString(R.string.printerErrorCamInitialErrorButton)
            AlertDialogUtils.showMessageDialog(activity, title, message, button, isCancelable = false, isCanceledOnTouchOutside = false) {
            }
        }
    }

    private val mCaptureError by lazy {
        activityParent?.let { activity ->
            val title = getTranslatedString(R.string.printerErrorCaptureErrorTitle)
            val message = getTranslatedString(R.string.printerErrorCaptureErrorMessage)
            val button = getTranslatedString(R.string.printerErrorCaptureErrorButton)
            AlertDialogUtils.showMessageDialog(activity, title, message, button, isCancelable = false, isCanceledOnTouchOutside = false) {
            }
        }
    }

    private val mSdCardNotSupport by lazy {
        activityParent?.let { activity ->
            val title = getTranslatedString(R.string.printerErrorSDCardNotSupportTitle)
            val message = getTranslatedString(R.string.printerErrorSDCardNotSupportMessage)
            val button = getTranslatedString(R.string.printerErrorSDCardNotSupportButton)
            AlertDialogUtils.showMessageDialog(activity, title, message, button, isCancelable = false, isCanceledOnTouchOutside = false) {
            }
        }
    }

    private val mSdCardRWError by lazy {
        activityParent?.let { activity ->
            val title = getTranslatedString(R.string.printerErrorSDCardReadWriteErrorTitle)
            val message = getTranslatedString(R.string.printerErrorSDCardReadWriteErrorMessage)
            val button = getTranslatedString(R.string.printerErrorSDCardReadWriteErrorButton)
            AlertDialogUtils.showMessageDialog(activity, title, message, button, isCancelable = false, isCanceledOnTouchOutside = false) {
            }
        }
    }

    /**
     * Shows the same text as mPaperMismatchDialog, but confirming does nothing further. This is
     * the dialog used for PAPER_NOT_CORRECT_ERROR.
     */
    private val mPaperNotCorrectError by lazy {
        activityParent?.let { activity ->
            val title = getTranslatedString(R.string.printerErrorPaperMismatchTitle)
            val message = getTranslatedString(R.string.printerErrorPaperMismatchMessage)
            val button = getTranslatedString(R.string.printerErrorPaperMismatchButton)
            AlertDialogUtils.showMessageDialog(activity, title, message, button, isCancelable = false, isCanceledOnTouchOutside = false) {
            }
        }
    }

    private val mUnknownError by lazy {
        activityParent?.let { activity ->
            val title = getTranslatedString(R.string.printerErrorEtcTitle)
            val message = getTranslatedString(R.string.printerErrorEtcMessage)
            val button = getTranslatedString(R.string.printerErrorEtcButton)
            AlertDialogUtils.showMessageDialog(activity, title, message, button, isCancelable = false, isCanceledOnTouchOutside = false) {
            }
        }
    }

    /**
     * Xử lý error đc báo ra
     */
    override fun onError(error: PrinterError) {
        // Only DISCONNECT clears an older dialog before the new one is chosen. Reading
        // mDisconnectDialog here also builds it on first use. BLUETOOTH_DISABLE and all other
        // errors skip this dismiss, so a previous dialog stays on screen while dialogError is
        // reassigned.
        if (error == PrinterError.DISCONNECT && mDisconnectDialog != dialogError) {
            dialogError?.dismiss()
        }
        // Every branch yields the dialog to show, or null when nothing should be shown. Tracking
        // calls sit inside the branches, so events are logged only for the error that actually
        // arrived. For example, PRINTER_II_BUSY logs the busy events and selects mBusyDialog.
        dialogError = when (error) {
            // The Printer II busy value shares the BUSY dialog, so confirming it reports BUSY, not
            // PRINTER_II_BUSY.
            PrinterError.BUSY, PrinterError.PRINTER_II_BUSY -> {
                trackingAnalyticManager.logScreenTracking(EventTracking.PRINTER_BUSY_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_BUSY_ERROR_DIALOG)
                mBusyDialog
            }
            PrinterError.BUSY_PRINTING -> {
                trackingAnalyticManager.logScreenTracking(EventTracking.PRINTER_BUSY_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_BUSY_ERROR_DIALOG)
                mBusyPrintingDialog
            }
            PrinterError.PAPER_JAM -> {
                trackingAnalyticManager.logScreenTracking(EventTracking.PRINTER_JAM_PAPER_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_JAM_PAPER_ERROR_DIALOG)
                mJamDialog
            }
            PrinterError.PAPER_MISMATCH -> {
                trackingAnalyticManager.logScreenTracking(EventTracking.PRINTER_PAPER_MISMATCH_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_PAPER_MISMATCH_ERROR)
                mPaperMismatchDialog
            }
            PrinterError.DATA_ERROR -> {
                trackingAnalyticManager.logScreenTracking(EventTracking.PRINTER_SEND_DATA_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_SEND_DATA_ERROR_DIALOG)
                mDataErrorDialog
            }
            PrinterError.SYSTEM_ERROR -> {
                trackingAnalyticManager.logScreenTracking(EventTracking.PRINTER_SYSTEM_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_SYSTEM_ERROR_DIALOG)
                mSystemErrorDialog
            }
            // Both battery values share one dialog. Confirming always reports BATTERY_TOO_LOW.
            PrinterError.BATTERY_TOO_LOW, PrinterError.PRINTER_II_BATTERY_TOO_LOW -> {
                trackingAnalyticManager.logScreenTracking(EventTracking.PRINTER_BATTERY_LOW_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_BATTERY_LOW_ERROR_DIALOG)
                mBatteryLowDialog
            }
            PrinterError.BATTERY_FAULT -> {
                trackingAnalyticManager.logScreenTracking(EventTracking.PRINTER_BATTERY_FAULT_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_BATTERY_FAULT_ERROR_DIALOG)
                mBatteryFaultDialog
            }
            PrinterError.HIGH_TEMPERATURE, PrinterError.PRINTER_II_HIGH_TEMPERATURE -> {
                trackingAnalyticManager.logScreenTracking(EventTracking.PRINTER_HIGH_TEMPERATURE_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_HIGH_TEMPERATURE_ERROR)
                mHighTemperatureDialog
            }
            PrinterError.LOW_TEMPERATURE, PrinterError.PRINTER_II_LOW_TEMPERATURE -> {
                trackingAnalyticManager.logScreenTracking(EventTracking.PRINTER_LOW_TEMPERATURE_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_LOW_TEMPERATURE_ERROR)
                mLowTemperatureDialog
            }
            // No analytics are logged for COOLING_MODE.
            PrinterError.COOLING_MODE -> mCoolingModeDialog
            PrinterError.DISCONNECT, PrinterError.BLUETOOTH_DISABLE -> {
                // If the disconnect dialog is already up, the method returns before dialogError is
                // reassigned. This skips repeat tracking, the tutorial check and the show step, so
                // a burst of disconnect events logs only once.
                if (mDisconnectDialog?.isShowing == true) {
                    return
                }
                trackingAnalyticManager.logScreenTracking(EventTracking.PRINTER_DISCONNECT_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_DISCONNECT_ERROR_DIALOG)
                mDisconnectDialog
            }
            // This branch logs its own event, which names the source screen instead of the model
            // and printer-id params.
            PrinterError.OVER_QUEUE -> {
                trackingDisplayedMaxQueue20ImagesDialog()
                mOverQueueDialog
            }
            // These three errors select a dialog without logging any event.
            PrinterError.ADD_QUEUE_FAILED -> mAddFailedDialog
            PrinterError.NO_CURRENT_PRINTER -> mNoPrinterDialog
            PrinterError.CANCEL -> mCancelError
            PrinterError.WRONG_CUSTOMER -> {
                trackingAnalyticManager.logScreenTracking(EventTracking.PRINTER_WRONG_CUSTOMER_ERROR)
                mWrongCustomer
            }
            PrinterError.CAM_INITIAL_ERROR -> {
                trackingAnalyticManager.logScreenTracking(EventTracking.PRINTER_CAM_INITIAL_ERROR)
                mCamInitialError
            }
            PrinterError.CAPTURE_ERROR -> {
                trackingAnalyticManager.logScreenTracking(EventTracking.PRINTER_CAPTURE_ERROR)
                mCaptureError
            }
            PrinterError.SD_CARD_NOT_SUPPORT_ERROR -> {
                trackingAnalyticManager.logScreenTracking(EventTracking.PRINTER_SD_CARD_NOT_SUPPORT_ERROR)
                mSdCardNotSupport
            }
            PrinterError.SD_CARD_RW_ERROR -> {
                trackingAnalyticManager.logScreenTracking(EventTracking.PRINTER_SD_CARD_READ_WRITE_ERROR)
                mSdCardRWError
            }

            PrinterError.PAPER_NOT_CORRECT_ERROR ->{
                trackingAnalyticManager.logScreenTracking(EventTracking.PRINTER_WRONG_PAPER_ERROR)
                mPaperNotCorrectError
            }
            // The four SD-card errors from here are only logged. Setting dialogError to null means
            // nothing is shown, and the reference to any earlier dialog is dropped.
            PrinterError.SD_CARD_NOT_EXIST -> {
                trackingAnalyticManager.logScreenTracking(EventTracking.PRINTER_SD_CARD_NOT_EXIST_ERROR)
                null
            }
            PrinterError.SD_UNKNOWN_PATH_FILE -> {
                trackingAnalyticManager.logScreenTracking(EventTracking.PRINTER_SD_UNKNOW_PATH_FILE_ERROR)
                null
            }
            PrinterError.SD_CMD_FAIL -> {
                trackingAnalyticManager.logScreenTracking(EventTracking.PRINTER_SD_CMD_FAIL_ERROR)
                null
            }
            PrinterError.SD_BROWSER_TIME_OUT -> {
                trackingAnalyticManager.logScreenTracking(EventTracking.PRINTER_SD_BROWSE_TIMEOUT_ERROR)
                null
            }

            // Reuses the generic data-error dialog and events, so confirming reports DATA_ERROR,
            // not the Printer II value.
            PrinterError.PRINTER_II_PRINT_DATA_ERROR -> {
                trackingAnalyticManager.logScreenTracking(EventTracking.PRINTER_SEND_DATA_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_SEND_DATA_ERROR_DIALOG)
                mDataErrorDialog
            }
            // Both smart-sheet errors reuse the paper-mismatch dialog without logging anything,
            // and confirming reports PAPER_MISMATCH.
            PrinterError.PRINTER_II_WRONG_SMART_SHEET, PrinterError.PRINTER_II_PRINT_WRONG_SMART_SHEET -> {
                mPaperMismatchDialog
            }
            PrinterError.UNKNOWN_ERROR -> {
                mUnknownError
            }
            else -> null
        }
        // Runs after dialogError is set. The paper-empty and cover-open values fall into the
        // else-null branch above, so for them the overlay guide replaces a dialog rather than
        // joining one.
        when (error) {
            // Only the paper-empty values log the guide events. The cover-open values go straight
            // to the overlay.
            PrinterError.PAPER_EMPTY, PrinterError.PRINTER_II_PAPER_EMPTY, PrinterError.PRINTER_II_PRINT_PAPER_EMPTY -> {
                firebaseTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_PRINTER_NO_PAPER_ERROR_GUIDE)
                trackingAnalyticManager.setEventTracking(
                    action = EventTracking.ACTION_DISPLAYED_PRINTER_NO_PAPER_ERROR_GUIDE,
                    category = EventTracking.CATEGORY_PRINTER_GUIDE
                )
                checkShowErrorDialogWithTutorial(error)
            }
            PrinterError.OPEN_COVER, PrinterError.PRINTER_II_OPEN_COVER, PrinterError.PRINTER_II_PRINT_OPEN_COVER -> {
                checkShowErrorDialogWithTutorial(error)
            }
            else -> {
            }
        }
        // The dialog is not shown while the activity is finishing, and in that case setDialogCap
        // is also skipped.
        dialogError?.let {
            if (activityParent?.isFinishing == true) {
                return@let
            }
            // Guarding on isShowing keeps a dialog that is already visible from being shown again
            // when the same error repeats.
            if (!it.isShowing) {
                it.show()
            }
            // Applied on every call that gets past the finishing check, whether the dialog was
            // just shown or was already visible.
            AlertDialogUtils.setDialogCap(it)
        }
    }

    private fun checkShowErrorDialogWithTutorial(
        error: PrinterError
    ) {
        // Repeats the filter its caller already applied, so only these six values ever reach
        // showDialogErrorWithTutorial.
        when (error) {
            PrinterError.PAPER_EMPTY, PrinterError.PRINTER_II_PAPER_EMPTY,
            PrinterError.PRINTER_II_PRINT_PAPER_EMPTY,
            PrinterError.OPEN_COVER, PrinterError.PRINTER_II_OPEN_COVER,
            PrinterError.PRINTER_II_PRINT_OPEN_COVER -> {
                showDialogErrorWithTutorial(error)
            }
            else -> {
                //nothing
            }
        }
    }

    private fun showDialogErrorWithTutorial(
        error: PrinterError
    ) {
        // Inside run, this is the child FragmentManager. That is why the buy-paper callback needs
        // this@BaseHandleErrorFragment to reach the fragment's activityParent.
        childFragmentManager.run {
            // When newInstance returns null for an error, nothing is added and no callbacks are
            // registered.
            OverlayGuide.newInstance(error)?.let {
                // Dismissing the overlay is handled like pressing a dialog's confirm button: the
                // original error, such as OPEN_COVER, is passed to onClickedConfirmPrinterError.
                it.setOnDismiss {
                    onClickedConfirmPrinterError(error)
                }
                it.setOnBuyPaper {
                    BrowserUtils.buyPaper(this@BaseHandleErrorFragment.activityParent)
                }
                // No lookup by overlayGuideTag happens first, so each call adds another
                // OverlayGuide instance under the same tag.
                val transaction = beginTransaction()
                transaction.add(it, it.overlayGuideTag)
                // commitAllowingStateLoss lets the add go through even after the fragment's state
                // has been saved. The trade-off is that the added overlay may not be restored if
                // that state is later recreated.
                transaction.commitAllowingStateLoss()
            }
        }
    }

    override fun hideDialogPaperJamPlutoII(){
        super.hideDialogPaperJamPlutoII()
    }

    override fun hideOverlayGuidePlutoII(){
        super.hideOverlayGuidePlutoII()
    }

    /**
     * Handle status queue print p2
     */
    override fun onStatus(status: PrinterQueueStatus) {
        // Unlike onError, every status dismisses the current dialog unless it is the disconnect
        // dialog. Reading mDisconnectDialog here builds that dialog on first use even when no
        // disconnect has happened.
        if (mDisconnectDialog != dialogError) {
            dialogError?.dismiss()
        }
        // Only a queue PAPER_JAM selects a dialog, the Printer II jam dialog with its reboot
        // button. Any other status leaves dialogError null.
        dialogError = when(status){
            PrinterQueueStatus.PAPER_JAM ->{
                trackingAnalyticManager.logScreenTracking(EventTracking.PRINTER_JAM_PAPER_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_JAM_PAPER_ERROR_DIALOG)
                mJamDialogPrinterII
            }
            else ->{
                // A disconnect dialog left on screen stays visible even though dialogError no
                // longer points to it. A later DISCONNECT error still finds it through its
                // isShowing check.
                null
            }
        }
        // Same show step as onError: skipped while the activity is finishing, shown only if not
        // already visible, then passed to setDialogCap.
        dialogError?.let {
            if (activityParent?.isFinishing == true) {
                return@let
            }
            if (!it.isShowing) {
                it.show()
            }
            AlertDialogUtils.setDialogCap(it)
        }
    }

    /**
     * Closes the current dialog without clearing dialogError, so the next onError or onStatus
     * still compares against it.
     */
    fun dismissDialogError(){
        dialogError?.let {
            if (it.isShowing) {
                // Skips dismiss while the activity is finishing, so the dialog is left to go away
                // with the activity.
                if (activityParent?.isFinishing == true) {
                    return@let
                }
                it.dismiss()
            }
        }
    }

    /**
     * Reads the model from the current printer and falls back to Model.UN_KNOW_MODEL when
     * getCurrentPrinter returns null.
     */
    private fun getModelPrinterParam(): Model {
        return PrinterService.getInstance().getCurrentPrinter()?.getModelPrinterParam() ?: Model.UN_KNOW_MODEL
    }

    /**
     * Builds the two parameters attached to every error-dialog event: the model value and the
     * printer id, both read from the PrinterService singleton at the time of logging.
     */
    private fun getParamsTracking(): ArrayList<Pair<String, Any?>> {
        val params = arrayListOf<Pair<String, Any?>>()
        val printerService = PrinterService.getInstance()
        // The model comes from PrinterService's own getModelPrinterParam, not from this class's
        // private helper, and is sent as its value field.
        params.add(EventParamFirebase.MODEL.value to printerService.getModelPrinterParam().value)
        params.add(EventParamFirebase.PRINTER_ID.value to printerService.getPrinterIDParam())
        return params
    }
    /**
     * Every error-dialog event goes through firebaseTrackingManager with the model and printer-id
     * params from getParamsTracking.
     */
    private fun trackingDisplayedPrinterErrorDialogAmplitude(eventNameFirebase: EventNameFirebase) {
        firebaseTrackingManager.logAppEvent(
            eventNameFirebase,
            params = getParamsTracking()
        )
    }

    /**
     * Tags the max-queue event with the screen the user was on, found by checking the activity's
     * current fragment type in order.
     */
    private fun trackingDisplayedMaxQueue20ImagesDialog() {
        // When activityParent is null, currentFragment is null and the when below falls through to
        // its default.
        val currentFragment = this.activityParent?.getCurrentFragment()
        val eventSource = when (currentFragment) {
            is PhotoEditingView -> {
                EventSource.PHOTO_EDITING_SCREEN
            }
            is CollageEditingView -> {
                // One fragment type covers two sources. A CollageEditingView with mIsPreCut true
                // is logged as PRE_CUT_EDITING_SCREEN, and otherwise as COLLAGE_EDITING_SCREEN.
                if (currentFragment.mIsPreCut) {
                    EventSource.PRE_CUT_EDITING_SCREEN
                } else {
                    EventSource.COLLAGE_EDITING_SCREEN
                }
            }
            is MultiSelectPreviewView -> {
                EventSource.PREVIEW_MULTI_IMAGE
            }
            is LayoutSelectorView2 -> {
                EventSource.LAYOUT_SELECTOR_SCREEN
            }
            is PreCutSelectorView -> {
                EventSource.PRE_CUT_SELECTOR_SCREEN
            }
            is CollagePreviewView -> {
                EventSource.COLLAGE_SELECTOR_SCREEN
            }
            else -> {
                // An unlisted or missing fragment is reported as PHOTO_EDITING_SCREEN, the same
                // source used for PhotoEditingView.
                EventSource.PHOTO_EDITING_SCREEN
            }
        }
        // Only the event source is attached here, with no model or printer-id params.
        firebaseTrackingManager.logAppEvent(
            EventNameFirebase.DISPLAYED_MAX_QUEUE_20_IMAGES_DIALOG,
            arrayListOf(
                EventParamFirebase.EVENT_SOURCE.value to eventSource.value
            )
        )
    }

    /**
     * Sends a reboot request to the printer through PrinterService. Its callback receives a
     * nullable PrinterError.
     */
    internal fun rebootPrinterIIDevice() {
        PrinterService.getInstance().rebootPrinterIIDevice {
            // A non-null error is routed back into onError, so a failed reboot picks and shows its
            // dialog like any other printer error. A null result shows nothing.
            it?.let { error -> this.onError(error) }
        }
    }
}
