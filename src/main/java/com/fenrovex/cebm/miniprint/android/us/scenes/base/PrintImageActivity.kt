/*
 * Base activity that receives print-queue callbacks from the printer service and turns each
 * printer error or status into one reusable alert dialog or tutorial overlay. It also reports
 * every completed print to analytics, routes shared images, push-notification extras and deep
 * links to the right fragment or activity, and polls Bluetooth discovery to mark added printers as
 * online or offline. The lifecycle wires this up in order: onCreate registers the receiver and the
 * status timer, onStart subscribes to last-printer-connected events, onResume installs this
 * activity as the print listener, onStop unsubscribes, and onDestroy tears the receiver and timer
 * down. Two pieces of state tie the flows together. onError and onStatus store a dialog in
 * dialogError, which showErrorDialog then displays. The receiver callbacks fill onlinePrinters,
 * and the timer drains it every cycle.
 */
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
import android.bluetooth.BluetoothDevice
import androidx.activity.viewModels
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrintQueueModel
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import kotlinx.coroutines.Dispatchers
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterQueueStatus
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.OverlayGuide
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import android.content.Intent
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.PrintQueueActivity
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrintingImageEntity
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APITrackingEffect
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.UnzipManager
import com.fenrovex.cebm.miniprint.android.us.provider.common.CountryManager
import com.fenrovex.cebm.miniprint.android.us.provider.effect.EffectProvider
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.StatusPrecut
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.FACEBOOK_PRINT
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.GOOGLE_PHOTOS_PRINT
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.INSTAGRAM_PRINT
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.PRINTED_COLLAGE
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.PRINTED_LABEL
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.PRINTED_LAYOUT
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.PRINTED_PHOTO
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.PRINTED_PRE_CUT_CIRCLE
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.PRINTED_PRE_CUT_HEART
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.COLLAGE_LAYOUT_ID
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.LABEL_ID
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.LAYOUT_ID
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.MODEL
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.PHOTO_SOURCE_CAMERA
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.PHOTO_SOURCE_FACEBOOK
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.PHOTO_SOURCE_GOOGLE_PHOTOS
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.PHOTO_SOURCE_INSTAGRAM
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.PHOTO_SOURCE_LOCAL
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.PHOTO_TRACKING_ID
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.PRINTER_ID
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.SPLIT_PRINT
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.SPLIT_PRINT_POSITION
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.EditingUtils
import com.fenrovex.cebm.miniprint.android.us.utils.getIntWithCheck
import com.fenrovex.cebm.miniprint.android.us.utils.getStringWithCheck
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import org.json.JSONObject
import android.net.Uri
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollageEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollagePreviewView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.PhotoEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.view.AppInboxMainView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.HomeView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrinterViews
import com.fenrovex.cebm.miniprint.android.us.scenes.precut.PreCutSelectorView
import com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.view.SdcardView
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import java.util.Locale
import android.os.Bundle
import com.fenrovex.cebm.miniprint.android.us.SplashActivity
import com.fenrovex.cebm.miniprint.android.us.notification.CFirebaseInAppMessagingClickAction
import com.fenrovex.cebm.miniprint.android.us.notification.CFirebaseInAppMessagingDismiss
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ISaveBeforeReceiveImage
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.utils.WhatsNewEffectMode
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.utils.WhatsNewEffectUIMode
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.view.WhatsNewEffectView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.view.WhatsNewFrameSelectorView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.utils.DeepLinkResource
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.utils.WhatsNewDeeplinkMode
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.utils.WhatsNewUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.TutorialView
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.Model
import com.google.firebase.inappmessaging.ktx.inAppMessaging
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.ktx.Firebase
import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.view.MotionEvent
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view.LayoutEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view.LayoutSelectorView2
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.multiselect.view.MultiSelectPreviewView
import com.fenrovex.cebm.miniprint.android.us.utils.BrowserUtils
import java.util.TimerTask
import kotlin.collections.arrayListOf
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.fenrovex.cebm.miniprint.android.us.CameraActivity
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.BuyPaperDialog
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MainBrowserView
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollageSelectorView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.view.LabelSelectorView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view.LayoutSelectorView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.AboutView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.SettingsView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.UserGuideView
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.NotificationsView
import com.fenrovex.cebm.miniprint.android.us.utils.deeplink.app.DeepLinkMode
import com.fenrovex.cebm.miniprint.android.us.utils.deeplink.app.DeepLinkUtils
import com.fenrovex.cebm.miniprint.android.us.utils.getActivity
import com.fenrovex.cebm.miniprint.android.us.utils.permission.PermissionUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.fenrovex.cebm.miniprint.android.us.userprofile.LoginCanonScreen
import com.fenrovex.cebm.miniprint.android.us.userprofile.UserRequestUtils
import com.fenrovex.cebm.miniprint.android.us.userprofile.WebViewCallback
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.LinkUrls
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkStateUtil.NetworkState
import com.fenrovex.cebm.miniprint.android.us.utils.TypeLink
import java.util.concurrent.TimeUnit

/**
 * Subclasses host their fragments in the container with id mainView; lastFragment and most
 * navigation checks read that container. The activity is itself the listener for queue progress,
 * so the printer service calls back into the overrides below for errors, sending progress, print
 * start, completion and reconnect events.
 */
abstract class PrintImageActivity : BaseActivity(), PrintImageQueue.MultipleSendingProgressListener,
    LastPrinterConnectedListener {
    /**
     * Companion members are process-wide: they survive activity recreation and are shared by every
     * subclass instance, which is why the splash and launch flags live here and not on the
     * instance.
     */
    companion object {
        private const val URI_HOST = "com.fenrovex.cebm.minicam.android.us.provider"
        private const val DEFAULT_VALUE_NUMBER_OF_COPY = 1
        private const val EXPIRED_TIME = 30
        private const val CHECK_PRINTER_STATUS_PERIOD = 12000L
        /**
         * Used as both the initial delay and the period in startPrinterStatusTimer. With 12000 ms,
         * the first offline check runs 12 s after onCreate and then every 12 s.
         */
        private const val TIMER_CHECK_STATUS = 12000L

        /** Set once SplashActivity has finished its sync in this process. */
        var splashLaunched = false

        /** SplashActivity launches made for a shared image in this process. */
        var screenLaunchedCounter = 0

        /** Whether the latest such launch came before the EULA was accepted. */
        var firstTimeRun = false
    }

    /**
     * handleSendImage uses this to choose its path: when the splash has already run, a shared
     * image from the provider host is queued directly; otherwise SplashActivity is relaunched with
     * the share extras.
     */
    fun isSplashLaunched(): Boolean = splashLaunched

    /**
     * Obtained once when the activity is constructed. Several methods below call
     * PrinterService.getInstance() directly instead of going through this field.
     */
    protected val mPrinterService: IPrinterService = PrinterService.getInstance()

    /**
     * Set only by showPrintingDialog when it creates a new queue fragment. Other code uses it as a
     * fallback target when the fragment on top is not a PrintQueueView, so it can point at a
     * fragment that is no longer displayed, or be null.
     */
    protected var mPrintQueueView: PrintQueueView? = null
    protected var mPrintHistoryView: PrintHistoryFragment? = null

    /**
     * Activity-scoped view model that acts as a relay. checkShowErrorDialogWithTutorial posts
     * paper-empty and cover-open errors into it, and the observer registered in onCreate (with
     * this activity as lifecycle owner) hands them to showDialogErrorWithTutorial.
     */
    private val printQueueViewModel: PrintQueueModel by viewModels()

    /**
     * Each error dialog below is built on first access and then reused for the activity's
     * lifetime, so its strings are resolved once. The trailing lambda runs on the dialog's button
     * and forwards the matching PrinterError to onClickedConfirmPrinterError, which lets the
     * current printing fragment react.
     */
    private val mBusyDialog: AlertDialog by lazy {
        AlertDialogUtils
            .showMessageDialog(
                this,
                getTranslatedString(R.string.printerErrorToBusyTitle),
                getTranslatedString(R.string.printerErrorToBusyMessage),
                getTranslatedString(R.string.printerErrorToBusyButton)
            ) {
                // onError selects this dialog for both BUSY and PRINTER_II_BUSY, but the button
                // always reports BUSY.
                onClickedConfirmPrinterError(PrinterError.BUSY)
            }
    }

    /**
     * Uses the same texts as mBusyDialog. It is a separate instance so that the button reports
     * BUSY_PRINTING and the fragment can tell the two cases apart.
     */
    private val mBusyPrintingDialog: AlertDialog by lazy {
        AlertDialogUtils
            .showMessageDialog(
                this,
                getTranslatedString(R.string.printerErrorToBusyTitle),
                getTranslatedString(R.string.printerErrorToBusyMessage),
                getTranslatedString(R.string.printerErrorToBusyButton)
            ) {
                onClickedConfirmPrinterError(PrinterError.BUSY_PRINTING)
            }
    }

    /**
     * Chosen by onError for PAPER_JAM. The jam reported through onStatus uses the reboot variant
     * below.
     */
    private val mJamDialog: AlertDialog by lazy {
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
    private val mJamDialogPrinterII: AlertDialog by lazy {
        AlertDialogUtils
            .showMessageDialog(
                this,
                getTranslatedString(R.string.printerErrorPaperJamAutoRebootTitle),
                getTranslatedString(R.string.printerErrorPaperJamAutoRebootMessage),
                getTranslatedString(R.string.printerErrorPaperJamAutoRebootButton)
            ) {
                // The reboot request is sent before the fragment is told that the jam was
                // acknowledged. Any error the reboot returns comes back through onError.
                rebootPrinterIIDevice()
                onClickedConfirmPrinterError(PrinterError.PAPER_JAM)
            }
    }

    /**
     * Protected because subclasses may show or query it. onError also uses its isShowing state as
     * a gate: while it is visible, no SD-card dialog is shown and a second disconnect error is
     * ignored.
     */
    protected val mDisconnectDialog: AlertDialog by lazy {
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

    /**
     * Confirming this dialog takes the OVER_QUEUE branch in onClickedConfirmPrinterError. That
     * branch skips the queue view and resumes the editing fragment through
     * allowFragmentsInteraction.
     */
    private val mOverQueueDialog: AlertDialog by lazy {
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

    /**
     * Shown for ADD_QUEUE_FAILED. The button reports the same error back.
     */
    private val mAddFailedDialog: AlertDialog by lazy {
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

    /**
     * Shown for NO_CURRENT_PRINTER and built from the add-to-queue success strings.
     */
    private val mNoPrinterDialog: AlertDialog by lazy {
        AlertDialogUtils
            .showMessageDialog(
                this,
                getTranslatedString(R.string.printQueueScreenAddImageToQueueSuccessTitle),
                getTranslatedString(R.string.printQueueScreenAddImageToQueueSuccessMessage),
                getTranslatedString(R.string.printQueueScreenAddImageToQueueSuccessButton)
            ) {
                onClickedConfirmPrinterError(PrinterError.NO_CURRENT_PRINTER)
            }
    }

    /**
     * Shared by PAPER_MISMATCH and both PRINTER_II wrong-smart-sheet errors. The button always
     * reports PAPER_MISMATCH.
     */
    private val mPaperMismatchDialog: AlertDialog by lazy {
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

    /**
     * Shared by DATA_ERROR and PRINTER_II_PRINT_DATA_ERROR. The button always reports DATA_ERROR.
     */
    private val mDataErrorDialog: AlertDialog by lazy {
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

    private val mSystemErrorDialog: AlertDialog by lazy {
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

    /**
     * Battery low and battery too low show identical texts. They are separate instances so the
     * button reports BATTERY_LOW or BATTERY_TOO_LOW respectively.
     */
    private val mBatteryLowDialog: AlertDialog by lazy {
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

    private val mBatteryTooLowDialog: AlertDialog by lazy {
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

    private val mBatteryFaultDialog: AlertDialog by lazy {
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

    private val mHighTemperatureDialog: AlertDialog by lazy {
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

    private val mLowTemperatureDialog: AlertDialog by lazy {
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
     * The button lambda is empty, so dismissing the COOLING_MODE dialog sends nothing to the
     * current fragment. The texts come from the wrong-customer string set.
     */
    private val mCoolingModeDialog: AlertDialog by lazy {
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
     * Message-only dialog read with getString rather than getTranslatedString. Its button has no
     * follow-up action.
     */
    private val mCancelError: AlertDialog by lazy {
        AlertDialogUtils
            .showMessageDialog(this,
                message = getString(R.string.dialog_printer_error_cancel)) {
            }
    }

    /**
     * Message-only dialog for WRONG_CUSTOMER. Like mCancelError, it sends no confirmation to the
     * fragment.
     */
    private val mWrongCustomer: AlertDialog by lazy {
        AlertDialogUtils
            .showMessageDialog(this,
                message = getString(R.string.dialog_printer_error_wrong_customer)) {
            }
    }

    private val mBatteryTooLow: AlertDialog by lazy {
        AlertDialogUtils
            .showMessageDialog(
                this,
                getTranslatedString(R.string.printerErrorBatteryLowTitle),
                getTranslatedString(R.string.printerErrorBatteryLowMessage),
                getTranslatedString(R.string.printerErrorBatteryLowButton)) {
            }
    }

    /**
     * The camera and SD-card dialogs in this group close without notifying the fragment, because
     * their lambdas are empty.
     */
    private val mCamInitialError: AlertDialog by lazy {
        AlertDialogUtils
            .showMessageDialog(this,
                getTranslatedString(R.string.printerErrorCamInitialErrorTitle),
                getTranslatedString(R.string.printerErrorCamInitialErrorMessage),
                getTranslatedString(R.string.printerErrorCamInitialErrorButton)){
            }
    }

    private val mCaptureError: AlertDialog by lazy {
        AlertDialogUtils
            .showMessageDialog(this,
                getTranslatedString(R.string.printerErrorCaptureErrorTitle),
                getTranslatedString(R.string.printerErrorCaptureErrorMessage),
                getTranslatedString(R.string.printerErrorCaptureErrorButton)){
            }
    }

    private val mSdCardNotSupport: AlertDialog by lazy {
        AlertDialogUtils
            .showMessageDialog(this,
                getTranslatedString(R.string.printerErrorSDCardNotSupportTitle),
                getTranslatedString(R.string.printerErrorSDCardNotSupportMessage),
                getTranslatedString(R.string.printerErrorSDCardNotSupportButton)){
            }
    }

    private val mSdCardRWError: AlertDialog by lazy {
        AlertDialogUtils
            .showMessageDialog(this,
                getTranslatedString(R.string.printerErrorSDCardReadWriteErrorTitle),
                getTranslatedString(R.string.printerErrorSDCardReadWriteErrorMessage),
                getTranslatedString(R.string.printerErrorSDCardReadWriteErrorButton)){
            }
    }

    /**
     * From here on, the SD browser dialogs do forward their error on confirmation. onError also
     * refuses to reopen any of them while the same dialog or the disconnect dialog is showing.
     */
    private val mSDBrowserOffDialog: AlertDialog by lazy {
        AlertDialogUtils
            .showMessageDialog(this,
                getTranslatedString(R.string.printerErrorSDBrowserOffTitle),
                getTranslatedString(R.string.printerErrorSDBrowserOffMessage),
                getTranslatedString(R.string.printerErrorSDBrowserOffButton)){
                onClickedConfirmPrinterError(PrinterError.SD_BROWSER_ACK_OFF)
            }
    }

    private val mSDCardNotExistDialog: AlertDialog by lazy {
        AlertDialogUtils
            .showMessageDialog(this,
                getTranslatedString(R.string.printerErrorSDCardNotExistTitle),
                getTranslatedString(R.string.printerErrorSDCardNotExistMessage),
                getTranslatedString(R.string.printerErrorSDCardNotExistButton)){
                onClickedConfirmPrinterError(PrinterError.SD_CARD_NOT_EXIST)
            }
    }

    private val mSDCardNotAvailableDialog: AlertDialog by lazy {
        AlertDialogUtils
            .showMessageDialog(this,
                getTranslatedString(R.string.printerErrorSDBrowserNotAvailableTitle),
                getTranslatedString(R.string.printerErrorSDBrowserNotAvailableMessage),
                getTranslatedString(R.string.printerErrorSDBrowserNotAvailableButton)){
                onClickedConfirmPrinterError(PrinterError.SD_CARD_NOT_AVAILABLE)
            }
    }

    /**
     * Shown for SD_UNKNOWN_PATH_FILE. The button reports that error back to the current fragment.
     */
    private val mSDCardUnknownPathFile : AlertDialog by lazy {
        AlertDialogUtils.showMessageDialog(this,
            getTranslatedString(R.string.printerErrorUnknownPathFileTitle),
            getTranslatedString(R.string.printerErrorUnknownPathFileMessage),
            getTranslatedString(R.string.printerErrorUnknownPathFileButton)) {
            onClickedConfirmPrinterError(PrinterError.SD_UNKNOWN_PATH_FILE)
        }
    }

    /**
     * Shown for SD_CMD_FAIL. The button reports that error back to the current fragment.
     */
    private val mSDCardCMDFail : AlertDialog by lazy {
        AlertDialogUtils.showMessageDialog(this,
            getTranslatedString(R.string.printerErrorCMDFailTitle),
            getTranslatedString(R.string.printerErrorCMDFailMessage),
            getTranslatedString(R.string.printerErrorCMDFailButton)) {
            onClickedConfirmPrinterError(PrinterError.SD_CMD_FAIL)
        }
    }

    /**
     * Shown for SD_BROWSER_TIME_OUT. The button reports the time-out error back to the current
     * fragment.
     */
    private val mSDCardTimeOut : AlertDialog by lazy {
        AlertDialogUtils.showMessageDialog(this,
            getTranslatedString(R.string.printerErrorSDCardTimeoutTitle),
            getTranslatedString(R.string.printerErrorSDCardTimeoutMessage),
            getTranslatedString(R.string.printerErrorSDCardTimeoutButton)) {
            onClickedConfirmPrinterError(PrinterError.SD_BROWSER_TIME_OUT)
        }
    }

    /**
     * Reuses the paper-mismatch strings, but reports PAPER_NOT_CORRECT_ERROR on confirmation.
     */
    private val mPaperNotCorrectError: AlertDialog by lazy {
        AlertDialogUtils
            .showMessageDialog(this,
                getTranslatedString(R.string.printerErrorPaperMismatchTitle),
                getTranslatedString(R.string.printerErrorPaperMismatchMessage),
                getTranslatedString(R.string.printerErrorPaperMismatchButton)){
                onClickedConfirmPrinterError(PrinterError.PAPER_NOT_CORRECT_ERROR)
            }
    }

    private val mUnknownError: AlertDialog by lazy {
        AlertDialogUtils
            .showMessageDialog(this,
                getTranslatedString(R.string.printerErrorEtcTitle),
                getTranslatedString(R.string.printerErrorEtcMessage),
                getTranslatedString(R.string.printerErrorEtcButton)){
                onClickedConfirmPrinterError(PrinterError.PAPER_NOT_CORRECT_ERROR)
            }
    }

    /**
     * A plain ArrayList owned by this activity; every access synchronizes on the list itself.
     */
    private val onlinePrinters: ArrayList<PrinterInfo> = arrayListOf()

    /**
     * Used by checkAndUpdatePrinterOff, which runs on the Timer thread, to post printer-dialog
     * updates onto the main task executor.
     */
    private val executor by lazy { DefaultExecutor.getInstance() }

    /**
     * The receiver's callbacks drive printer presence. A found device goes to
     * checkAndUpdatePrinterOn. A discovery start re-reads which chooser dialog to update.
     * Bluetooth turning on may open the add-device flow. Discovery finishing is ignored, because
     * the timer decides when a round ends. The same receiver instance is registered again on every
     * timer cycle.
     */
    private val bluetoothDeviceReceiver =
        LegacyPairingFlowBluetoothDeviceReceiver(object : LegacyPairingFlowBluetoothDeviceReceiver.Listener {
            override fun onFoundCanonPrinter(device: BluetoothDevice) {
                this@PrintImageActivity.checkAndUpdatePrinterOn(device)
            }

            override fun onDiscoveryStarted() {
                this@PrintImageActivity.setUpPrintersDialog()
            }

            override fun onBluetoothStateOn() {
                this@PrintImageActivity.showAccessorySystemBluetoothDialog()
            }

            override fun onDiscoveryFinished() = Unit
        })

    /**
     * Holds at most one login-state collector. Both login deep-link branches cancel the previous
     * job before launching a new one, so repeated links never stack collectors.
     */
    private var checkLoggedInJob: kotlinx.coroutines.Job? = null

    internal open var isClickBuyPaper = false
    /**
     * Holds whichever reboot-on-jam dialog was shown last, whether set by onStatus or by
     * onReconnectPrinterPaperJam, so hideDialogPaperJamPlutoII can dismiss it.
     */
    private var dialogPaperJamPlutoII: AlertDialog? = null
    /**
     * The single dialog chosen by the most recent onError or onStatus call. showErrorDialog
     * displays it, and dismissMessage and onDestroy dismiss it. It is overwritten on every call,
     * including with null.
     */
    private var dialogError: AlertDialog? = null

    /**
     * Lets showWebViewErrorDialog avoid stacking a second no-internet dialog while one is still
     * open.
     */
    protected var dialogErrorOfWebView: AlertDialog? = null

    /**
     * Kept so checkQueueImage does not open a second confirm dialog while one is visible. It is
     * reset to null once the user picks an option.
     */
    private var mConfirmPrintDialog: AlertDialog? = null
    /**
     * Read once in onResume. It is cleared before buyPaperFromDeeplink runs, so the buy-paper
     * dialog opens only once per flag set.
     */
    private var shouldShowBuyPaper = false
    /**
     * Cached from the pairing flow manager of HomeView or PrintQueueView when discovery starts.
     * The receiver and the timer push online and offline updates into it; it stays null on other
     * screens.
     */
    private var printersDialog: ChooseDeviceFragment? = null

    /**
     * Created in onCreate and cancelled in onDestroy. Its task runs checkAndUpdatePrinterOff off
     * the main thread.
     */
    private var checkPrinterStatusTimer: Timer? = null

    /**
     * Set just before PrintQueueActivity is started and cleared at the top of onResume. While it
     * is true, dispatchTouchEvent swallows every touch, so taps during the transition cannot
     * trigger a second launch.
     */
    private var mPendingActivityLaunch = false
    /**
     * True while the color-tone archives are being unzipped. Set and cleared on background
     * threads, and read by isUnZipFile.
     */
    internal var isUnZiping = false

    /**
     * Invoked on the main task executor once the color-tone unzip finishes. setListenerUnZipFile
     * replaces it rather than adding to it.
     */
    internal var mListenUnZipFile: (() -> Unit)? = null

    /**
     * Only one network listener is kept; a new registration replaces the previous one.
     * onNetworkStateChange calls it after the base class has handled the change.
     */
    private var listenerNetworkStateChange: ((NetworkStateUtil.NetworkState) -> Unit)? = null
    /**
     * Remembered so the web view's load-error callback can dismiss the browser dialog before
     * showing the no-internet dialog.
     */
    private var inAppBrowserWebViewDialog: InAppBrowserDialog? = null

    /**
     * Works in three stages. First it updates the queue screen. Then it picks a dialog and logs
     * tracking. Then it handles the paper-empty and cover-open overlays. Finally it shows
     * dialogError unless the visible queue view is being deleted. Some branches return early and
     * leave dialogError unchanged: a repeated disconnect error, or an SD error whose dialog or the
     * disconnect dialog is already visible.
     */
    override fun onError(error: PrinterError) {
        // OVER_QUEUE leaves the queue view alone. Any other error goes to the visible
        // PrintQueueView or, if another fragment is on top, resets the printing image on the
        // cached mPrintQueueView.
        if (error != PrinterError.OVER_QUEUE) {
            val printQueueView = currentFragmentPrintQueueView
            if (printQueueView != null) {
                printQueueView.printError(error)
            } else {
                mPrintQueueView?.resetPrintingImageWhenError()
            }
        }

        // Errors without a branch, including NO_ERROR, PAPER_EMPTY and OPEN_COVER, yield null
        // here. Those three are handled by the second when below, which uses overlays instead of
        // dialogs.
        val dialog:AlertDialog? = when(error){
            PrinterError.BUSY, PrinterError.PRINTER_II_BUSY -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_BUSY_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_BUSY_ERROR_DIALOG)
                mBusyDialog
            }
            PrinterError.BUSY_PRINTING -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_BUSY_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_BUSY_ERROR_DIALOG)
                mBusyPrintingDialog
            }
            PrinterError.PAPER_JAM -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_JAM_PAPER_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_JAM_PAPER_ERROR_DIALOG)
                mJamDialog
            }
            PrinterError.PAPER_MISMATCH  -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_PAPER_MISMATCH_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_PAPER_MISMATCH_ERROR)
                mPaperMismatchDialog
            }
            PrinterError.DATA_ERROR -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_SEND_DATA_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_SEND_DATA_ERROR_DIALOG)
                mDataErrorDialog
            }
            PrinterError.SYSTEM_ERROR -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_SYSTEM_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_SYSTEM_ERROR_DIALOG)
                mSystemErrorDialog
            }
            PrinterError.BATTERY_LOW -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_BATTERY_LOW_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_BATTERY_LOW_ERROR_DIALOG)
                mBatteryLowDialog
            }
            PrinterError.BATTERY_FAULT -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_BATTERY_FAULT_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_BATTERY_FAULT_ERROR_DIALOG)
                mBatteryFaultDialog
            }
            PrinterError.HIGH_TEMPERATURE, PrinterError.PRINTER_II_HIGH_TEMPERATURE -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_HIGH_TEMPERATURE_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_HIGH_TEMPERATURE_ERROR)
                mHighTemperatureDialog
            }
            PrinterError.LOW_TEMPERATURE, PrinterError.PRINTER_II_LOW_TEMPERATURE -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_LOW_TEMPERATURE_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_LOW_TEMPERATURE_ERROR)
                mLowTemperatureDialog
            }
            PrinterError.COOLING_MODE -> mCoolingModeDialog
            PrinterError.DISCONNECT, PrinterError.BLUETOOTH_DISABLE -> {
                // Returning here also skips the tracking calls. A burst of disconnect events
                // therefore logs only while no disconnect dialog is on screen.
                if (mDisconnectDialog.isShowing) return
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_DISCONNECT_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_DISCONNECT_ERROR_DIALOG)
                // The disconnect dialog is used only when the print state is none. During a print
                // it yields null, so nothing is shown for this error.
                if (PrinterService.getInstance().isStatePrintNone()) {
                    mDisconnectDialog
                } else null
            }
            PrinterError.OVER_QUEUE -> {
                trackingDisplayedMaxQueue20ImagesDialog()
                mOverQueueDialog
            }
            PrinterError.ADD_QUEUE_FAILED -> mAddFailedDialog
            PrinterError.NO_CURRENT_PRINTER -> mNoPrinterDialog
            PrinterError.CANCEL -> mCancelError
            PrinterError.WRONG_CUSTOMER -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_WRONG_CUSTOMER_ERROR)
                mWrongCustomer
            }
            PrinterError.BATTERY_TOO_LOW, PrinterError.PRINTER_II_BATTERY_TOO_LOW -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_BATTERY_LOW_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_BATTERY_LOW_ERROR_DIALOG)
                mBatteryTooLowDialog
            }
            PrinterError.CAM_INITIAL_ERROR -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_CAM_INITIAL_ERROR)
                mCamInitialError
            }
            PrinterError.CAPTURE_ERROR -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_CAPTURE_ERROR)
                mCaptureError
            }
            PrinterError.SD_CARD_NOT_SUPPORT_ERROR -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_SD_CARD_NOT_SUPPORT_ERROR)
                mSdCardNotSupport
            }
            PrinterError.SD_CARD_RW_ERROR -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_SD_CARD_READ_WRITE_ERROR)
                mSdCardRWError
            }
            // Each SD branch returns without touching dialogError when its own dialog or the
            // disconnect dialog is showing. Example: SD_CMD_FAIL arriving while the disconnect
            // dialog is open is dropped entirely.
            PrinterError.SD_BROWSER_ACK_OFF -> if (!mSDBrowserOffDialog.isShowing && !mDisconnectDialog.isShowing) {
                mSDBrowserOffDialog
            } else return
            PrinterError.SD_CARD_NOT_EXIST -> if (!mSDCardNotExistDialog.isShowing && !mDisconnectDialog.isShowing) {
                mSDCardNotExistDialog
            } else return
            PrinterError.SD_CARD_NOT_AVAILABLE -> if (!mSDCardNotAvailableDialog.isShowing && !mDisconnectDialog.isShowing) {
                mSDCardNotAvailableDialog
            } else return
            PrinterError.SD_UNKNOWN_PATH_FILE -> {
                if (!mSDCardUnknownPathFile.isShowing && !mDisconnectDialog.isShowing){
                    getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_SD_UNKNOW_PATH_FILE_ERROR)
                    mSDCardUnknownPathFile
                }
                else return
            }
            PrinterError.SD_BROWSER_TIME_OUT -> {
                if (!mSDCardTimeOut.isShowing && !mDisconnectDialog.isShowing){
                    getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_SD_BROWSE_TIMEOUT_ERROR)
                    mSDCardTimeOut
                }
                else return
            }
            PrinterError.SD_CMD_FAIL -> {
                if (!mSDCardCMDFail.isShowing && !mDisconnectDialog.isShowing){
                    getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_SD_CMD_FAIL_ERROR)
                    mSDCardCMDFail
                }
                else return
            }
            PrinterError.PAPER_NOT_CORRECT_ERROR -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_WRONG_PAPER_ERROR)
                mPaperNotCorrectError
            }
            PrinterError.PRINTER_II_PRINT_DATA_ERROR -> {
                getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_SEND_DATA_ERROR)
                trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_SEND_DATA_ERROR_DIALOG)
                mDataErrorDialog
            }
            // Both wrong-smart-sheet variants reuse the paper-mismatch dialog and log no tracking.
            PrinterError.PRINTER_II_WRONG_SMART_SHEET, PrinterError.PRINTER_II_PRINT_WRONG_SMART_SHEET -> mPaperMismatchDialog
            else -> null
        }
        // Assigned even when null. In that case showErrorDialog does nothing, and a later
        // dismissMessage no longer reaches a dialog picked by an earlier error.
        dialogError = dialog
        val queueView = currentFragmentPrintQueueView
        when(error){
            // NO_ERROR dismisses both overlays, found by the tags that OverlayGuide registers
            // under the error names.
            PrinterError.NO_ERROR -> {
                (supportFragmentManager.findFragmentByTag(PrinterError.PAPER_EMPTY.nameError) as? OverlayGuide)?.dismiss()
                (supportFragmentManager.findFragmentByTag(PrinterError.OPEN_COVER.nameError) as? OverlayGuide)?.dismiss()
            }
            // When a queue view is on top it decides how to show the tutorial; otherwise the
            // activity posts the error through the view model. The same choice is made for
            // cover-open below.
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
        // A queue view flagged as being deleted suppresses the dialog. With no queue view on top,
        // the dialog is always attempted.
        if (queueView == null || !queueView.isViewDelete) {
            showErrorDialog()
        }
    }

    /**
     * Only the three paper-empty and three cover-open variants are posted to the view model; any
     * other error is ignored. The overlay appears later, when the onCreate observer receives the
     * value.
     */
    private fun checkShowErrorDialogWithTutorial(error: PrinterError) {
        when(error){
            PrinterError.PAPER_EMPTY, PrinterError.PRINTER_II_PAPER_EMPTY, PrinterError.PRINTER_II_PRINT_PAPER_EMPTY,
            PrinterError.OPEN_COVER, PrinterError.PRINTER_II_OPEN_COVER, PrinterError.PRINTER_II_PRINT_OPEN_COVER ->
                printQueueViewModel.onShowDialogErrorWithTutorial(error)
            else -> Unit
        }
    }

    /**
     * Closes the printer chooser first so the overlay is not hidden behind it. It adds a new
     * overlay only when the top fragment is not already an overlay and no fragment carries the
     * paper-empty tag.
     */
    private fun showDialogErrorWithTutorial(printerError: PrinterError) {
        val contextFragment = this.getCurrentFragment()
        (contextFragment as? ChooseDeviceFragment)?.let {
            if (it.isShowing) {
                it.close()
            }
        }
        if (getCurrentFragment() !is OverlayGuide && supportFragmentManager.findFragmentByTag(PrinterError.PAPER_EMPTY.nameError) == null) {
            // newInstance may return null for an error it has no guide for, and then nothing is
            // added. commitAllowingStateLoss lets the add go through even after state has been
            // saved, at the cost of losing it on restore.
            OverlayGuide.newInstance(printerError)?.let {
                supportFragmentManager.beginTransaction()
                    .also { fm ->
                        fm.add(it, it.overlayGuideTag)
                    }
                    .commitAllowingStateLoss()
                // Set on the instance right after the commit is scheduled, so the overlay's
                // buy-paper action opens the browser through BrowserUtils.
                it.onBuyPaper = { buyPaper() }
            }
           }
    }

    /**
     * PAPER_JAM is the only status that produces a dialog. Every other status sets dialogError to
     * null, so showErrorDialog then shows nothing.
     */
    override fun onStatus(status: PrinterQueueStatus) {
        if (status == PrinterQueueStatus.PAPER_JAM) {
            getTrackingAnalyticManager().logScreenTracking(EventTracking.PRINTER_JAM_PAPER_ERROR)
            trackingDisplayedPrinterErrorDialogAmplitude(EventNameFirebase.DISPLAYED_PRINTER_JAM_PAPER_ERROR_DIALOG)
            // The jam dialog is also stored as the reboot-dialog reference, so
            // hideDialogPaperJamPlutoII can close it when the printer comes back.
            dialogPaperJamPlutoII = mJamDialogPrinterII
        }

        dialogError = when(status){
            PrinterQueueStatus.PAPER_JAM -> {
                mJamDialogPrinterII
            }
            else -> null
        }
        val queueView = currentFragmentPrintQueueView
        // Matches onError: while the queue view is being deleted, the dialog reference is updated
        // but nothing is shown.
        if(queueView != null){
            if(queueView.isViewDelete)
                return
        }
        showErrorDialog()
    }

    /**
     * Does nothing while the activity is finishing, because showing a dialog on a finishing window
     * can fail. show is skipped when the dialog is already visible, but setDialogCap is reapplied
     * every time.
     */
    fun showErrorDialog(){
        if(dialogError != null){
            if(!isFinishing){
                if (!dialogError!!.isShowing) {
                    dialogError?.show()
                }

                AlertDialogUtils.setDialogCap(dialogError!!)
            }
        }
    }

    /**
     * Dismisses only the dialog currently held in dialogError. Open or subclass use can widen
     * this.
     */
    open fun dismissMessage(){
        dialogError?.dismiss()
    }

    /**
     * Replaces any earlier listener. It runs on the main task executor after the unzip callback.
     */
    open fun setListenerUnZipFile(listenerUnZipFile: () -> Unit) {
        this.mListenUnZipFile = listenerUnZipFile
    }

    /**
     * Lets screens check whether the color tones are still being unzipped before they rely on
     * them.
     */
    open fun isUnZipFile(): Boolean {
        return isUnZiping
    }

    /**
     * A fresh single-thread executor is created on each call, so the lookup and the path building
     * run off the main thread. Each tone's archive is expected beside its actual path, with the
     * file name prefixed by downloading_. Example: an actualPath of /x/tones/warm.zip maps to the
     * archive /x/tones/downloading_warm.zip, and /x/tones/warm.zip is passed as the matching data
     * entry.
     */
    private fun unZipDataEffectColorTone() {
        val executorService = DefaultExecutor.getInstance().newSingleThreadExecutor()
        executorService.execute {
            EffectProvider.getInstance().getListColorTones { listColorTone ->
                val fileColorTones = ArrayList<java.io.File>()
                val data = ArrayList<String>()
                // Each color tone is unzipped from its "downloading_" file next to the actual path
                listColorTone.forEach {
                    val filePath = it.actualPath
                    // Tones without an actual path are skipped, so the file and data lists always
                    // keep the same length and order.
                    if (filePath != null) {
                        val path = filePath.substringBeforeLast("/")
                        val newPath = path + "/downloading_" + filePath.substringAfterLast("/")
                        fileColorTones.add(java.io.File(newPath))
                        data.add(filePath)
                    }
                }
                // With no usable tones the flag stays false and the listener is never invoked.
                if(fileColorTones.isNotEmpty()) {
                    // The flag is raised before unzipping starts and cleared in the completion
                    // callback. The listener is then posted to the main task executor so UI code
                    // can run in it.
                    this.isUnZiping = true
                    UnzipManager.unZipFileColorTone(fileColorTones, data) {
                        this.isUnZiping = false
                        DefaultExecutor.getInstance().mainTaskExecutor().execute {
                            mListenUnZipFile?.invoke()
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops discovery and unregisters the receiver, then stops the timer so no status task runs
     * against a destroyed activity. The current error dialog is dismissed before super.onDestroy,
     * while the window still exists.
     */
    override fun onDestroy() {
        unRegisterBluetoothDeviceReceiver()
        cancelPrinterStatusTimer()

        dialogError?.dismiss()
        super.onDestroy()
    }

    /**
     * If the queue fragment is already on top, printing restarts from index 0 on the cached
     * mPrintQueueView. Otherwise a new PrintQueueView is configured with the three flags and
     * replaces the current fragment, becoming the new cached instance.
     */
    fun showPrintingDialog(isClickQueue: Boolean, shouldPrint: Boolean, isOpenFromHome: Boolean) {
        val fragment = lastFragment

        if (fragment is PrintQueueView) {
            mPrintQueueView?.startPrintImage(0)
        } else {
            mPrintQueueView = PrintQueueView()

            mPrintQueueView?.isClickBtnPrintQueue = isClickQueue
            mPrintQueueView?.shouldPrint = shouldPrint
            mPrintQueueView?.isOpenFromHome = isOpenFromHome

            replaceFragment(mPrintQueueView!!)
        }
    }

    /**
     * The flag is raised first so touches are ignored until onResume. Tracking runs before
     * startActivity, so lastFragment still names the screen the user came from.
     */
    open fun startPrintQueueActivity(isClickQueue: Boolean, isSharedImage: Boolean = false, isGoToPrintHistory: Boolean = false, isOpenFromHome: Boolean = false) {
        mPendingActivityLaunch = true
        (this as? PhotoPrinterActivity)?.isRestartWhenChangeLanguage = true

        val intent = Intent(this, PrintQueueActivity::class.java)
        intent.putExtra("click_btn_queue", isClickQueue)
        // A shared image opens the queue without printing: SHOULD_PRINT_KEY is the negation of
        // isSharedImage.
        intent.putExtra("SHOULD_PRINT_KEY", !isSharedImage)
        intent.putExtra("go_to_print_history", isGoToPrintHistory)
        intent.putExtra("open_from_home_screen", isOpenFromHome)
        trackingEnterScreenPrintQueue()
        startActivity(intent)
    }

    /**
     * Clears the static isLibApplying flag before the sending overlay is shown, so the view can
     * tell the image is being sent and not still being prepared.
     */
    override fun onPrintNextPhoto(image: PrintingImageEntity) {
        PrintQueueView.isLibApplying = false
        currentFragmentPrintQueueView?.showSendingImage(true)
    }

    /**
     * Sets the static flag that the image is still being processed before sending, then shows the
     * same sending overlay.
     */
    override fun onLibApplying(image: PrintingImageEntity) {
        PrintQueueView.isLibApplying = true
        currentFragmentPrintQueueView?.showSendingImage(true)
    }

    override fun onSendingProgress(image: PrintingImageEntity, percentage: Int) {
        currentFragmentPrintQueueView?.setProgress(percentage)
    }

    /**
     * Tracking runs only when the image has a positive period and the current printer has a serial
     * number. Example: periodPhoto null is read as 0f, so nothing is logged or reported, but the
     * processing state is still set below.
     */
    override fun onSentCompletely(image: PrintingImageEntity) {
        val printerInfo = PrinterService.getInstance().getCurrentPrinter()
        val serialNumber = printerInfo?.serialNumber
        val macPrinter = printerInfo?.macAddress ?: ""
        val productCode2 = printerInfo?.productCode_2 ?: ""

        val topicDeviceInfo = SharedPreferenceCommon.getTopicDeviceInfo(PhotoPrinterApplication.getInstance().baseContext)
        val codeRegion = CountryManager.regionCountryCodeSaved

        if ((image.periodPhoto ?: 0f) > 0f && serialNumber != null) {
            // The non-null assertion holds here, because a non-null serialNumber can only come
            // from a non-null printerInfo.
            trackingPrintAmplitude(image, printerInfo!!)
            trackingAnalyticManager.setEventTracking(EventTracking.ACTION_NUMBER_PRINTED, EventTracking.CATEGORY_NUMBER_PRINTED)
            // Reads the current printer again and logs a per-model counter on top of the general
            // one. 0x00, 0x01 and 0x02 log PV123; 0x20, 0x21 and 0x22 log PV223; 0x10 logs ZV123;
            // and 0x11 logs ZV223. Any other code logs only the general counter.
            when(PrinterService.getInstance().getCurrentPrinter()?.productCode_2) {
                "0x00" -> {
                    trackingAnalyticManager.setEventTracking(EventTracking.ACTION_NUMBER_PRINTED_PV123, EventTracking.CATEGORY_NUMBER_PRINTED_MODEL)
                }
                "0x10" -> {
                    trackingAnalyticManager.setEventTracking(EventTracking.ACTION_NUMBER_PRINTED_ZV123, EventTracking.CATEGORY_NUMBER_PRINTED_MODEL)
                }
                "0x20" -> {
                    trackingAnalyticManager.setEventTracking(EventTracking.ACTION_NUMBER_PRINTED_PV223, EventTracking.CATEGORY_NUMBER_PRINTED_MODEL)
                }
                "0x21" -> {
                    trackingAnalyticManager.setEventTracking(EventTracking.ACTION_NUMBER_PRINTED_PV223, EventTracking.CATEGORY_NUMBER_PRINTED_MODEL)
                }
                "0x22" -> {
                    trackingAnalyticManager.setEventTracking(EventTracking.ACTION_NUMBER_PRINTED_PV223, EventTracking.CATEGORY_NUMBER_PRINTED_MODEL)
                }
                "0x11" -> {
                    trackingAnalyticManager.setEventTracking(EventTracking.ACTION_NUMBER_PRINTED_ZV223, EventTracking.CATEGORY_NUMBER_PRINTED_MODEL)
                }
                "0x01" -> {
                    trackingAnalyticManager.setEventTracking(EventTracking.ACTION_NUMBER_PRINTED_PV123, EventTracking.CATEGORY_NUMBER_PRINTED_MODEL)
                }
                "0x02" -> {
                    trackingAnalyticManager.setEventTracking(EventTracking.ACTION_NUMBER_PRINTED_PV123, EventTracking.CATEGORY_NUMBER_PRINTED_MODEL)
                }
            }

            // Reports one print of this image's effects. A missing device token, MAC or product
            // code is sent as an empty string instead of null.
            APITrackingEffect.reportEffect(image,
                serialNumber,
                1,
                codeRegion,
                topicDeviceInfo?.deviceToken?:"",
                macPrinter,
                productCode2
            )
        }

        // Runs for every sent image, tracked or not, to switch the queue view to the processing
        // label while the printer works.
        currentFragmentPrintQueueView?.setStatePrinting(R.string.text_view_processing)
    }

    /**
     * Forwards the printer-side progress value unchanged. It has no effect unless a queue view is
     * on top.
     */
    override fun onPrintingProcessing(printingProcessingValue: Int) {
        currentFragmentPrintQueueView?.setPrintingProgress(printingProcessingValue)
    }

    /**
     * Picks the task type by the first substring found in photoTrackingID, so the order of checks
     * matters. An id containing both Collage and Layout counts as a collage. A PreCut id is a
     * heart only when isPrecut equals the heart status value; any other value counts as a circle.
     */
    private fun trackingPrintAmplitude(image: PrintingImageEntity, printerInfo : PrinterInfo) {
        val imagePrintType = when {
            image.photoTrackingID.contains("Collage") -> PRINTED_COLLAGE
            image.photoTrackingID.contains("PreCut") -> {
                if (image.isPrecut == StatusPrecut.PRECUT_HEART.value) PRINTED_PRE_CUT_HEART else PRINTED_PRE_CUT_CIRCLE
            }
            image.photoTrackingID.contains("Layout") -> {
                PRINTED_LAYOUT
            }
            image.photoTrackingID.contains("Label") -> {
                PRINTED_LABEL
            }
            else -> PRINTED_PHOTO
        }

        trackingTaskCompletionSavedPhoto(image, imagePrintType, printerInfo)
        trackingSocialPrintFeatureEvent(image)
        trackingFeatureEventAmplitude(image.effectList)
    }

    /**
     * The source flags are independent substring tests on socialType, so more than one can be true
     * at once.
     */
    private fun trackingTaskCompletionSavedPhoto(image: PrintingImageEntity, imagePrintType : EventNameFirebase, printerInfo: PrinterInfo) {
        val trackingPhotoFromAlbum = image.socialType.contains(SocialPhotoManager.Type.LOCAL.title)
        val trackingPhotoFromFb = image.socialType.contains(SocialPhotoManager.Type.FACEBOOK.title)
        val trackingPhotoFromIg = image.socialType.contains(SocialPhotoManager.Type.INSTAGRAM.title)
        val trackingPhotoFromGg = image.socialType.contains(SocialPhotoManager.Type.GOOGLE_PHOTO.title)
        val trackingPhotoFromCamera = image.socialType.contains(SocialPhotoManager.Type.CAMERA.title)

        // IDs that are not numeric become null and are then left out of the parameters instead of
        // being sent as text.
        val layoutCollageId = image.collageLayoutID.toIntOrNull()
        val layoutId = image.layoutID.toIntOrNull()
        val labelId = image.labelID.toIntOrNull()

        val modelPrinter = printerInfo.getModelPrinterParam()
        val printerId = printerInfo.getPrinterIDParam()
        val  splitPrintType = image.photoTrackingID
        val splitPrintTrueFalse= image.splitPrint
        val splitPrintPosition = image.splitPrintPosition

        val eventParams = mutableListOf<Pair<String, Any>>()
        eventParams.apply {
            add(PHOTO_TRACKING_ID.value to splitPrintType)
            add(PHOTO_SOURCE_LOCAL.value to trackingPhotoFromAlbum)
            add(PHOTO_SOURCE_FACEBOOK.value to trackingPhotoFromFb)
            add(PHOTO_SOURCE_INSTAGRAM.value to trackingPhotoFromIg)
            add(PHOTO_SOURCE_GOOGLE_PHOTOS.value to trackingPhotoFromGg)
            add(PHOTO_SOURCE_CAMERA.value to trackingPhotoFromCamera)
            // Split-print details are sent only for photo and collage prints; pre-cut, layout and
            // label prints omit them.
            if (imagePrintType != PRINTED_PRE_CUT_CIRCLE && imagePrintType !=PRINTED_PRE_CUT_HEART && imagePrintType != PRINTED_LAYOUT && imagePrintType != PRINTED_LABEL) {
                add(SPLIT_PRINT.value to splitPrintTrueFalse)
                add(SPLIT_PRINT_POSITION.value to splitPrintPosition)
            }
            // Each ID is sent only for its own print type and only when it parsed as a number.
            // Example: a layout print with layoutID 12 adds LAYOUT_ID 12 and no collage or label
            // ID.
            if (imagePrintType == PRINTED_COLLAGE && layoutCollageId != null) {
                add(COLLAGE_LAYOUT_ID.value to layoutCollageId)
            }
            if (imagePrintType == PRINTED_LAYOUT && layoutId != null) {
                add(LAYOUT_ID.value to layoutId)
            }
            if (imagePrintType == PRINTED_LABEL && labelId != null) {
                add(LABEL_ID.value to labelId)
            }
            add(MODEL.value to modelPrinter.value)
            add(PRINTER_ID.value to printerId)
        }
        firebaseTrackingManager.logTaskCompletion(imagePrintType, eventParams)
    }

    /**
     * Each social source is tested on its own, so a socialType naming more than one source logs
     * one completion event per match.
     */
    private fun trackingSocialPrintFeatureEvent(image: PrintingImageEntity) {
        if(image.socialType.contains(SocialPhotoManager.Type.FACEBOOK.title)) {
            firebaseTrackingManager.logTaskCompletion(FACEBOOK_PRINT)
        }
        if(image.socialType.contains(SocialPhotoManager.Type.INSTAGRAM.title)) {
            firebaseTrackingManager.logTaskCompletion(INSTAGRAM_PRINT)
        }
        if(image.socialType.contains(SocialPhotoManager.Type.GOOGLE_PHOTO.title)) {
            firebaseTrackingManager.logTaskCompletion(GOOGLE_PHOTOS_PRINT)
        }
    }

    // Parses the applied editing effects of a print job and reports each effect to Firebase tracking.
    private fun trackingFeatureEventAmplitude(effectList: String) {
        // Blank strings are skipped without parsing. All sections share one try block, so a
        // malformed section stops the remaining ones, while events logged before it are already
        // sent.
        if (effectList.isNotBlank()) {
            try {
                val jsonObjEditing = JSONObject(effectList)

                // Check if the EditingItem is for displaying the frame :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.FRAME.value)) {
                    val jsonFrame =
                        jsonObjEditing.getJSONObject(EditingUtils.TypeEffect.FRAME.value)

                    // An empty frame object logs nothing. Otherwise one FRAME_PRINT event carries
                    // the frame id, category and orientation.
                    if (jsonFrame.length() != 0) {
                        val data = mutableListOf<Pair<String, Any?>>().apply {
                            add(
                                Pair(
                                    EventParamFirebase.FRAME_ID.value,
                                    jsonFrame.getIntWithCheck(EventParamFirebase.FRAME_ID.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.FRAME_CATEGORY_ID.value,
                                    jsonFrame.getIntWithCheck(EventParamFirebase.FRAME_CATEGORY_ID.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.ORIENTATION.value,
                                    jsonFrame.getStringWithCheck(EventParamFirebase.ORIENTATION.value)
                                )
                            )
                        }
                        getFirebaseTrackingManager().logTaskCompletion(
                            EventNameFirebase.FRAME_PRINT,
                            data
                        )
                    }
                }

                // Check if the EditingItem is for displaying the custom frame :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.CUSTOM_FRAME.value)) {
                    getFirebaseTrackingManager().logTaskCompletion(EventNameFirebase.CUSTOM_FRAME_PRINT)
                }

                // Check if the EditingItem is for displaying the text :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.TEXT.value)) {
                    val jsonArrayText = jsonObjEditing.getJSONArray(EditingUtils.TypeEffect.TEXT.value)
                    val jsonArrayTextSize = jsonArrayText.length()

                    // One TEXT_PRINT event is logged per text item, so a print with three texts
                    // logs three events.
                    for (pos in 0 until jsonArrayTextSize) {
                        val text = jsonArrayText.getJSONObject(pos)
                        val data = mutableListOf<Pair<String, Any?>>().apply {
                            add(
                                Pair(
                                    EventParamFirebase.FONT_FACE.value,
                                    text.getStringWithCheck(EventParamFirebase.FONT_FACE.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.TEXT_COLOR.value,
                                    text.getStringWithCheck(EventParamFirebase.TEXT_COLOR.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.TEXT_ALIGNMENT.value,
                                    text.getStringWithCheck(EventParamFirebase.TEXT_ALIGNMENT.value)
                                )
                            )
                        }
                        getFirebaseTrackingManager().logTaskCompletion(
                            EventNameFirebase.TEXT_PRINT,
                            data
                        )
                    }
                }

                // Check if the EditingItem is for displaying the sticker :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.STICKER.value)) {
                    val jsonArraySticker =
                        jsonObjEditing.getJSONArray(EditingUtils.TypeEffect.STICKER.value)
                    val jsonArrayStickerSize = jsonArraySticker.length()

                    // Each sticker in the array logs its own STICKER_PRINT event with the sticker
                    // and category ids.
                    for (pos in 0 until jsonArrayStickerSize) {
                        val sticker = jsonArraySticker.getJSONObject(pos)
                        val data = mutableListOf<Pair<String, Any?>>().apply {
                            add(
                                Pair(
                                    EventParamFirebase.STICKER_ID.value,
                                    sticker.getIntWithCheck(EventParamFirebase.STICKER_ID.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.STICKER_CATEGORY_ID.value,
                                    sticker.getIntWithCheck(EventParamFirebase.STICKER_CATEGORY_ID.value)
                                )
                            )
                        }
                        getFirebaseTrackingManager().logTaskCompletion(
                            EventNameFirebase.STICKER_PRINT,
                            data
                        )
                    }
                }

                // Check if the EditingItem is for displaying the custom sticker :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.CUSTOM_STICKER.value)) {
                    val jsonArraySticker =
                        jsonObjEditing.getJSONArray(EditingUtils.TypeEffect.CUSTOM_STICKER.value)
                    val jsonArrayStickerSize = jsonArraySticker.length()

                    // Custom stickers report only their type, one event per entry.
                    for (pos in 0 until jsonArrayStickerSize) {
                        val sticker = jsonArraySticker.getJSONObject(pos)
                        val data = mutableListOf<Pair<String, Any?>>().apply {
                            add(
                                Pair(
                                    EventParamFirebase.CUSTOM_STICKER_TYPE.value,
                                    sticker.getStringWithCheck(EventParamFirebase.CUSTOM_STICKER_TYPE.value)
                                )
                            )
                        }
                        getFirebaseTrackingManager().logTaskCompletion(
                            EventNameFirebase.CUSTOM_SICKER_PRINT,
                            data
                        )
                    }
                }

                // Check if the EditingItem is for displaying the draw :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.DRAW.value)) {
                    getFirebaseTrackingManager().logTaskCompletion(EventNameFirebase.DRAW_PRINT)
                }

                // Check if the EditingItem is for displaying the adjust :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.ADJUST.value)) {
                    val jsonArrayAdjust =
                        jsonObjEditing.getJSONArray(EditingUtils.TypeEffect.ADJUST.value)
                    val jsonArrayAdjustSize = jsonArrayAdjust.length()

                    // Each adjust entry always sends the six color values. The collage, sticker
                    // and layout position fields below are added only when their value is not 0.
                    for (pos in 0 until jsonArrayAdjustSize) {
                        val adjust = jsonArrayAdjust.getJSONObject(pos)
                        val data = mutableListOf<Pair<String, Any?>>().apply {
                            add(
                                Pair(
                                    EventParamFirebase.BRIGHTNESS.value,
                                    adjust.getIntWithCheck(EventParamFirebase.BRIGHTNESS.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.CONTRAST.value,
                                    adjust.getIntWithCheck(EventParamFirebase.CONTRAST.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.SATURATION.value,
                                    adjust.getIntWithCheck(EventParamFirebase.SATURATION.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.RED_SKEW.value,
                                    adjust.getIntWithCheck(EventParamFirebase.RED_SKEW.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.GREEN_SKEW.value,
                                    adjust.getIntWithCheck(EventParamFirebase.GREEN_SKEW.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.BLUE_SKEW.value,
                                    adjust.getIntWithCheck(EventParamFirebase.BLUE_SKEW.value)
                                )
                            )

                            // A nonzero collage layout id brings its position id along. Example:
                            // collage layout 5 at position 2 adds both; a layout id of 0 adds
                            // neither.
                            if (adjust.getIntWithCheck(EventParamFirebase.COLLAGE_LAYOUT_ID.value) != 0) {
                                add(
                                    Pair(
                                        EventParamFirebase.COLLAGE_LAYOUT_ID.value,
                                        adjust.getIntWithCheck(EventParamFirebase.COLLAGE_LAYOUT_ID.value)
                                    )
                                )
                                add(
                                    Pair(
                                        EventParamFirebase.COLLAGE_POSITION_ID.value,
                                        adjust.getIntWithCheck(EventParamFirebase.COLLAGE_POSITION_ID.value)
                                    )
                                )
                            }

                            if (adjust.getIntWithCheck(EventParamFirebase.STICKER_POSITION_ID.value) != 0) {
                                add(
                                    Pair(
                                        EventParamFirebase.STICKER_POSITION_ID.value,
                                        adjust.getIntWithCheck(EventParamFirebase.STICKER_POSITION_ID.value)
                                    )
                                )
                            }

                            if (adjust.getIntWithCheck(EventParamFirebase.LAYOUT_ID.value) != 0) {
                                add(
                                    Pair(
                                        EventParamFirebase.LAYOUT_ID.value,
                                        adjust.getIntWithCheck(EventParamFirebase.LAYOUT_ID.value)
                                    )
                                )
                                add(
                                    Pair(
                                        EventParamFirebase.LAYOUT_POSITION_ID.value,
                                        adjust.getIntWithCheck(EventParamFirebase.LAYOUT_POSITION_ID.value)
                                    )
                                )
                            }
                        }
                        getFirebaseTrackingManager().logTaskCompletion(
                            EventNameFirebase.ADJUST_PRINT,
                            data
                        )
                    }
                }

                // Check if the EditingItem is for displaying the filter :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.FILTER.value)) {
                    val jsonArrayFilter =
                        jsonObjEditing.getJSONArray(EditingUtils.TypeEffect.FILTER.value)
                    val jsonArrayFilterSize = jsonArrayFilter.length()

                    // Filter entries follow the same pattern as adjust: id and strength are always
                    // sent, and the location fields only when nonzero.
                    for (pos in 0 until jsonArrayFilterSize) {
                        val filter = jsonArrayFilter.getJSONObject(pos)
                        val data = mutableListOf<Pair<String, Any?>>().apply {
                            add(
                                Pair(
                                    EventParamFirebase.FILTER_ID.value,
                                    filter.getIntWithCheck(EventParamFirebase.FILTER_ID.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.FILTER_STRENGTH.value,
                                    filter.getIntWithCheck(EventParamFirebase.FILTER_STRENGTH.value)
                                )
                            )

                            if (filter.getIntWithCheck(EventParamFirebase.COLLAGE_LAYOUT_ID.value) != 0) {
                                add(
                                    Pair(
                                        EventParamFirebase.COLLAGE_LAYOUT_ID.value,
                                        filter.getIntWithCheck(EventParamFirebase.COLLAGE_LAYOUT_ID.value)
                                    )
                                )
                                add(
                                    Pair(
                                        EventParamFirebase.COLLAGE_POSITION_ID.value,
                                        filter.getIntWithCheck(EventParamFirebase.COLLAGE_POSITION_ID.value)
                                    )
                                )
                            }

                            if (filter.getIntWithCheck(EventParamFirebase.STICKER_POSITION_ID.value) != 0) {
                                add(
                                    Pair(
                                        EventParamFirebase.STICKER_POSITION_ID.value,
                                        filter.getIntWithCheck(EventParamFirebase.STICKER_POSITION_ID.value)
                                    )
                                )
                            }

                            if (filter.getIntWithCheck(EventParamFirebase.LAYOUT_ID.value) != 0) {
                                add(
                                    Pair(
                                        EventParamFirebase.LAYOUT_ID.value,
                                        filter.getIntWithCheck(EventParamFirebase.LAYOUT_ID.value)
                                    )
                                )
                                add(
                                    Pair(
                                        EventParamFirebase.LAYOUT_POSITION_ID.value,
                                        filter.getIntWithCheck(EventParamFirebase.LAYOUT_POSITION_ID.value)
                                    )
                                )
                            }
                        }
                        getFirebaseTrackingManager().logTaskCompletion(
                            EventNameFirebase.FILTER_PRINT,
                            data
                        )
                    }
                }

                // Check if the EditingItem is for displaying the border :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.BORDER.value)) {
                    val jsonBorder = jsonObjEditing.getJSONObject(EditingUtils.TypeEffect.BORDER.value)
                    if (jsonBorder.length() != 0) {
                        val data = mutableListOf<Pair<String, Any?>>().apply {
                            // The border color is sent only when the background pattern is 0. The
                            // pattern, width and radius are always sent.
                            if (jsonBorder.getIntWithCheck(EventParamFirebase.BACKGROUND_PATTERN.value) == 0) {
                                add(
                                    Pair(
                                        EventParamFirebase.BORDER_COLOR.value,
                                        jsonBorder.getStringWithCheck(EventParamFirebase.BORDER_COLOR.value)
                                    )
                                )
                            }
                            add(
                                Pair(
                                    EventParamFirebase.BACKGROUND_PATTERN.value,
                                    jsonBorder.getIntWithCheck(EventParamFirebase.BACKGROUND_PATTERN.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.BORDER_WIDTH.value,
                                    jsonBorder.getIntWithCheck(EventParamFirebase.BORDER_WIDTH.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.BORDER_RADIUS.value,
                                    jsonBorder.getIntWithCheck(EventParamFirebase.BORDER_RADIUS.value)
                                )
                            )
                        }

                        getFirebaseTrackingManager().logTaskCompletion(
                            EventNameFirebase.BORDER_PRINT,
                            data
                        )
                    }
                }

                // Check if the EditingItem is for displaying the background :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.BACKGROUND.value)) {
                    val jsonBackground = jsonObjEditing.getJSONObject(EditingUtils.TypeEffect.BACKGROUND.value)
                    if (jsonBackground.length() != 0) {
                        val data = mutableListOf<Pair<String, Any?>>().apply {
                            // Matches the border rule: the background color, read here as an int,
                            // is added only when the pattern is 0.
                            if (jsonBackground.getIntWithCheck(EventParamFirebase.BACKGROUND_PATTERN.value) == 0) {
                                add(
                                    Pair(
                                        EventParamFirebase.BACKGROUND_COLOR.value,
                                        jsonBackground.getIntWithCheck(EventParamFirebase.BACKGROUND_COLOR.value)
                                    )
                                )
                            }
                            add(
                                Pair(
                                    EventParamFirebase.BACKGROUND_PATTERN.value,
                                    jsonBackground.getIntWithCheck(EventParamFirebase.BACKGROUND_PATTERN.value)
                                )
                            )
                        }
                        getFirebaseTrackingManager().logTaskCompletion(
                            EventNameFirebase.BACKGROUND_PRINT,
                            data
                        )
                    }
                }

                // Check if the EditingItem is for displaying the layout :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.LAYOUT.value)) {
                    // A non-empty layout object logs one LAYOUT_PRINT event carrying its collage
                    // layout id.
                    val jsonLayout = jsonObjEditing.getJSONObject(EditingUtils.TypeEffect.LAYOUT.value)
                    if (jsonLayout.length() != 0) {
                        val data = mutableListOf<Pair<String, Any?>>().apply {
                            add(
                                Pair(
                                    EventParamFirebase.COLLAGE_LAYOUT_ID.value,
                                    jsonLayout.getIntWithCheck(EventParamFirebase.COLLAGE_LAYOUT_ID.value)
                                )
                            )
                        }
                        getFirebaseTrackingManager().logTaskCompletion(
                            EventNameFirebase.LAYOUT_PRINT,
                            data
                        )
                    }
                }

                // Check if the EditingItem is for displaying the rotate :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.ROTATE.value)) {
                    val jsonArrayRotate =
                        jsonObjEditing.getJSONArray(EditingUtils.TypeEffect.ROTATE.value)
                    val jsonArrayRotateSize = jsonArrayRotate.length()

                    // Each rotate entry always sends its angle. Every position field is added only
                    // when its string form is not empty, and is then read as an int.
                    for (pos in 0 until jsonArrayRotateSize) {
                        val sticker = jsonArrayRotate.getJSONObject(pos)
                        val data = mutableListOf<Pair<String, Any?>>().apply {
                            add(
                                Pair(
                                    EventParamFirebase.ANGLE.value,
                                    sticker.getStringWithCheck(EventParamFirebase.ANGLE.value)
                                )
                            )

                            if (sticker.getStringWithCheck(EventParamFirebase.STICKER_POSITION_ID.value) != "") {
                                add(
                                    Pair(
                                        EventParamFirebase.STICKER_POSITION_ID.value,
                                        sticker.getIntWithCheck(EventParamFirebase.STICKER_POSITION_ID.value)
                                    )
                                )
                            }

                            if (sticker.getStringWithCheck(EventParamFirebase.COLLAGE_LAYOUT_ID.value) != "") {
                                add(
                                    Pair(
                                        EventParamFirebase.COLLAGE_LAYOUT_ID.value,
                                        sticker.getIntWithCheck(EventParamFirebase.COLLAGE_LAYOUT_ID.value)
                                    )
                                )
                            }

                            if (sticker.getStringWithCheck(EventParamFirebase.COLLAGE_POSITION_ID.value) != "") {
                                add(
                                    Pair(
                                        EventParamFirebase.COLLAGE_POSITION_ID.value,
                                        sticker.getIntWithCheck(EventParamFirebase.COLLAGE_POSITION_ID.value)
                                    )
                                )
                            }

                            if (sticker.getStringWithCheck(EventParamFirebase.LAYOUT_ID.value) != "") {
                                add(
                                    Pair(
                                        EventParamFirebase.LAYOUT_ID.value,
                                        sticker.getIntWithCheck(EventParamFirebase.LAYOUT_ID.value)
                                    )
                                )
                            }

                            if (sticker.getStringWithCheck(EventParamFirebase.LAYOUT_POSITION_ID.value) != "") {
                                add(
                                    Pair(
                                        EventParamFirebase.LAYOUT_POSITION_ID.value,
                                        sticker.getIntWithCheck(EventParamFirebase.LAYOUT_POSITION_ID.value)
                                    )
                                )
                            }
                        }
                        getFirebaseTrackingManager().logTaskCompletion(
                            EventNameFirebase.ROTATE_PRINT,
                            data
                        )
                    }
                }

                // Check if the EditingItem is for the text in arc :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.TEXT_ARC.value)) {
                    val jsonArrayText =
                        jsonObjEditing.getJSONArray(EditingUtils.TypeEffect.TEXT_ARC.value)
                    val jsonArrayTextsize = jsonArrayText.length()

                    // One TEXT_IN_ARC_PRINT event per arc text, with its sticker position, font
                    // and color.
                    for (pos in 0 until jsonArrayTextsize) {
                        val textArc = jsonArrayText.getJSONObject(pos)
                        val data = mutableListOf<Pair<String, Any?>>().apply {
                            add(
                                Pair(
                                    EventParamFirebase.STICKER_POSITION_ID.value,
                                    textArc.getIntWithCheck(EventParamFirebase.STICKER_POSITION_ID.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.FONT_FACE.value,
                                    textArc.getStringWithCheck(EventParamFirebase.FONT_FACE.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.TEXT_COLOR.value,
                                    textArc.getStringWithCheck(EventParamFirebase.TEXT_COLOR.value)
                                )
                            )
                        }
                        getFirebaseTrackingManager().logTaskCompletion(
                            EventNameFirebase.TEXT_IN_ARC_PRINT,
                            data
                        )
                    }
                }

                // Check if the EditingItem is for using the circle stickers :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.CIRCLE_STICKER.value)) {
                    val jsonArrayCircleSticker =
                        jsonObjEditing.getJSONArray(EditingUtils.TypeEffect.CIRCLE_STICKER.value)
                    val jsonArrayCircleStickerSize = jsonArrayCircleSticker.length()

                    // Each circle sticker logs its position, sticker id and category under the
                    // pre-cut circle sticker event.
                    for (pos in 0 until jsonArrayCircleStickerSize) {
                        val circleSticker = jsonArrayCircleSticker.getJSONObject(pos)
                        val data = mutableListOf<Pair<String, Any?>>().apply {
                            add(
                                Pair(
                                    EventParamFirebase.STICKER_POSITION_ID.value,
                                    circleSticker.getIntWithCheck(EventParamFirebase.STICKER_POSITION_ID.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.STICKER_ID.value,
                                    circleSticker.getIntWithCheck(EventParamFirebase.STICKER_ID.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.STICKER_CATEGORY_ID.value,
                                    circleSticker.getIntWithCheck(EventParamFirebase.STICKER_CATEGORY_ID.value)
                                )
                            )
                        }
                        getFirebaseTrackingManager().logTaskCompletion(
                            EventNameFirebase.PRE_CUT_CIRCLE_STICKER_PRINT,
                            data
                        )
                    }
                }

                // Check if the EditingItem is for using the circle custom stickers :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.CIRCLE_CUSTOM_STICKER.value)) {
                    val jsonArrayCircleSticker =
                        jsonObjEditing.getJSONArray(EditingUtils.TypeEffect.CIRCLE_CUSTOM_STICKER.value)
                    val jsonArrayCircleStickerSize = jsonArrayCircleSticker.length()

                    // Circle custom stickers send only their position and custom type.
                    for (pos in 0 until jsonArrayCircleStickerSize) {
                        val circleSticker = jsonArrayCircleSticker.getJSONObject(pos)
                        val data = mutableListOf<Pair<String, Any?>>().apply {
                            add(
                                Pair(
                                    EventParamFirebase.STICKER_POSITION_ID.value,
                                    circleSticker.getIntWithCheck(EventParamFirebase.STICKER_POSITION_ID.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.CUSTOM_STICKER_TYPE.value,
                                    circleSticker.getStringWithCheck(EventParamFirebase.CUSTOM_STICKER_TYPE.value)
                                )
                            )
                        }
                        getFirebaseTrackingManager().logTaskCompletion(
                            EventNameFirebase.PRE_CUT_CIRCLE_CUSTOM_STICKER_PRINT,
                            data
                        )
                    }
                }
            } catch (e: Exception) {
                // Parse errors are logged locally and sent to the crash log. They never reach the
                // print flow.
                DebugLog.e(e.toString())
                FirebaseHelper.log(e)
            }
        }
    }

    /**
     * Switches the visible queue view to the printing label and shows the pause tooltip; does
     * nothing on other screens.
     */
    override fun onStartOfPrint(image: PrintingImageEntity) {
        currentFragmentPrintQueueView?.run {
            setStatePrinting(R.string.text_view_printing)
            showTooltipPrintPause()
        }
    }

    /**
     * Prefers the queue view on top and falls back to a print-history fragment. On any other
     * screen the event is dropped.
     */
    override fun onPrintImageSuccess() {
        currentFragmentPrintQueueView?.run {
            onPrintImageSuccess()
        } ?: run {
            (lastFragment as? PrintHistoryFragment)?.onPrintImageSuccess()
        }
    }

    /**
     * Only the queue view and the SD-card viewer react to the whole queue finishing. The queue
     * view also shows its completion animation and message.
     */
    override fun onPrintQueueCompletely() {
        lastFragment.run {
            if (this is PrintQueueView) {
                showPrintCompleteAnimation()
                showMessagePrintQueueView(true)
            } else if (this is SdcardView) {
                onPrintQueueCompletely()
            }
        }
    }

    /**
     * Returns at once unless the application flag says the app is in the foreground. Otherwise it
     * asks the Play Core ReviewManager for flow info and launches the flow. The completion
     * listener only logs, since that API does not say whether the prompt was shown.
     */
    override fun showRateDialog() {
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

    /**
     * Builds a one-off dialog on each call, with no title, from the heart-shape message and
     * button.
     */
    override fun onWrongPrinterTypeForHeart() {
        getTranslatedString(R.string.printerNotSupportedHeartShapeMessage).apply {
            AlertDialogUtils.showMessageDialog(this@PrintImageActivity,
                null,
                this,
                getTranslatedString(R.string.printerNotSupportedHeartShapeButton)) {}
        }
    }

    /**
     * Same as lastFragment, narrowed to PrintQueueView. It is null when any other fragment, or
     * none, occupies mainView.
     */
    val currentFragmentPrintQueueView: PrintQueueView?
        get() {
            return if (lastFragment is PrintQueueView) {
                lastFragment as PrintQueueView
            } else {
                null
            }
        }

    /**
     * Re-queried on every access, so two reads in one method can differ if a transaction runs in
     * between.
     */
    val lastFragment: Fragment?
        get() {
            return supportFragmentManager.findFragmentById(R.id.mainView)
        }

    /**
     * Example: 3 pending images format the multi-image message with 3 under Locale.US, while 1
     * image uses the single message. If a confirm dialog is already showing it is kept, and the
     * new callback is not attached to it.
     */
    private fun showConfirmPrintQueueDialog(numberOfImage: Int, func: (Int) -> Unit) {
        val confirmPrintMessage: String = if (numberOfImage > 1) {
            String.format(Locale.US,
                getTranslatedString(R.string.printQueueScreenSuggestPrintPopupMultiMessage),
                numberOfImage)
        } else {
            String.format(
                getTranslatedString(R.string.printQueueScreenSuggestPrintPopupSingleMessage))
        }
        mConfirmPrintDialog?.apply {
            if (!isShowing) {
                mConfirmPrintDialog = dialogConfirmPrintMessage(confirmPrintMessage, func)
            }
        } ?: run {
            mConfirmPrintDialog = dialogConfirmPrintMessage(confirmPrintMessage, func)
        }
    }

    /**
     * Asks the printer service directly; this activity keeps no printing flag of its own.
     */
    fun isPrintingImage(): Boolean {
        return mPrinterService.isPrinting()
    }

    /**
     * The callback receives the button type chosen in the dialog, and checkQueueImage branches on
     * it.
     */
    private fun dialogConfirmPrintMessage(message: String, func: (Int) -> Unit): AlertDialog {
        return AlertDialogUtils.showConfirmDialogQueueImage(
            this,
            getTranslatedString(R.string.printQueueScreenSuggestPrintPopupTitle),
            message,
            getTranslatedString(R.string.printQueueScreenSuggestPrintPopupGoToPrintPageButton),
            getTranslatedString(R.string.printQueueScreenSuggestPrintPopupCancelButton)) {
            func(it)
        }
    }

    private fun onClickedConfirmPrintSuccessfully() {
        (this.getCurrentFragment() as? BasePrintingFragment)?.onClickedConfirmPrintSuccessfully()
    }

    /**
     * The current printing fragment is notified first. OVER_QUEUE then resumes the editing
     * fragment, while any other error goes to the visible queue view.
     */
    open fun onClickedConfirmPrinterError(error: PrinterError) {
        (this.getCurrentFragment() as? BasePrintingFragment)?.onClickedConfirmPrinterError(error)

        if (error != PrinterError.OVER_QUEUE) {
            currentFragmentPrintQueueView?.printError(error)
        } else {
            allowFragmentsInteraction()
        }
    }

    /**
     * Calls onResume directly on the four editing and selector fragments so they pick up
     * interaction again after the over-queue dialog. Other fragments are left alone.
     */
    private fun allowFragmentsInteraction() {
        val currentFragment = getCurrentFragment()
        if (currentFragment is PhotoEditingView
            || currentFragment is CollageEditingView
            || currentFragment is CollagePreviewView
            || currentFragment is PreCutSelectorView
        ) {
            (currentFragment as BasePrintingFragment).onResume()
        }
    }

    /**
     * Paired with onStop: the subscription lasts only while the activity is visible.
     */
    override fun onStart() {
        super.onStart()
        mPrinterService.subscribeLastPrinterConnected(this)
    }

    override fun onStop() {
        super.onStop()
        unsubscribeAllListener()
    }

    fun unsubscribeAllListener() {
        mPrinterService.unsubscribeLastPrinterConnected(this)
    }

    /**
     * Each time a printer reconnects, the pending queue is checked and the user may be offered to
     * continue it.
     */
    override fun onLastPrinterConnected(printer: PrinterInfo) {
        checkQueueImage()
    }

    /**
     * Creates a new dialog on every call and replaces the stored reference. Its button logs two
     * events and then sends the reboot command.
     */
    override fun onReconnectPrinterPaperJam() {
        val title = getTranslatedString(R.string.printerErrorPaperJamAutoRebootTitle)
        val message = getTranslatedString(R.string.printerErrorPaperJamAutoRebootMessage)
        val okButton = getTranslatedString(R.string.printerErrorPaperJamAutoRebootButton)

        dialogPaperJamPlutoII = AlertDialogUtils.showMessageDialog(
            this,
            title,
            message,
            okButton
        ) {
            trackingAppEventReconnectingPlutoIIPaperJam()
            rebootPrinterIIDevice()
        }
    }

    /**
     * Dismisses only when it is showing. A reference to an already dismissed dialog is left in
     * place and ignored.
     */
    override fun hideDialogPaperJamPlutoII() {
        dialogPaperJamPlutoII?.run {
            if (isShowing) {
                dismiss()
            }
        }
    }

    /**
     * Looks the overlays up by tag, so it also finds guides that another screen added.
     */
    override fun hideOverlayGuideViewCoverOpen() {
        val paperEmptyGuide =
            supportFragmentManager.findFragmentByTag(PrinterError.PAPER_EMPTY.nameError) as? OverlayGuide
        val openCoverGuide =
            supportFragmentManager.findFragmentByTag(PrinterError.OPEN_COVER.nameError) as? OverlayGuide
        paperEmptyGuide?.dismiss()
        openCoverGuide?.dismiss()
    }

    /**
     * One-off dialog with no follow-up action.
     */
    override fun onReconnectPrinterNotSupported() {
        val title = getTranslatedString(R.string.compatDeviceNotSupportedPopupTitle)
        val message = getTranslatedString(R.string.compatDeviceNotSupportedPopupMessage)
        val okButton = getTranslatedString(R.string.compatDeviceNotSupportedPopupButton)
        AlertDialogUtils.showMessageDialog(this,
            title,
            message,
            okButton) {}
    }

    /**
     * The queue view presents its own battery state, so this warning is shown only on other
     * screens.
     */
    override fun onWarningBatteryLow20Percent() {
        if (currentFragmentPrintQueueView == null) {
            val title = getTranslatedString(R.string.generalBatteryLowWarningTitle)
            val message = getTranslatedString(R.string.generalBatteryLowWarningMessage)
            val button = getTranslatedString(R.string.generalBatteryLowWarningButton)
            AlertDialogUtils.showMessageDialog(this, title, message, button) {}
        }
    }

    /**
     * Runs only once the EULA is accepted and only when the launching intent carries no shared
     * stream. A shared image takes its own path through handleSendImage.
     */
    open fun checkQueueImage() {
        val isAllowEULA = SharedPreferenceCommon.isAllowEULA(this)
        val imageUri: Uri? = intent?.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
        if (isAllowEULA && imageUri == null) {
            val totalImageQueue: Int = mPrinterService.getTotalGreenDotsImage()
            // Offer to continue the pending print queue
            if (totalImageQueue > 0 && lastFragment !is PrintQueueView && lastFragment !is PrintHistoryFragment && lastFragment !is OverlayGuide) {
                // Captured before the dialog opens, because the top fragment may change by the
                // time the user answers.
                val isHomeScreen = lastFragment is HomeView

                showConfirmPrintQueueDialog(totalImageQueue) {
                    when (it) {
                        AlertDialogUtils.TYPE_PRINT -> {
                            mPrinterService.continuePrintQueue()
                            // After continuing the queue, a printer screen on top is popped so the
                            // user returns to where printing was started.
                            if (lastFragment is PrinterViews) {
                                popBackStack()
                            }
                            trackingEnterScreenPrintQueueAmplitude()
                        }
                        AlertDialogUtils.TYPE_PRINT_QUEUE -> {
                            startPrintQueueActivity(isClickQueue = true, isOpenFromHome = isHomeScreen)
                            trackingEnterScreenPrintQueueAmplitude()
                        }
                        AlertDialogUtils.TYPE_CANCEL -> {
                            mPrinterService.cancelPrintImageQueue()
                        }
                    }
                    // Cleared after any choice so the next check can build a fresh dialog.
                    mConfirmPrintDialog = null
                }
            }
        }
    }

    /**
     * Intents without a stream URI or host are ignored. URIs whose host starts with the provider
     * prefix are queued, or restart the splash if it has not run yet; any other image opens in the
     * photo editor.
     */
    private fun handleSendImage(sharedIntent: Intent) {
        val imageUri: Uri? = sharedIntent.getParcelableExtra(Intent.EXTRA_STREAM)
        imageUri?.let { uri ->
            uri.host?.let { host ->
                if (host.startsWith("com.fenrovex.cebm.minicam.android.us.provider")) {
                    if (isSplashLaunched()) {
                        handleScreenFlow(sharedIntent) {
                            addSharedImageToQueue(it)
                        }
                    } else {
                        startSplashActivity()
                    }
                } else {
                    handleScreenFlow(sharedIntent) {
                        openEditSharedImage(uri)
                    }

                }
            }
        }
    }

    /**
     * The license dialog is dismissed first so it cannot cover the screen that follows. If the
     * EULA is not yet accepted, the handler runs only when checkAllowLicense reports acceptance; a
     * decline drops the share.
     */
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

    /**
     * Counts the launch and records whether it came before EULA acceptance, then forwards the
     * current intent's type and extras with URI read and write grants. If granting throws
     * SecurityException, the splash starts plainly, without the share data.
     */
    private fun startSplashActivity() {
        screenLaunchedCounter++
        firstTimeRun = !SharedPreferenceCommon.isAllowEULA(this)

        try {
            val newIntent = Intent(this, SplashActivity::class.java)
            newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            newIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            newIntent.action = Intent.ACTION_SEND
            newIntent.type = intent.type
            intent?.extras?.let {
                newIntent.putExtras(it)
            }
            startActivity(newIntent)
        } catch (e: SecurityException) {
            val newIntent = Intent(this, SplashActivity::class.java)
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(newIntent)
        }
    }

    /**
     * Without an accepted EULA the splash is restarted instead. An editor that must save first
     * gets a callback that pops it, adds the new editor and tracks, then returns so the event is
     * not tracked twice.
     */
    private fun openEditSharedImage(imageUri: Uri) {
        if (SharedPreferenceCommon.isAllowEULA(this)) {
            val photoFragment = PhotoEditingView.newInstance(
                url = imageUri.toString(),
                isShare = true
            )
            when (val currentFragment = supportFragmentManager.findFragmentById(R.id.mainView)) {
                is ISaveBeforeReceiveImage -> {
                    currentFragment.saveEditingImage {
                        popBackStack()
                        addFragment(photoFragment)
                        trackingAppEventReceivedImageShareAmplitude()
                    }
                    return
                }
                is WhatsNewFrameSelectorView -> {
                    addFragment(photoFragment)
                }
                else -> {
                    pushFragment(photoFragment)
                }
            }
            trackingAppEventReceivedImageShareAmplitude()
        } else {
            startSplashActivity()
        }
    }

    /**
     * The new HomeView carries the shared extras. One back-stack entry is popped first unless the
     * top is already HomeView, a tutorial, an overlay or empty.
     */
    private fun addSharedImageToQueue(intent: Intent) {
        val homeView = HomeView().also { fragment ->
            intent.extras?.let { fragment.setMiniCamSharedData(it) }
        }
        val currentFragment = supportFragmentManager?.findFragmentById(R.id.mainView)
        if (currentFragment !is HomeView && currentFragment != null && currentFragment !is TutorialView && currentFragment !is OverlayGuide) popBackStack()
        replaceFragment(homeView)
    }

    /**
     * Intents without a MIME type are dropped. Only ACTION_SEND with an image type reaches
     * handleSendImage.
     */
    private fun handleNewIntent(intent: Intent?) {
        val type = intent?.type ?: return
        when (intent.action) {
            Intent.ACTION_SEND -> if (type.startsWith("image/")) {
                handleSendImage(intent)
            }
        }
    }

    /**
     * An in-app whats-new link is handled directly and does not replace the activity intent. Any
     * other intent is stored with setIntent so later reads of intent see it, and then its
     * notification extras are processed.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleNewIntent(intent = intent)
        val dataInAppStr = intent?.data.toString()
        if (dataInAppStr.contains("miniprint://in-app/whats-new")) {
            handleAppInboxWhatsNewDeepLink(intent)
        } else {
            setIntent(intent)
            getMessageNotification(intent)
        }
    }

    /**
     * Only ACTION_VIEW intents act. Without a data URI, the Deeplink extra (or an empty string) is
     * used; with one, the URI text is used.
     */
    private fun handleAppInboxWhatsNewDeepLink(intent: Intent?){
        val appLinkAction: String? = intent?.action
        val appLinkData: Uri? = intent?.data
        if (Intent.ACTION_VIEW == appLinkAction) {
            if(appLinkData==null) {
                var _deeplink = intent?.getStringExtra("Deeplink")
                _deeplink = _deeplink?:""
                handleNavigateDeeplinkWhatsNew(_deeplink, DeepLinkResource.APP_INBOX)
            }
            else{
                handleNavigateDeeplinkWhatsNew(appLinkData.toString(), DeepLinkResource.APP_INBOX)
            }
        }
    }

    /**
     * URLs without one of the whats-new prefixes map to None and return without navigating. Frame
     * and combined modes use the vertical frame UI, while sticker-only modes use the sticker UI.
     */
    fun handleNavigateDeeplinkWhatsNew(deeplinkURL: String?, deeplinkResource: DeepLinkResource? = null) {
        deeplinkURL?.let {
            val deeplinkMode = if (deeplinkURL.contains("miniprint://in-app/whats-new") || deeplinkURL.contains("miniprint://in-app/deeplink/whats-new") || deeplinkURL.contains("https://app.photoprint.example/deeplink/whats-new")) WhatsNewUtils.getEffectModeWhatsNew(deeplinkURL) else WhatsNewDeeplinkMode.None()

            val whatNewEffectView = when (deeplinkMode) {
                is WhatsNewDeeplinkMode.None -> {
                    return
                }
                is WhatsNewDeeplinkMode.Frame -> {
                    WhatsNewEffectView.newInstance(effectUIMode = WhatsNewEffectUIMode.FRAME_VERTICAL, effectMode = WhatsNewEffectMode.FRAME, frameId = deeplinkMode.idFrame, deeplinkResource = deeplinkResource)
                }
                is WhatsNewDeeplinkMode.Sticker -> {
                    WhatsNewEffectView.newInstance(effectUIMode = WhatsNewEffectUIMode.STICKER, effectMode = WhatsNewEffectMode.STICKER, stickerId = deeplinkMode.idSticker, stickerMessage = deeplinkMode.stickerMessage, deeplinkResource = deeplinkResource)
                }
                is WhatsNewDeeplinkMode.CombineFrameAndSticker -> {
                    WhatsNewEffectView.newInstance(effectUIMode = WhatsNewEffectUIMode.FRAME_VERTICAL, effectMode = WhatsNewEffectMode.FRAME_AND_STICKER, stickerId = deeplinkMode.idSticker, frameId = deeplinkMode.idFrame, stickerMessage = deeplinkMode.stickerMessage, deeplinkResource = deeplinkResource)
                }
                is WhatsNewDeeplinkMode.SpecialFrame -> {
                    WhatsNewEffectView.newInstance(effectUIMode = WhatsNewEffectUIMode.FRAME_VERTICAL, effectMode = WhatsNewEffectMode.SPECIAL_FRAME, frameId = deeplinkMode.idSpecialFrame, deeplinkResource = deeplinkResource)
                }
                is WhatsNewDeeplinkMode.SpecialSticker -> {
                    WhatsNewEffectView.newInstance(effectUIMode = WhatsNewEffectUIMode.STICKER, effectMode = WhatsNewEffectMode.SPECIAL_STICKER, stickerId = deeplinkMode.idSpecialSticker, stickerMessage = deeplinkMode.stickerMessage, deeplinkResource = deeplinkResource)
                }
                is WhatsNewDeeplinkMode.CombineFrameAndSpecialSticker -> {
                    WhatsNewEffectView.newInstance(effectUIMode = WhatsNewEffectUIMode.FRAME_VERTICAL, effectMode = WhatsNewEffectMode.FRAME_AND_SPECIAL_STICKER, stickerId = deeplinkMode.idSpecialSticker, frameId = deeplinkMode.idFrame, stickerMessage = deeplinkMode.stickerMessage, deeplinkResource = deeplinkResource)
                }
                is WhatsNewDeeplinkMode.CombineSpecialFrameAndSticker -> {
                    WhatsNewEffectView.newInstance(effectUIMode = WhatsNewEffectUIMode.FRAME_VERTICAL, effectMode = WhatsNewEffectMode.SPECIAL_FRAME_AND_STICKER, stickerId = deeplinkMode.idSticker, frameId = deeplinkMode.idSpecialFrame, stickerMessage = deeplinkMode.stickerMessage, deeplinkResource = deeplinkResource)
                }
                is WhatsNewDeeplinkMode.CombineSpecialFrameAndSpecialSticker -> {
                    WhatsNewEffectView.newInstance(effectUIMode = WhatsNewEffectUIMode.FRAME_VERTICAL, effectMode = WhatsNewEffectMode.SPECIAL_FRAME_AND_SPECIAL_STICKER, stickerId = deeplinkMode.idSpecialSticker, frameId = deeplinkMode.idSpecialFrame, stickerMessage = deeplinkMode.stickerMessage, deeplinkResource = deeplinkResource)
                }
            }

            // An editor that must save first gets a callback; it is popped and the effect view is
            // shown only after saving. Any other screen shows the view at once.
            when (val currentFragment = supportFragmentManager.findFragmentById(R.id.mainView)) {
                is ISaveBeforeReceiveImage -> {
                    currentFragment.saveEditingImage(isWhatsNew = true) {
                        popBackStack()
                        showWhatNewEffectView(whatNewEffectView)
                    }
                    return
                }
                else -> {}
            }
            showWhatNewEffectView(whatNewEffectView)
        }
    }

    private fun showWhatNewEffectView(whatsNewEffectView: WhatsNewEffectView) {
        // Slides the whats-new view in with the four animation resources in the order addFragment
        // expects.
        addFragment(whatsNewEffectView, true, intArrayOf(R.anim.slide_in_top, R.anim.slide_out_bottom, R.anim.slide_in_bottom, R.anim.slide_out_top))
    }

    override fun onResume() {
        // Cleared before super.onResume so touches work again as soon as the activity is back.
        mPendingActivityLaunch=false;
        super.onResume()
        // Registered on every resume so the print callbacks always target the activity in the
        // foreground.
        mPrinterService.setListenerPrintImage(this)
        // display buy paper dialog
        if (shouldShowBuyPaper) {
            shouldShowBuyPaper = false
            buyPaperFromDeeplink()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The launch intent is handled before the receiver and timer start. A shared image is
        // therefore routed as soon as the activity is created.
        handleNewIntent(intent)
        unZipDataEffectColorTone()
        registerBluetoothDeviceReceiver()
        startPrinterStatusTimer()
        val dataInAppStr = intent?.data.toString()
        // A whats-new link in the launch intent opens its effect view during creation.
        if (dataInAppStr.contains("miniprint://in-app/whats-new")) {
            handleAppInboxWhatsNewDeepLink(getIntent())
        }

        val firebaseInAppMessagingClickAction = CFirebaseInAppMessagingClickAction()
        Firebase.inAppMessaging.addClickListener(firebaseInAppMessagingClickAction)

        val firebaseInAppMessagingDismiss = CFirebaseInAppMessagingDismiss()
        Firebase.inAppMessaging.addDismissListener(firebaseInAppMessagingDismiss)

        // Taps on in-app messages route their deep link through handleNavigateDeeplink. The
        // dismiss listener is registered separately above.
        firebaseInAppMessagingClickAction.clickMessage = {
                deepLink:String->
            handleNavigateDeeplink(deepLink)
        }

        // The listener is bound to this activity, which the Tasks API removes when the activity
        // stops, so a late result after stopping is not stored.
        FirebaseInstallations.getInstance().id.addOnSuccessListener(this, { result ->
            SharedPreferenceCommon.setInstallationsID(result)
        })


        // Receives the errors posted by checkShowErrorDialogWithTutorial and shows their overlay.
        // Null values are skipped.
        printQueueViewModel.showDialogErrorWithTutorial.observe(this) { errorPrinterPair ->
            errorPrinterPair?.let { showDialogErrorWithTutorial(it) }
        }

    }

    private fun getModelPrinterParam() = PrinterService.getInstance().getCurrentPrinter()?.getModelPrinterParam() ?: Model.UN_KNOW_MODEL

    /**
     * Every printer-error dialog event carries the current model and printer id, as read from the
     * printer service.
     */
    private fun getParamsTracking(): ArrayList<Pair<String, Any?>> {
        val paramsTracking: ArrayList<Pair<String, Any?>> = ArrayList()

        paramsTracking.add(Pair(EventParamFirebase.MODEL.value, PrinterService.getInstance().getModelPrinterParam().value))
        paramsTracking.add(Pair(EventParamFirebase.PRINTER_ID.value, PrinterService.getInstance().getPrinterIDParam()))

        return paramsTracking
    }

    /**
     * Logged each time a dialog is chosen, even if it is already on screen.
     */
    private fun trackingDisplayedPrinterErrorDialogAmplitude(eventNameFirebase: EventNameFirebase) {
        firebaseTrackingManager.logAppEvent(eventNameFirebase, getParamsTracking())
    }

    private fun trackingAppEventReceivedImageShareAmplitude() {
        firebaseTrackingManager.logAppEvent(EventNameFirebase.APP_EVENT_RECEIVED_IMAGE_SHARE)
    }

    /**
     * Tags the print-queue screen entry as coming from the pending-queue popup. checkQueueImage
     * uses this for both of its print choices.
     */
    private fun trackingEnterScreenPrintQueueAmplitude(){
        val paramsTracking: ArrayList<Pair<String, Any?>> =
            arrayListOf(
                Pair(EventParamFirebase.EVENT_SOURCE.value, EventSource.PRINT_QUEUE_POPUP.value)
            )
        firebaseTrackingManager.logScreen(
            EventNameFirebase.ENTER_SCREEN_PRINT_QUEUE,
            paramsTracking
        )
    }

    /**
     * Both events are logged when the reboot button of the reconnect jam dialog is pressed.
     */
    private fun trackingAppEventReconnectingPlutoIIPaperJam() {
        getFirebaseTrackingManager().logAppEvent(EventNameFirebase.CONNECT_PRINTER)
        getFirebaseTrackingManager().logAppEvent(EventNameFirebase.DISPLAYED_PRINTER_JAM_PAPER_ERROR_DIALOG)
    }

    /**
     * Maps the screen that hit the 20-image limit to a tracking source. Collage and layout editors
     * split by their pre-cut and label flags, and unknown screens count as photo editing.
     */
    private fun trackingDisplayedMaxQueue20ImagesDialog() {
        val screenFrom = lastFragment
        val screen: EventSource = when (screenFrom) {
            is PhotoEditingView -> {
                EventSource.PHOTO_EDITING_SCREEN
            }
            is CollageEditingView -> {
                if ((lastFragment as CollageEditingView).mIsPreCut) {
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
            is LayoutEditingView -> {
                if ((lastFragment as LayoutEditingView).isLabel) {
                    EventSource.LABEL_EDITING_SCREEN
                } else {
                    EventSource.LAYOUT_EDITING_SCREEN
                }
            }
            else -> {
                EventSource.PHOTO_EDITING_SCREEN
            }
        }
        val paramsList = arrayListOf(
            Pair(EventParamFirebase.EVENT_SOURCE.value, screen.value)
        )
        getFirebaseTrackingManager().logAppEvent(EventNameFirebase.DISPLAYED_MAX_QUEUE_20_IMAGES_DIALOG, paramsList)
    }

    /**
     * The same mapping as the max-queue tracking, with HomeView added. A queue opened from an
     * unlisted screen is reported as photo editing.
     */
    private fun trackingEnterScreenPrintQueue() {
        val screenFrom = lastFragment
        val screen: EventSource = when (screenFrom) {
            is HomeView -> {
                EventSource.HOME_SCREEN
            }
            is PhotoEditingView -> {
                EventSource.PHOTO_EDITING_SCREEN
            }
            is CollageEditingView -> {
                if ((lastFragment as CollageEditingView).mIsPreCut) {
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
            is LayoutEditingView -> {
                if ((lastFragment as LayoutEditingView).isLabel) {
                    EventSource.LABEL_EDITING_SCREEN
                } else {
                    EventSource.LAYOUT_EDITING_SCREEN
                }
            }
            else -> {
                EventSource.PHOTO_EDITING_SCREEN
            }
        }
        val paramsList = arrayListOf(
            Pair(EventParamFirebase.EVENT_SOURCE.value, screen.value)
        )
        getFirebaseTrackingManager().logScreen(EventNameFirebase.ENTER_SCREEN_PRINT_QUEUE, paramsList)
    }

    /**
     * Any error the reboot call returns is fed back into onError, so it shows the usual dialog.
     * The callback asserts that the error is not null.
     */
    internal fun rebootPrinterIIDevice() {
        val activity = this
        PrinterService.getInstance().rebootPrinterIIDevice {
            activity.onError(it!!)
        }
    }

    /**
     * After the base handling, the cached queue view, if any, disables its print button for the
     * error.
     */
    override fun disableButtonPrint(printerError: PrinterError) {
        super.disableButtonPrint(printerError)
        mPrintQueueView?.disableButtonPrintWhenError(printerError)
    }

    /**
     * After the base handling, the cached queue view clears the failed image path.
     */
    override fun resetImagePrint(imagePath: String) {
        super.resetImagePrint(imagePath)
        mPrintQueueView?.resetImagePrintWhenError(imagePath)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true marks the touch as consumed, so no view receives it while the queue
        // activity is launching.
        if (mPendingActivityLaunch) return true
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Opens the buy-paper destination through BrowserUtils; the overlay guide calls it.
     */
    private fun buyPaper() = BrowserUtils.buyPaper(this)

    /**
     * Also true when the paper-empty guide is only attached somewhere in the manager, not on top.
     */
    fun isOverlayGuideDisplayed() = getCurrentFragment() is OverlayGuide ||
            supportFragmentManager.findFragmentByTag(PrinterError.PAPER_EMPTY.nameError) != null

    private fun cancelPrinterStatusTimer() {
        // Cancelling stops future runs, and purge drops the cancelled task from the timer's queue.
        // The timer object itself is kept.
        checkPrinterStatusTimer?.run {
            cancel()
            purge()
        }
    }

    private fun startPrinterStatusTimer() {
        // Timer runs its task on its own background thread, so checkAndUpdatePrinterOff must hand
        // UI work to the main executor.
        checkPrinterStatusTimer = Timer()
        checkPrinterStatusTimer?.schedule(object : TimerTask() {
            override fun run() {
                checkAndUpdatePrinterOff()
            }
        }, TIMER_CHECK_STATUS, TIMER_CHECK_STATUS) // 12s
    }

    /**
     * Linear search over the added printers by MAC address. It returns the first match, or null
     * when the device was never added.
     */
    private fun getAvailablePrinter(macAddress: String): PrinterInfo? {
        for (info in mPrinterService.getListAddedPrinters()) {
            if (macAddress == info.macAddress) {
                return info
            }
        }
        return null
    }

    /**
     * The receiver is registered before discovery starts, so no found-device broadcast from this
     * round is missed.
     */
    private fun registerBluetoothDeviceReceiver() {
        val filter = IntentFilter().apply {
            addAction(BluetoothDevice.ACTION_FOUND)
            addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
            addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        }
        registerReceiver(bluetoothDeviceReceiver, filter)
        // On Android 12 and above, discovery starts only when
        // isGrantedPermissionBluetoothAndroid12 passes; older versions start it through the
        // default adapter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (isGrantedPermissionBluetoothAndroid12()) {
                val bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                bluetoothManager.adapter.startDiscovery()
            }
        } else {
            BluetoothAdapter.getDefaultAdapter().startDiscovery()
        }
    }

    private fun isGrantedPermissionBluetoothAndroid12(): Boolean {
        // Below Android 12 this is always true. From 12 on, any one of the three Bluetooth
        // permissions being granted is enough.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_GRANTED
    }

    private fun unRegisterBluetoothDeviceReceiver() {
        // Discovery is cancelled only when permitted and running. Unregistering is wrapped because
        // the platform throws for a receiver that is not registered.
        if (isGrantedPermissionBluetoothAndroid12() && BluetoothAdapter.getDefaultAdapter().isDiscovering) {
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery()
        }
        try {
            unregisterReceiver(bluetoothDeviceReceiver)
        } catch (ex: Exception) {
            DebugLog.e(ex.message ?: "")
        }
    }

    /**
     * Bluetooth turning on opens the add-device flow only when the queue view is on top and no
     * printer has been added yet.
     */
    fun showAccessorySystemBluetoothDialog() {
        val currentFragment = lastFragment
        if (currentFragment is PrintQueueView) {
            val pairingFlowManager = currentFragment.getPairingFlowManager()
            if (mPrinterService.getListAddedPrinters().isEmpty()) {
                pairingFlowManager.onSelectAddDevice()
            }
        }
    }

    // Added printers not seen since the last check are marked as offline
    fun checkAndUpdatePrinterOff() {
        // Runs on the timer thread, and the lock covers the scan and the clear. Example: printers
        // A and B are added and only A was found this round, so B is marked offline, the available
        // flag stays true and the list empties for the next round.
        synchronized(onlinePrinters) {
            for (printer in mPrinterService.getListAddedPrinters()) {
                if (!onlinePrinters.contains(printer)) {
                    // Each offline update is posted to the main task executor, since the printer
                    // dialog belongs to the UI.
                    executor.mainTaskExecutor().execute {
                        printersDialog?.updatePrinterOff(printer)
                    }
                }
            }
            // The flag turns false only when no added printer was seen during the whole round.
            if (onlinePrinters.isEmpty()) PrinterUtils.existedAvailablePrinter = false
            onlinePrinters.clear()
        }
        // Restarts the receiver and discovery for the next round. This runs on the timer thread,
        // outside the lock.
        resetListStatusDeviceReceiver()
    }

    fun checkAndUpdatePrinterOn(bluetoothDevice: BluetoothDevice) {
        // Unknown devices are ignored. A known printer is marked online in the dialog and recorded
        // for this round, and may be recorded more than once.
        val deviceMacAddress = bluetoothDevice.address
        val printer = getAvailablePrinter(deviceMacAddress)
        if (printer != null) {
            printersDialog?.updatePrinterOn(printer)
            synchronized(onlinePrinters) {
                onlinePrinters.add(printer)
                PrinterUtils.existedAvailablePrinter = true
            }
        }
    }

    // Restarts Bluetooth discovery for the next round of status checks
    fun resetListStatusDeviceReceiver() {
        // Unregistering first stops any discovery still running, so the new round starts fresh.
        unRegisterBluetoothDeviceReceiver()
        registerBluetoothDeviceReceiver()
    }

    /**
     * Only HomeView and PrintQueueView supply a chooser dialog. Other printing fragments reset it
     * to null, and non-printing fragments leave the previous reference in place.
     */
    fun setUpPrintersDialog() {
        if (lastFragment is BasePrintingFragment) {
            printersDialog = when (lastFragment) {
                is HomeView -> {
                    (lastFragment as? HomeView)?.pairingFlowManager?.mPrintersDialog
                }
                is PrintQueueView -> {
                    (lastFragment as? PrintQueueView)?.getPairingFlowManager()?.mPrintersDialog
                }
                else -> {
                    null
                }
            }

        }
    }

    fun handleNavigateDeeplink(deeplinkURL: String?) {

        // Captured before any navigation, so the print queue and history branches know whether the
        // user started on the home screen.
        val lastIsHome = this.lastFragment is HomeView

        deeplinkURL?.let { url ->

            val mode = if (url.contains("miniprint://in-app/deeplink/")
                || url.contains("https://links.photoprinter.example/deeplink/")) {
                DeepLinkUtils.getModeDeeplink(url)
            } else {
                DeepLinkMode.None()
            }

            if (this.intent.action == "notification.intent.activity.new.notification") {
                this.intent.getStringExtra("region")
            } else {
                UserDataDefaults.getInstance().regionDefine
            }

            // Inside the print-queue activity, every mode except the two snap modes hides the
            // bottom menu and dismisses its overlay before navigating.
            if (this.getCurrentFragment()?.activity is PrintQueueActivity && mode !is DeepLinkMode.SnapScreen && mode !is DeepLinkMode.SnapToStickerScreen) {
                (this.getCurrentFragment()?.activity as PrintQueueActivity).setShowBottomMenu(false)
                (this.getCurrentFragment()?.activity as PrintQueueActivity).overlayGuide?.dismiss()
            }

            when (mode) {
                is DeepLinkMode.AboutView -> {

                    // Each screen branch checks both the top fragment and the container's
                    // fragment, so following the same link twice does not stack a second copy.
                    if (this.getCurrentFragment() !is AboutView && this.lastFragment !is AboutView) {
                        pushFragment(AboutView(), true)
                    }
                }
                is DeepLinkMode.HomeScreen -> {

                    if (this.getCurrentFragment() !is HomeView && this.lastFragment !is HomeView) {

                        // HomeView needs a PhotoPrinterActivity. From any other activity the app
                        // restarts instead.
                        if (this.getCurrentFragment()?.activity !is PhotoPrinterActivity) {
                            onActivityIsDestroyedAndRestart()
                        } else {
                            replaceFragment(HomeView(this as PhotoPrinterActivity), true)
                        }
                    }
                }
                is DeepLinkMode.PhotoAlbumScreen -> {
                    if (this.getCurrentFragment() !is MainBrowserView && this.lastFragment !is MainBrowserView) {
                        addFragment(MainBrowserView.newInstance(SocialPhotoManager.Type.LOCAL), true)
                    }
                }
                is DeepLinkMode.CollageScreen -> {
                    if (this.getCurrentFragment() !is CollageSelectorView && this.lastFragment !is CollageSelectorView) {
                        pushFragment(CollageSelectorView(), true)
                    }
                }
                is DeepLinkMode.PreCutStickerScreen -> {
                    // When a pre-cut collage is already being edited, no selector is pushed over
                    // it.
                    if (this.getCurrentFragment() !is PreCutSelectorView && this.lastFragment !is PreCutSelectorView) {
                        if (this.getCurrentFragment() is CollageEditingView
                            && (this.getCurrentFragment() as CollageEditingView).mIsPreCut) {
                            // A pre-cut collage is already being edited
                        } else {
                            pushFragment(PreCutSelectorView(), true)
                        }
                    }
                }
                is DeepLinkMode.SnapScreen, is DeepLinkMode.SnapToStickerScreen -> {

                    // The camera permission is requested first, and the photo permission only
                    // after it is granted: READ_MEDIA_IMAGES on API 33 and above,
                    // WRITE_EXTERNAL_STORAGE below that. The snap mode opens the camera activity,
                    // and the sticker mode pushes the custom-sticker camera.
                    requestPermissions(Manifest.permission.CAMERA) { granted, denied ->
                        if (granted) {
                            requestPermissions(*(if (Build.VERSION.SDK_INT >= 33) arrayOf(Manifest.permission.READ_MEDIA_IMAGES) else arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))) { pGranted, pDenied ->
                                if (pGranted) {
                                    if (this.getActivity() !is CameraActivity && mode is DeepLinkMode.SnapScreen) {
                                        startActivity(Intent(this.getActivity(), CameraActivity::class.java))
                                    } else if (this.getCurrentFragment() !is CustomStickerCameraView && mode is DeepLinkMode.SnapToStickerScreen) {
                                        pushFragment(CustomStickerCameraView(), true)
                                    }
                                }

                                val permissionPhoto = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.WRITE_EXTERNAL_STORAGE
                                // A photo permission denied with do-not-ask-again shows the
                                // settings guidance dialog instead of asking again.
                                if (pDenied.any { it.permission == permissionPhoto && it.preventAskAgain }) {
                                    this.getActivity()?.let {
                                        PermissionUtil(it as FragmentActivity).showLocationPermissionRequiredDialog(
                                            it,
                                            this.getTranslatedString(R.string.permissionPhotoAccessTitle),
                                            this.getTranslatedString(R.string.permissionPhotoAccessMessage),
                                            this.getTranslatedString(R.string.permissionPhotoAccessPositiveButton),
                                            this.getTranslatedString(R.string.permissionPhotoAccessNegativeButton),
                                        )
                                    }
                                }
                            }
                        }
                        // always
                        if (denied.any { it.permission == Manifest.permission.CAMERA && it.preventAskAgain }) {
                            this.getActivity()?.let {
                                PermissionUtil(it as FragmentActivity).showLocationPermissionRequiredDialog(
                                    it,
                                    this.getTranslatedString(R.string.permissionCameraAccessTitle),
                                    this.getTranslatedString(R.string.permissionCameraAccessMessage),
                                    this.getTranslatedString(R.string.permissionCameraAccessPositiveButton),
                                    this.getTranslatedString(R.string.permissionCameraAccessNegativeButton),
                                )
                            }
                        }
                    }
                }
                is DeepLinkMode.PrintQueueScreen -> {

                    // Print-queue and history links show the bottom menu again, then launch the
                    // queue activity unless the target is already on screen.
                    if (this.getCurrentFragment()?.activity is PrintQueueActivity) {
                        (this.getCurrentFragment()?.activity as PrintQueueActivity).setShowBottomMenu(true)
                    }

                    if (this.getCurrentFragment() !is PrintQueueView && this.lastFragment !is PrintQueueView) {
                        if (this.getCurrentFragment()?.activity is PrintImageActivity) {
                            (this.getCurrentFragment()?.activity as PrintImageActivity).startPrintQueueActivity(
                                true,
                                isGoToPrintHistory = false,
                                isOpenFromHome = lastIsHome
                            )
                        }
                    }
                }
                is DeepLinkMode.PrintHistoryScreen -> {

                    if (this.getCurrentFragment()?.activity is PrintQueueActivity) {
                        (this.getCurrentFragment()?.activity as PrintQueueActivity).setShowBottomMenu(true)
                    }

                    if (this.getCurrentFragment() !is PrintHistoryFragment && this.lastFragment !is PrintHistoryFragment) {
                        if (this.getCurrentFragment()?.activity is PrintImageActivity) {
                            (this.getCurrentFragment()?.activity as PrintImageActivity).startPrintQueueActivity(
                                true,
                                isGoToPrintHistory = true,
                                isOpenFromHome = lastIsHome
                            )
                        }
                    }
                }
                is DeepLinkMode.ChooseDeviceView -> {
                    // If home is not on top, it is shown (or the app restarts) and the printer
                    // chooser opens after a 2000 ms delay. If home is already on top, the chooser
                    // opens at once.
                    if (this.getCurrentFragment() !is ChooseDeviceFragment && this.lastFragment !is ChooseDeviceFragment) {
                        if (this.getCurrentFragment() !is HomeView) {

                            if (this.getCurrentFragment()?.activity !is PhotoPrinterActivity) {
                                onActivityIsDestroyedAndRestart()
                            } else {
                                replaceFragment(HomeView(this as PhotoPrinterActivity), true)
                            }

                            // Give the home screen time to appear before opening the printer chooser
                            Handler().postDelayed({
                                ((this as? PhotoPrinterActivity)?.getCurrentFragment() as? HomeView)?.pairingFlowManager?.choosePrinter()
                            }, 2000)
                        } else {
                            ((this.getCurrentFragment() as? HomeView)?.pairingFlowManager)?.choosePrinter()
                        }
                    }
                }
                is DeepLinkMode.SettingScreen -> {
                    if (this.getCurrentFragment() !is SettingsView && this.lastFragment !is SettingsView) {
                        pushFragment(SettingsView(), true, tag = SettingsView.TAG)
                    }
                }
                is DeepLinkMode.UserGuideScreen -> {
                    if (this.getCurrentFragment() !is UserGuideView && this.lastFragment !is UserGuideView) {
                        pushFragment(UserGuideView(), true)
                    }
                }
                is DeepLinkMode.BuyPaperScreen -> {
                    if (this.getCurrentFragment() !is BuyPaperDialog && this.lastFragment !is BuyPaperDialog) {
                        UserDataDefaults.getInstance()
                        buyPaperFromDeeplink()
                    }
                }
                is DeepLinkMode.InboxScreen -> {
                    // In the US or CA region the inbox link does nothing; elsewhere it opens the
                    // notifications screen.
                    if (UserDataDefaults.getInstance().isUSorCA()) {
                        // Do nothing
                    } else {
                        if (this.getCurrentFragment() !is NotificationsView && this.lastFragment !is NotificationsView) {
                            pushFragment(NotificationsView(), true)
                        }
                    }
                }
                is DeepLinkMode.LayoutScreen -> {
                    if (this.getCurrentFragment() !is LayoutSelectorView && this.lastFragment !is LayoutSelectorView) {
                        pushFragment(LayoutSelectorView(), true)
                    }
                }
                is DeepLinkMode.LabelScreen -> {
                    if (this.getCurrentFragment() !is LabelSelectorView && this.lastFragment !is LabelSelectorView) {
                        pushFragment(LabelSelectorView(), true)
                    }
                }
                is DeepLinkMode.RequestLoginScreen -> {
                    // Only in the major region. The collector keeps running for the lifecycle
                    // scope and calls the login dialog on every login-state emission.
                    if (UserDataDefaults.getInstance().isMajorRegion) {
                        this.getCurrentFragment()?.activity?.let { activity ->
                            checkLoggedInJob?.cancel()
                            checkLoggedInJob = lifecycleScope.launch {
                                PrinterService.instance.isLoggedIn().collect { state ->
                                    (activity as? PhotoPrinterActivity)?.showLoginDialogFromDeeplink(state)
                                }
                            }
                        }
                    }
                }
                is DeepLinkMode.RequestLoginScreenWithType -> {
                    if (UserDataDefaults.getInstance().isMajorRegion) {
                        this.getCurrentFragment()?.activity?.let { activity ->
                            checkLoggedInJob?.cancel()
                            checkLoggedInJob = lifecycleScope.launch {
                                PrinterService.instance.isLoggedIn().collect { state ->
                                    (activity as? PhotoPrinterActivity)?.showLoginDialogFromDeeplink(state, mode)
                                }
                            }
                        }
                    }
                }
                is DeepLinkMode.WhatsNewMessage -> {
                    // Removes the first /deeplink segment, so an in-app deep-link whats-new URL
                    // becomes the plain whats-new form that handleNavigateDeeplinkWhatsNew
                    // recognises.
                    handleNavigateDeeplinkWhatsNew(
                        deeplinkURL = url.replaceFirst("/deeplink", ""),
                        deeplinkResource = DeepLinkResource.APP_INBOX
                    )
                }
                is DeepLinkMode.MessagesScreen, is DeepLinkMode.MessagesFilterCategory,
                is DeepLinkMode.SavedMessagesScreen, is DeepLinkMode.SavedMessagesFilterCategory -> {
                    // All four message modes open the same inbox screen; the link's category is
                    // not passed on.
                    if (this.getCurrentFragment() !is AppInboxMainView && this.lastFragment !is AppInboxMainView) {
                        pushFragment(AppInboxMainView(), true)
                    }
                }
                is DeepLinkMode.None -> {
                    // Do nothing
                }
                else -> Unit
            }
        }
    }

    override fun onPrintedCompletely(image: PrintingImageEntity) {
    }

    private fun showLoginWebView() {
        val topFragment = getCurrentFragment()
        if (topFragment?.context != null) {
            addFragment(LoginCanonScreen())
            firebaseTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_LOGIN_VIEW)

            trackingAnalyticManager.setEventTracking(
                EventTracking.ACTION_CLICK_LOGIN_BUTTON,
                EventTracking.CATEGORY_LOGIN,
            )
        }
    }

    private fun openForgotPasswordWebView() {
        BrowserUtils.showForgotPasswordWebView(
            supportFragmentManager,
            this,
            "us_canada"
        ) {

        }
    }

    internal fun buyPaperFromDeeplink() {
        // The reference is filled in after setCallback. The error callback reads it only when
        // loading fails, by which time it points at the shown dialog.
        var buyPaperDialogRef: BuyPaperDialog? = null
        val buyPaperDialog = BuyPaperDialog.newInstance(url = LinkUrls.getLink(TypeLink.BUY_PAPER))
        buyPaperDialog.show(supportFragmentManager, "BuyPaperDialog")
        buyPaperDialog.setCallback(object : WebViewCallback {
            override fun onLoadError() {
                buyPaperDialogRef?.dismissAllowingStateLoss()
                showWebViewErrorDialog()
            }
        })
        buyPaperDialogRef = buyPaperDialog
    }

    /**
     * Subclasses get the base handling first, then the single registered listener.
     */
    override fun onNetworkStateChange(state: NetworkState) {
        super.onNetworkStateChange(state)
        listenerNetworkStateChange?.invoke(state)
    }

    fun setListenerNetworkStateChange(listenerNetworkStateChange: ((NetworkState) -> Unit)) {
        this.listenerNetworkStateChange = listenerNetworkStateChange
    }

    /**
     * Editors save before navigating. The photo editor is also popped, while collage and layout
     * editors stay on the stack under the new screen.
     */
    private fun getScreenFromDeeplink(deeplinkURL: String?) {
        deeplinkURL?.let { deeplink ->
            if (deeplink.contains("miniprint://in-app/deeplink/") ||
                deeplink.contains("https://app.photoprint.example/deeplink/")
            ) {
                if (DeepLinkUtils.getModeDeeplink(deeplink) != DeepLinkMode.None()
                ) {
                    // Save the image being edited before leaving the editor
                    val topFragment = getCurrentFragment()
                    if (topFragment is PhotoEditingView) {
                        topFragment.saveEditingImage(true) {
                            popBackStack()
                            handleNavigateDeeplink(deeplink)
                        }
                        return
                    }
                    else if (topFragment is CollageEditingView){
                        topFragment.saveEditingImage(true){
                            handleNavigateDeeplink(deeplink)
                        }
                        return
                    }
                    else if (topFragment is LayoutEditingView){
                        topFragment.saveEditingImage(true){
                            handleNavigateDeeplink(deeplink)
                        }
                        return
                    }
                    handleNavigateDeeplink(deeplink)
                }
            }
        }
    }

    private fun trackingClickedPushNotificationAmplitude(
        title: String?,
        message: String?,
        notificationName: String?
    ) {
        // Null title, message or name is sent as an empty string, so every event carries all three
        // keys.
        val arrParam = mutableListOf<Pair<String, String>>()
        arrParam.add(
            Pair(
                EventParamFirebase.TITLE.value,
                title.orEmpty()
            )
        )
        arrParam.add(
            Pair(
                EventParamFirebase.MESSAGE.value,
                message.orEmpty()
            )
        )
        arrParam.add(
            Pair(
                EventParamFirebase.NOTIFICATION_NAME.value,
                notificationName.orEmpty()
            )
        )
        firebaseTrackingManager.logInteraction(
            EventNameFirebase.CLICKED_PUSH_NOTIFICATION2,
            arrParam
        )

    }

    /**
     * Each call shows a new browser dialog and replaces the stored reference. A load error
     * dismisses the most recently stored dialog and shows the no-internet dialog.
     */
    fun showInAppBrowser(url: String, cbComplete: (() -> Unit)? = null) {
        val inAppBrowserDialog = InAppBrowserDialog.newInstance(
            url = url,
            cbComplete = cbComplete,
        )
        inAppBrowserDialog.show(supportFragmentManager, "InAppBrowserDialog")
        inAppBrowserDialog.setCallback(object : WebViewCallback {
            override fun onLoadError() {
                inAppBrowserWebViewDialog?.dismissAllowingStateLoss()
                showWebViewErrorDialog()
            }
        })
        this.inAppBrowserWebViewDialog = inAppBrowserDialog
    }

    private fun showWebViewErrorDialog() {
        // A no-internet dialog that is already open is left as is, and no second one is created.
        if (dialogErrorOfWebView?.isShowing == true) {
            return
        }
        val title = getTranslatedString(R.string.generalNoInternetConnectionTitle)
        val message =
            getTranslatedString(R.string.generalNoInternetConnectionMessage)
        val ok =
            getTranslatedString(R.string.generalNoInternetConnectionButton)
        // Not cancelable, so only the button closes it; the YES button dismisses it.
        dialogErrorOfWebView = AlertDialogUtils.showMessageDialog(this, title, message, ok, isCancelable = false) {
            if (it == AlertDialogUtils.TYPE_YES) {
                dialogErrorOfWebView?.dismiss()
            }
        }
    }

    fun getMessageNotification(intent: Intent?) {
        val action = intent?.action ?: ""
        val region =
            if (action == "notification.intent.activity.new.notification") {
                intent?.getStringExtra("region")
            } else
                UserDataDefaults.instance.regionDefine
        if (action == "notification.intent.activity.new.notification" || action == Intent.ACTION_SEND &&
              intent?.data  == null) {
            val title = intent?.getStringExtra("title") ?: ""
            val message = intent?.getStringExtra("body") ?: ""
            val notificationName = intent?.getStringExtra("Noti_name") ?: ""

            // The click is tracked when any of the three extras is present. A missing name is sent
            // as the literal text null.
            if (title.isNotEmpty() || message.isNotEmpty() || notificationName.isNotEmpty()
            ) {
                trackingClickedPushNotificationAmplitude(
                    title ?: "",
                    message ?: "",
                    if (notificationName.isNullOrEmpty()) "null" else notificationName
                )
            }
        }

        // Three sources are checked in order: the url extra, then the intent data, then the
        // Deeplink extra. The first present one is used, and a url extra equal to the text null
        // counts as absent.
        var webUrlPushFromType = intent?.getStringExtra("url").orEmpty()
        val deeplinkUrl = intent?.getStringExtra("Deeplink").orEmpty()
        val topFragment = getCurrentFragment()

        if (!webUrlPushFromType.isNullOrEmpty() && webUrlPushFromType != "null") {
            // With no fragment on screen yet, the URL is parked in the PhotoPrinterActivity static
            // fields, to be opened once a screen exists.
            if (topFragment == null) {
                PhotoPrinterActivity.isGoToWebBrowserOrDeeplink = true
                PhotoPrinterActivity.urlWebBrowserOrDeeplink = webUrlPushFromType
                return
            }

            // Whats-new links are tested before general deep links, since their URLs also contain
            // the general deep-link prefix.
            webUrlPushFromType.let {
                if (it.contains("miniprint://in-app/deeplink/whats-new") ||
                    it.contains("https://app.photoprint.example/deeplink/whats-new")
                ) {
                    handleNavigateDeeplinkWhatsNew(it, DeepLinkResource.PUSH_NOTIFICATION)
                    return
                }
                if (it.contains("miniprint://in-app/deeplink/") || it.contains(
                        "https://app.photoprint.example/deeplink/"
                    )
                ) {
                    getScreenFromDeeplink(it)
                    return
                }

                // The target is everything after the last occurrence of the in-app browser prefix,
                // so a query value that repeats the prefix is cut at that later point.
                if (it.contains("miniprint://inapp-browser?url=")) {
                    this.showInAppBrowser(
                        url = it.substringAfterLast("miniprint://inapp-browser?url=")
                    )
                    return
                }

                if (it.contains("https://app.photoprint.example/inapp-browser?url=")) {
                    this.showInAppBrowser(
                        url = it.substringAfterLast("https://app.photoprint.example/inapp-browser?url=")
                    )
                    return
                }

                // Only an exact match sets the bypass flag. Such a URL triggers no navigation.
                if (it == "miniprint://bypass-connect-printer" || it == "https://app.photoprint.example/bypass-connect-printer") {
                    SharedPreferenceCommon.byPassConnectPrinter = true
                    return
                }
            }
        } else if (intent?.data != null) {
            // Intent data goes through the same checks as the url extra, but some of them also
            // test for ACTION_VIEW.
            intent.data.let {
                if (it.toString()
                        .contains("miniprint://in-app/deeplink/whats-new") || it.toString()
                        .contains("https://app.photoprint.example/deeplink/whats-new") && intent.action == Intent.ACTION_VIEW
                ) {
                    handleNavigateDeeplinkWhatsNew(it.toString(), DeepLinkResource.PUSH_NOTIFICATION)
                    return
                }
                if (it.toString()
                        .contains("miniprint://in-app/deeplink/") || it.toString()
                        .contains("https://app.photoprint.example/deeplink/") && intent.action == Intent.ACTION_VIEW
                ) {
                    getScreenFromDeeplink(it.toString())
                    return
                }
                if (it.toString().contains("miniprint://inapp-browser?url=")) {
                    this.showInAppBrowser(
                        url = it.toString().substringAfterLast(
                            "miniprint://inapp-browser?url="
                        )
                    )
                    return
                }
                if (it.toString()
                        .contains("https://app.photoprint.example/inapp-browser?url=") && intent.action == Intent.ACTION_VIEW
                ) {
                    this.showInAppBrowser(
                        url = it.toString().substringAfterLast(
                            "https://app.photoprint.example/inapp-browser?url="
                        )
                    )
                    return
                }

                if (it.toString() == "miniprint://bypass-connect-printer" || it.toString() == "https://app.photoprint.example/bypass-connect-printer") {
                    SharedPreferenceCommon.byPassConnectPrinter = true
                    return
                }
            }
        } else if (deeplinkUrl != "") {
            // The Deeplink extra is the last fallback. It is checked with the same URL patterns in
            // the same order.
            if (deeplinkUrl.contains("miniprint://in-app/deeplink/whats-new") ||
                deeplinkUrl.contains("https://app.photoprint.example/deeplink/whats-new") && intent?.action == Intent.ACTION_VIEW
            ) {
                handleNavigateDeeplinkWhatsNew(deeplinkUrl, DeepLinkResource.PUSH_NOTIFICATION)
                return
            } else if (deeplinkUrl.contains("miniprint://in-app/deeplink/") || deeplinkUrl.contains(
                    "https://app.photoprint.example/deeplink/"
                ) && intent?.action == Intent.ACTION_VIEW
            ) {
                getScreenFromDeeplink(deeplinkUrl)
                return
            }
            if (deeplinkUrl.contains("miniprint://inapp-browser?url=")) {
                this.showInAppBrowser(
                    url = deeplinkUrl.substringAfterLast(
                        "miniprint://inapp-browser?url="
                    )
                )
                return
            }
            if (deeplinkUrl.contains("https://app.photoprint.example/inapp-browser?url=") && intent?.action == Intent.ACTION_VIEW
            ) {
                this.showInAppBrowser(
                    url = deeplinkUrl.substringAfterLast(
                        "https://app.photoprint.example/inapp-browser?url="
                    )
                )
                return
            }

            // As in the other sources, only an exact bypass URL sets the flag.
            if (deeplinkUrl == "miniprint://bypass-connect-printer" || deeplinkUrl == "https://app.photoprint.example/bypass-connect-printer") {
                SharedPreferenceCommon.byPassConnectPrinter = true
                return
            }
        }
    }

    private fun checkLoggedIn() {
        val loginTimeMillis: Long = SharedPreferenceCommon.userSession
        val currentMillis = System.currentTimeMillis()
        if (loginTimeMillis > 0) {
            val dayPassed = TimeUnit.MILLISECONDS.toDays(currentMillis - loginTimeMillis)
            // The login session expires after 30 days
            if (dayPassed >= 30) {
                UserRequestUtils.logOutRequest()
            } else {
                PrinterService.getInstance().setLoggedIn(Constant.LoggingState.LOGGED_IN)
            }
        }
    }
}
