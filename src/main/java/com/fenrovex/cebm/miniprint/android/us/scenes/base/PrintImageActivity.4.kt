package com.fenrovex.cebm.miniprint.android.us.scenes.base

import androidx.appcompat.app.AlertDialog
import com.fenrovex.cebm.miniprint.android.us.pairing.ChooseDeviceFragment
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterQueueStatus
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrintQueueView
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.OverlayGuide
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase

// Maps printer errors and statuses to the dialogs and overlay guides to show, and manages
// showing and dismissing them and the unzip listener.
abstract class PrintImageActivity : BaseActivity(),
    PrintImageQueue.MultipleSendingProgressListener,
    LastPrinterConnectedListener {
    private var dialogError: AlertDialog? = null
    private var dialogPaperJamPlutoII: AlertDialog? = null

    private var mPrintQueueView: PrintQueueView? = null

    companion object

    /**
     * Handles one printer error in three steps: update the print queue view, pick and record the
     * dialog, then show it. Some branches below return early and skip every later step.
     */
    override fun onError(error: PrinterError) {
        // OVER_QUEUE leaves the queue view untouched. Every other error, NO_ERROR included, goes
        // to the current fragment's queue view, or else resets the fallback view.
        if (error != PrinterError.OVER_QUEUE) {
            val printQueueView = getCurrentFragmentPrintQueueView()
            if (printQueueView != null) {
                printQueueView.printError(error)
            } else {
                mPrintQueueView?.resetPrintingImageWhenError()
            }
        }

        // Errors with no branch here, such as NO_ERROR, PAPER_EMPTY and OPEN_COVER, yield null.
        // Those are handled by the overlay step below.
        val dialog:AlertDialog? = when(error){
            PrinterError.BUSY, PrinterError.PRINTER_II_BUSY -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_BUSY_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_BUSY_ERROR_DIALOG)
                getMBusyDialog()
            }
            PrinterError.BUSY_PRINTING -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_BUSY_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_BUSY_ERROR_DIALOG)
                getMBusyPrintingDialog()
            }
            PrinterError.PAPER_JAM -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_JAM_PAPER_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_JAM_PAPER_ERROR_DIALOG)
                getMJamDialog()
            }
            PrinterError.PAPER_MISMATCH  -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_PAPER_MISMATCH_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_PAPER_MISMATCH_ERROR)
                getMPaperMismatchDialog()
            }
            PrinterError.DATA_ERROR -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_SEND_DATA_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_SEND_DATA_ERROR_DIALOG)
                getMDataErrorDialog()
            }
            PrinterError.SYSTEM_ERROR -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_SYSTEM_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_SYSTEM_ERROR_DIALOG)
                getMSystemErrorDialog()
            }
            PrinterError.BATTERY_LOW -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_BATTERY_LOW_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_BATTERY_LOW_ERROR_DIALOG)
                getMBatteryLowDialog()
            }
            PrinterError.BATTERY_FAULT -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_BATTERY_FAULT_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_BATTERY_FAULT_ERROR_DIALOG)
                getMBatteryFaultDialog()
            }
            PrinterError.HIGH_TEMPERATURE, PrinterError.PRINTER_II_HIGH_TEMPERATURE -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_HIGH_TEMPERATURE_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_HIGH_TEMPERATURE_ERROR)
                getMHighTemperatureDialog()
            }
            PrinterError.LOW_TEMPERATURE, PrinterError.PRINTER_II_LOW_TEMPERATURE -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_LOW_TEMPERATURE_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_LOW_TEMPERATURE_ERROR)
                getMLowTemperatureDialog()
            }
            PrinterError.COOLING_MODE -> getMCoolingModeDialog()
            PrinterError.DISCONNECT, PrinterError.BLUETOOTH_DISABLE -> {
                // Returns from onError entirely while the disconnect dialog is up. Tracking is
                // then not logged twice, and dialogError keeps its previous value.
                if (getMDisconnectDialog().isShowing) return
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_DISCONNECT_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_DISCONNECT_ERROR_DIALOG)
                // The disconnect dialog is chosen only when no print is in progress. Otherwise the
                // branch yields null, so dialogError is cleared and nothing is shown.
                if (PrinterService.getInstance().isStatePrintNone) {
                    getMDisconnectDialog()
                } else null
            }
            PrinterError.OVER_QUEUE -> {
                trackingDisplayedMaxQueue20ImagesDialog()
                getMOverQueueDialog()
            }
            PrinterError.ADD_QUEUE_FAILED -> getMAddFailedDialog()
            PrinterError.NO_CURRENT_PRINTER -> getMNoPrinterDialog()
            PrinterError.CANCEL -> getMCancelError()
            PrinterError.WRONG_CUSTOMER -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_WRONG_CUSTOMER_ERROR)
                getMWrongCustomer()
            }
            PrinterError.BATTERY_TOO_LOW, PrinterError.PRINTER_II_BATTERY_TOO_LOW -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_BATTERY_LOW_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_BATTERY_LOW_ERROR_DIALOG)
                getMBatteryTooLowDialog()
            }
            PrinterError.CAM_INITIAL_ERROR -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_CAM_INITIAL_ERROR)
                getMCamInitialError()
            }
            PrinterError.CAPTURE_ERROR -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_CAPTURE_ERROR)
                getMCaptureError()
            }
            PrinterError.SD_CARD_NOT_SUPPORT_ERROR -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_SD_CARD_NOT_SUPPORT_ERROR)
                getMSdCardNotSupport()
            }
            PrinterError.SD_CARD_RW_ERROR -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_SD_CARD_READ_WRITE_ERROR)
                getMSdCardRWError()
            }
            // Each SD error shows its dialog only if that dialog and the disconnect dialog are
            // both hidden. Otherwise onError returns, so an open disconnect dialog takes
            // precedence.
            PrinterError.SD_BROWSER_ACK_OFF -> if (!getMSDBrowserOffDialog().isShowing && !getMDisconnectDialog().isShowing) {
                getMSDBrowserOffDialog()
            } else return
            PrinterError.SD_CARD_NOT_EXIST -> if (!getMSDCardNotExistDialog().isShowing && !getMDisconnectDialog().isShowing) {
                getMSDCardNotExistDialog()
            } else return
            PrinterError.SD_CARD_NOT_AVAILABLE -> if (!getMSDCardNotAvailableDialog().isShowing && !getMDisconnectDialog().isShowing) {
                getMSDCardNotAvailableDialog()
            } else return
            PrinterError.SD_UNKNOWN_PATH_FILE -> {
                if (!getMSDCardUnknownPathFile().isShowing && !getMDisconnectDialog().isShowing){
                    getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_SD_UNKNOW_PATH_FILE_ERROR)
                    getMSDCardUnknownPathFile()
                }
                else return
            }
            PrinterError.SD_BROWSER_TIME_OUT -> {
                if (!getMSDCardTimeOut().isShowing && !getMDisconnectDialog().isShowing){
                    getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_SD_BROWSE_TIMEOUT_ERROR)
                    getMSDCardTimeOut()
                }
                else return
            }
            PrinterError.SD_CMD_FAIL -> {
                if (!getMSDCardCMDFail().isShowing && !getMDisconnectDialog().isShowing){
                    getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_SD_CMD_FAIL_ERROR)
                    getMSDCardCMDFail()
                }
                else return
            }
            PrinterError.PAPER_NOT_CORRECT_ERROR -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_WRONG_PAPER_ERROR)
                getMBusyDialog()
            }
            PrinterError.PRINTER_II_PRINT_DATA_ERROR -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_SEND_DATA_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_SEND_DATA_ERROR_DIALOG)
                getMDataErrorDialog()
            }
            PrinterError.PRINTER_II_WRONG_SMART_SHEET, PrinterError.PRINTER_II_PRINT_WRONG_SMART_SHEET -> getMPaperMismatchDialog()
            else -> null
        }
        // Overwritten on every call, even with null. showErrorDialog and dismissMessage therefore
        // act only on the dialog for the latest error.
        dialogError = dialog
        val queueView = getCurrentFragmentPrintQueueView()
        when(error){
            // Clears any overlay guide found under the PAPER_EMPTY or OPEN_COVER tag once the
            // printer reports no error.
            PrinterError.NO_ERROR -> {
                (supportFragmentManager.findFragmentByTag(PrinterError.PAPER_EMPTY.nameError) as? OverlayGuide)?.dismiss()
                (supportFragmentManager.findFragmentByTag(PrinterError.OPEN_COVER.nameError) as? OverlayGuide)?.dismiss()
            }
            // Prefers the visible queue view. Without one, the activity forwards the error to the
            // view model itself.
            PrinterError.PAPER_EMPTY, PrinterError.PRINTER_II_PAPER_EMPTY, PrinterError.PRINTER_II_PRINT_PAPER_EMPTY -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_EMPTY_PAPER_ERROR)
                if (queueView != null) {
                    queueView.checkShowErrorDialogWithTutorial(error)
                } else {
                    this.checkShowErrorDialogWithTutorial(error)
                }
            }
            PrinterError.OPEN_COVER, PrinterError.PRINTER_II_OPEN_COVER, PrinterError.PRINTER_II_PRINT_OPEN_COVER -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_OPEN_COVER_ERROR)
                if (queueView != null) {
                    queueView.checkShowErrorDialogWithTutorial(error)
                } else {
                    this.checkShowErrorDialogWithTutorial(error)
                }
            }
            else -> Unit
        }
        // Shows the dialog unless a queue view is present and reports isViewDelete.
        if (queueView == null || !queueView.isViewDelete()) {
            showErrorDialog()
        }
    }

    /**
     * Forwards only the six paper-empty and open-cover errors. Any other error is ignored here.
     */
    private fun checkShowErrorDialogWithTutorial(error: PrinterError) {
        when(error){
            PrinterError.PAPER_EMPTY, PrinterError.PRINTER_II_PAPER_EMPTY, PrinterError.PRINTER_II_PRINT_PAPER_EMPTY,
            PrinterError.OPEN_COVER, PrinterError.PRINTER_II_OPEN_COVER, PrinterError.PRINTER_II_PRINT_OPEN_COVER ->
                getPrintQueueViewModel().onShowDialogErrorWithTutorial(error)
            else -> Unit
        }
    }

    private fun showDialogErrorWithTutorial(printerError: PrinterError) {
        // Closes an open device chooser first, so the overlay guide is not stacked over it.
        val contextFragment = this.getCurrentFragment()
        (contextFragment as? ChooseDeviceFragment)?.let {
            if (it.isShowing()) {
                it.close()
            }
        }
        // At most one guide is added. Nothing is added while an OverlayGuide is the current
        // fragment or a fragment with the PAPER_EMPTY tag exists.
        if (getCurrentFragment() !is OverlayGuide && supportFragmentManager.findFragmentByTag(PrinterError.PAPER_EMPTY.nameError) == null) {
            // newInstance can return null, and then nothing is added.
            OverlayGuide.newInstance(printerError)?.let {
                supportFragmentManager.beginTransaction()
                    .also { fm ->
                        fm.add(it, it.getOverlayGuideTag())
                    }
                    .commitAllowingStateLoss()
                // Set right after commit. The commit only schedules the transaction, so the
                // callback is in place before the guide is attached.
                it.onBuyPaper = { buyPaper() }
            }
           }
    }

    /**
     * A PAPER_JAM status selects the jam dialog. Any other status clears dialogError, so nothing
     * is shown.
     */
    override fun onStatus(status: PrinterQueueStatus) {
        if (status == PrinterQueueStatus.PAPER_JAM) {
            getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_JAM_PAPER_ERROR)
            trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_JAM_PAPER_ERROR_DIALOG)
            dialogPaperJamPlutoII = getMJamDialogPrinterII()
        }

        dialogError = when(status){
            PrinterQueueStatus.PAPER_JAM -> {
                getMJamDialogPrinterII()
            }
            else -> null
        }
        val queueView = getCurrentFragmentPrintQueueView()
        // As in onError, showing is skipped while the queue view reports isViewDelete.
        if(queueView != null){
            if(queueView.isViewDelete())
                return
        }
        showErrorDialog()
    }

    /**
     * Does nothing when no dialog is recorded or the activity is finishing. Showing a dialog on a
     * finishing activity can fail with a window token error.
     */
    fun showErrorDialog(){
        if(dialogError != null){
            if(!isFinishing){
                if (!dialogError!!.isShowing) {
                    dialogError?.show()
                }

                // Applied on every call, including when the dialog was already showing.
                AlertDialogUtils.setDialogCap(dialogError!!)
            }
        }
    }

    /**
     * Dismisses only the most recently recorded dialog. Earlier dialogs replaced in dialogError
     * stay open.
     */
    open fun dismissMessage(){
        dialogError?.dismiss()
    }

    private var mListenUnZipFile: (() -> Unit)? = null
    /**
     * Holds one listener, and each call replaces the previous one.
     */
    open fun setListenerUnZipFile(listenerUnZipFile: () -> Unit) {
        this.mListenUnZipFile = listenerUnZipFile
    }

    private var isUnZiping: Boolean = false
    open fun isUnZipFile(): Boolean {
        return isUnZiping
    }
}
