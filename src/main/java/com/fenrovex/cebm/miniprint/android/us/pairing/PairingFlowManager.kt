/*
 * Connects the host printing fragment to a Bluetooth printer, from permission checks through
 * device discovery to the finished connection. choosePrinter checks Bluetooth permission,
 * Bluetooth state and location permission in that order, then opens the chooser sheet or starts
 * adding a device. Adding goes through the system companion-device chooser when the user-data flag
 * is set, and through LegacyPairingFlowManager otherwise. In the companion path an 8-second
 * timeout coroutine races the associate callbacks, with isScannedCompanionDevice as their shared
 * state. Every chosen device ends in onSelectPrinter, which adds it through IPrinterService and
 * sends the result to an error dialog or the success steps. Calls made through view need
 * attachView first and are skipped after detachView.
 */
package com.fenrovex.cebm.miniprint.android.us.pairing

import android.bluetooth.BluetoothDevice
import android.companion.AssociationRequest
import android.companion.BluetoothDeviceFilter
import android.companion.CompanionDeviceManager
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.PrintQueueActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.printer.IPrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterUtils
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterQueueStatus
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.base.currentFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.HomeView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrintQueueView
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.OverlayGuide
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.TrackingAnalyticManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.regex.Pattern

/**
 * Class handling Pairing Flow and Printer Dialog.
 */
class PairingFlowManager<V : BasePrintingFragment>(private val _view: V) {
    /**
     * Gate for the view property: while false, every call written as view?.… is skipped, but the
     * places that use _view directly still reach the fragment.
     */
    private var mAttached = false // State of view
    internal val view: V?
        get() = if (mAttached) _view else null

    /**
     * Lazy, so the tracking singletons are fetched only when the first event is logged, not when
     * the manager is built.
     */
    private val amplitudeTrackingManager by lazy {
        FirebaseTrackingManager.getInstance()
    }
    private val trackingAnalyticManager by lazy {
        TrackingAnalyticManager.getInstances(PhotoPrinterApplication.getInstance())
    }
    /**
     * This class only writes the flag: true when a permission prompt sends the user to system
     * settings, false when the prompt is granted or refused.
     */
    var callBackSetting = false
    /**
     * Called with true when the companion scan finds a device, and with false on failure or when
     * the timeout coroutine finishes.
     */
    var accessoryDevicesShowTrigger: ((Boolean) -> Unit)? = null
    private val mPrinterService: IPrinterService = PrinterService.getInstance()
    private var isOnboarding: Boolean = false
    private var noDeviceFoundDialog: AlertDialog? = null
    /**
     * Holds a coroutine Job, not an android Handler; cancelScanTimeoutJob cancels it and sets it
     * to null.
     */
    private var timeoutScanDeviceHandler: Job? = null

    /**
     * False only while a companion scan is pending; checkTimeoutScanCompanionDevice clears it, and
     * the callbacks or the timeout set it back. Starting as true means an onFailure with no
     * pending scan shows no dialog.
     */
    private var isScannedCompanionDevice: Boolean = true

    /**
     * Built with this manager, so the legacy flow can call back into it; detachView also detaches
     * it.
     */
    var legacyPairingFlowManager: LegacyPairingFlowManager<V> = LegacyPairingFlowManager(this)

    /**
     * One chooser sheet is reused for the manager's whole life, so the listeners wired in init
     * stay in place across every show and close.
     */
    val mPrintersDialog = ChooseDeviceFragment()

    /**
     * ====================================================================================
     * Common
     * ====================================================================================
     */

    private val pairingContract = ActivityResultContracts.StartIntentSenderForResult()
    /**
     * Declared without a value and assigned in init, as Kotlin requires for a val, because the
     * lambda needs the members declared above it.
     */
    private val pairingCallback: (ActivityResult) -> Unit
    private var pairingIntentLauncher: ActivityResultLauncher<IntentSenderRequest>? = null

    /**
     * The order matters: listeners first, then the result callback, then registration, because
     * registration needs the callback. The launcher is registered in the constructor, so the
     * manager must be built while the fragment is still being set up.
     */
    init {
        mPrintersDialog.apply {
            // Both branches do the same thing, so every tap connects the printer and logs the
            // selection, whether or not its serial number is empty.
            setOnClickDeviceListener { selectPrinter: PrinterInfo ->
                if (selectPrinter.serialNumber.isNotEmpty()) {
                    onSelectPrinter(selectPrinter)
                    trackingDeviceChooserSelectDeviceAmplitude(selectPrinter)
                } else if (selectPrinter.serialNumber.isEmpty()) {
                    onSelectPrinter(selectPrinter)
                    trackingDeviceChooserSelectDeviceAmplitude(selectPrinter)
                }
            }

            // Scans without the loading overlay and with onboarding false, so a no-device dialog
            // appears only if the chooser sheet is the current fragment.
            setOnClickAddDeviceListener {
                onSelectAddDevice(isShowLoading = false)
            }

            // Leads to the trouble-connecting guide.
            setOnClickTroubleConnectingListener {
                openTutorialViewTroubleConnectingDialog()
            }
        }
        // Handles the system chooser result, only on API 26 and above, where EXTRA_DEVICE holds
        // the chosen BluetoothDevice. A missing data intent or a missing extra is treated as a
        // cancel.
        pairingCallback = {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val deviceToPair: BluetoothDevice? =
                    it.data?.getParcelableExtra(CompanionDeviceManager.EXTRA_DEVICE)

                // Cancel path: logs the cancel to both trackers, closes the queue activity's
                // tutorial error dialog, and goes back to the onboarding tutorial if one is
                // running.
                if (deviceToPair == null) {
                    amplitudeTrackingManager.logInteraction(EventNameFirebase.ADD_DEVICE_CLICKED_CANCEL_BUTTON)
                    trackingAnalyticManager.setEventTracking(
                        EventTracking.ACTION_ADD_DEVICE_CLICKED_CANCEL_BUTTON,
                        EventTracking.CATEGORY_PAIRING_CONNECTION
                    )
                    view?.let {
                        if (it.activityParent is PrintQueueActivity) {
                            (it.activityParent as PrintQueueActivity).closeDialogErrorWithTutorial()
                        }
                    }
                    showOnboardingTutorial()
                } else {
                    // Choosing the printer that is already current does nothing. Otherwise the
                    // device is connected by MAC address with an empty name if none is given, and
                    // the chooser sheet is closed.
                    if (PrinterService.getInstance().getCurrentPrinter()?.macAddress != deviceToPair.address) {
                        onSelectPrinter(PrinterInfo(name = deviceToPair.name ?: "", macAddress = deviceToPair.address))
                        mPrintersDialog.close()
                    }
                }
            }
        }
        // The flag is read once, at construction. If it was off, no launcher is registered, and
        // the later pairingIntentLauncher?.launch call does nothing.
        if (UserDataDefaults.getInstance().isUseCompanionDeviceManager) {
            pairingIntentLauncher = _view.registerForActivityResult(pairingContract, pairingCallback)
        }
    }


    /**
     * Must be called before any flow that goes through view.
     */
    fun attachView() {
        mAttached = true
    }

    /**
     * The legacy manager is detached before the view becomes null.
     */
    fun detachView() {
        legacyPairingFlowManager.detach()
        mAttached = false
    }

    /**
     * Resumes pairing as part of onboarding: the same as choosePrinter(true), which ends in adding
     * a device rather than opening the chooser sheet.
     */
    fun continueFlowPair() {
        choosePrinter(true)
    }

    /**
     * Gate chain: on API 31 and above, scan/connect permission comes first, then Bluetooth must be
     * on, then location permission. Example: onboarding on API 31 with everything granted and
     * Bluetooth on leads to onSelectAddDevice(true, true) and a companion scan with the loading
     * overlay. Outside onboarding it opens the chooser sheet instead.
     */
    fun choosePrinter(isOnboard: Boolean = false, callBackCancelBluetooth: (() -> Unit)? = null) {
        isOnboarding = isOnboard
        // Each permission check takes three lambdas: the first continues the flow, the second runs
        // on refusal, and the third marks that the user went to settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            view?.checkPermissionBluetoothScanConnect({
                if (!mPrinterService.bluetoothEnable()) {
                    view?.showConfirmEnableBluetoothDialog(callBackCancelBluetooth)
                } else {
                    view?.checkLocationPermission({
                        callBackSetting = false
                        if (isOnboard) {
                            onSelectAddDevice(isShowLoading = true, isOnboarding = true)
                        } else {
                            showConnectingPrintersDialog()
                        }
                    }, {
                        // On API 31 and above a refused location permission shows the tutorial
                        // only when isOnboard is true.
                        callBackSetting = false
                        if (isOnboard) {
                            showOnboardingTutorial()
                        }
                    }, {
                        // go settings
                        callBackSetting = true
                    })
                }
            }, {
            // onRequest
                callBackSetting = false
                // Refused Bluetooth permission returns to the tutorial, which itself checks the
                // onboarding flag.
                showOnboardingTutorial()
                },  {
                //onGoSetting
                callBackSetting = true
            })
        } else {
            // Below API 31 no Bluetooth runtime permission is requested. The early return skips
            // the scanning-status reset at the end of the method.
            if (!mPrinterService.bluetoothEnable()) {
                view?.showConfirmEnableBluetoothDialog(callBackCancelBluetooth)
                return
            } else {
                view?.checkLocationPermission({
                    callBackSetting = false
                    if (isOnboard) {
                        onSelectAddDevice(isShowLoading = true, isOnboarding = true)
                    } else {
                        showConnectingPrintersDialog()
                    }
                }, {
                    callBackSetting = false
                    showOnboardingTutorial()
                }, {
                    // go settings
                    callBackSetting = true
                })
            }
        }

        // Clears the chooser's scanning indicator. On API 31 and above this runs even when
        // Bluetooth is off.
        mPrintersDialog.updateStatusScanningChooseDeviceActionSheet(false)
    }

    /**
     * Start adding a device, with the companion device manager or with the legacy pairing flow.
     */
    fun onSelectAddDevice(isShowLoading: Boolean = true, isOnboarding: Boolean = false) {
        // The flag is read on every call, unlike the launcher registration, which happens once in
        // init.
        if (UserDataDefaults.getInstance().isUseCompanionDeviceManager) {
            startScanCompanionDeviceManager(isShowLoading, isOnboarding)
        } else {
            legacyPairingFlowManager.startPairingDeviceDialogFragment {
                showOnboardingTutorial()
            }
        }
    }

    /**
     * Runs only on HomeView during onboarding; it returns to tutorial step 2 and dismisses any
     * pair-complete dialog.
     */
    private fun showOnboardingTutorial() {
        if (view is HomeView && isOnboarding) {
            (view as HomeView).showOnboardingTutorialWithCancelPair(2)
            (view as HomeView).dismissDialogPairComplete()
        }
    }

    /**
     * Connects by MAC address only; the other fields of PrinterInfo are not used here.
     */
    fun onSelectPrinter(selectPrinter: PrinterInfo) {
        onSelectPrinter(selectPrinter.macAddress)
    }

    /**
     * Logs the guide opening, calls the parent activity's onBackPressed, then shows the
     * trouble-connecting error on the print queue screen if one is present, or adds an
     * OverlayGuide otherwise.
     */
    private fun openTutorialViewTroubleConnectingDialog(){
        amplitudeTrackingManager.logInteraction(
            EventNameFirebase.OPEN_TROUBLE_CONNECTING_GUIDE
        )
        trackingAnalyticManager.setEventTracking(
            EventTracking.ACTION_OPEN_TROUBLE_CONNECTING_GUIDE,
            EventTracking.CATEGORY_PAIRING_CONNECTION
        )

        _view.activityParent?.onBackPressed()
        // Uses _view, not view, so this path runs even while the manager is detached.
        if (_view.activityPrintImage?.currentFragmentPrintQueueView != null) {
            _view.activityPrintImage?.currentFragmentPrintQueueView?.checkShowErrorDialogWithTutorial(
                PrinterError.PRINTER_TROUBLE_CONNECTING_DEVICE
            )
        } else {
            val fragmentManager = _view.activityParent ?: return
            val overlayGuide = OverlayGuide.newInstance(
                PrinterError.PRINTER_TROUBLE_CONNECTING_DEVICE
            )
            overlayGuide?.let {
                val ft = fragmentManager.supportFragmentManager.beginTransaction()
                ft.add(it, it.overlayGuideTag)
                // commitAllowingStateLoss avoids the exception a normal commit throws after the
                // activity has saved its state.
                ft.commitAllowingStateLoss()
            }
        }
    }

    /**
     * Returns at once if the MAC address is already the current printer's. During first-run
     * onboarding on HomeView, the HomeView pairing screen replaces the loading overlay.
     */
    fun onSelectPrinter(macAddress: String) {
        DebugLog.d("current printer: ${mPrinterService.getCurrentPrinter()?.macAddress}")
        if (mPrinterService.getCurrentPrinter()?.macAddress == macAddress) return
        if (!SharedPreferenceCommon.isCloseOnboarding && view is HomeView) {
            startPairDevice()
        } else {
            view?.showLoading()
        }
        // The result checks run in this priority: paper jam, unrecognized device, unsupported
        // Android version, failed add, success. A jammed printer therefore reports the jam even if
        // it is also incompatible.
        mPrinterService.addNewPrinter(macAddress) { success, printerAdded ->
            view?.hideLoading()
            DebugLog.d("Add printer $success $printerAdded")
            val compatibility = printerAdded?.let { PrinterUtils.getPrinterCompatibility(it) }
            // The jam is detected by comparing the queue status byte with PAPER_JAM's hex value.
            if (printerAdded != null && printerAdded.printerQueueStatus == PrinterQueueStatus.PAPER_JAM.hex) {
                view?.showCompatDevicePaperJam()
            } else if (compatibility != null && compatibility == PrinterUtils.Compatibility.NOT_COMPATIBLE_UNRECOGNIZED_DEVICE) {
                view?.showCompatDeviceNotSupported()
            } else if (compatibility != null && compatibility == PrinterUtils.Compatibility.NOT_COMPATIBLE_UNSUPPORTED_SDK_VERSION) {
                view?.showAndroidVersionNotSupportedPlutoII()
            } else {
                // A result that reports success but returns no printer is still treated as a
                // failure.
                if (!success || printerAdded == null) {
                    showConnectPrinterFailedDialog()
                } else {
                    // The order is needed: selectedPrinterReady sets the current printer, and
                    // trackingConnectPrinterAmplitude reads getCurrentPrinter. Logging first would
                    // record the previous printer.
                    checkUpdateFirmware(printerAdded)
                    selectedPrinterReady(printerAdded)
                    trackingConnectPrinterAmplitude(printerAdded)
                    showDialogPairComplete(printerAdded)
                }
            }
        }
    }

    private fun checkUpdateFirmware(printerInfo: PrinterInfo) {
        view?.checkUpdateFirmware(printerInfo)
    }

    /**
     * Tells the view about the printer, stores it as current in the service, and starts the TMD
     * upgrade only on the print queue screen.
     */
    private fun selectedPrinterReady(printer: PrinterInfo) {
        view?.notifyStatusPrinter(printer)
        mPrinterService.setCurrentPrinter(printer)
        if (view is PrintQueueView) {
            (view as PrintQueueView).startUpgradeTMD(printer)
        }
    }

    /**
     * Refreshes the chooser list from the service's added printers.
     */
    fun reloadOpeningPrinters() {
        mPrintersDialog.setData(mPrinterService.getListAddedPrinters())
    }

    fun isPrinterDialogShowing(): Boolean {
        // Reports the chooser's own isShowing flag.
        return mPrintersDialog.isShowing
    }


    /**
     * ====================================================================================
     * Companion Device Manager
     * ====================================================================================
     */
    private fun showConnectingPrintersDialog() {
        // While printing, the chooser is not opened and a BUSY_PRINTING error is shown instead.
        if(view ==null) return
        if(view!!.isPrintingImage()) {
            _view.activityPrintImage?.onError(PrinterError.BUSY_PRINTING)
            return
        }

        trackingOpenDeviceChooserDialogAmplitude()
        // A sheet that is already resumed is closed before new data is set. It is shown again only
        // if its isClosed flag is true, and that flag is cleared before show, so two quick calls
        // open one sheet.
        if (mPrintersDialog.isResumed) {
            mPrintersDialog.close()
        }
        mPrintersDialog.setData(mPrinterService.getListAddedPrinters())
        mPrintersDialog.topTriangleChooseDevicePopup =
            view!!.topTrianglePointChooseDevicePopup
        val fragmentManager = (view as Fragment).parentFragmentManager
        if (mPrintersDialog.isClosed) {
            mPrintersDialog.isClosed = false
            mPrintersDialog.show(fragmentManager)
        }
    }

    companion object {
        /**
         * Milliseconds the companion scan may run before the no-device result, 8 seconds.
         */
        private const val TIME_OUT_SCAN_COMPANION_DEVICE = 8000L

        // Name pattern of Mini Printer and Instant Camera devices.
        private const val REGEX_PRINTER_HEADER = """^Canon\s(.*?)\s(Mini Printer|Instant Camera)$"""
    }

    /**
     * Runs only while not printing and with location services on. Every association this app
     * already has is dropped, then a multi-device request filtered by name is sent, and the
     * timeout starts after associate returns.
     */
    private fun startScanCompanionDeviceManager(isShowLoading: Boolean, onboarding: Boolean = false) {
        view?.let { fragment ->
            if (!fragment.isPrintingImage()) {
                amplitudeTrackingManager.logInteraction(EventNameFirebase.DEVICE_CHOOSER_CLICK_ADD_DEVICE_BUTTON)
                if (!isLocationEnabled()) {
                    showLocationDisabledDialog()
                    return
                }

                if (isShowLoading) {
                    fragment.showLoading()
                }

                updateStatusScanningItem(true)
                val companionDeviceManager = fragment.context?.getSystemService(CompanionDeviceManager::class.java)!!
                companionDeviceManager.associations.forEach {
                    companionDeviceManager.disassociate(it)
                }
                val deviceFilter: BluetoothDeviceFilter = BluetoothDeviceFilter.Builder()
                    .setNamePattern(Pattern.compile(REGEX_PRINTER_HEADER))
                    .build()

                val request: AssociationRequest = AssociationRequest.Builder()
                    .setSingleDevice(false)
                    .addDeviceFilter(deviceFilter)
                    .build()

                companionDeviceManager.associate(request, object : CompanionDeviceManager.Callback() {
                    // Shows the no-device dialog only if the scan was still pending, which means
                    // the failure came before the timeout. It always clears the scanning state and
                    // the loading overlay.
                    override fun onFailure(error: CharSequence?) {
                        Log.d("PairingFlowManager", " Fail")
                        updateStatusScanningItem(false)
                        cancelScanTimeoutJob()
                        if (!isScannedCompanionDevice) {
                            showNoDeviceFoundDialog(onboarding)
                        }
                        isScannedCompanionDevice = true
                        accessoryDevicesShowTrigger?.invoke(false)
                        fragment.hideLoading()
                    }

                    // Stops the timeout. The system chooser is launched only when the chooser
                    // sheet, an overlay guide, or onboarding on HomeView is on screen.
                    override fun onDeviceFound(chooserLauncher: IntentSender) {
                        isScannedCompanionDevice = true
                        updateStatusScanningItem(false)
                        cancelScanTimeoutJob()
                        accessoryDevicesShowTrigger?.invoke(true)
                        if (view != null && isAvailableDisplayAccessoryDevice()) {
                            val intentSenderRequest = IntentSenderRequest.Builder(chooserLauncher).build()
                            pairingIntentLauncher?.launch(intentSenderRequest)
                            fragment.hideLoading()
                        }
                    }
                }, null)
                checkTimeoutScanCompanionDevice(onboarding)
            } else {
                _view.activityPrintImage?.onError(PrinterError.BUSY_PRINTING)
            }
        }
    }

    /**
     * Runs on the main dispatcher so the timeout body can touch UI. SupervisorJob stops one failed
     * job from cancelling the scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Example: a scan starts at 0 ms with no callback. At 8000 ms the flag is still false, so the
     * indicator is cleared, the no-device dialog is shown and the sheet closes. If onDeviceFound
     * comes at 3000 ms, the job is cancelled during delay and nothing after it runs.
     */
    private fun checkTimeoutScanCompanionDevice(onboarding: Boolean = false) {
        cancelScanTimeoutJob()
        timeoutScanDeviceHandler = coroutineScope.launch {
            delay(TIME_OUT_SCAN_COMPANION_DEVICE)
            if (!isScannedCompanionDevice) {
                // Also checks that the stored job field is still set and not cancelled before
                // showing the dialog.
                if (timeoutScanDeviceHandler != null && timeoutScanDeviceHandler?.isCancelled == false) {
                    updateStatusScanningItem(false)
                    showNoDeviceFoundDialog(onboarding)
                    mPrintersDialog.close()
                    Log.d("PairingFlowManager", "Timeout")
                }
            }
            // Runs whether or not the timeout fired, so a job that was not cancelled always resets
            // the flag and hides the loading overlay.
            isScannedCompanionDevice = true
            accessoryDevicesShowTrigger?.invoke(false)
            view?.hideLoading()
        }
        // Cleared after launch; this is safe because the body cannot read the flag before the
        // 8-second delay ends.
        isScannedCompanionDevice = false
    }
    private fun cancelScanTimeoutJob() {
        timeoutScanDeviceHandler?.cancel()
        timeoutScanDeviceHandler = null
    }

    private fun updateStatusScanningItem(isScanning: Boolean) {
        mPrintersDialog.updateStatusScanningChooseDeviceActionSheet(isScanning)
    }

    /**
     * On API 28 and above uses LocationManager.isLocationEnabled. Older versions read the
     * LOCATION_MODE secure setting, where a missing value counts as off.
     */
    fun isLocationEnabled(): Boolean {
        val context = PhotoPrinterApplication.getInstance()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return locationManager.isLocationEnabled
        } else {
            val locationMode: Int = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF)
            return locationMode != Settings.Secure.LOCATION_MODE_OFF
        }
    }

    /**
     * Does nothing when detached; the confirm button opens the system location settings screen.
     */
    private fun showLocationDisabledDialog() {
        val fragment = view
        if (fragment == null) return
        val title = fragment.getTranslatedString(R.string.permissionLocationDisableTitle)
        val message = fragment.getTranslatedString(R.string.permissionLocationDisableMessage)
        val buttonOK = fragment.getTranslatedString(R.string.permissionLocationDisableOpenSettingButton)
        val buttonCancel = fragment.getTranslatedString(R.string.permissionLocationDisableCancelButton)

        AlertDialogUtils.showMessageDialog(fragment.context, title, message,
            buttonOK, buttonCancel, isCancelable = true) {
            if (it == AlertDialogUtils.TYPE_YES) {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                fragment.startActivity(intent)
            }
        }
    }

    /**
     * Cannot be cancelled, so the button callback, which returns to the onboarding tutorial,
     * always runs.
     */
    private fun showConnectPrinterFailedDialog() {
        val fragment = view ?: return
        amplitudeTrackingManager.logAppEvent(
            EventNameFirebase.DISPLAYED_CONNECT_PRINTER_FAILED_ERROR
        )
        AlertDialogUtils.showMessageDialog(fragment.context,
            fragment.getTranslatedString(R.string.printerErrorUnableToConnectDeviceTitle),
            fragment.getTranslatedString(R.string.printerErrorUnableToConnectDeviceMessage),
            fragment.getTranslatedString(R.string.printerErrorUnableToConnectDeviceButton),
                isCancelable = false) {
            showOnboardingTutorial()
        }
    }

    /**
     * Shows the dialog when the chooser sheet is the current fragment and no such dialog is
     * already showing, or always during onboarding. The reference is cleared when the dialog's
     * button is pressed.
     */
    private fun showNoDeviceFoundDialog(isOnboarding: Boolean = false) {
        val fragment = view ?: return

        val activityParent = fragment.activityParent
        val currentFragment: Fragment? = activityParent?.currentFragment

        if ((noDeviceFoundDialog?.isShowing != true && currentFragment is ChooseDeviceFragment) || isOnboarding) {
            amplitudeTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_NO_DEVICES_FOUND_ERROR_DIALOG)
            noDeviceFoundDialog = AlertDialogUtils.showMessageDialog(fragment.context, fragment.getTranslatedString(R.string.generalNoDevicesFoundTitle),
                fragment.getTranslatedString(R.string.generalNoDevicesFoundMessage),
                fragment.getTranslatedString(R.string.generalNoDevicesFoundButton)) {
                noDeviceFoundDialog = null
                if (isOnboarding) {
                    showOnboardingTutorial()
                }
            }
        }
    }

    /**
     * Decides whether a found device may open the system chooser, based on the screen now in
     * front.
     */
    private fun isAvailableDisplayAccessoryDevice(): Boolean {
        val currentFragment: Fragment? = view?.run { activityParent?.currentFragment }
        return currentFragment is ChooseDeviceFragment || currentFragment is OverlayGuide || (isOnboarding && view is HomeView)
    }

    /**
     * The event source is home or print queue, depending on the current fragment; any other screen
     * sends an empty string.
     */
    private fun trackingOpenDeviceChooserDialogAmplitude() {
        var eventSourceType: EventSource? = null
        view?.run {
            val currentFragment = this.activityParent?.currentFragment
            eventSourceType  = when (currentFragment) {
                is HomeView -> {
                    EventSource.HOME_SCREEN
                }
                is PrintQueueView -> {
                    EventSource.PRINT_QUEUE_SCREEN
                }
                else -> null
            }
        }
        val eventParam = arrayListOf(EventParamFirebase.EVENT_SOURCE.value to eventSourceType?.value.orEmpty())
        amplitudeTrackingManager.logInteraction(
            EventNameFirebase.OPEN_DEVICE_CHOOSER_DIALOG,
            eventParam
        )
    }

    /**
     * Parameters come from the service's current printer, not from the argument, which is only
     * null-checked. Model and printer ID are also stored back on the service.
     */
    private fun trackingConnectPrinterAmplitude(printerInfo: PrinterInfo?) {
        if(printerInfo == null) return
        amplitudeTrackingManager.logAppEvent(
            EventNameFirebase.CONNECT_PRINTER
        )
        val eventParams = arrayListOf<Pair<String, Any?>>()
        val currentPrinterInfo = PrinterService.getInstance().getCurrentPrinter()
        currentPrinterInfo?.let {
            eventParams.add(EventParamFirebase.MODEL.value to it.getModelPrinterParam().value)
            eventParams.add(EventParamFirebase.PRINTER_ID.value to it.getPrinterIDParam())
            eventParams.add(EventParamFirebase.FIRMWARE_VERSION.value to it.getFirmWareVersion())
            eventParams.add(EventParamFirebase.TMD_VERSION.value to it.getTMDVersion())
            eventParams.add(EventParamFirebase.NUM_OF_PRINTS.value to it.numberOfPhotoPrinted)
            PrinterService.getInstance().setModelPrinterParam(it.getModelPrinterParam())
            PrinterService.getInstance().setPrinterIDParam(it.getPrinterIDParam())
        }
        amplitudeTrackingManager.logAppEvent(
            EventNameFirebase.CONNECT_PRINTER_PRINTER_INFO,
            eventParams
        )
    }

    /**
     * The printer ID is added only when it is not blank; name and model are always sent.
     */
    private fun trackingDeviceChooserSelectDeviceAmplitude(printer: PrinterInfo) {
        val eventParams = arrayListOf<Pair<String, Any?>>()
        eventParams.add(EventParamFirebase.PRINTER_NAME.value to printer.name)
        eventParams.add(EventParamFirebase.MODEL.value to printer.getModelPrinterParam().value)
        if (printer.getPrinterIDParam().isNotBlank()) {
            eventParams.add(EventParamFirebase.PRINTER_ID.value to printer.getPrinterIDParam())
        }
        amplitudeTrackingManager.logInteraction(
            EventNameFirebase.DEVICE_CHOOSER_SELECT_DEVICE,
            eventParams
        )
    }

    /**
     * Has an effect only when the host is HomeView.
     */
    private fun startPairDevice() {
        val homeView = view as? HomeView
        homeView?.startPairDevice()
    }

    /**
     * Only on HomeView during onboarding: clears onboarding state and shows the completion dialog.
     * About 1000 ms later on the main looper, onboarding is marked closed, so later connections
     * use the loading overlay.
     */
    private fun showDialogPairComplete(printerAdded: PrinterInfo) {
        if (view is HomeView && isOnboarding) {
            isOnboarding = false
            callBackSetting = false
            (view as HomeView).showDialogPairComplete(printerAdded)
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({SharedPreferenceCommon.isCloseOnboarding = true }, 1000L)
        }
    }
}
