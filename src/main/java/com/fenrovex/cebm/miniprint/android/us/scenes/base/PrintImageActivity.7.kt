package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrintingImageEntity
import com.fenrovex.cebm.miniprint.android.us.printer.IPrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollageEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollagePreviewView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.PhotoEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.HomeView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrintHistoryFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrintQueueView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrinterViews
import com.fenrovex.cebm.miniprint.android.us.scenes.precut.PreCutSelectorView
import com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.view.SdcardView
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.OverlayGuide
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import java.util.Locale

abstract class PrintImageActivity : BaseActivity(),
    PrintImageQueue.MultipleSendingProgressListener,
    LastPrinterConnectedListener {

    private var mConfirmPrintDialog: AlertDialog? = null
    private var dialogPaperJamPlutoII: AlertDialog? = null
    private val mPrinterService: IPrinterService = PrinterService.getInstance()

    override fun onStartOfPrint(image: PrintingImageEntity) {
        currentFragmentPrintQueueView?.run {
            setStatePrinting(R.string.text_view_printing)
            showTooltipPrintPause()
        }
    }

    override fun onPrintImageSuccess() {
        currentFragmentPrintQueueView?.run {
            // Falls back to the history screen when the queue view is not on top.
            onPrintImageSuccess()
        } ?: run {
            (lastFragment as? PrintHistoryFragment)?.onPrintImageSuccess()
        }
    }

    override fun onPrintQueueCompletely() {
        // lastFragment may be null, in which case neither branch runs.
        lastFragment.run {
            if (this is PrintQueueView) {
                showPrintCompleteAnimation()
                showMessagePrintQueueView(true)
            } else if (this is SdcardView) {
                onPrintQueueCompletely()
            }
        }
    }

    override fun showRateDialog() {
        // The review flow is requested only while the app is in the foreground. A failed request
        // is just logged.
        if (!PhotoPrinterApplication.getInstance().isAppForceForceGround) {
            return
        }

        val manager: ReviewManager = ReviewManagerFactory.create(this)
        val request: Task<ReviewInfo> = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                @Suppress("Deprecation")
                val reviewInfo: ReviewInfo = task.result
                val flow: Task<Void> = manager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener {
                    DebugLog.i("In-app reviews finished")
                }
            } else {
                DebugLog.e("In-app reviews Error")
            }
        }
    }

    override fun onWrongPrinterTypeForHeart() {
        getTranslatedString(R.string.printerNotSupportedHeartShapeMessage).apply {
            AlertDialogUtils.showMessageDialog(this@PrintImageActivity,
                null,
                this,
                getTranslatedString(R.string.printerNotSupportedHeartShapeButton),
                isShowIconWarning = false) {}
        }
    }

    val currentFragmentPrintQueueView: PrintQueueView?
        get() {
            return if (lastFragment is PrintQueueView) {
                lastFragment as PrintQueueView
            } else {
                null
            }
        }

    val lastFragment: Fragment?
        get() {
            // Returns the fragment currently in the main container, or null when it is empty.
            return supportFragmentManager.findFragmentById(R.id.mainView)
        }

    private fun showConfirmPrintQueueDialog(numberOfImage: Int, func: (Int) -> Unit) {
        val confirmPrintMessage: String = if (numberOfImage > 1) {
            // Locale.US keeps the image count in Western digits whatever the device locale is.
            String.format(Locale.US,
                getTranslatedString(R.string.printQueueScreenSuggestPrintPopupMultiMessage),
                numberOfImage)
        } else {
            String.format(
                getTranslatedString(R.string.printQueueScreenSuggestPrintPopupSingleMessage))
        }
        // A new dialog is built only when none exists or the previous one is no longer showing, so
        // repeated triggers never stack two prompts.
        mConfirmPrintDialog?.apply {
            if (!isShowing) {
                mConfirmPrintDialog = dialogConfirmPrintMessage(confirmPrintMessage, func)
            }
        } ?: run {
            mConfirmPrintDialog = dialogConfirmPrintMessage(confirmPrintMessage, func)
        }
    }

    fun isPrintingImage(): Boolean {
        return mPrinterService.isPrinting()
    }

    private fun dialogConfirmPrintMessage(message: String, func: (Int) -> Unit): AlertDialog {
        val dialogConfirmPrint = AlertDialogUtils.showConfirmDialogQueueImage(
            this,
            getTranslatedString(R.string.printQueueScreenSuggestPrintPopupTitle),
            message,
            getTranslatedString(R.string.printQueueScreenSuggestPrintPopupGoToPrintPageButton),
            getTranslatedString(R.string.printQueueScreenSuggestPrintPopupCancelButton)) {
            func(it)
        }
        return dialogConfirmPrint
    }

    private fun onClickedConfirmPrintSuccessfully() {
        (this.getCurrentFragment() as? BasePrintingFragment)?.onClickedConfirmPrintSuccessfully()
    }

    open fun onClickedConfirmPrinterError(error: PrinterError) {
        (this.getCurrentFragment() as? BasePrintingFragment)?.onClickedConfirmPrinterError(error)

        // OVER_QUEUE is not shown as an error on the queue view. Instead the editing screens get
        // interaction back.
        if (error != PrinterError.OVER_QUEUE) {
            currentFragmentPrintQueueView?.printError(error)
        } else {
            allowFragmentsInteraction()
        }
    }

    private fun allowFragmentsInteraction() {
        val currentFragment = getCurrentFragment()
        // onResume is called directly on the current fragment to restore interaction after the
        // over-queue error. The cast relies on each listed type being a BasePrintingFragment.
        if (currentFragment is PhotoEditingView
            || currentFragment is CollageEditingView
            || currentFragment is CollagePreviewView
            || currentFragment is PreCutSelectorView
        ) {
            (currentFragment as BasePrintingFragment).onResume()
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unsubscribe in onStop, so last-printer events reach this activity only
        // while it is started.
        mPrinterService.subscribeLastPrinterConnected(this)
    }

    override fun onStop() {
        super.onStop()
        unsubscribeAllListener()
    }

    fun unsubscribeAllListener() {
        mPrinterService.unsubscribeLastPrinterConnected(this)
    }

    override fun onLastPrinterConnected(printer: PrinterInfo) {
        checkQueueImage()
    }

    override fun onReconnectPrinterPaperJam() {
        val title = getTranslatedString(R.string.printerErrorPaperJamAutoRebootTitle)
        val message = getTranslatedString(R.string.printerErrorPaperJamAutoRebootMessage)
        val okButton = getTranslatedString(R.string.printerErrorPaperJamAutoRebootButton)

        // Kept so hideDialogPaperJamPlutoII can dismiss it later. Pressing OK logs the event
        // before rebooting the printer.
        dialogPaperJamPlutoII = AlertDialogUtils.showMessageDialog(
            this,
            title,
            message,
            okButton,
            isShowIconWarning = false
        ) {
            trackingAppEventReconnectingPlutoIIPaperJam()
            rebootPrinterIIDevice()
        }
    }

    override fun hideDialogPaperJamPlutoII() {
        dialogPaperJamPlutoII?.run {
            if (isShowing) {
                dismiss()
            }
        }
    }

    override fun hideOverlayGuideViewCoverOpen() {
        val paperEmptyGuide =
            supportFragmentManager.findFragmentByTag(PrinterError.PAPER_EMPTY.nameError) as? OverlayGuide
        val openCoverGuide =
            supportFragmentManager.findFragmentByTag(PrinterError.OPEN_COVER.nameError) as? OverlayGuide
        paperEmptyGuide?.dismiss()
        openCoverGuide?.dismiss()
    }

    override fun onReconnectPrinterNotSupported() {
        val title = getTranslatedString(R.string.compatDeviceNotSupportedPopupTitle)
        val message = getTranslatedString(R.string.compatDeviceNotSupportedPopupMessage)
        val okButton = getTranslatedString(R.string.compatDeviceNotSupportedPopupButton)
        AlertDialogUtils.showMessageDialog(this,
            title,
            message,
            okButton,
            isShowIconWarning = false) {}
    }

    override fun onWarningBatteryLow20Percent() {
        // The battery warning is suppressed on the queue view.
        if (currentFragmentPrintQueueView == null) {
            val title = getTranslatedString(R.string.generalBatteryLowWarningTitle)
            val message = getTranslatedString(R.string.generalBatteryLowWarningMessage)
            val button = getTranslatedString(R.string.generalBatteryLowWarningButton)
            AlertDialogUtils.showMessageDialog(this, title, message, button, isShowIconWarning = false) {}
        }
    }

    open fun checkQueueImage() {
        val isAllowEULA = SharedPreferenceCommon.isAllowEULA(this)
        val imageUri: Uri? = intent?.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
        // The queue prompt is skipped until the EULA is accepted, and also when this launch
        // carries a shared image in EXTRA_STREAM, which is handled by its own flow.
        if (isAllowEULA && imageUri == null) {
            val totalImageQueue: Int = mPrinterService.getTotalGreenDotsImage()
            // Offer to continue the pending print queue
            if (totalImageQueue > 0 && lastFragment !is PrintQueueView && lastFragment !is PrintHistoryFragment && lastFragment !is OverlayGuide) {
                // Captured before the dialog is shown because lastFragment may change while the
                // dialog is open.
                val isHomeScreen = lastFragment is HomeView

                // The callback code picks the action: 1 continues printing here, 2 opens the queue
                // screen, 3 cancels the queue. Any other code does nothing.
                showConfirmPrintQueueDialog(totalImageQueue) {
                    when (it) {
                        1 -> {
                            mPrinterService.continuePrintQueue()
                            if (lastFragment is PrinterViews) {
                                popBackStack()
                            }
                            trackingEnterScreenPrintQueueAmplitude()
                        }
                        2 -> {
                            startPrintQueueActivity(fromMainMenu = true, isFromHomeScreen = isHomeScreen)
                            trackingEnterScreenPrintQueueAmplitude()
                        }
                        3 -> {
                            mPrinterService.cancelPrintImageQueue()
                        }
                    }
                    // Cleared after any choice so the next call builds a fresh dialog instead of
                    // reusing the dismissed one.
                    mConfirmPrintDialog = null
                }
            }
        }
    }

    private fun handleSendImage(sharedIntent: Intent) {
        val imageUri: Uri? = sharedIntent.getParcelableExtra(Intent.EXTRA_STREAM)
        imageUri?.let { uri ->
            uri.host?.let { host ->
                if (host.startsWith("com.fenrovex.cebm.minicam.android.us.provider")) {
                    // Images from this provider host go straight to the queue, but only after the
                    // splash has run. Otherwise the splash is started and the image is not queued
                    // here.
                    if (isSplashLaunched()) {
                        handleScreenFlow(sharedIntent) {
                            addSharedImageToQueue(it)
                        }
                    } else {
                        startSplashActivity()
                    }
                } else {
                    // Any other host opens the image for editing. A missing URI or host does
                    // nothing.
                    handleScreenFlow(sharedIntent) {
                        openEditSharedImage(uri)
                    }

                }
            }
        }
    }

    private fun handleScreenFlow(sharedIntent: Intent, handlingFunction: (Intent) -> Unit) {
        val isAllowEULA = SharedPreferenceCommon.isAllowEULA(this)
        //dismiss EULA Screen in case it is showing
        var eulaDialog = licenseDialog
        eulaDialog?.run {
            if (showsDialog)
                dismiss()
        }
        if (!isAllowEULA) {
            checkAllowLicense {
                if (it) {
                    handlingFunction(sharedIntent)
                }
            }
        } else {
            handlingFunction(sharedIntent)
        }
    }

}
