/*
 * Adds firmware-upgrade UI on top of the printing activity: it checks the printer for new
 * firmware, shows alert dialogs offering or requiring an upgrade, and follows the download and
 * install in one progress dialog. The activity attaches itself to UpgradeFirmwarePresenter in
 * onAttachView and detaches it in onDetachView. The UpgradeFirmwareView overrides turn each state
 * change into dialog updates, and user choices go back to the presenter. Alert dialogs are kept in
 * nullable fields, and their isShowing flag is checked so the same prompt never stacks. Network
 * changes reported through NetworkStateListener start a new upgrade check or stop a background
 * download.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import androidx.appcompat.app.AlertDialog
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.notification.NotificationManager
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.DownloadFirmwareInfo
import com.fenrovex.cebm.miniprint.android.us.printer.model.DownloadFirmwareInfo.DownloadFirmwareInfoState.CHECKING
import com.fenrovex.cebm.miniprint.android.us.printer.model.DownloadFirmwareInfo.DownloadFirmwareInfoState.IS_NEED_TO_MANUAL_DOWNLOAD
import com.fenrovex.cebm.miniprint.android.us.printer.model.DownloadFirmwareInfo.DownloadFirmwareInfoState.NO_CONNECTION
import com.fenrovex.cebm.miniprint.android.us.printer.model.DownloadFirmwareInfo.DownloadFirmwareInfoState.ON_DOWNLOADING
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.receiver.NetworkStateListener
import com.fenrovex.cebm.miniprint.android.us.printer.task.FirmwareDownloadTask
import com.fenrovex.cebm.miniprint.android.us.provider.effect.synchronize.SynchronizeEffectManager
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.common.UpgradingFirmwareDialog
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrinterInformationView
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.OverlayGuide
import com.fenrovex.cebm.miniprint.android.us.utils.InboxMessageManager
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkStateUtil
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkStateUtil.NetworkState
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.Model

/**
 * Abstract base: subclasses get PrintImageActivity's printing behavior plus the upgrade dialogs.
 * Network callbacks arrive through the NetworkStateListener implementation.
 */
abstract class UpgradeFirmwareActivity : PrintImageActivity(), UpgradeFirmwareView,
    NetworkStateListener {

    /**
     * One progress dialog hosts every upgrade phase: loading, downloading, installing, success and
     * fail. It is created lazily on first access, so even the calls in onDestroy will create it if
     * nothing else used it.
     */
    private val mUpgradeProgressDialog by lazy {
        UpgradingFirmwareDialog(context = this)
    }

    /**
     * Built once on first access and reused. Its button callback ignores the button index. It is
     * only shown from showDownloadFirmwareFailDialog.
     */
    private val mDownloadFailDialog by lazy {
        val title = getTranslatedString(R.string.firmwareUpgradeScreenDownloadFailTitle)
        val message = getTranslatedString(R.string.firmwareUpgradeScreenDownloadFailMessage)
        val buttonText = getTranslatedString(R.string.firmwareUpgradeScreenDownloadFailButton)
        AlertDialogUtils.showMessageDialog(context = this, title = title, message = message,
            textButtonYes = buttonText, isConfirmDialog = false, callBack = { i -> })
    }

    /**
     * Default value for [mForceUpgradeAvailableDialog] is null
     */
    private var mForceUpgradeAvailableDialog: AlertDialog? = null

    /**
     * Default value for [mForceUpgradeRequireDialog] is null
     */
    private var mForceUpgradeRequireDialog: AlertDialog? = null

    /**
     * Confirm-upgrade prompt. Its visibility also decides, in onLastPrinterConnected, whether an
     * automatic upgrade check is skipped.
     */
    private var mAlertDialogConfirmUpdateFirmware: AlertDialog? = null

    /**
     * Typed with the package-level UpdateFirmWareListener, which is a different type from the
     * nested interface declared further down. It is set through setUpdateFirmWareListener and told
     * of success, failure and the confirm prompt appearing.
     */
    private var mUpdateFirmWareListener: com.fenrovex.cebm.miniprint.android.us.scenes.base.UpdateFirmWareListener? = null

    /**
     * Default value for [mBatteryTooLowAlertDialog] is null
     */
    private var mBatteryTooLowAlertDialog: AlertDialog? = null

    /**
     * Default value for [mPleaseChargeAlertDialog] is null
     */
    private var mPleaseChargeAlertDialog: AlertDialog? = null
    /**
     * Rebuilt on every call of showFirmwareAvailableDialog that gets past its guards. The field
     * keeps only the latest instance.
     */
    private var mUpgradeFirmwareAvailable: AlertDialog? = null
    /**
     * Created together with the activity. It is bound to this view only between onAttachView and
     * onDetachView.
     */
    private val mPresenter = UpgradeFirmwarePresenter()

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * The super call runs first, then the presenter is given this view.
     */
    override fun onAttachView() {
        super.onAttachView()
        mPresenter.attachView(this)
    }

    override fun onDetachView() {
        super.onDetachView()
        mPresenter.detachView()
    }

    /**
     * The dismiss listener fires however the progress dialog closes. It clears the presenter's
     * listener and resets the type to NORMAL, so a dialog last shown as FORCE opens in normal mode
     * next time. It is registered before super.initView runs.
     */
    override fun initView() {
        mUpgradeProgressDialog.setOnDismissListener {
            mPresenter.clearListener()
            mUpgradeProgressDialog.changeDialogType(UpgradingFirmwareDialog.DialogType.NORMAL)
        }
        super.initView()
    }

    /**
     * Offers an optional upgrade. It returns early while the progress dialog is open, because the
     * upgrade is then already under way.
     */
    override fun showFirmwareAvailableDialog(version: String, onNotAccept: () -> Unit) {
        if (mUpgradeProgressDialog.isShowing()) {
            return
        }
        // A dialog built by an earlier call that is still visible blocks a second copy.
        if (mUpgradeFirmwareAvailable != null) {
            if (mUpgradeProgressDialog.isShowing() || mUpgradeFirmwareAvailable!!.isShowing()) {
                return
            }
        }
        val title =
            getTranslatedString(R.string.firmwareUpgradeScreenConfirmFirmwareAvailableTitle)

        val message =
            String.format(
                getTranslatedString(
                    R.string.firmwareUpgradeScreenConfirmFirmwareAvailableMessage
                ), version
            )
        val buttonTextPositive =
            getTranslatedString(R.string.firmwareUpgradeScreenConfirmFirmwareAvailablePositiveButton)
        val buttonTextNegative =
            getTranslatedString(R.string.firmwareUpgradeScreenConfirmFirmwareAvailableNegativeButton)

        mUpgradeFirmwareAvailable = AlertDialogUtils.showMessageDialog(
            context = this, title = title, message = message,
            textButtonYes = buttonTextPositive,
            textButtonNo = buttonTextNegative
        ) { i ->
            when (i) {
                // YES only acts when a printer is connected. If getCurrentPrinter returns null,
                // this branch does nothing.
                AlertDialogUtils.TYPE_YES -> {
                    //Check printer, if printer can be make connect then show upgrading dialog and download firmware
                    val printerInfo: PrinterInfo? = mPrinterService.getCurrentPrinter()
                    if (printerInfo != null) {
                        mUpgradeProgressDialog.show()
                        mPresenter.listenDownloadStateChange(printerInfo)
                        // Both buttons clear the presenter's need-to-show flag. Only NO also runs
                        // onNotAccept.
                        mPresenter.setNeedToShowPopupMessageUpgrade(false)
                    }
                }
                AlertDialogUtils.TYPE_NO -> {
                    mPresenter.setNeedToShowPopupMessageUpgrade(false)
                    onNotAccept.invoke()
                }
            }
        }
        mUpgradeFirmwareAvailable?.show()
    }

    /**
     * The fail alert only appears over an open progress dialog, and only once. The progress dialog
     * is then returned to NORMAL type.
     */
    override fun showDownloadFirmwareFailDialog() {
        if (mDownloadFailDialog.isShowing() || !mUpgradeProgressDialog.isShowing()) {
            return
        }
        mDownloadFailDialog.show()
        mUpgradeProgressDialog.changeDialogType(UpgradingFirmwareDialog.DialogType.NORMAL)
    }

    /**
     * Repeated callbacks with the same state are dropped by comparing against the shared
     * NetworkStateUtil.currentState, which is updated before acting. For example, WIFI followed by
     * WIFI does the work once; WIFI, MOBILE, WIFI does it three times.
     */
    override fun onNetworkStateChange(state: NetworkState) {
        super.onNetworkStateChange(state)
        if (NetworkStateUtil.currentState == state) {
            return //ignore same status
        }
        NetworkStateUtil.currentState = state
        when (state) {
            NetworkState.WIFI -> {
                checkAndStartSyncMessageData()
                mPrinterService.getCurrentPrinter()?.also {
                    // This return sits inside an inline also lambda, so it leaves
                    // onNetworkStateChange itself. No upgrade check is started during an upgrade.
                    if (mPrinterService.isUpgrading()) {
                        return
                    }
                    mPresenter.checkUpgradePrinter(it)
                }
            }
            NetworkState.MOBILE -> {
                checkAndStartSyncMessageData()
                mPrinterService.getCurrentPrinter()?.also {
                    // On mobile data the background firmware download is cancelled first. This
                    // happens even when an upgrade is in progress, since it comes before the
                    // isUpgrading check.
                    mPresenter.cancelDownloadFirmwareBackground()
                    if (mPrinterService.isUpgrading()) {
                        return
                    }
                    mPresenter.checkUpgradePrinter(it)
                }
            }
            NetworkState.NO_CONNECTED -> {
                // Losing the connection completes any pending effect synchronization through the
                // listener. The presenter is told only when a printer is connected.
                SynchronizeEffectManager.getInstance()?.invokeSynchronizeCompleteListener()
                mPrinterService.getCurrentPrinter()?.also {
                    mPresenter.networkNotAvailable(it)
                }
            }
        }
    }

    /**
     * Uses the application context rather than the activity. If getInstance returns null, nothing
     * is synced.
     */
    private fun checkAndStartSyncMessageData() {
        val context = PhotoPrinterApplication.getInstance().applicationContext
        InboxMessageManager.getInstance(context)?.checkAndStartSyncData()
    }

    /**
     * The required-upgrade prompt is suppressed while the progress dialog or either force dialog
     * is visible. Its button does not call listenDownloadStateChange; it only opens the progress
     * dialog in FORCE mode and runs onClick, when a printer is connected.
     */
    override fun showForceUpgradeRequireDialog(
        version: String,
        onClick: (() -> Unit)?
    ) {
        if (mUpgradeProgressDialog.isShowing()) {
            return
        }
        if (mForceUpgradeAvailableDialog != null && mForceUpgradeAvailableDialog!!.isShowing()) {
            return
        }
        if (mForceUpgradeRequireDialog != null && mForceUpgradeRequireDialog!!.isShowing()) {
            return
        }
        val title =
            getTranslatedString(R.string.firmwareUpgradeScreenAlertFirmwareRequiredTitle)
        val message =
            String.format(
                getTranslatedString(
                    R.string.firmwareUpgradeScreenAlertFirmwareRequiredMessage2
                ), version
            )
        mForceUpgradeRequireDialog = AlertDialogUtils.showForceUpgradeDialog(
            context = this, title = title,
            message = message
        ) {
            //Check printer, if printer can be make connect then show upgrading dialog and download firmware
            mPrinterService.getCurrentPrinter()?.also {
                mPresenter.setNeedToShowPopupMessageUpgrade(false)
                mUpgradeProgressDialog.show()
                mUpgradeProgressDialog.changeDialogType(UpgradingFirmwareDialog.DialogType.FORCE)
                onClick?.invoke()
            }
        }
        if (!mUpgradeProgressDialog.isShowing()) {
            mForceUpgradeRequireDialog?.show()
        }
    }

    /**
     * Same guards as the required variant, but with a different message resource. Its button also
     * starts the presenter's download listening before showing the FORCE progress dialog.
     */
    override fun showForceUpgradeAvailableDialog(
        version: String,
        onClick: (() -> Unit)?
    ) {
        if (mUpgradeProgressDialog.isShowing()) {
            return
        }
        if (mForceUpgradeAvailableDialog != null && mForceUpgradeAvailableDialog!!.isShowing()) {
            return
        }
        if (mForceUpgradeRequireDialog != null && mForceUpgradeRequireDialog!!.isShowing()) {
            return
        }
        val title =
            getTranslatedString(R.string.firmwareUpgradeScreenAlertFirmwareRequiredTitle)
        val message =
            String.format(
                getTranslatedString(
                    R.string.firmwareUpgradeScreenAlertFirmwareRequiredMessage1
                ), version
            )
        mForceUpgradeAvailableDialog = AlertDialogUtils.showForceUpgradeDialog(
            context = this, title = title,
            message = message
        ) {
            //Check printer, if printer can be make connect then show upgrading dialog and download firmware
            mPrinterService.getCurrentPrinter()?.also {
                mPresenter.setNeedToShowPopupMessageUpgrade(false)
                mPresenter.listenDownloadStateChange(it)
                mUpgradeProgressDialog.show()
                // The type is switched to FORCE after show(). Dismissing later resets it to NORMAL
                // through the listener set in initView.
                mUpgradeProgressDialog.changeDialogType(UpgradingFirmwareDialog.DialogType.FORCE)
                onClick?.invoke()
            }
        }
        mForceUpgradeAvailableDialog?.show()
    }

    /**
     * A hidden progress dialog is opened and then rendered. If it is already open and reports
     * onUpgrading, incoming download states are dropped, so they do not replace the installing
     * view.
     */
    override fun showFirmwareDownloadState(state: DownloadFirmwareInfo.DownloadFirmwareInfoState) {

        if (!mUpgradeProgressDialog.isShowing()) {
            mUpgradeProgressDialog.show()
        } else if (mUpgradeProgressDialog.onUpgrading) {
            return
        }

        when (state) {
            NO_CONNECTION -> {
                mUpgradeProgressDialog.handleNetworkDisconnect()
            }
            CHECKING -> {
                mUpgradeProgressDialog.showLoading()
            }
            // The download size comes from the presenter. The confirm listener is registered again
            // each time this state arrives, and it starts the manual download.
            IS_NEED_TO_MANUAL_DOWNLOAD -> {
                mUpgradeProgressDialog
                    .handleShowConfirmDownloadNewFirmware(mPresenter.getFirmwareDownloadSize())

                mUpgradeProgressDialog.setOnClickConfirmUpgradeListener {
                    mPresenter.downloadAndUpgradeFirmwareManual()
                }
            }
            ON_DOWNLOADING -> {
                // With no connected printer, isPrinterII falls back to false.
                val isPrinterII: Boolean = mPrinterService.getCurrentPrinter()?.isPlutoII() ?: false
                mUpgradeProgressDialog
                    .showDownloadingOrUpgradeNewFirmware(isPrinterII = isPrinterII)
            }
            else -> {
            }
        }
    }

    /**
     * Opens the progress dialog if needed, then shows the up-to-date message inside it.
     */
    override fun showDeviceFirmwareIsNew() {
        if (!mUpgradeProgressDialog.isShowing()) {
            mUpgradeProgressDialog.show()
        }
        mUpgradeProgressDialog.showDeviceFirmwareIsNew()
    }

    /**
     * Only updates a dialog that is already open; it never opens one.
     */
    override fun showMessageNetworkDisconnect() {
        if (mUpgradeProgressDialog.isShowing()) {
            mUpgradeProgressDialog.handleNetworkDisconnect()
        }
    }

    /**
     * The dialog and its callback are created on the first call only. The confirmCb given on later
     * calls is never used; the first one stays bound.
     */
    override fun showUpgradeInLowBatteryDialog(confirmCb: () -> Unit) {

        if (mBatteryTooLowAlertDialog == null) {
            val title =
                getTranslatedString(R.string.firmwareUpgradeScreenLowBatteryToUpgradeTitle)
            val message = getTranslatedString(
                R.string.firmwareUpgradeScreenLowBatteryToUpgradeMessage
            )
            val buttonText =
                getTranslatedString(R.string.firmwareUpgradeScreenLowBatteryToUpgradeButton)
            mBatteryTooLowAlertDialog = AlertDialogUtils.showMessageDialog(
                context = this, title = title,
                message = message, textButtonYes = buttonText, isConfirmDialog = false
            ) {
                confirmCb.invoke()
            }
        }
        // Shown only over an open progress dialog, and not twice. The charge prompt is dismissed
        // first so the two battery dialogs never overlap.
        if (mBatteryTooLowAlertDialog != null && mUpgradeProgressDialog.isShowing()
            && !mBatteryTooLowAlertDialog!!.isShowing
        ) {
            mPleaseChargeAlertDialog?.dismiss()
            mBatteryTooLowAlertDialog!!.show()
        }
    }

    /**
     * Cached the same way as the low-battery dialog, so only the first confirmCb is used. Unlike
     * that dialog, it does not dismiss the other battery prompt.
     */
    override fun showPlugChargerToUpgradeDialog(confirmCb: () -> Unit) {

        if (mPleaseChargeAlertDialog == null) {
            val title =
                getTranslatedString(R.string.firmwareUpgradeScreenChargeBatteryToUpgradeTitle)
            val message = getTranslatedString(
                R.string.firmwareUpgradeScreenChargeBatteryToUpgradeMessage
            )
            val buttonText =
                getTranslatedString(R.string.firmwareUpgradeScreenChargeBatteryToUpgradeButton)
            mPleaseChargeAlertDialog = AlertDialogUtils.showMessageDialog(
                context = this, title = title,
                message = message, textButtonYes = buttonText,
                isConfirmDialog = false, callBack = {
                    confirmCb.invoke()
                }
            )
        }

        if (mPleaseChargeAlertDialog != null && mUpgradeProgressDialog.isShowing()
            && !mPleaseChargeAlertDialog!!.isShowing
        ) {
            mPleaseChargeAlertDialog!!.show()
        }
    }

    override fun showUpgradePrinterConfirmDialog(
        printerAddress: String,
        firmwareVersion: String,
        autoCheckFirmware: Boolean,
        acceptCallback: (accept: Boolean) -> Unit
    ) {

        // A visible required-upgrade or available-upgrade alert takes priority, and this call then
        // does nothing at all.
        if ((mForceUpgradeRequireDialog != null && mForceUpgradeRequireDialog!!.isShowing) ||
            (mUpgradeFirmwareAvailable != null && mUpgradeFirmwareAvailable!!.isShowing)
        ) {
            return
        }
        // These steps run before the duplicate check further down. The type reset, onDialogShow
        // and dismissMessage therefore happen even when the confirm dialog is already showing.
        mUpgradeProgressDialog.changeDialogType(UpgradingFirmwareDialog.DialogType.NORMAL)
        mUpdateFirmWareListener?.onDialogShow()
        dismissMessage()

        if (mAlertDialogConfirmUpdateFirmware != null && mAlertDialogConfirmUpdateFirmware!!.isShowing) {
            return //if dialog was show, then do nothing
        }

        val title =
            getTranslatedString(R.string.firmwareUpgradeScreenConfirmFirmwareReadyTitle)
        val message = String.format(
            getTranslatedString(R.string.firmwareUpgradeScreenConfirmFirmwareReadyMessage),
            firmwareVersion
        )
        val texPositive =
            getTranslatedString(R.string.firmwareUpgradeScreenConfirmFirmwareReadyPositiveButton)
        val texNegative =
            getTranslatedString(R.string.firmwareUpgradeScreenConfirmFirmwareReadyNegativeButton)

        mAlertDialogConfirmUpdateFirmware = AlertDialogUtils.showMessageDialog(
            this,
            title,
            message,
            texPositive,
            texNegative
        ) {
            // On YES the callback runs first, then a screen event is logged. The event source is
            // PRINTER_INFO_SCREEN when the current fragment is a PrinterInformationView, and
            // NAVIGATION_MENU otherwise.
            if (it == AlertDialogUtils.TYPE_YES) {
                acceptCallback.invoke(true)
                if (getCurrentFragment() is PrinterInformationView) {
                    trackingEnterScreenFirmwareUpgradeAmplitude(EventSource.PRINTER_INFO_SCREEN)
                } else {
                    trackingEnterScreenFirmwareUpgradeAmplitude(EventSource.NAVIGATION_MENU)
                }
            }
            if (it == AlertDialogUtils.TYPE_NO) {
                acceptCallback.invoke(false)
            }
        }
    }

    /**
     * The listener is notified even when no progress dialog is open to show the success.
     */
    override fun showUpgradeSuccessfullyDialog(isPrinterII: Boolean) {
        mUpdateFirmWareListener?.onUpdateSuccess()
        if (mUpgradeProgressDialog.isShowing()) {
            mUpgradeProgressDialog.showUpgradeSuccess(isPrinterII)
        }
    }

    /**
     * The failure view is shown in either branch, opening the dialog first if needed. The
     * presenter's printer state is then reset to none.
     */
    override fun showUpgradeFirmwareFailDialog() {
        mUpdateFirmWareListener?.onUpdateFail()
        if (!mUpgradeProgressDialog.isShowing()) {
            mUpgradeProgressDialog.show()
            mUpgradeProgressDialog.showUpgradeFirmwareFail()
        } else {
            mUpgradeProgressDialog.showUpgradeFirmwareFail()
        }
        mPresenter.setPrinterStateNone()
    }

    /**
     * Unlike showDownloadProgress, this updates the dialog whether or not it is showing.
     */
    override fun updateUpgradeProgressDialog(percentage: Int, dataTransferred: String) {
        mUpgradeProgressDialog.setUpgradeProgress(percentage, dataTransferred)
    }

    override fun showDownloadProgress(percentage: Int) {
        if (mUpgradeProgressDialog.isShowing()) {
            mUpgradeProgressDialog.setDownloadProgress(percentage)
        }
    }

    /**
     * An overlay guide fragment is dismissed so it does not cover the install progress. Both
     * branches then switch the dialog to installing mode with the same arguments; they differ only
     * in whether show() is called first.
     */
    override fun showUpgradeProgressDialog(
        callBeforeCheckBattery: Boolean,
        isPrinterII: Boolean
    ) {

        /*
         * When upgrading, dismiss overlay guide
         */
        getCurrentFragment().also {
            if (it is OverlayGuide) {
                it.dismiss()
            }
        }

        if (!mUpgradeProgressDialog.isShowing()) {
            mUpgradeProgressDialog.show()

            mUpgradeProgressDialog
                .showDownloadingOrUpgradeNewFirmware(
                    modeInstalling = true,
                    callBeforeCheckBattery = callBeforeCheckBattery,
                    isPrinterII = isPrinterII
                )
        } else {
            mUpgradeProgressDialog
                .showDownloadingOrUpgradeNewFirmware(
                    modeInstalling = true,
                    callBeforeCheckBattery = callBeforeCheckBattery,
                    isPrinterII = isPrinterII
                )
        }
    }

    /**
     * Closes the four upgrade prompts if visible. The battery dialogs and the progress dialog are
     * left as they are.
     */
    override fun hideUpgradeFirmwareAlertDialog() {
        if (mUpgradeFirmwareAvailable != null && mUpgradeFirmwareAvailable!!.isShowing) {
            mUpgradeFirmwareAvailable!!.dismiss()
        }
        if (mForceUpgradeRequireDialog != null && mForceUpgradeRequireDialog!!.isShowing) {
            mForceUpgradeRequireDialog!!.dismiss()
        }
        if (mForceUpgradeAvailableDialog != null && mForceUpgradeAvailableDialog!!.isShowing
        ) {
            mForceUpgradeAvailableDialog!!.dismiss()
        }
        if (mAlertDialogConfirmUpdateFirmware != null && mAlertDialogConfirmUpdateFirmware!!.isShowing
        ) {
            mAlertDialogConfirmUpdateFirmware!!.dismiss()
        }
    }

    /**
     * Dismissing also triggers the initView listener, which clears the presenter's listener and
     * resets the type.
     */
    override fun hideUpgradeFirmwareDialog() {
        if (mUpgradeProgressDialog.isShowing()) {
            mUpgradeProgressDialog.dismiss()
            mPresenter.clearListener()
        }
    }

    override fun onPrinterError(error: PrinterError) {
        onError(error)
    }

    /**
     * Dismisses the progress dialog and the confirm prompt after super.onDestroy, and drops the
     * presenter listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        mUpgradeProgressDialog.dismiss()
        mPresenter.clearListener()
        mAlertDialogConfirmUpdateFirmware?.dismiss()
    }

    /**
     * After a printer error is confirmed, the progress dialog stays open only while the printer
     * service reports an upgrade in progress.
     */
    override fun onClickedConfirmPrinterError(error: PrinterError) {
        super.onClickedConfirmPrinterError(error)
        mPresenter.setPrinterStateNone()
        if (!mPrinterService.isUpgrading()) {
            mUpgradeProgressDialog.dismiss()
            mPresenter.clearListener()
        }
    }

    /**
     * Does nothing during an upgrade. Otherwise, when the download task flags the print queue,
     * queued images are checked and the flag is cleared through the presenter.
     */
    override fun onFirmwareLatest() {

        /*
         * Check the image if the firmware is the latest.
         */

        val downloadTask = FirmwareDownloadTask.getInstance()

        if (mPrinterService.isUpgrading()) {
            return
        }
        if (downloadTask.isNeedToCheckPrintQueue) {
            checkQueueImage()
            mPresenter.setNeedToCheckImageOnPrintQueue(false)
            return
        }
    }

    /**
     * Closes the progress dialog and resets the per-fragment popup flags before a fresh check, so
     * the prompts can appear again.
     */
    override fun checkUpdateFirmware(printerInfo: PrinterInfo) {
        hideUpgradeFirmwareDialog()
        mPresenter.resetAllFragToShowPopupFirmware()
        mPresenter.checkUpgradePrinter(printerInfo)
    }

    /**
     * mDisconnectDialog comes from the superclass and is not shown twice. The current fragment, if
     * it is a BasePrintingView, gets a null printer status.
     */
    override fun showDeviceDisconnect() {
        if (!mDisconnectDialog.isShowing()) {
            mDisconnectDialog.show()
        }

        val currentFragment = getCurrentFragment()
        (currentFragment as? BasePrintingView)?.notifyStatusPrinter(null)
    }

    /**
     * Reuses onUpdateSuccess; no separate TMD callback exists on the listener.
     */
    override fun updateTMDSuccess() {
        mUpdateFirmWareListener?.onUpdateSuccess()
    }

    override fun onReconnectPrinterNotSupported() {
        super.onReconnectPrinterNotSupported()
    }

    override fun onReconnectPrinterPaperJam() {
        super.onReconnectPrinterPaperJam()
    }

    override fun onWarningBatteryLow20Percent() {
        super.onWarningBatteryLow20Percent()
    }

    override fun onLastPrinterConnected(printer: PrinterInfo) {
        /*
         * Check and send printer info to server
         */
        NotificationManager(PhotoPrinterApplication.getInstance()).sendPrinterInfoToServer(printer)
        // Read before any presenter call below, so the decision uses the dialog state at the time
        // of connection.
        val isConfirmDialogShowing: Boolean = mAlertDialogConfirmUpdateFirmware != null &&
                mAlertDialogConfirmUpdateFirmware!!.isShowing

        //if connect new printer then reset all status popup of fragment
        val connectedPrinter: PrinterInfo? = mPrinterService.getCurrentPrinter()
        // Popup flags are reset only when the service's current printer has a non-empty name.
        if (connectedPrinter != null && connectedPrinter.name.length > 0) {
            mPresenter.resetAllFragToShowPopupFirmware()
        }

        //If already show upgrading dialog or confirm upgrade dialog than do not auto check printer
        if (mUpgradeProgressDialog.isShowing() || isConfirmDialogShowing) {
            // super.onLastPrinterConnected runs only in this branch. When an automatic check is
            // started instead, the superclass handler is not called.
            super.onLastPrinterConnected(printer)
        } else {
            mPresenter.checkUpgradePrinter(printer)
        }
        /*
         * Load info printer
         */
        val currentFragment = getCurrentFragment()
        (currentFragment as? BasePrintingView)?.notifyStatusPrinter(printer)
    }

    fun setUpdateFirmWareListener(updateFirmWareListener: com.fenrovex.cebm.miniprint.android.us.scenes.base.UpdateFirmWareListener?) {
        mUpdateFirmWareListener = updateFirmWareListener
    }

    /**
     * Clears every upgrade dialog, then stores cb on the presenter before the check starts, so the
     * check result can reach it.
     */
    fun checkUpdateFirmwareWithCallback(printerInfo: PrinterInfo, cb: (Boolean) -> Unit) {
        hideUpgradeFirmwareAlertDialog()
        hideUpgradeFirmwareDialog()
        mPresenter.listenerCheckFirmware = cb
        mPresenter.resetAllFragToShowPopupFirmware()
        mPresenter.checkUpgradePrinter(printerInfo)
    }

    /**
     * The progress dialog is opened before the presenter starts listening. forceDownload defaults
     * to false.
     */
    fun checkUpgradeFirmwareManually(printer: PrinterInfo, forceDownload: Boolean = false) {
        mUpgradeProgressDialog.show()
        mPresenter.listenDownloadStateChange(printer, forceDownload)
    }

    interface UpdateFirmWareListener {
        fun onUpdateSuccess()
        fun onUpdateFail()
        fun onDialogShow()
    }

    override fun showPrinterIIReceiveDataStatus() {
        mUpgradeProgressDialog.showPrinterIIReceiveDataStatus()
    }

    override fun hideDialogPaperJamPlutoII() {
        super.hideDialogPaperJamPlutoII()
    }

    //Tracking manage
    private fun getModelPrinterParam() : Model{
        // Falls back to UN_KNOW_MODEL when no printer is connected.
        val printer: PrinterInfo? = PrinterService.getInstance().getCurrentPrinter()
        return printer?.getModelPrinterParam() ?: Model.UN_KNOW_MODEL
    }

    /**
     * The event source is always the first entry. Model and printer ID are added only when a
     * printer is found, giving three pairs with a printer and one without.
     */
    private fun getParamsTracking(type: EventSource): ArrayList<Pair<String, Any>> {
        val arrayParam: ArrayList<Pair<String, Any>> = ArrayList()
        arrayParam.add(Pair(EventParamFirebase.EVENT_SOURCE.value, type.value))
        val printerInfo: PrinterInfo? = PrinterService().getCurrentPrinter()

        if (printerInfo != null) {
            arrayParam.add(Pair(EventParamFirebase.MODEL.value, getModelPrinterParam().value))
            arrayParam.add(Pair(EventParamFirebase.PRINTER_ID.value, printerInfo.getPrinterIDParam()))
        }
        return arrayParam
    }

    /**
     * Logs ENTER_SCREEN_FIRMWARE_UPGRADE through the superclass's firebaseTrackingManager, using
     * the parameters built by getParamsTracking.
     */
    private fun trackingEnterScreenFirmwareUpgradeAmplitude(type: EventSource){
        firebaseTrackingManager.logScreen(EventNameFirebase.ENTER_SCREEN_FIRMWARE_UPGRADE,getParamsTracking(type))
    }

}
