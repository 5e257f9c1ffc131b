/*
 * Drives the printer firmware and TMD upgrade flow for one screen and hands every user-facing step
 * to an UpgradeFirmwareView. A check asks the server through the shared FirmwareDownloadTask,
 * starts or reuses a local firmware download, decides whether the printer's version is older, and
 * then offers or starts the upgrade. Before the bytes are sent, the printer's fresh battery
 * reading is checked and, for Pluto II printers, the smart-sheet scan and task queue are checked
 * too. A TMD update or onFirmwareLatest follows when no firmware upgrade runs or the user declines
 * one. The autoCheckFirmware flag splits behaviour: it is false while listenDownloadStateChange
 * owns the screen (manual mode), and clearListener sets it back to true.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.os.Handler
import android.os.Looper
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.firmware.DefaultFirmwareProvider
import com.fenrovex.cebm.miniprint.android.us.firmware.LocalFirmwareInfo
import com.fenrovex.cebm.miniprint.android.us.firmware.LocalFirmwareProvider
import com.fenrovex.cebm.miniprint.android.us.firmware.LocalTmdProvider
import com.fenrovex.cebm.miniprint.android.us.printer.IPrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.StatePrinter
import com.fenrovex.cebm.miniprint.android.us.printer.model.DownloadFirmwareInfo
import com.fenrovex.cebm.miniprint.android.us.printer.model.FirmwareInfo
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterQueueStatus
import com.fenrovex.cebm.miniprint.android.us.printer.model.getPrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.printer2.Printer2PrintQueueFlags
import com.fenrovex.cebm.miniprint.android.us.printer.task.FirmwareDownloadTask
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrinterUpgradeFirmware
import com.fenrovex.cebm.miniprint.android.us.printer.task.UpdatePrinterType
import com.fenrovex.cebm.miniprint.android.us.printer.task.printer2.Printer2UpgradeFirmwareTask
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.printer.UpdateTmd
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.FirmwareUtil
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.Model
import java.io.File
import java.util.Timer
import java.util.TimerTask

/**
 * Presenter that keeps per-screen upgrade state, such as the mode, the force flag, the last server
 * result and the Pluto II polling counters, on top of the singleton FirmwareDownloadTask and
 * PrinterService.
 */
class UpgradeFirmwarePresenter : BasePresenter<UpgradeFirmwareView>() {

    companion object {
        /**
         * Period of the timer that waits for a Pluto II connection's task queue to drain before
         * the upgrade is sent.
         */
        const val TIME_DELAY_CHECK_STATE_QUEUE_TASK = 100L // 100ms
        /**
         * Delay before the print state returns to NONE after an upgrade error.
         */
        const val TIME_WAIT_DELAY = 3000L // 3s
        /**
         * Number of printer-info polls, about 2 s apart, that checkScanSmartSheet makes before it
         * reports.
         */
        const val COUNT_CHECK_SCAN_SMART_SHEET = 2
    }

    private val mUserDataDefaults by lazy { UserDataDefaults.getInstance() }
    private val mPrinterService: IPrinterService = PrinterService.getInstance()
    /**
     * Singleton shared with other screens, so its popup, TMD and print-queue flags and its
     * per-product download states outlive this presenter.
     */
    private val firmwareDownloadTask = FirmwareDownloadTask.getInstance()
    /**
     * True means background/automatic checking, where dialogs ask first. False means the upgrade
     * screen is open and a ready firmware is installed without a confirm dialog.
     */
    private var autoCheckFirmware = true
    /**
     * Recomputed on each server or offline check; true when the printer runs below the product's
     * minimum firmware version.
     */
    private var needToForceUpgrade = false
    private val firebaseTrackingManager: FirebaseTrackingManager by lazy {
        FirebaseTrackingManager.getInstance()
    }

    /**
     * Repeating poll used only on the Pluto II path. It is cancelled before each new schedule,
     * once the queue is empty, and in clearListener.
     */
    internal var checkTaskQueueTimer: Timer? = null
    /**
     * Sticky across the polls of one checkScanSmartSheet round: any poll that sees scanning sets
     * it, and it is reset after the callback.
     */
    private var isScanSmartSheet = false
    private var handleCheckScanSmartSheet: Handler? = null
    private var countDownCheckScanSmartSheet = COUNT_CHECK_SCAN_SMART_SHEET

    /**
     * Last server result, kept so that tracking events can report the newest version.
     */
    private var firmwareInfoUpgrade: FirmwareInfo? = null

    /**
     * Called with true when the server check succeeds and with false when it fails.
     */
    var listenerCheckFirmware : ((Boolean) -> Unit)? = null

    /**
     * Entry point for the manual upgrade screen. It switches to manual mode, then either runs a
     * full server check or, when a download is running or already available (without
     * forceDownload), tries to upgrade straight from the local file. Example: state IS_AVAILABLE
     * and forceDownload false gives the else branch. The same state with forceDownload true gives
     * a new server check.
     */
    fun listenDownloadStateChange(printerInfo: PrinterInfo, forceDownload: Boolean = false) {
        /*
        when i jump to this screen
        - check current update state
        - download -> none -> checkservice
        - download and none -> check image
        - available -> image
         */
        autoCheckFirmware = false
        // Marks the shared download task as foreground while this screen listens.
        firmwareDownloadTask.isOnBackgroundTask = false
        val currentState = getCurrentStateOfDownload(printerInfo)
        if (currentState != DownloadFirmwareInfo.DownloadFirmwareInfoState.ON_DOWNLOADING &&
            (currentState != DownloadFirmwareInfo.DownloadFirmwareInfoState.IS_AVAILABLE ||
                    forceDownload)
        ) {
            checkUpgradePrinter(printerInfo = printerInfo, forceDownload = forceDownload)
        } else {
            if (isReadyToUpgradeNewFirmware(printerInfo)) {
                showUpgradeFirmwareReady(printerInfo)
            }
        }

        // Shows the state read before the check. Later changes arrive through the listener below.
        view?.showFirmwareDownloadState(currentState)
        // Only one listener is kept per call. It ignores events once clearListener has put the
        // presenter back in auto mode.
        firmwareDownloadTask.setListenerDownloadStateChange(printerInfo.productCode_2) { downloadState ->
            if (autoCheckFirmware) return@setListenerDownloadStateChange
            // IS_NEED_TO_MANUAL_DOWNLOAD is shown as "firmware is new" only when the last server
            // comparison found no newer version than the printer's. The field starts as true, so
            // before any check this message is not shown.
            if (
                downloadState == DownloadFirmwareInfo.DownloadFirmwareInfoState.IS_NEED_TO_MANUAL_DOWNLOAD
                && !needToUpgradeNewFirmware
            ) {
                view?.showDeviceFirmwareIsNew()
            } else {
                view?.showFirmwareDownloadState(downloadState)
            }
        }
        // Reported after the check has started: a forced download while the Pluto II is scanning a
        // smart sheet shows BUSY.
        val printerQueueFlags = Printer2PrintQueueFlags(printerInfo.printerQueueFlags)
        if (printerQueueFlags.isScanningSmartSheet() && forceDownload)
            view?.onPrinterError(PrinterError.BUSY)
    }

    /**
     * Empty string when no printer is current. Otherwise the size comes from the download task for
     * that product code.
     */
    fun getFirmwareDownloadSize(): String {
        return mPrinterService.getCurrentPrinter()
            ?.let { firmwareDownloadTask.getFirmwareDownloadSize(it.productCode_2) }
            ?: ""
    }

    /**
     * Writes straight to the shared task. Both answers in the confirm dialog clear it, so the
     * popup appears once until resetAllFragToShowPopupFirmware sets it again.
     */
    fun setNeedToShowPopupMessageUpgrade(isShow: Boolean) {
        firmwareDownloadTask.isNeedToShowPopupMessage = isShow
    }

    fun setNeedToUpgradeTMD(isShow: Boolean) {
        firmwareDownloadTask.isNeedToUpgradeTMD = isShow
    }

    fun setNeedToCheckImageOnPrintQueue(isShow: Boolean) {
        firmwareDownloadTask.isNeedToCheckPrintQueue = isShow
    }

    private fun getCurrentStateOfDownload(printer: PrinterInfo): DownloadFirmwareInfo.DownloadFirmwareInfoState {
        return firmwareDownloadTask.getStateFirmwareDownloadTask(printer.productCode_2)
    }

    /**
     * Called when the screen is left: returns to auto mode and a background task, and drops the
     * state listener. If the printer is idle, it fetches fresh printer info and reports
     * onFirmwareLatest when no upgrade is running and the product still needs a manual download.
     */
    fun clearListener() {
        autoCheckFirmware = true
        firmwareDownloadTask.isOnBackgroundTask = true
        firmwareDownloadTask.clearListenerStateChange()
        val currentPrinter = mPrinterService.getCurrentPrinter()

        if (currentPrinter != null
            && mPrinterService.isStatePrintNone()
            && !mPrinterService.isPrinting()
        ) {
            val connection = mPrinterService.getConnection(currentPrinter.macAddress)
            connection?.let {
                mPrinterService.getPrinterInfo(it) { printer, _, errorCode ->
                    if (errorCode == PrinterError.NO_ERROR &&
                        !mPrinterService.isUpgrading() &&
                        getCurrentStateOfDownload(currentPrinter) ==
                        DownloadFirmwareInfo.DownloadFirmwareInfoState.IS_NEED_TO_MANUAL_DOWNLOAD
                    ) {
                        view?.onFirmwareLatest()
                    }
                }
            }
        }
        // Stops a pending queue poll so that the Pluto II upgrade cannot start after the screen is
        // gone.
        checkTaskQueueTimer?.cancel()
    }

    /**
     * Starts or offers the upgrade when a local firmware file exists for the product. Pluto II
     * printers whose queue status is not READY are skipped. In auto mode with a forced upgrade, a
     * required dialog is shown. In manual mode the upgrade starts at once. In auto mode otherwise,
     * a confirm dialog is shown when the popup flag is on. onNotAcceptUpgrade runs only when that
     * dialog is declined.
     */
    private fun showUpgradeFirmwareReady(printer: PrinterInfo, onNotAcceptUpgrade: (() -> Unit)? = null) {
        if (printer.isPlutoII() &&
            printer.printerQueueStatus != PrinterQueueStatus.READY.hex
        ) {
            return
        }
        val firmwareInfo = LocalFirmwareProvider.getLocalFirmware(printer.productCode_2)
        if (firmwareInfo != null) {
            view?.isUpgradeFirmware(true)
            if (needToForceUpgrade && autoCheckFirmware) {
                if (firmwareDownloadTask.isNeedToShowPopupMessage) {
                    view?.showForceUpgradeRequireDialog(firmwareInfo.firmwareVersion) {
                        upgradeNewFirmware(printer, firmwareInfo)
                    }
                }
            } else {
                // Manual mode: the user already asked for the upgrade, so no dialog is shown.
                if (!autoCheckFirmware) {
                    upgradeNewFirmware(printer, firmwareInfo)
                    return
                }
                if (firmwareDownloadTask.isNeedToShowPopupMessage) {
                    val printerQueueFlags = Printer2PrintQueueFlags(printer.printerQueueFlags)
                    // No prompt while a Pluto II is scanning a smart sheet. The popup flag stays
                    // on, so a later check can prompt again.
                    if (printer.isPlutoII() && printerQueueFlags.isScanningSmartSheet()) {
                        return
                    }
                    view?.showUpgradePrinterConfirmDialog(
                        printerAddress = printer.macAddress,
                        firmwareVersion = firmwareInfo.firmwareVersion,
                        autoCheckFirmware = autoCheckFirmware,
                        acceptCallback = { isUpgradeAccepted ->
                            if (isUpgradeAccepted) {
                                setNeedToShowPopupMessageUpgrade(false)
                                upgradeNewFirmware(printer, firmwareInfo)
                            } else {
                                setNeedToShowPopupMessageUpgrade(false)
                                onNotAcceptUpgrade?.invoke()
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Set by the server comparison in checkUpgradePrinter. It starts as true, which keeps the
     * listener from showing "firmware is new" before any check has run.
     */
    private var needToUpgradeNewFirmware = true

    /**
     * Sends the local firmware file to the printer after the battery check. The progress dialog is
     * shown first, even when a previous upgrade in UPDATE state makes this call return early. Once
     * qualified, the state is set to UPDATE, queued tasks are dropped and the whole file is read
     * into memory. Pluto II printers then wait for no smart-sheet scan and an empty task queue.
     * Other printers upgrade directly.
     */
    private fun upgradeNewFirmware(printerInfo: PrinterInfo, localFirmwareInfo: LocalFirmwareInfo) {
        val pathFile = localFirmwareInfo.path()
        // A missing file is only logged: no dialog is shown and the caller gets no callback.
        if (!FileUtils.exists(pathFile)) {
            FirebaseHelper.log(Exception("Path file not found: $pathFile"))
            return
        }

        /// start upgrade
        if (mPrinterService.getCurrentPrinter()?.isPlutoII() == true) {
            view?.showUpgradeProgressDialog(isPrinterII = true)
        } else {
            view?.showUpgradeProgressDialog(isPrinterII = false)
        }

        // Guards against a second upgrade while the print state is already UPDATE.
        if (mPrinterService.isStatePrintUpdate()) return

        checkQualifiedBatteryForUpgrade(
            printer = printerInfo,
            qualifiedCallback = {
                mPrinterService.setStatePrint(StatePrinter.UPDATE)
                val connection = mPrinterService.getConnection(printerInfo.macAddress)

                connection?.let {
                    // Emptying the queue lets the Pluto II poll below see isTaskQueueNone without
                    // waiting on earlier jobs.
                    it.clearTask() // clear pending tasks on the connection
                }
                val firmwareData = File(pathFile).readBytes()

                mPrinterService.getCurrentPrinter()?.let {
                    if (it.isPlutoII()) {
                        // Takes about two polls, 2 s apart, before it answers. BUSY is shown if
                        // any poll saw a scan.
                        checkScanSmartSheet(connection) { isScanSmartSheet ->
                            if (isScanSmartSheet) {
                                view?.onPrinterError(PrinterError.BUSY)
                            } else {
                                checkTaskQueueTimer?.cancel()
                                // java.util.Timer runs on its own thread, so the upgrade call
                                // below starts from that thread. Polling begins at once and
                                // repeats every 100 ms.
                                checkTaskQueueTimer = Timer().apply {
                                    schedule(object : TimerTask() {
                                        override fun run() {
                                            // wait until the connection's task queue is empty
                                            connection?.let {
                                                if (it.isTaskQueueNone()) {
                                                    // Cancelling first stops further runs, so the
                                                    // upgrade is sent once.
                                                    checkTaskQueueTimer?.cancel()
                                                    upgradeFirmwarePrinter2(printerInfo, firmwareData)
                                                }
                                            }
                                        }
                                    }, 0L, TIME_DELAY_CHECK_STATE_QUEUE_TASK)
                                }
                            }
                        }
                    } else {
                        upgradeFirmware(printerInfo, firmwareData)
                    }
                }
            },
            notQualifiedCb = {
                view?.hideUpgradeFirmwareDialog()
                if (autoCheckFirmware) {
                    // When the battery dialog ends the firmware path in auto mode, the flow moves
                    // on to the TMD step.
                    upgradeTMD(printerInfo)
                }
            }
        )
    }

    /**
     * True only when the product's download state is IS_AVAILABLE or NO_CONNECTION and the local
     * firmware version is higher than the printer's. A missing local file counts as "0.0.0".
     * Example: local "2.1.0" against printer "2.0.11" compares above 0 and returns true. Equal
     * versions clear the upgrade mark and, in manual mode with a connection, show "firmware is
     * new". Other states return false with no view change.
     */
    private fun isReadyToUpgradeNewFirmware(printerInfo: PrinterInfo): Boolean {
        val hasNoConnect = firmwareDownloadTask.getStateFirmwareDownloadTask(printerInfo.productCode_2) ==
                DownloadFirmwareInfo.DownloadFirmwareInfoState.NO_CONNECTION
        if (firmwareDownloadTask.getStateFirmwareDownloadTask(printerInfo.productCode_2) ==
            DownloadFirmwareInfo.DownloadFirmwareInfoState.IS_AVAILABLE || hasNoConnect
        ) {
            val firmwareInfo = LocalFirmwareProvider.getLocalFirmware(printerInfo.productCode_2)
            val firmwareVersion = firmwareInfo?.firmwareVersion ?: "0.0.0"
            if (FirmwareUtil.compareVersion(firmwareVersion, printerInfo.getFirmWareVersion()) > 0) {
                return true
            }
            view?.isUpgradeFirmware(false)
            if (!autoCheckFirmware && !hasNoConnect) {
                view?.showDeviceFirmwareIsNew()
            }
        }
        return false
    }

    /**
     * Example: a minimum of "2.0.5" against a printer on "2.0.3" compares above 0, so the upgrade
     * is forced. A product with no minimum is never forced.
     */
    private fun isNeedToForceUpgradeFirmware(printerInfo: PrinterInfo): Boolean {
        val productCode = printerInfo.productCode_2
        val minVersion = DefaultFirmwareProvider.getMinFirmwareVersion(productCode) ?: return false
        val currentVersion = printerInfo.getFirmWareVersion()
        return (FirmwareUtil.compareVersion(minVersion, currentVersion) > 0)
    }

    /**
     * Asks the server about the printer's firmware and chooses between downloading, upgrading from
     * a local file, the TMD step or onFirmwareLatest. The view can refuse the whole check. Network
     * errors (NO_CONNECTION, TIMEOUT) fall back to the offline decision in networkNotAvailable.
     * Any other error is treated as up to date.
     */
    fun checkUpgradePrinter(printerInfo: PrinterInfo, forceDownload: Boolean = false) {
        if (view?.rejectCheckUpdateFirmware() == true) return

        // Computed before the request so that every callback below sees the current force
        // decision.
        needToForceUpgrade = isNeedToForceUpgradeFirmware(printerInfo)

        firmwareDownloadTask.checkFirmwareOnServer(printerInfo, completion = {firmwareInfo ->
            firmwareInfoUpgrade = firmwareInfo
            listenerCheckFirmware?.invoke(true)
            /// when check done
            view?.hideLoading()

            val currentFirmwareVersion = LocalFirmwareProvider.getLocalFirmware(printerInfo.productCode_2)?.firmwareVersion
                    ?: "0.0.0"
            val needToUpgradeFirmware = firmwareInfo.firmWareStatus == FirmwareInfo.NEW_VERSION &&
                    FirmwareUtil.compareVersion(currentFirmwareVersion, firmwareInfo.firmwareVersion) >= 0

            if (firmwareInfo.firmWareStatus == FirmwareInfo.NEW_VERSION) {
                // local firmware mean newer than server firmware
                if (needToUpgradeFirmware) {
                    // change state local firmware to available
                    firmwareDownloadTask.changStateFirmwareDownloadTask(
                        firmwareInfo.firmWareProductCode,
                        DownloadFirmwareInfo.DownloadFirmwareInfoState.IS_AVAILABLE
                    )
                }
                // Logged for every server NEW_VERSION answer, whether or not a download follows.
                trackingPrinterRequireFirmwareUpgradeAmplitude()
            }

            /// check current state
            if (
                firmwareInfo.firmWareStatus == FirmwareInfo.NEW_VERSION
                && (firmwareDownloadTask.isQualifiedToDownloadFirmwareOnInternet(firmwareInfo)
                        || (forceDownload && !needToUpgradeFirmware))
            ) {
                // Download path: the server has a new version and the task may fetch it, or the
                // user forced the download while the local copy is not already as new as the
                // server's. Example: local "2.0.11" and server "2.1.0" with forceDownload gives
                // this branch even when the task is not qualified.
                view?.hideSoftKeyboard()
                // Compares the server version with the printer's version, not with the local file.
                // The result also decides the onNotReady and popup branches below.
                needToUpgradeNewFirmware = FirmwareUtil.compareVersion(firmwareInfo.firmwareVersion, printerInfo.getFirmWareVersion()) > 0
                if (needToUpgradeNewFirmware) {
                    view?.isUpgradeFirmware(true)
                }
                // Progress goes to the dialog. onReady repeats the local-file check once the
                // download finishes. onNotReady chooses a dialog from the message and the force
                // and upgrade flags.
                firmwareDownloadTask.startAutoDownloadOnBackground(
                    firmwareInfo = firmwareInfo,
                    progressListener = {
                        showProgressOnDialog(it.toInt())
                    },
                    onReady = {
                        if (isReadyToUpgradeNewFirmware(printerInfo)) {
                            // Declining the offered upgrade continues with the TMD step when the
                            // server reports a new TMD.
                            showUpgradeFirmwareReady(printerInfo) {
                                if (firmwareInfo.tmdStatus == FirmwareInfo.NEW_VERSION) {
                                    upgradeTMD(printerInfo)
                                } else {
                                    view?.onFirmwareLatest()
                                }
                            }
                        } else {
                            if (firmwareInfo.tmdStatus == FirmwareInfo.NEW_VERSION) {
                                upgradeTMD(printerInfo, forceDownload)
                            } else {
                                view?.onFirmwareLatest()
                            }
                        }
                    },
                    onNotReady = { msg ->
                        if (!autoCheckFirmware && msg == "DOWNLOAD_FAILED") {
                            view?.showDownloadFirmwareFailDialog()
                        } else {
                            when {
                                needToForceUpgrade -> view?.showForceUpgradeAvailableDialog(firmwareInfo.firmwareVersion)
                                needToUpgradeNewFirmware -> {
                                    if (firmwareDownloadTask.isNeedToShowPopupMessage) {
                                        view?.showFirmwareAvailableDialog(firmwareInfo.firmwareVersion) {
                                            if (firmwareInfo.tmdStatus == FirmwareInfo.NEW_VERSION) {
                                                upgradeTMD(printerInfo)
                                            } else {
                                                view?.onFirmwareLatest()
                                            }
                                        }
                                    }
                                }
                                else -> {
                                    if (firmwareInfo.tmdStatus == FirmwareInfo.NEW_VERSION) {
                                        upgradeTMD(printerInfo, forceDownload)
                                    } else {
                                        view?.onFirmwareLatest()
                                    }
                                }
                            }
                        }
                    }
                )

                // Shown immediately, without waiting for the download, when the popup flag is on.
                // A forced upgrade takes priority over the optional dialog.
                if (firmwareDownloadTask.isNeedToShowPopupMessage) {
                    if (needToForceUpgrade) {
                        view?.showForceUpgradeAvailableDialog(firmwareInfo.firmwareVersion)
                    } else if (needToUpgradeNewFirmware) {
                        view?.showFirmwareAvailableDialog(firmwareInfo.firmwareVersion) {
                            if (firmwareInfo.tmdStatus == FirmwareInfo.NEW_VERSION) {
                                upgradeTMD(printerInfo)
                            } else {
                                view?.onFirmwareLatest()
                            }
                        }
                    }
                }
            } else {
                // No download is needed or allowed here, so the product is marked IS_AVAILABLE and
                // the local file, if any, is compared with the printer.
                firmwareDownloadTask.changStateFirmwareDownloadTask(
                    printerInfo.productCode_2,
                    DownloadFirmwareInfo.DownloadFirmwareInfoState.IS_AVAILABLE
                )
                if (isReadyToUpgradeNewFirmware(printerInfo)) {
                    showUpgradeFirmwareReady(printerInfo) {
                        if (firmwareInfo.tmdStatus == FirmwareInfo.NEW_VERSION) {
                            upgradeTMD(printerInfo)
                        } else {
                            view?.onFirmwareLatest()
                        }
                    }
                } else {
                    // no need to upgrade - already latest
                    if (firmwareInfo.tmdStatus == FirmwareInfo.NEW_VERSION) {
                        upgradeTMD(printerInfo, forceDownload)
                    } else {
                        view?.hideLoading()
                        view?.onFirmwareLatest()
                    }
                }
            }
        }, errorCallback = {
            listenerCheckFirmware?.invoke(false)
            if (it == CloudAPIError.NO_CONNECTION || it == CloudAPIError.TIMEOUT) {
                // Offline fallback that decides from local firmware and TMD files only.
                networkNotAvailable(printerInfo, forceDownload)
            } else {
                view?.hideLoading()
                view?.onFirmwareLatest()
            }
        })
    }

    /**
     * Runs the TMD update or ends the flow with onFirmwareLatest. The print state is reset to NONE
     * first. A printer scanning a smart sheet stops here with no view callback. Product "0x01"
     * whose firmware version compares equal to "2.0.10" or "2.0.11" skips TMD and goes to
     * onFirmwareLatest. Otherwise the update runs when the shared TMD flag is set or on a manual
     * check, and the flag is cleared only in the success callback.
     */
    private fun upgradeTMD(printerInfo: PrinterInfo, isManualCheck: Boolean = false) {
        mPrinterService.setStatePrint(StatePrinter.NONE)
        val printerQueueFlags = Printer2PrintQueueFlags(printerInfo.printerQueueFlags)
        if (printerQueueFlags.isScanningSmartSheet()) return

        val blockUpgradeTMDVersion = listOf("2.0.10", "2.0.11")
        var isBlock = false
        blockUpgradeTMDVersion.forEach { tmdVersion ->
            if (FirmwareUtil.compareVersion(printerInfo.getFirmWareVersion(), tmdVersion) == 0) {
                isBlock = true
            }
        }

        if (!(printerInfo.productCode_2 == "0x01" && isBlock)) {
            if (firmwareDownloadTask.isNeedToUpgradeTMD || isManualCheck) {
                view?.showLoading()
                view?.hideSoftKeyboard()

                UpdateTmd.getInstance().handleUpdateTmd({
                    setNeedToUpgradeTMD(false)
                    /// upgrade tmd success
                    view?.hideLoading()
                    view?.updateTMDSuccess()
                    view?.onFirmwareLatest()
                }, printerInfo)
                return
            }
        }

        // no need to upgrade TMD
        view?.onFirmwareLatest()
    }

    /**
     * Turns all three shared flags back on, so that the next check may prompt, update TMD and
     * check the print queue again.
     */
    fun resetAllFragToShowPopupFirmware() {
        setNeedToShowPopupMessageUpgrade(true)
        setNeedToUpgradeTMD(true)
        setNeedToCheckImageOnPrintQueue(true)
    }

    /**
     * Offline decision made from local files only: both the firmware and TMD versions are compared
     * with the printer's, and a missing file counts as "0.0.0". Marking the product NO_CONNECTION
     * makes isReadyToUpgradeNewFirmware accept the local file while not showing "firmware is new".
     * It does nothing while an upgrade is running.
     */
    fun networkNotAvailable(printerInfo: PrinterInfo, forceDownload: Boolean = false) {
        needToForceUpgrade = isNeedToForceUpgradeFirmware(printerInfo)

        if (mPrinterService.isUpgrading()) return

        val localFirmware = LocalFirmwareProvider.getLocalFirmware(printerInfo.productCode_2)
        val firmwareVersion = localFirmware?.firmwareVersion ?: "0.0.0"
        val tmdVersion = LocalTmdProvider.getLocalTmd(printerInfo.productCode_2)?.tmdVersion
            ?: "0.0.0"

        val isNeedToUpgradeNewFirmware = FirmwareUtil.compareVersion(firmwareVersion, printerInfo.getFirmWareVersion()) > 0
        val isNeedToUpgradeTMD = FirmwareUtil.compareVersion(tmdVersion, printerInfo.getTMDVersion()) > 0

        firmwareDownloadTask.changStateFirmwareDownloadTask(
            printerInfo.productCode_2,
            DownloadFirmwareInfo.DownloadFirmwareInfoState.NO_CONNECTION
        )
        if (isNeedToUpgradeNewFirmware) {
            // The TMD step runs only if the firmware offer is declined. Accepting leads to
            // upgradeNewFirmware instead.
            showUpgradeFirmwareReady(printerInfo) {
                if (isNeedToUpgradeTMD) {
                    upgradeTMD(printerInfo)
                } else {
                    view?.onFirmwareLatest()
                }
            }
        } else {
            if (isNeedToUpgradeTMD) {
                view?.isUpgradeFirmware(false)
                upgradeTMD(printerInfo, forceDownload)
            } else {
                view?.isUpgradeFirmware(false)
                view?.onFirmwareLatest()
            }
        }
    }

    private fun showProgressOnDialog(percentage: Int) {
        view?.showDownloadProgress(percentage)
    }

    /**
     * Ignored in manual mode, so a download the upgrade screen started keeps running.
     */
    fun cancelDownloadFirmwareBackground() {
        if (autoCheckFirmware)
            firmwareDownloadTask.cancelAllDownload()
    }

    /**
     * Manual download for the current printer. On NO_ERROR the ready check runs, which installs
     * without a dialog while in manual mode. Any other error shows the download-failed dialog.
     * With no current printer nothing happens.
     */
    fun downloadAndUpgradeFirmwareManual() {
        val printer = mPrinterService.getCurrentPrinter()
        printer?.let { printerInfo ->
            firmwareDownloadTask.downloadFirmwareManual(
                printerInfo = printer,
                percentageListener = {
                    showProgressOnDialog(it.toInt())
                },
                complete = { _, error ->
                    if (error == CloudAPIError.NO_ERROR) {
                        showUpgradeFirmwareReady(printerInfo)
                    } else {
                        view?.showDownloadFirmwareFailDialog()
                    }
                }
            )
        }
    }

    /// handleUpgrade
    private fun checkQualifiedBatteryForUpgrade(
        printer: PrinterInfo,
        qualifiedCallback: () -> Unit,
        notQualifiedCb: () -> Unit,
    ) {
        val printerConnector = mPrinterService.getConnection(printer.macAddress)
        printerConnector?.let { connection ->
            view?.showLoading()
            mPrinterService.getPrinterInfo(printerConnector) { printer, _, errorCode ->
                view?.hideLoading()
                printer?.let {
                    val qualifiedBattery = isQualifiedBattery(it.usbStatus, it.batteryLevel) {
                        notQualifiedCb()
                    }
                    if (qualifiedBattery) {
                        qualifiedCallback()
                    }
                } ?: run {
                    view?.onPrinterError(PrinterError.DISCONNECT)
                }
            }
        } ?: run {
            view?.onPrinterError(PrinterError.DISCONNECT)
        }
    }

    /**
     * Returns true only above 80 %, or at 50 to 80 % with usbStatus 1. Examples: 65 % with
     * usbStatus 1 passes. 65 % with any other usbStatus shows the plug-in-charger dialog. 30 %
     * always shows the low-battery dialog, whatever the USB status. Each rejection logs a dialog
     * event and an upgrade-failed event.
     */
    private fun isQualifiedBattery(
        usbStatus: Int, batteryPercentage: Int,
        confirmCb: () -> Unit
    ): Boolean {
        return when {
            batteryPercentage in 50..80 && usbStatus != 1 -> {
                /// show popup recharge battery
                view?.showPlugChargerToUpgradeDialog(confirmCb)
                trackingPrinterFirmwareBatteryAmplitude(EventNameFirebase.DISPLAYED_FIRMWARE_CHARGE_BATTERY_TO_UPGRADE_DIALOG)
                trackingPrinterFirmwareUpgradeFailedAmplitude(PrinterError.BATTERY_LOW)
                false
            }
            batteryPercentage < 50 -> {
                /// show popup battery too low
                view?.showUpgradeInLowBatteryDialog(confirmCb)
                trackingPrinterFirmwareBatteryAmplitude(EventNameFirebase.DISPLAYED_FIRMWARE_LOW_BATTERY_TO_UPGRADE_DIALOG)
                trackingPrinterFirmwareUpgradeFailedAmplitude(PrinterError.BATTERY_TOO_LOW)
                false
            }
            else -> {
                true
            }
        }
    }

    /**
     * Upgrade path for printers other than Pluto II. Errors and success are reported through the
     * listener, not through a return value.
     */
    private fun upgradeFirmware(printer: PrinterInfo, firmwareData: ByteArray) {
        mPrinterService.upgradeFirmware(
            UpdatePrinterType.FIRMWARE,
            printer,
            firmwareData,
            true,
            object : PrinterUpgradeFirmware.ProgressChangedListener {
                override fun onStartUpgrade() {
                    view?.showUpgradeProgressDialog(isPrinterII = false)
                }

                override fun onProgressing(percentage: Int, dataSend: Int, sizeFile: Int) {
                    view?.updateUpgradeProgressDialog(percentage, "${dataSend}KB / ${sizeFile}KB")
                }

                // Handler() binds to the calling thread's Looper. The state goes back to NONE 3 s
                // after the error, and the error dialogs are shown right away.
                override fun onError(error: PrinterError) {
                    // wait 3s to set state Print none
                    val handler = Handler()
                    handler.postDelayed({
                        mPrinterService.setStatePrint(StatePrinter.NONE)
                    }, TIME_WAIT_DELAY)

                    when (error) {
                        PrinterError.BUSY, PrinterError.OPEN_COVER, PrinterError.PAPER_JAM -> {
                            view?.onPrinterError(error)
                        }
                        PrinterError.DISCONNECT -> {
                            // A disconnect is shown only while the service still reports an
                            // upgrade in progress.
                            if (mPrinterService.isUpgrading()) {
                                view?.showDeviceDisconnect()
                            }
                        }
                        else -> {
                            view?.showUpgradeFirmwareFailDialog()
                        }
                    }
                    view?.hideUpgradeFirmwareDialog()
                    trackingPrinterFirmwareUpgradeFailedAmplitude(error)
                }

                // Tracking runs before the current printer is cleared, because the event reads the
                // model and ID from the current printer. The connecting info is then removed and
                // the current printer is set to null.
                override fun onUpgradedSuccessfully() {
                    val printerService = PrinterService.getInstance()
                    val currentPrinter = printerService.getCurrentPrinter()
                    currentPrinter?.let {
                        trackingPrinterFirmwareUpgradeSuccessAmplitude()
                        printerService.removePrinterConnectingInfo(it.macAddress)
                        printerService.setCurrentPrinter(null)
                    }
                    view?.isUpgradeFirmware(false)
                    view?.showUpgradeSuccessfullyDialog(isPrinterII = false)
                    // Fresh printer info is requested over the stored connection, and the
                    // disconnect message is shown if the printer reports DISCONNECT.
                    val connection = mPrinterService.getConnection(printer.macAddress)

                    /// Check the connection status again.
                    connection?.let {
                        mPrinterService.getPrinterInfo(it) { _, _, errorCode ->
                            if (errorCode == PrinterError.DISCONNECT) {
                                view?.showDeviceDisconnect()
                            }
                        }
                    }
                }
            }
        )
    }

    fun setPrinterStateNone() {
        mPrinterService.setStatePrint(StatePrinter.NONE)
    }

    /**
     * UN_KNOW_MODEL is used when no printer is current.
     */
    private fun getModelPrinterParam(): Model {
        return PrinterService.getInstance().getCurrentPrinter()?.getModelPrinterParam()
            ?: Model.UN_KNOW_MODEL
    }

    /**
     * The list is empty when no printer is current. NEWEST_VERSION is added only after a server
     * check has stored firmwareInfoUpgrade.
     */
    private fun getParamsTrackingFirmwareUpdate(): ArrayList<Pair<String, Any?>> {
        val list = arrayListOf<Pair<String, Any?>>()
        PrinterService.getInstance().getCurrentPrinter()?.let { printerInfo ->
            list.add(Pair(EventParamFirebase.MODEL.value, getModelPrinterParam().value))
            list.add(Pair(EventParamFirebase.PRINTER_ID.value, printerInfo.getPrinterIDParam()))
            if (firmwareInfoUpgrade != null) list.add(Pair(EventParamFirebase.NEWEST_VERSION.value, firmwareInfoUpgrade!!.firmwareVersion))
            list.add(Pair(EventParamFirebase.CURRENT_VERSION.value, printerInfo.getFirmWareVersion()))
        }
        return list
    }

    private fun trackingPrinterRequireFirmwareUpgradeAmplitude() {
        firebaseTrackingManager.logAppEvent(
            eventNameFirebase = EventNameFirebase.PRINTER_REQUIRE_FIRMWARE_UPGRADE,
            params = getParamsTrackingFirmwareUpdate()
        )
    }

    private fun trackingPrinterFirmwareUpgradeSuccessAmplitude() {
        val list = arrayListOf<Pair<String, Any?>>()
        PrinterService.getInstance().getCurrentPrinter()?.let { printerInfo ->
            list.add(Pair(EventParamFirebase.MODEL.value, getModelPrinterParam().value))
            list.add(Pair(EventParamFirebase.PRINTER_ID.value, printerInfo.getPrinterIDParam()))
        }
        firebaseTrackingManager.logAppEvent(
            eventNameFirebase = EventNameFirebase.PRINTER_REQUIRE_FIRMWARE_UPGRADE_SUCCESS,
            params = list
        )

    }

    /**
     * ERROR is added even with no current printer. The numeric code is mapped back through
     * getPrinterError to get its name.
     */
    private fun trackingPrinterFirmwareUpgradeFailedAmplitude(errorPrinter: PrinterError) {
        val list = arrayListOf<Pair<String, Any?>>()
        PrinterService.getInstance().getCurrentPrinter()?.let { printerInfo ->
            list.add(Pair(EventParamFirebase.MODEL.value, getModelPrinterParam().value))
            list.add(Pair(EventParamFirebase.PRINTER_ID.value, printerInfo.getPrinterIDParam()))
        }
        list.add(Pair(EventParamFirebase.ERROR.value, errorPrinter.code.getPrinterError().nameError))
        firebaseTrackingManager.logAppEvent(
            eventNameFirebase = EventNameFirebase.PRINTER_REQUIRE_FIRMWARE_UPGRADE_FAIL,
            params = list
        )

    }

    private fun trackingPrinterFirmwareBatteryAmplitude(eventName: EventNameFirebase) {
        val list = arrayListOf<Pair<String, Any?>>()
        PrinterService.getInstance().getCurrentPrinter()?.let { printerInfo ->
            list.add(Pair(EventParamFirebase.MODEL.value, getModelPrinterParam().value))
            list.add(Pair(EventParamFirebase.PRINTER_ID.value, printerInfo.getPrinterIDParam()))
        }
        firebaseTrackingManager.logAppEvent(
            eventNameFirebase = eventName,
            params = list
        )
    }

    /**
     * Pluto II upgrade, started from the queue timer's thread once the queue is empty. It has a
     * Pluto II set of specific errors, a data-acknowledge callback, and no connection re-check
     * after success.
     */
    internal fun upgradeFirmwarePrinter2(printer: PrinterInfo, firmwareData: ByteArray) {
        mPrinterService.upgradeFirmwarePrinter2(
            currentStep = Printer2UpgradeFirmwareTask.UpdatePrinter2Type.FIRMWARE,
            printerInfo = printer,
            data = firmwareData,
            progressChangedListener = object :
                Printer2UpgradeFirmwareTask.Printer2ProgressChangedListener {
                override fun onPrinter2StartUpgrade() {
                    view?.showUpgradeProgressDialog(isPrinterII = true)
                }

                override fun onPrinter2Progressing(percentage: Int, dataSend: Int, sizeFile: Int) {
                    view?.updateUpgradeProgressDialog(percentage, "${dataSend}KB / ${sizeFile}KB")
                }

                // Same 3 s delayed reset to NONE as the other upgrade path. It uses a Handler on
                // the calling thread's Looper.
                override fun onPrinter2Error(error: PrinterError) {
                    // wait 3s to set state Print none
                    val handler = Handler()
                    handler.postDelayed({
                        mPrinterService.setStatePrint(
                            StatePrinter.NONE
                        )
                    }, TIME_WAIT_DELAY)
                    when (error) {
                        PrinterError.DISCONNECT -> {
                            if (mPrinterService.isUpgrading()) {
                                view?.showDeviceDisconnect()
                            }
                        }
                        PrinterError.PRINTER_II_BUSY, PrinterError.PRINTER_II_PRINT_OPEN_COVER, PrinterError.PRINTER_II_OPEN_COVER -> {
                            view?.onPrinterError(error)
                        }
                        else -> {
                            view?.showUpgradeFirmwareFailDialog()
                        }
                    }
                    view?.hideUpgradeFirmwareDialog()

                    trackingPrinterFirmwareUpgradeFailedAmplitude(error)
                }

                // Tracking runs before the current printer is cleared, so the event still has the
                // model and ID.
                override fun onPrinter2UpgradedSuccessfully() {
                    val printerService = PrinterService.getInstance()
                    val currentPrinter = printerService.getCurrentPrinter()
                    currentPrinter?.let {
                        trackingPrinterFirmwareUpgradeSuccessAmplitude()
                        printerService.removePrinterConnectingInfo(it.macAddress)
                        printerService.setCurrentPrinter(null)
                    }
                    view?.isUpgradeFirmware(false)
                    view?.showUpgradeSuccessfullyDialog(isPrinterII = true)

                }

                override fun onPrinter2DataReceiveAck() {
                    view?.showPrinterIIReceiveDataStatus()
                }
            })
    }

    /**
     * Polls printer info about every 2 s on the main Looper. Each reply counts down and
     * re-schedules the next poll. On the reply that brings the count to 0, the callback gets
     * whether any poll saw scanning, and the pending extra poll is removed. Example with the count
     * at 2: poll one leaves 1 and re-posts; poll two leaves 0, re-posts, reports, removes that
     * post and resets the count to 2.
     */
    private fun checkScanSmartSheet(connection: ISPPConnection?, callback: (isScanning: Boolean) -> Unit) {
        handleCheckScanSmartSheet = Handler(Looper.getMainLooper())
        handleCheckScanSmartSheet?.postDelayed({
            connection?.let {
                mPrinterService.getPrinterInfo(it) { info, _, _ ->
                    countDownCheckScanSmartSheet--
                    info?.let {
                        val scanSmartSheet = Printer2PrintQueueFlags(it.printerQueueFlags)
                        if (scanSmartSheet.isScanningSmartSheet()) {
                            isScanSmartSheet = true
                        }
                        // The call is repeated before the count check, so the handler field
                        // already holds the newly posted poll when it is removed below.
                        checkScanSmartSheet(connection, callback)
                        if (countDownCheckScanSmartSheet == 0) {
                            callback(isScanSmartSheet)
                            isScanSmartSheet = false
                            // Each recursive call puts a new Handler in the field, so removing its
                            // callbacks cancels only the latest pending poll.
                            handleCheckScanSmartSheet?.removeCallbacksAndMessages(null)
                            countDownCheckScanSmartSheet = COUNT_CHECK_SCAN_SMART_SHEET
                        }
                    }
                }
            }
        }, 2000)
    }
}
