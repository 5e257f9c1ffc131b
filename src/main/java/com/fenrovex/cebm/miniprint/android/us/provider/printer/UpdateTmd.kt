/*
 * Runs a printer's TMD update as one session at a time. handleUpdateTmd records the printer and
 * callback. checkUpgradePrinter then decides whether a TMD file is needed and where to get it,
 * downloadTmd fetches a newer one into local storage, and switchUpgradeTmdWithDevice sends its
 * bytes by the path for the printer kind. When no update is needed, a step fails with any error
 * but BUSY, or the transfer completes, the session ends in finishUpgradeFirmware, which clears the
 * mIsUpgrading gate and fires the stored callbacks. Analytics events are logged through
 * FirebaseTrackingManager along the way.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.printer

import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.firmware.DefaultFirmwareProvider
import com.fenrovex.cebm.miniprint.android.us.firmware.LocalTmdInfo
import com.fenrovex.cebm.miniprint.android.us.firmware.LocalTmdProvider
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.StatePrinter
import com.fenrovex.cebm.miniprint.android.us.printer.model.FirmwareInfo
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.model.getPrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.task.CheckFirmwareTask
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrinterUpgradeTmd
import com.fenrovex.cebm.miniprint.android.us.printer.task.printer2.Printer2UpgradeFirmwareTask
import com.fenrovex.cebm.miniprint.android.us.printer.utils.PrinterUtils
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.FileDownloader
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkUtils
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.Model

import java.io.File
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

class UpdateTmd {
    companion object {
        /**
         * Polling period in milliseconds of the timer in switchUpgradeTmdWithDevice that waits for
         * the connection's task queue to empty.
         */
        const val TIME_DELAY_CHECK_STATE_QUEUE_TASK = 100L
        const val TIME_START_COUNT_DOWN = 10000 * 2L
        const val INTERVAL_TIME = 1000L

        private var mInstance: UpdateTmd? = null

        /**
         * Returns one shared instance, created on the first call, so the session flags and
         * callbacks are common to every caller.
         */
        fun getInstance(): UpdateTmd {
            if (mInstance == null) {
                mInstance = UpdateTmd()
            }
            return mInstance!!
        }
    }

    /**
     * Set when bytes are handed to the printer service, and cleared by finishUpgradeFirmware only
     * while printerInfo is set; it is read only by that method's log line.
     */
    private var mIsUpgradeTmd = false
    /**
     * Gate for handleUpdateTmd: while true, new requests are ignored along with their callbacks.
     * Every finishUpgradeFirmware call clears it first.
     */
    private var mIsUpgrading = false

    /**
     * Caller's callback for the running session; finishUpgradeFirmware invokes it whenever a
     * session ends, on failure as well as success, then drops it.
     */
    private var mOnUpdateSuccess: (() -> Unit)? = null
    /**
     * Non-null marks an open session; finishUpgradeFirmware runs and clears mOnUpdateSuccess only
     * while this is set.
     */
    private var printerInfo: PrinterInfo? = null
    /**
     * Registered through handleResetConnectionSuccess, apart from any session; it is invoked at
     * most once and then cleared, either by finishUpgradeFirmware or by the Printer2
     * resetConnectSuccess callback.
     */
    private var readyPrintListener: (() -> Unit)? = null

    private val firebaseTrackingManager: FirebaseTrackingManager by lazy { FirebaseTrackingManager.getInstance() }
    /**
     * Sends TMD bytes through PrinterService.upgradeTmd for printers that do not take the Printer2
     * path. Success finishes with the default flag, so readyPrintListener fires at once instead of
     * waiting for a reconnect.
     */
    private fun upgradeTMD(printerInfo: PrinterInfo, data: ByteArray) {
        mIsUpgradeTmd = true
        PrinterService.getInstance()
            .upgradeTmd(printerInfo, data, object : PrinterUpgradeTmd.ProgressChangedListener {
                override fun onStartUpgrade() {
                    DebugLog.d("onStartUpgrade")
                }

                override fun onProgressing(percentage: Int) {
                    DebugLog.d("onProgressing $percentage")
                }

                override fun onError(error: PrinterError) {
                    // A BUSY error leaves the session open, so mIsUpgrading stays true and later
                    // handleUpdateTmd calls are still ignored. Every error, BUSY included, is
                    // still reported to analytics.
                    if (error != PrinterError.BUSY) {
                        finishUpgradeFirmware()
                    }
                    DebugLog.d(error.toString())

                    trackingPrinterTMDUpgradeFailAmplitude(error)

                }

                override fun onUpgradedSuccessfully() {
                    DebugLog.d("Upgrade succesful")
                    finishUpgradeFirmware()
                    trackingPrinterTMDUpgradeSuccessAmplitude()
                }

            })
    }

    /**
     * Only stores the listener. It runs after the next session ends or after the Printer2
     * connection is reset, and a later call replaces an earlier listener that has not fired.
     */
    fun handleResetConnectionSuccess(onReadyPrintListener: () -> Unit) {
        this.readyPrintListener = onReadyPrintListener
    }

    /**
     * Starts a session unless one is running; a call made during a session is dropped and its
     * onUpdateSuccess is never invoked. The fields are set before checkUpgradePrinter because any
     * branch of it may reach finishUpgradeFirmware, which needs printerInfo to fire the callback.
     */
    fun handleUpdateTmd(onUpdateSuccess: () -> Unit, printerInfo: PrinterInfo) {
        if (!mIsUpgrading) {
            this.printerInfo = printerInfo
            mIsUpgrading = true
            mOnUpdateSuccess = onUpdateSuccess
            checkUpgradePrinter(printerInfo)
        }
    }

    /**
     * The printer qualifies only when DefaultFirmwareProvider knows a minimum firmware for its
     * product code and PrinterUtils rates the printer's firmware as >= 0 against it. An unknown
     * product code returns false.
     */
    private fun canUpgradeTMD(printerInfo: PrinterInfo): Boolean {
        val minVersion =
            DefaultFirmwareProvider.getMinFirmwareVersion(printerInfo.productCode_2)
                ?: return false
        return PrinterUtils.compareVersionString(
            printerInfo.getFirmWareVersion(),
            minVersion
        ) >= 0
    }

    /**
     * Chooses the TMD source. Online, the server's answer decides whether a new version exists; a
     * cached local file is reused if it is not older than the server version, otherwise the file
     * is downloaded first. Offline, the cached file is sent only when the printer's TMD is older
     * than it.
     */
    private fun checkUpgradePrinter(printerInfo: PrinterInfo) {
        val canUpgradeTmd = canUpgradeTMD(printerInfo)
        DebugLog.d("checkUpgradePrinter canUpgradeTmd[$canUpgradeTmd]")
        if (canUpgradeTmd) {
            if (NetworkUtils.isNetworkAvailable()) {
                CheckFirmwareTask(
                    firmwareVersion = printerInfo.getFirmWareVersion(),
                    tmdVersion = printerInfo.getTMDVersion(),
                    productCode = printerInfo.productCode_2,
                    completion = {
                        DebugLog.d(it.tmdStatus.toString())
                        val localTmd =
                            LocalTmdProvider.getLocalTmd(printerInfo.productCode_2)
                        val localTmdVersion = localTmd?.tmdVersion ?: "0.0.0"
                        if (it.tmdStatus == FirmwareInfo.NEW_VERSION) {
                            // compareVersionString returns 0 when the local version equals or is
                            // newer than the server's, e.g. local 1.3.0 vs server 1.3.0 gives 0
                            // and the cached file is sent. With no cached file the version
                            // defaults to 0.0.0, which compares as older than any server version
                            // with a positive segment and so leads to a download.
                            if (compareVersionString(localTmdVersion, it.tmdTmdVersion) == 0) {
                                if (localTmd != null) {
                                    switchUpgradeTmdWithDevice(printerInfo, localTmd)
                                } else {
                                    finishUpgradeFirmware()
                                }
                            } else {
                                // The downloaded file is registered with LocalTmdProvider under
                                // the server's product code and version, then read back, so the
                                // path passed on comes from the provider rather than from the
                                // download.
                                downloadTmd(it) { filename ->
                                    LocalTmdProvider.saveLocalTmd(
                                        it.tmdProductCode,
                                        filename = filename,
                                        tmdVersion = it.tmdTmdVersion
                                    )
                                    val tmd = LocalTmdProvider.getLocalTmd(
                                        it.tmdProductCode
                                    )
                                    if (tmd != null) {
                                        switchUpgradeTmdWithDevice(printerInfo, tmd)
                                        trackingPrinterRequireTmdUpgradeAmplitude(tmd.tmdVersion)
                                    } else {
                                        finishUpgradeFirmware()
                                    }
                                }
                            }
                        } else {
                            DebugLog.d("Have no new version")
                            finishUpgradeFirmware()
                        }
                    }, errorCallback = {
                        DebugLog.d("Update firmware fail")
                        finishUpgradeFirmware()
                    }).request(false)
            } else {
                val localTmd = LocalTmdProvider.getLocalTmd(printerInfo.productCode_2)
                val localTmdVersion = localTmd?.tmdVersion ?: "0.0.0"
                DebugLog.d("Local tmd version $localTmdVersion")
                //Nếu local lớn hơn printer --> Upgrade
                if (compareVersionString(printerInfo.getTMDVersion(), localTmdVersion) == 1) {
                    if (localTmd != null) {
                        DebugLog.d("Path -> ${localTmd.path()}")
                        switchUpgradeTmdWithDevice(printerInfo, localTmd)
                    } else {
                        DebugLog.d("Have no path")
                        finishUpgradeFirmware()
                    }
                } else {
                    DebugLog.d("Have no new version")
                    finishUpgradeFirmware()
                }
            }
        } else {
            DebugLog.d("Not upgrade tmd - device not support")
            finishUpgradeFirmware()
        }
    }

    /**
     *  check version is the latest then return 0
     *  check version is the oldest then return 1
     *  */
    private fun compareVersionString(currentVersion: String, newVersion: String): Int {
        val curVersionArr = currentVersion.split(".")
        val newVersionArr = newVersion.split(".")
        // Only the first min(size) segments are compared, so extra trailing segments are ignored:
        // 1.2 vs 1.2.5 returns 0. The first differing segment decides the result, and 0 also
        // covers equal versions.
        val min = minOf(curVersionArr.size, newVersionArr.size)
        for (index in 0 until min) {
            when {
                compareNumberString(curVersionArr[index], newVersionArr[index]) == 1 -> {
                    return 0
                }
                compareNumberString(curVersionArr[index], newVersionArr[index]) == -1 -> {
                    return 1
                }
                else -> {

                }
            }
        }
        return 0
    }

    /**
     * Compares one segment as a number, so 010 equals 10 and 9 < 10. A segment that is not an
     * integer, such as 1a, makes toInt throw NumberFormatException.
     */
    private fun compareNumberString(number1: String, number2: String): Int {
        return if (number1.toInt() > number2.toInt()) {
            1
        } else if (number1.toInt() < number2.toInt()) {
            -1
        } else {
            0
        }
    }

    /**
     * Downloads to a temporary path, copies the file over any file of the same name at the TMD
     * storage path, deletes the temporary file and passes the bare file name to complete. Either a
     * missing download or a failed copy ends the session without calling complete.
     */
    private fun downloadTmd(firmwareInfo: FirmwareInfo, complete: (String) -> Unit) {
        DebugLog.d(firmwareInfo.tmdProductCode.toString())
        val fileName = LocalTmdProvider.getFilename(firmwareInfo.tmdProductCode)
        val downloadPath =
            ILocalFileManager.tmdDownloadPath + fileName
        FileDownloader.getInstance().downloadFile(
            firmwareInfo.tmdDownloadUrl, downloadPath,
            completion = {
                val replaceTmfwFile =
                    ILocalFileManager.tmd2LocalPath + fileName
                val targetFile = File(replaceTmfwFile)
                val tmd = File(downloadPath)
                if (!tmd.exists() || tmd.copyTo(targetFile, true).exists().not()) {
                    DebugLog.d("Replace TMD fail")
                    finishUpgradeFirmware()
                } else {
                    // The temporary file is removed only after a successful copy; on failure it
                    // stays at downloadPath.
                    FileUtils.deleteFile(downloadPath)
                    complete(fileName)
                }
            },
            errorCallback = {
                DebugLog.d("Download TMD fail")
                finishUpgradeFirmware()
            }
        )
    }

    /**
     * Ends the session. haveUpdateSuccess is true only from the Printer2 success callback, and it
     * skips readyPrintListener, which then waits for resetConnectSuccess after the printer
     * reconnects.
     */
    private fun finishUpgradeFirmware(haveUpdateSuccess: Boolean = false) {
        DebugLog.d("Finish upgrade PrinterInfo[$printerInfo], mIsUpgradeTmd[$mIsUpgradeTmd]")
        mIsUpgrading = false
        if (this.printerInfo != null) {
            mOnUpdateSuccess?.let { it() }
            mOnUpdateSuccess = null
            mIsUpgradeTmd = false
            printerInfo = null
        }
        if (!haveUpdateSuccess) {
            readyPrintListener?.let { it() }
            readyPrintListener = null
        }
    }

    /**
     * Reports the session gate, which stays true through a BUSY error.
     */
    fun isUpgrading(): Boolean {
        return mIsUpgrading
    }

    /**
     * True while the current printer's connection is being reset (the printer restarts, as after
     * an upgrade).
     */
    val isRestartConnection: Boolean
        get() = PrinterService.getInstance().getCurrentConnection()?.isResetConnection() ?: false

    /**
     * Logged after a downloaded TMD is handed on for sending, with the new version and the
     * printer's current TMD version.
     */
    private fun trackingPrinterRequireTmdUpgradeAmplitude(tmdVersion: String) {
        firebaseTrackingManager.logAppEvent(
            EventNameFirebase.PRINTER_REQUIRE_TMD_UPGRADE,
            getParamsTrackingTMDUpdate(tmdVersion)
        )
    }

    /**
     * Reads the printer from PrinterService rather than the session field. With no current
     * printer, the event is logged with an empty list.
     */
    private fun getParamsTrackingTMDUpdate(tmdVersion: String): ArrayList<Pair<String, Any>> {
        val params = ArrayList<Pair<String, Any>>()
        val printerInfo = PrinterService.getInstance().getCurrentPrinter()
        if (printerInfo != null) {
            params.add(Pair(EventParamFirebase.MODEL.value, getModelPrinterParam().value))
            params.add(Pair(EventParamFirebase.PRINTER_ID.value, printerInfo.getPrinterIDParam()))
            params.add(Pair(EventParamFirebase.NEWEST_VERSION.value, tmdVersion))
            params.add(Pair(EventParamFirebase.CURRENT_VERSION.value, printerInfo.getTMDVersion()))
        }
        return params
    }

    /**
     * Falls back to Model.UN_KNOW_MODEL when no printer is current.
     */
    private fun getModelPrinterParam(): Model {
        val printerInfo = PrinterService.getInstance().getCurrentPrinter()
        return printerInfo?.getModelPrinterParam() ?: Model.UN_KNOW_MODEL
    }


    /**
     * Model and printer ID are added only when a current printer is found; the event is logged
     * either way.
     */
    private fun trackingPrinterTMDUpgradeSuccessAmplitude() {
        val params = ArrayList<Pair<String, Any>>()
        val printerInfo = PrinterService().getCurrentPrinter()
        if (printerInfo != null) {
            params.add(Pair(EventParamFirebase.MODEL.value, getModelPrinterParam().value))
            params.add(Pair(EventParamFirebase.PRINTER_ID.value, printerInfo.getPrinterIDParam()))
        }
        firebaseTrackingManager.logAppEvent(
            EventNameFirebase.PRINTER_REQUIRE_TMD_UPGRADE_SUCCESS,
            params
        )
    }

    /**
     * Unlike the other params, the error name is always added. It is resolved from the error's
     * code through getPrinterError.
     */
    private fun trackingPrinterTMDUpgradeFailAmplitude(errorPrinter: PrinterError) {
        val params = ArrayList<Pair<String, Any>>()
        val printerInfo = PrinterService().getCurrentPrinter()
        if (printerInfo != null) {
            params.add(Pair(EventParamFirebase.MODEL.value, getModelPrinterParam().value))
            params.add(Pair(EventParamFirebase.PRINTER_ID.value, printerInfo.getPrinterIDParam()))
        }
        params.add(
            Pair(
                EventParamFirebase.ERROR.value,
                errorPrinter.code.getPrinterError().nameError
            )
        )
        firebaseTrackingManager.logAppEvent(
            EventNameFirebase.PRINTER_REQUIRE_TMD_UPGRADE_FAIL,
            params
        )
    }


    /**
     * Holds the single polling timer for the Printer2 path; a new session cancels any earlier
     * timer before creating its own.
     */
    var checkTaskQueueTimer: Timer? = null
    /**
     * Printer2 transfer of the TMD bytes. Errors reset the print state to NONE, undoing the UPDATE
     * state set in switchUpgradeTmdWithDevice. Success finishes with true, and resetConnectSuccess
     * later fires readyPrintListener once.
     */
    internal fun upgradeTMDPrinterII(printerInfo: PrinterInfo, data: ByteArray) {
        mIsUpgradeTmd = true
        PrinterService.getInstance()
            .upgradeFirmwarePrinter2(
                Printer2UpgradeFirmwareTask.UpdatePrinter2Type.TMD,
                printerInfo,
                data,
                object : Printer2UpgradeFirmwareTask.Printer2ProgressChangedListener {
                    override fun onPrinter2StartUpgrade() {
                        DebugLog.d("IVY2 upgradeTMD onStartUpgrade")
                    }

                    override fun onPrinter2Progressing(
                        percentage: Int,
                        dataSend: Int,
                        sizeFile: Int
                    ) {
                        DebugLog.d("IVY2 upgradeTMD onProgressing $percentage")
                    }

                    override fun onPrinter2Error(error: PrinterError) {
                        PrinterService.getInstance().setStatePrint(StatePrinter.NONE)
                        if (error != PrinterError.BUSY) {
                            finishUpgradeFirmware()
                        }
                        DebugLog.d(error.toString())
                        trackingPrinterTMDUpgradeFailAmplitude(error)

                    }

                    override fun onPrinter2UpgradedSuccessfully() {
                        DebugLog.d("IVY2 Upgrade tmd successful")
                        finishUpgradeFirmware(true)
                        trackingPrinterTMDUpgradeSuccessAmplitude()
                    }

                    // Runs once the connection is re-established after the upgrade; on the
                    // Printer2 success path this is where readyPrintListener fires.
                    override fun resetConnectSuccess() {
                        readyPrintListener?.let { it() }
                        readyPrintListener = null
                    }
                })
    }

    /**
     * Sends the file at the TMD's path. For Pluto II printers the service is put in the UPDATE
     * state and pending tasks are cleared. A timer then polls every 100 ms, starting at once,
     * until the task queue reports none, and the transfer starts on the timer thread. An update
     * already in progress, or no connection for the printer's MAC address, ends the session
     * instead. Other printers get the bytes at once.
     */
    private fun switchUpgradeTmdWithDevice(printerInfo: PrinterInfo, tmd: LocalTmdInfo) {
        val path = tmd.path()
        if (printerInfo.isPlutoII()) {
            val printerService = PrinterService.getInstance()
            if (printerService.isStatePrintUpdate()) {
                finishUpgradeFirmware()
                return
            }
            printerService.setStatePrint(StatePrinter.UPDATE)
            val connection = printerService.getConnection(printerInfo.macAddress)
            if (connection == null) {
                printerService.setStatePrint(StatePrinter.NONE)
                finishUpgradeFirmware()
                return
            }
            connection.clearTask()
            checkTaskQueueTimer?.cancel()
            checkTaskQueueTimer = Timer()
            // Wait until the connection's task queue is empty before starting the upgrade
            checkTaskQueueTimer?.schedule(object : TimerTask() {
                override fun run() {
                    if (connection?.isTaskQueueNone() == true) {
                        checkTaskQueueTimer?.cancel()
                        // readBytes loads the whole file into memory on the timer thread and
                        // throws if the file is missing.
                        upgradeTMDPrinterII(printerInfo, File(path).readBytes())
                    }
                }
            }, 0, TIME_DELAY_CHECK_STATE_QUEUE_TASK)
        } else {
            upgradeTMD(printerInfo, File(path).readBytes())
        }
    }
}
