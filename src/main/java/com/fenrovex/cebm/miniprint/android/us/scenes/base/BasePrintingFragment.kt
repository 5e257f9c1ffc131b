/*
 * Base fragment for the printing screens. It forwards printer-service callbacks (progress,
 * completion, errors, dialog hiding) to the host activity returned by getActivityPrintImage() or
 * getActivityUpgradeFirmware(). It also runs the Bluetooth and location permission flows, with one
 * shared dialog slot so their confirm dialogs never stack. A loading dialog is shown or hidden
 * from a SynchronizedState that must be reset by initialSyncDialog() first. It also tracks whether
 * the cover is open so a print can resume once the cover closes after an error.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.graphics.PointF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.CallSuper
import androidx.appcompat.app.AlertDialog
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrintingImageEntity
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollageEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollagePreviewView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.common.DialogLoading
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.PhotoEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.state.SynchronizedState
import com.fenrovex.cebm.miniprint.android.us.scenes.precut.PreCutSelectorView
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.permission.PermissionUtil
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SavePasswordRequest
import com.google.android.gms.auth.api.identity.SignInPassword

abstract class BasePrintingFragment : BaseFragment(), BasePrintingView, NFCUpdatePrinterView {

    companion object {

        const val REQUEST_ENABLE_BT = 23
        /**
         * Request code passed to startIntentSenderForResult in savePassword, so the
         * credential-save result can be told apart from other activity results.
         */
        const val REQUEST_CODE_GIS_SAVE_PASSWORD = 2
        /**
         * URI scheme for the app-details settings screen; Uri.fromParts with it and the package
         * name builds "package:<applicationId>".
         */
        const val KEY_PACKAGE_NAME = "package"
    }

    /**
     * Holds the last download-failure dialog so showDownloadEffectFailDialog can skip opening a
     * second one while it is visible.
     */
    private var downloadFailDialog: Dialog? = null
    /**
     * Single slot shared by the enable-Bluetooth dialog and the open-settings dialog. While either
     * is showing, the other method returns without showing anything.
     */
    private var mDialogConfirmDisable: AlertDialog? = null
    private var mIsPrintQueueView = false
    /**
     * Assigned in onViewCreated and launched only on the API 33+ branch of
     * showConfirmEnableBluetoothDialog. Because it is lateinit, that branch must not run before
     * onViewCreated has registered it.
     */
    private lateinit var someActivityResultLauncher: ActivityResultLauncher<Intent>
    protected var synchronizedDialog: DialogLoading? = null
    /**
     * Last cover state read from the printer queue flags; checkEnableCoverClose acts only when a
     * new reading differs from this one.
     */
    private var isCoverOpen = false
    /**
     * Set elsewhere while a printer error is being handled; checkEnableCoverClose clears it once
     * the cover is seen closing during recovery.
     */
    var isPrinterErrorBusy = false
    /**
     * Anchor point for the choose-device popup. It defaults to the origin, and subclasses override
     * it with their own position.
     */
    open val topTrianglePointChooseDevicePopup = PointF(0f, 0f)
    /**
     * Replaced as a whole by initialSyncDialog, then its flags are changed in place; only
     * subclasses may reassign it.
     */
    var synchronizedState = SynchronizedState()
        protected set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering here gives the launcher a fresh registration each time the view is created,
        // before any dialog button can launch it.
        someActivityResultLauncher = registerForActivityResult<Intent, ActivityResult>(
            ActivityResultContracts.StartActivityForResult()
        ) {
            if (it.resultCode == Activity.RESULT_OK) {
                // The result is not handled
            }
        }
    }

    /**
     * Called when image is printing and this is the next photo
     */
    override fun onPrintNextPhoto(image: PrintingImageEntity) {
        getActivityPrintImage()?.onPrintNextPhoto(image)
    }

    /**
     * Called when waiting for the printer to apply lib
     */
    override fun onLibApplying(image: PrintingImageEntity) {
        getActivityPrintImage()?.onLibApplying(image)
    }

    /**
     * Called when image is sending
     *
     * @param percentage Sending percentage
     */
    override fun onSendingProgress(image: PrintingImageEntity, percentage: Int) {
        getActivityPrintImage()?.onSendingProgress(image, percentage)
    }

    /**
     * Called when image is start printed
     */
    override fun onStartOfPrint(image: PrintingImageEntity) {
        getActivityPrintImage()?.onStartOfPrint(image)
    }

    /**
     * Called when image finish printing
     */
    override fun onPrintedCompletely(image: PrintingImageEntity) {
        getActivityPrintImage()?.onPrintedCompletely(image)
    }

    /**
     * Called when image finish sent but not printing
     */
    override fun onSentCompletely(image: PrintingImageEntity) {
        getActivityPrintImage()?.onSentCompletely(image)
    }

    /**
     * Called when queue image is printing
     */
    override fun onPrintingProcessing(printingProcessingValue: Int) {
        getActivityPrintImage()?.onPrintingProcessing(printingProcessingValue)
    }

    /**
     * Called when print queue completely
     */
    override fun onPrintQueueCompletely() {
        getActivityPrintImage()?.onPrintQueueCompletely()
    }

    /**
     * Show rate Dialog
     */
    override fun showRateDialog() {
        getActivityPrintImage()?.showRateDialog()
    }

    /**
     * Called when printer type for heart effect is incorrect
     */
    override fun onWrongPrinterTypeForHeart() {
        getActivityPrintImage()?.onWrongPrinterTypeForHeart()
    }

    /**
     * Called when user clicked on OK button of printer error view
     */
    open fun onClickedConfirmPrinterError(error: PrinterError) {
        // Only OVER_QUEUE re-enables interaction; every other error code leaves the screen as it
        // is unless a subclass overrides this.
        if (error == PrinterError.OVER_QUEUE) allowFragmentsInteraction()
    }

    private fun allowFragmentsInteraction() {
        // Calls onResume directly, which re-runs onAttachView, for the four editing and preview
        // screens; any other fragment type is left alone.
        when (this) {
            is PhotoEditingView, is CollageEditingView, is CollagePreviewView, is PreCutSelectorView -> onResume()
        }
    }

    /**
     * Show printer errors dialog
     */
    override fun onError(error: PrinterError) {
        // Printer errors go to the firmware-upgrade host, not the print-image host, so the error
        // dialog appears only when that activity is available.
        getActivityUpgradeFirmware()?.onPrinterError(error)
    }

    /**
     * Show printing dialog
     */
    override fun showPrintingDialog(isOpenPrintQueue: Boolean, isSharedImage: Boolean) {
        getActivityPrintImage()?.startPrintQueueActivity(
            isOpenPrintQueue,
            isSharedImage
        )
    }

    /*
     * Notify to Printer
     */
    override fun notifyStatusPrinter(printerInfo: PrinterInfo?, errorPrinterError: PrinterError?) {
        // A missing printer info or a DISCONNECT error means no printer is reachable, so
        // printer-bound dialogs are closed. For example, a null info with a null error still hides
        // both the paper-jam dialog and the firmware alert.
        if (printerInfo == null || errorPrinterError == PrinterError.DISCONNECT) {
            hideDialogPaperJamPlutoII()
            getActivityUpgradeFirmware()?.hideUpgradeFirmwareAlertDialog()
        }
    }

    /*
        Pluto II: Hide Overlay guide View
     */
    override fun hideOverlayGuidePlutoII() {
        getActivityPrintImage()?.hideOverlayGuideViewCoverOpen()
    }

    /*
        Pluto II: Hide PaperJam Dialog
     */
    override fun hideDialogPaperJamPlutoII() {
        getActivityPrintImage()?.hideDialogPaperJamPlutoII()
    }

    override fun hideUpdateDialogConfirmUpdate() {
        getActivityUpgradeFirmware()?.hideUpgradeFirmwareAlertDialog()
    }

    override fun isPrintingImage(): Boolean {
        return activityPrintImage?.isPrintingImage() ?: false
    }

    override fun onResume() {
        super.onResume()
        // Re-attaching on every resume lets allowFragmentsInteraction reuse this method to
        // reconnect the view after an over-queue error.
        onAttachView()
    }

    /*
           Check the image queue
     */
    override fun showConfirmPrintImageQueue() {
        getActivityPrintImage()?.checkQueueImage()
    }

    /**
     * Pluto II - Android Version Not Supported Dialog
     */
    override fun showAndroidVersionNotSupportedPlutoII() {
        AlertDialogUtils.showMessageDialog(
            context,
            getTranslatedString(R.string.compatAndroidVersionNotSupportedPV223Title),
            getTranslatedString(R.string.compatAndroidVersionNotSupportedPV223Message),
            getTranslatedString(R.string.compatAndroidVersionNotSupportedPV223Button),
            isCancelable = false
        ) {}
    }

    /**
     * Pluto II - Device Not Supported Dialog
     */
    override fun showCompatDeviceNotSupported() {
        AlertDialogUtils.showMessageDialog(
            context,
            getTranslatedString(R.string.compatDeviceNotSupportedPopupTitle),
            getTranslatedString(R.string.compatDeviceNotSupportedPopupMessage),
            getTranslatedString(R.string.compatDeviceNotSupportedPopupButton),
            isCancelable = false
        ) {}
    }

    /**
     * Pluto II - Paper Jam Dialog
     */
    override fun showCompatDevicePaperJam() {
        // The dialog cannot be dismissed, so the only way out is its button, which logs tracking
        // events and then reboots the printer.
        AlertDialogUtils.showMessageDialog(context,
            getTranslatedString(R.string.printerErrorPaperJamAutoRebootTitle),
            getTranslatedString(R.string.printerErrorPaperJamAutoRebootMessage),
            getTranslatedString(R.string.printerErrorPaperJamAutoRebootButton),
            isCancelable = false
        ) {
            trackingAppEventReconnectingPlutoIIPaperJam()
            // Any failure reported by the reboot is passed to onError, which routes it to the
            // firmware-upgrade host's error dialog.
            PrinterService.getInstance().rebootPrinterIIDevice {
                onError(it!!)
            }
        }
    }

    override fun showConfirmEnableBluetoothDialog(callbackCancel: (() -> Unit)?) {
        // Guard against stacking: a second call while the dialog is visible is a no-op and keeps
        // the first dialog's callbacks.
        if (mDialogConfirmDisable != null && mDialogConfirmDisable?.isShowing == true) {
            return
        }
        // The dialog can be dismissed without a button only when no cancel callback is given, so a
        // supplied callbackCancel is reached through the NO button.
        mDialogConfirmDisable = AlertDialogUtils.showMessageDialog(
            context,
            getTranslatedString(R.string.permissionAndroidBluetoothDisableTitle),
            getTranslatedString(R.string.permissionAndroidBluetoothDisableMessage),
            getTranslatedString(R.string.permissionAndroidBluetoothDisableBluetoothEnableButton),
            getTranslatedString(R.string.permissionAndroidBluetoothDisableCancelButton),
            isCancelable = callbackCancel == null
        ) {
            when (it) {
                AlertDialogUtils.TYPE_YES -> {
                    // From API 33, BluetoothAdapter.enable() is deprecated and no longer turns
                    // Bluetooth on for apps targeting it. This branch asks the system with
                    // ACTION_REQUEST_ENABLE instead, after the runtime Bluetooth permissions are
                    // granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        val bluetoothManager = requireContext().getSystemService(BluetoothManager::class.java)
                        val bluetoothAdapter = bluetoothManager.adapter
                        checkPermissionBluetoothScanConnect({
                            // The request is sent only when an adapter exists and is off, so an
                            // adapter that is already on causes no prompt.
                            if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled) {
                                val enableBtIntent = Intent(
                                    BluetoothAdapter.ACTION_REQUEST_ENABLE
                                )
                                someActivityResultLauncher.launch(enableBtIntent)
                            }
                        }, callbackCancel)
                    } else {
                        @Suppress("DEPRECATION")
                        val btAdapter = BluetoothAdapter.getDefaultAdapter()
                        if (btAdapter != null) {
                            // API 31–32 need the runtime BLUETOOTH_CONNECT group before enable()
                            // may be called. Older versions request the legacy BLUETOOTH and
                            // BLUETOOTH_ADMIN permissions instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                checkPermissionBluetoothScanConnect({
                                    btAdapter.enable()
                                }, callbackCancel)
                            } else {
                                requestPermissions(
                                    arrayOf(
                                        Manifest.permission.BLUETOOTH_ADMIN,
                                        Manifest.permission.BLUETOOTH
                                    )
                                ) { grantResults, _ ->
                                    if (grantResults) {
                                        btAdapter.enable()
                                    }
                                }
                            }
                        } else {
                            // The device has no Bluetooth adapter; the dialog closes with nothing
                            // enabled and callbackCancel is not called.
                            DebugLog.e("Bluetooth not supported.")
                        }
                    }
                }
                AlertDialogUtils.TYPE_NO -> {
                    callbackCancel?.invoke()
                }
            }
        }
    }

    /**
     * Uses getString rather than getTranslatedString, so this message comes straight from the app
     * resources.
     */
    override fun showLowStoragePrintingDialog() {
        AlertDialogUtils.showMessageDialog(
            context,
            message = getString(R.string.save_photo_failed),
            isCancelable = false
        ) {}
    }

    override fun onPrintImageSuccess() {
        getActivityPrintImage()?.onPrintImageSuccess()
    }

    private fun trackingAppEventReconnectingPlutoIIPaperJam() {
        // Logs two events in this order each time the paper-jam dialog's button is pressed.
        getFirebaseTrackingManager().logAppEvent(EventNameFirebase.CONNECT_PRINTER)
        getFirebaseTrackingManager().logAppEvent(EventNameFirebase.DISPLAYED_PRINTER_JAM_PAPER_ERROR_DIALOG)
    }

    override fun updateAddedPrinterByNFC(printerInfo: PrinterInfo) {

    }

    /**
     * Check Hide Overlay Guide View
     */
    fun isOverlayGuideDisplayed(): Boolean {
        return getActivityPrintImage()?.isOverlayGuideDisplayed() ?: false
    }

    /**
     * Asks for the API 31+ Bluetooth runtime permissions and has three outcomes. All granted runs
     * callback; a denial marked preventAskAgain opens the settings prompt; a plain denial does
     * nothing, so neither callbackCancel nor callbackSetting runs.
     */
    override fun checkPermissionBluetoothScanConnect(
        callback: () -> Unit,
        callbackCancel: (() -> Unit)?,
        callbackSetting: (() -> Unit)?
    ) {
        requestPermissions(
            arrayOf(
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE
            )
        ) { grantResults, deniedPermissions ->
            when {
                grantResults -> callback()
                !grantResults && deniedPermissions.any { it.preventAskAgain } -> {
                    showConfirmOpenSettingBluetoothScanConnect(callbackCancel, callbackSetting)
                }
            }
        }
    }

    /**
     * The settings prompt shares mDialogConfirmDisable with the enable-Bluetooth dialog. If that
     * dialog is still showing, this prompt is skipped.
     */
    private fun showConfirmOpenSettingBluetoothScanConnect(callbackCancel: (() -> Unit)?, callbackSetting: (() -> Unit)?) {
        if (mDialogConfirmDisable != null && mDialogConfirmDisable?.isShowing == true) {
            return
        }
        mDialogConfirmDisable = AlertDialogUtils.showMessageDialog(
            context,
            getTranslatedString(R.string.permissionLocationDeniedAlwaysTitle),
            getTranslatedString(R.string.permissionLocationDeniedAlwaysMessage),
            getTranslatedString(R.string.permissionLocationDeniedAlwaysOpenSettingButton),
            getTranslatedString(R.string.permissionLocationDeniedAlwaysCancelButton),
            isCancelable = true
        ) {
            when (it) {
                AlertDialogUtils.TYPE_YES -> {
                    // callbackSetting runs before the settings screen opens, so the caller can
                    // prepare for returning from settings.
                    callbackSetting?.invoke()
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.fromParts(KEY_PACKAGE_NAME, PhotoPrinterApplication.getInstance().packageName, null)
                    startActivity(intent)
                }
                AlertDialogUtils.TYPE_NO -> {
                    callbackCancel?.invoke()
                }
            }
        }
    }

    /**
     * Check Location Permission and if it's not granted, show dialog
     */
    override fun checkLocationPermission(callback: () -> Unit, callbackCancel: (() -> Unit)?, callbackSetting: (() -> Unit)?) {
        // The result is handled by two independent when blocks, so a grant and a denial branch can
        // both run for one request.
        requestPermissions(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        ) { grantResults, deniedPermissions ->
            when {
                // Discovery starts and callback runs only when permissions are granted and
                // Bluetooth is already on; granted with Bluetooth off runs neither.
                grantResults && BluetoothAdapter.getDefaultAdapter().isEnabled -> {
                    BluetoothAdapter.getDefaultAdapter().startDiscovery()
                    callback()
                }
            }
            when {
                // A permanent denial of either location permission opens the required-permission
                // dialog. For example, fine denied with preventAskAgain and coarse granted still
                // shows it.
                deniedPermissions.any { it.permission == Manifest.permission.ACCESS_FINE_LOCATION && it.preventAskAgain } ||
                        deniedPermissions.any { it.permission == Manifest.permission.ACCESS_COARSE_LOCATION && it.preventAskAgain } -> {
                    // Show Location Permission Required Dialog
                    activity?.let {
                        PermissionUtil(it).showLocationPermissionRequiredDialog(
                            context = it,
                            title = getTranslatedString(R.string.permissionGPSAccessTitle),
                            message = getTranslatedString(R.string.permissionGPSAccessMessage),
                            textButtonYes = getTranslatedString(R.string.permissionGPSAccessPositiveButton),
                            textButtonCancel = getTranslatedString(R.string.permissionGPSAccessNegativeButton),
                            callbackCancel = {
                                callbackCancel?.invoke()
                            },
                            callbackSetting = {
                                callbackSetting?.invoke()
                            }
                        )
                    }
                }
                // Reached only when no location permission is permanently denied. A denial that
                // may still be asked again calls callbackSetting, not callbackCancel.
                deniedPermissions.any { !it.preventAskAgain } -> { callbackSetting?.invoke() }
            }
        }
    }

    /**
     * Init Synchronized Dialog
     */
    protected fun initialSyncDialog() {
        // Resets every flag to false, so the next checkShowHideSyncDialog sees the sync as
        // incomplete and shows the dialog. Must run before the other sync methods, or
        // synchronizedDialog stays null and they do nothing.
        synchronizedState = SynchronizedState(false, false, false, false)
        synchronizedDialog = DialogLoading(requireContext())
    }

    /**
     * Check Showing Synchronized Dialog
     */
    protected fun isShowingSyncDialog(): Boolean {
        return synchronizedDialog?.isShowing == true
    }

    /**
     * Check Complete Synchronized Dialog
     */
    private fun completeSync(): Boolean {
        // Sync counts as complete only when both effect and font are done; the other two state
        // flags play no part here.
        return synchronizedState.isEffectComplete && synchronizedState.isFontComplete
    }

    /**
     * Show Synchronized After Processing Image
     */
    @CallSuper
    override fun showSynchronizeLoadingPrevent(isShow: Boolean) {
        // isShow maps inversely onto the effect flag. After initialSyncDialog,
        // showSynchronizeLoadingPrevent(false) marks the effect done, but with the font still
        // pending completeSync stays false and the dialog is shown.
        synchronizedState.isEffectComplete = !isShow
        checkShowHideSyncDialog()
    }

    /**
     * Check Show/Hide Synchronized Dialog
     */
    @CallSuper
    open fun checkShowHideSyncDialog() {
        when {
            // Shows only if not already showing and sync is pending; hides only if showing and
            // sync is complete. Any other mix leaves the dialog unchanged, so repeated calls
            // cannot show it twice.
            !isShowingSyncDialog() && !completeSync() -> { synchronizedDialog?.showDialog() }
            isShowingSyncDialog() && completeSync() -> { synchronizedDialog?.hideDialog() }
        }
    }

    /**
     * Check Show/Hide Synchronized Dialog
     */
    @CallSuper
    open fun checkShowHideSyncDialogLayout(isComplete: Boolean) {
        when {
            // Same as checkShowHideSyncDialog, with the caller's isComplete as an extra gate. With
            // isComplete false and both flags set, neither branch runs and a visible dialog stays
            // up.
            !isShowingSyncDialog() && !completeSync() && !isComplete -> { synchronizedDialog?.showDialog() }
            isShowingSyncDialog() && completeSync() && isComplete -> { synchronizedDialog?.hideDialog() }
        }
    }

    /**
     * Show Download Image Effect Error Dialog
     */
    fun showDownloadEffectFailDialog(error: CloudAPIError?, callback: (() -> Unit)? = null) {
        // A null error shows nothing, and while a failure dialog is visible later errors are
        // dropped, not queued.
        error ?: return
        if (downloadFailDialog?.isShowing == true) return // nothing to do

        // Only NO_CONNECTION uses the no-internet texts; every other CloudAPIError uses the
        // generic fetch-failure title, message and button.
        val isNoNetwork = error == CloudAPIError.NO_CONNECTION
        val title = if (isNoNetwork) {
            getTranslatedString(R.string.generalNoInternetConnectionTitle)
        } else {
            getTranslatedString(R.string.effectFetchImageFailTitle)
        }
        val message = if (isNoNetwork) {
            getTranslatedString(R.string.generalNoInternetConnectionMessage)
        } else {
            getTranslatedString(R.string.effectFetchImageFailMessage)
        }
        val buttonText = if (isNoNetwork) {
            getTranslatedString(R.string.generalNoInternetConnectionButton)
        } else {
            getTranslatedString(R.string.effectFetchImageFailButton)
        }
        downloadFailDialog = AlertDialogUtils.showMessageDialog(
            context,
            title = title,
            message = message,
            buttonText,
            isCancelable = false
        ) {
            callback?.invoke()
        }
    }

    /**
     * Empty hook; subclasses that watch Bluetooth state override it.
     */
    open fun registerReceiverBluetooth() {

    }

    /**
     * Save email and password
     */
    fun savePassword(email: String, password: String) {
        // Saves the email and password through the Google Identity credential-saving client. On
        // success the returned pending intent launches the system save prompt.
        val signInPassword = SignInPassword(email, password)

        val request: SavePasswordRequest = SavePasswordRequest.builder()
            .setSignInPassword(signInPassword)
            .build()

        val task = Identity.getCredentialSavingClient(requireActivity())
            .savePassword(request)

        // Only the success path is handled; its result comes back through the fragment's
        // activity-result handling under REQUEST_CODE_GIS_SAVE_PASSWORD.
        task.addOnSuccessListener { result ->
            try {
                // Launching the intent sender can throw, so any exception is logged and the save
                // prompt is simply not shown.
                startIntentSenderForResult(
                    result.pendingIntent.intentSender, REQUEST_CODE_GIS_SAVE_PASSWORD,
                    null, 0, 0, 0, null
                )
            } catch (e: Exception) {
                DebugLog.e(e.toString())
            }
        }
    }

    /**
     * On the first run, asks for the Bluetooth permissions and then the location permissions in
     * sequence. callback runs after the second result whatever was granted; later runs call
     * callback at once.
     */
    fun checkPermissionOnBoardingFlow(callback: () -> Unit) {
        if (!SharedPreferenceCommon.isPermissionOnboarding()) {
            // API 31+ uses the runtime Bluetooth permission group; older versions request the
            // legacy BLUETOOTH and BLUETOOTH_ADMIN pair.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_ADVERTISE
                    )
                ) { _, _ ->
                    requestPermissions(
                        arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        )
                    ) { _, _ ->
                        callback()
                    }
                }
            } else {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.BLUETOOTH
                    )
                ) { _, _ ->
                    requestPermissions(
                        arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        )
                    ) { _, _ ->
                        callback()
                    }
                }
            }
            // The flag is stored right after the first request starts, not when the chain ends. A
            // second call before the dialogs close goes straight to callback.
            SharedPreferenceCommon.setPermissionOnboarding(true)
        } else {
            callback()
        }
    }

    /**
     * Returns whether printing may go on. It is true for a missing or non-Pluto II printer and
     * when no error recovery is pending. During recovery it is true only on the reading where the
     * cover goes from open to closed.
     */
    fun checkEnableCoverClose(currentPrinter: PrinterInfo?): Boolean {
        if (currentPrinter != null && currentPrinter.isPlutoII()) {
            val application = PhotoPrinterApplication.getInstance()
            if (application.isRecoverErrorWhenPrint) {
                // Bit 0 of the queue flags reports an open cover
                val coverOpen = currentPrinter.printerQueueFlags and 1 == 1
                // Trace during recovery: flags 5 after isCoverOpen false stores true and returns
                // false. Flags 4 next stores false, clears both flags and returns true. Flags 4
                // again with recovery still set changes nothing and returns false.
                if (isCoverOpen != coverOpen) {
                    isCoverOpen = coverOpen
                    if (!coverOpen) {
                        application.isRecoverErrorWhenPrint = false
                        isPrinterErrorBusy = false
                        isCoverOpen = false
                        return true
                    }
                }
                return false
            }
        }
        return true
    }

    /**
     * Empty hook that subclasses override to react when the user confirms a successful print.
     */
    open fun onClickedConfirmPrintSuccessfully() {

    }
}
