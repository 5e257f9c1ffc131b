/*
 * Keeps one download entry per printer product code, checks the server for newer firmware,
 * downloads it, verifies its MD5 checksum and moves the file into local firmware storage. Entries
 * in listDownloadTask are created from locally stored firmware info when a server check starts.
 * upgradeDownloadInfo then fills them with the server's URL, checksum and size before any
 * download. Every state change goes through sendStateToForeground to the single listener
 * registered for one product code. Automatic downloads need Wi-Fi and get one delayed retry when
 * isOnBackgroundTask is set, while manual downloads report straight to their caller; a separate
 * pair tracks, for one printer, whether an upgrade notice applies.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.firmware.LocalFirmwareInfo
import com.fenrovex.cebm.miniprint.android.us.firmware.LocalFirmwareProvider
import com.fenrovex.cebm.miniprint.android.us.printer.model.DownloadFirmwareInfo
import com.fenrovex.cebm.miniprint.android.us.printer.model.FirmwareInfo
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.FileDownloader
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkStateUtil
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import java.io.File
import java.util.Timer
import java.util.TimerTask

/**
 * Obtained only through getInstance, so the whole app shares one map of download entries and one
 * state listener.
 */
class FirmwareDownloadTask private constructor() {
    /**
     * Only state changes for this product code reach onDownloadStateChange;
     * clearListenerStateChange resets it.
     */
    private var targetProduct: String = ""
    private var onDownloadStateChange: ((DownloadFirmwareInfo.DownloadFirmwareInfoState) -> Unit)? =
        null
    private val userDataDefaults: UserDataDefaults = UserDataDefaults.getInstance()

    var isNeedToShowPopupMessage: Boolean = false
    var isNeedToCheckPrintQueue: Boolean = false
    var isNeedToUpgradeTMD: Boolean = false

    /**
     * Decides what happens after a failed automatic download: true schedules one delayed retry,
     * false marks the entry for manual download at once.
     */
    var isOnBackgroundTask: Boolean = true

    /**
     * Read back only for the same printer; asking about any other printer resets it.
     */
    private var firmwareNotificationStatus = Pair("", false) //MacAddress & status
    /**
     * Holds one listener at a time; a later call replaces both the product code and the listener.
     */
    fun setListenerDownloadStateChange(
        productCode: String,
        listener: (DownloadFirmwareInfo.DownloadFirmwareInfoState) -> Unit
    ) {
        targetProduct = productCode
        onDownloadStateChange = listener
    }

    fun clearListenerStateChange() {
        targetProduct = ""
        onDownloadStateChange = null
    }

    /**
     * True when no entry exists or its state is anything but IS_AVAILABLE or ON_DOWNLOADING, so
     * firmware that is already downloaded or in progress is not fetched again.
     */
    fun isQualifiedToDownloadFirmwareOnInternet(firmwareInfo: FirmwareInfo): Boolean {
        val downloadTaskObject =
            listDownloadTask[firmwareInfo.firmWareProductCode] ?: return true

        return when (downloadTaskObject.state) {
            DownloadFirmwareInfo.DownloadFirmwareInfoState.IS_AVAILABLE,
            DownloadFirmwareInfo.DownloadFirmwareInfoState.ON_DOWNLOADING -> false
            else -> true
        }
    }

    /**
     * Adds an entry only when LocalFirmwareProvider returns local info for the code; otherwise the
     * map stays unchanged and callers that look the entry up afterwards do nothing.
     */
    private fun createNewTask(productCode: String) {
        LocalFirmwareProvider.getLocalFirmware(productCode)?.let {
            listDownloadTask[productCode] = DownloadFirmwareInfo(firmwareInfo = it)
        }
    }

    /**
     * Keyed by product code; most public methods find their entry here and return early when it is
     * missing.
     */
    private val listDownloadTask = hashMapOf<String, DownloadFirmwareInfo>()
    /**
     * Uses the connected printer's firmware and TMD versions; if no entry could be created, the
     * request is never sent and neither callback runs.
     */
    fun checkFirmwareOnServer(
        printerInfo: PrinterInfo,
        completion: (FirmwareInfo) -> Unit,
        errorCallback: (CloudAPIError) -> Unit
    ) {
        //create a download task entry if none exists yet
        if (!listDownloadTask.containsKey(printerInfo.productCode_2)) {
            createNewTask(printerInfo.productCode_2)
        }
        listDownloadTask[printerInfo.productCode_2]?.let {
            // Moves to CHECKING only from other states, so a finished or running download keeps
            // its state while the server check still goes out.
            if (it.state != DownloadFirmwareInfo.DownloadFirmwareInfoState.IS_AVAILABLE &&
                it.state != DownloadFirmwareInfo.DownloadFirmwareInfoState.ON_DOWNLOADING
            ) {
                it.state = DownloadFirmwareInfo.DownloadFirmwareInfoState.CHECKING
                sendStateToForeground(printerInfo.productCode_2, it.state)
            }
            // Called with its default argument, unlike the LocalFirmwareInfo overload, which
            // passes false.
            CheckFirmwareTask(
                printerInfo.getFirmWareVersion(),
                printerInfo.getTMDVersion(),
                printerInfo.productCode_2,
                completion,
                errorCallback
            ).request()
        }
    }

    /**
     * Same flow as the printer overload, but the versions come from stored local firmware info.
     */
    fun checkFirmwareOnServer(
        localFirmwareInfo: LocalFirmwareInfo,
        completion: (FirmwareInfo) -> Unit,
        errorCallback: (CloudAPIError) -> Unit
    ) {
        if (!listDownloadTask.containsKey(localFirmwareInfo.productCode)) {
            createNewTask(localFirmwareInfo.productCode)
        }

        listDownloadTask[localFirmwareInfo.productCode]?.let {
            if (it.state != DownloadFirmwareInfo.DownloadFirmwareInfoState.IS_AVAILABLE &&
                it.state != DownloadFirmwareInfo.DownloadFirmwareInfoState.ON_DOWNLOADING
            ) {
                it.state = DownloadFirmwareInfo.DownloadFirmwareInfoState.CHECKING
                sendStateToForeground(localFirmwareInfo.productCode, it.state)
            }
            CheckFirmwareTask(
                localFirmwareInfo.firmwareVersion,
                localFirmwareInfo.tmdVersion,
                localFirmwareInfo.productCode,
                completion,
                errorCallback
            ).request(false)
        }
    }

    private fun sendStateToForeground(
        productCode: String,
        state: DownloadFirmwareInfo.DownloadFirmwareInfoState
    ) {
        // Changes for other product codes are dropped silently; the map still holds their new
        // state.
        if (productCode == targetProduct) {
            onDownloadStateChange?.invoke(state)
        }
    }

    /**
     * Copies the server's URL and versions into the entry, so downloadFirmware fetches the new
     * file and later saves match the server's version numbers.
     */
    private fun upgradeDownloadInfo(firmwareInfo: FirmwareInfo) {
        val downloadTaskObject = listDownloadTask[firmwareInfo.firmWareProductCode]
        downloadTaskObject?.firmwareInfo = LocalFirmwareInfo(
            "",
            firmwareInfo.firmwareVersion,
            firmwareInfo.firmWareTmdVersion,
            firmwareInfo.firmWareProductCode
        )
        downloadTaskObject?.downloadedUrl = firmwareInfo.firmWareDownloadUrl

        // The description is split on ':' into checksum and size, e.g. "AB12:2048" gives checksum
        // "ab12" and fileSize "2048"; text without exactly one colon leaves both unchanged.
        if(firmwareInfo.firmwareDescription.isNotEmpty()){
            val temp = firmwareInfo.firmwareDescription.split(":")
            if(temp.size == 2){
                downloadTaskObject?.checksum = temp[0].lowercase()
                downloadTaskObject?.fileSize = temp[1]
            }
        }
    }

    /**
     * Returns the size text parsed in upgradeDownloadInfo, or an empty string when the product has
     * no entry.
     */
    fun getFirmwareDownloadSize(productCode: String): String {
        val downloadTaskObject = listDownloadTask[productCode]
        downloadTaskObject?.let {
            return it.fileSize
        }
        return ""
    }

    fun startAutoDownloadOnBackground(
        firmwareInfo: FirmwareInfo,
        progressListener: ((percentage: Int) -> Unit)? = null,
        onReady: () -> Unit,
        onNotReady: ((String) -> Unit)? = null
    ) {
        // Returns without any callback if no entry exists, so checkFirmwareOnServer must have
        // created one first.
        val downloadTaskObject = listDownloadTask[firmwareInfo.firmWareProductCode] ?: return

        upgradeDownloadInfo(firmwareInfo)
        val context = PhotoPrinterApplication.instance
        // Automatic download runs only on Wi-Fi; on any other connection the entry is marked for
        // manual download and onNotReady gets the state name.
        if (NetworkStateUtil.getConnectionState(context) != NetworkStateUtil.NetworkState.WIFI) {
            downloadTaskObject.state =
                DownloadFirmwareInfo.DownloadFirmwareInfoState.IS_NEED_TO_MANUAL_DOWNLOAD
            sendStateToForeground(
                downloadTaskObject.firmwareInfo.productCode,
                downloadTaskObject.state
            )
            onNotReady?.invoke(downloadTaskObject.state.name)
            return
        }

        //reset retry counter
        downloadTaskObject.retryCount = 0
        // retryCount was just reset to 0, which is the only value for which reDownloadFirmware
        // schedules its retry.
        downloadFirmware(downloadTaskObject, progressListener) { firmwareFileName, cloudAPIError ->
            if (cloudAPIError == CloudAPIError.NO_ERROR) {
                downloadTaskObject.state = DownloadFirmwareInfo.DownloadFirmwareInfoState.IS_AVAILABLE
                // The file is recorded with the server's firmware and TMD versions before the
                // listener and onReady are told it is available.
                LocalFirmwareProvider.saveLocalFirmware(
                    downloadTaskObject.firmwareInfo.productCode,
                    firmwareFileName,
                    firmwareInfo.firmwareVersion,
                    firmwareInfo.firmWareTmdVersion
                )
                sendStateToForeground(downloadTaskObject.firmwareInfo.productCode,  downloadTaskObject.state)
                onReady.invoke()
            } else if(isOnBackgroundTask){
                //retry to download once
                reDownloadFirmware(downloadTaskObject, DELAY_TIME_TO_RETRY){ firmwareFileNameRetry, cloudAPIErrorRetry ->
                    if (cloudAPIErrorRetry == CloudAPIError.NO_ERROR) {
                        downloadTaskObject.state = DownloadFirmwareInfo.DownloadFirmwareInfoState.IS_AVAILABLE
                        LocalFirmwareProvider.saveLocalFirmware(
                            downloadTaskObject.firmwareInfo.productCode,
                            firmwareFileNameRetry,
                            firmwareInfo.firmwareVersion,
                            firmwareInfo.firmWareTmdVersion
                        )
                        sendStateToForeground(downloadTaskObject.firmwareInfo.productCode,  downloadTaskObject.state)
                        onReady.invoke()
                    } else {
                        // After the single retry also fails, onNotReady gets the state name rather
                        // than the error name.
                        downloadTaskObject.state = DownloadFirmwareInfo.DownloadFirmwareInfoState.IS_NEED_TO_MANUAL_DOWNLOAD
                        sendStateToForeground(downloadTaskObject.firmwareInfo.productCode,  downloadTaskObject.state)
                        onNotReady?.invoke(downloadTaskObject.state.name)
                    }
                }
            } else {
                // Without background mode there is no retry, and onNotReady gets the CloudAPIError
                // name instead of the state name.
                downloadTaskObject.state = DownloadFirmwareInfo.DownloadFirmwareInfoState.IS_NEED_TO_MANUAL_DOWNLOAD
                sendStateToForeground(downloadTaskObject.firmwareInfo.productCode,  downloadTaskObject.state)
                onNotReady?.invoke(cloudAPIError.name)
            }
        }
    }

    /**
     * Unlike the automatic path, this skips the Wi-Fi check and the retry; it does nothing when
     * the printer's product code has no entry.
     */
    fun downloadFirmwareManual(
        printerInfo: PrinterInfo,
        percentageListener: ((percentage: Int) -> Unit)? = null,
        complete: (String, CloudAPIError) -> Unit
    ) {
        val downloadTaskObject = listDownloadTask[printerInfo.productCode_2]
        downloadTaskObject?.let {
            downloadFirmware(it, percentageListener){  firmwareFileName, cloudAPIError ->
                if(cloudAPIError == CloudAPIError.NO_ERROR){
                    it.state = DownloadFirmwareInfo.DownloadFirmwareInfoState.IS_AVAILABLE
                    // The versions come from the entry's firmwareInfo, which upgradeDownloadInfo
                    // set to the server's versions.
                    LocalFirmwareProvider.saveLocalFirmware(
                        it.firmwareInfo.productCode,
                        firmwareFileName,
                        it.firmwareInfo.firmwareVersion,
                        it.firmwareInfo.tmdVersion
                    )
                    sendStateToForeground(it.firmwareInfo.productCode,  it.state)
                    complete.invoke(firmwareFileName, cloudAPIError)
                }else{
                    it.state = DownloadFirmwareInfo.DownloadFirmwareInfoState.IS_NEED_TO_MANUAL_DOWNLOAD
                    sendStateToForeground(it.firmwareInfo.productCode,  it.state)
                    // On failure the first argument carries the state name in place of a file
                    // name.
                    complete.invoke(it.state.name, cloudAPIError)
                }
            }
        }
    }

    /**
     * Cancels in-progress downloads with interruption and marks them for manual download; the
     * listener is not notified here.
     */
    fun cancelAllDownload(){
        listDownloadTask.forEach {
            if(it.value.state == DownloadFirmwareInfo.DownloadFirmwareInfoState.ON_DOWNLOADING){
                it.value.downloadTask?.cancel(true)
                it.value.state = DownloadFirmwareInfo.DownloadFirmwareInfoState.IS_NEED_TO_MANUAL_DOWNLOAD
            }
        }
    }

    /**
     * Sets the state whatever it was before, and notifies the listener when the product code
     * matches.
     */
    fun changStateFirmwareDownloadTask(productCode :String, state : DownloadFirmwareInfo.DownloadFirmwareInfoState) {
        listDownloadTask[productCode]?.let {
            it.state = state
            sendStateToForeground(productCode,it.state)
        }
    }

    /**
     * Returns NONE when the product has no entry.
     */
    fun getStateFirmwareDownloadTask(productCode :String): DownloadFirmwareInfo.DownloadFirmwareInfoState {
        listDownloadTask[productCode]?.state?.let {
            return it
        } ?: run {
            return DownloadFirmwareInfo.DownloadFirmwareInfoState.NONE
        }
    }

    /**
     * Waits delay milliseconds on a Timer thread, then hops to the main executor before checking
     * Wi-Fi and starting the download.
     */
    private fun reDownloadFirmware(
        downloadInfo: DownloadFirmwareInfo,
        delay: Long = 1000,
        complete: (firmwareFileName: String, errorCloudAPI : CloudAPIError) -> Unit
    ) {
        // Schedules only while retryCount is 0, and the retry sets it to 1, so each automatic
        // download gets at most one retry.
        if (downloadInfo.retryCount == 0) {
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    // Cancelling the one-shot timer ends its background thread once the task has
                    // fired.
                    timer.cancel()
                    DefaultExecutor.getInstance().mainTaskExecutor().execute {
                        val context = PhotoPrinterApplication.instance
                        if (NetworkStateUtil.getConnectionState(context) == NetworkStateUtil.NetworkState.WIFI) {
                            downloadFirmware(downloadInfo, complete = complete)
                            downloadInfo.retryCount = 1
                        } else {
                            // If Wi-Fi is gone after the delay, the retry reports DOWNLOAD_FAILED
                            // with an empty file name without trying.
                            complete.invoke("", CloudAPIError.DOWNLOAD_FAILED)
                        }
                    }
                }

            }, delay)
        }
    }

    /**
     * Downloads into a temporary path, then on success checks the MD5 against the checksum from
     * upgradeDownloadInfo before moving the file to local storage.
     */
    private fun downloadFirmware(
        downloadFirmwareInfo: DownloadFirmwareInfo,
        progressListener: ((percentage: Int) -> Unit)? = null,
        complete: (String, CloudAPIError) -> Unit
    ) {
        val firmwareFileName =
            LocalFirmwareProvider.getFilename(downloadFirmwareInfo.firmwareInfo.productCode)
        // Returns early while this product's earlier download future is still running, so no
        // second download starts.
        if (listDownloadTask.containsKey(downloadFirmwareInfo.firmwareInfo.productCode) &&
            isRunning(downloadFirmwareInfo.firmwareInfo.productCode)
        ) {
            return
        }

        // The temporary download location; it is deleted once the copy into local storage
        // succeeds.
        val firmwareStorePath =
            ILocalFileManager.firmwareDownloadPath + firmwareFileName

        // verify the checksum, then move the downloaded file into local firmware storage
        val successCallback = {
            val md5Value = FileUtils.getMD5ChecksumOfFile(firmwareStorePath).lowercase()
            if (md5Value == downloadFirmwareInfo.checksum) {
                // The checksum matched, so the file is copied to the local firmware location under
                // the same file name.
                val localPath = ILocalFileManager.firmware2LocalPath  + firmwareFileName
                val firmwareDest = File(localPath)
                val firmwareSource = File(firmwareStorePath)

                if (firmwareSource.exists()) {
                    // Overwrite is true, so an older firmware file with the same name is replaced.
                    val destFile = firmwareSource.copyTo(firmwareDest, true)
                    if (destFile.exists()) {
                        FileUtils.deleteFile(firmwareStorePath)
                        complete.invoke(firmwareFileName, CloudAPIError.NO_ERROR)
                    } else {
                        complete.invoke(firmwareFileName, CloudAPIError.NO_ERROR)
                    }
                }else{
                    // The downloader reported success but no file exists at the temporary path, so
                    // the download counts as failed.
                    complete.invoke(firmwareFileName, CloudAPIError.DOWNLOAD_FAILED)
                }
            } else {
                // A checksum mismatch is reported as DOWNLOAD_FAILED, and the temporary file is
                // left in place.
                complete.invoke(firmwareFileName, CloudAPIError.DOWNLOAD_FAILED)
            }
        }

        // Download errors pass an empty file name together with the downloader's error.
        val failedCallback = {errorCloudAPI : CloudAPIError ->
            complete.invoke("", errorCloudAPI)
        }

        FileDownloader.getInstance().downloadFile(
            downloadFirmwareInfo.downloadedUrl,
            firmwareStorePath,
            progressListener,
            successCallback,
            failedCallback
        )
        // The state is set after the download call has been made, and the notification is posted
        // to the main executor so the listener runs there.
        downloadFirmwareInfo.state = DownloadFirmwareInfo.DownloadFirmwareInfoState.ON_DOWNLOADING
        DefaultExecutor.getInstance().mainTaskExecutor().execute{
            sendStateToForeground(downloadFirmwareInfo.firmwareInfo.productCode,  downloadFirmwareInfo.state)
        }
    }

    /**
     * True only while the entry has a downloadTask future that has not finished.
     */
    private fun isRunning(firmwareProductCode: String): Boolean {
        val downloadTaskObject = listDownloadTask[firmwareProductCode]
        downloadTaskObject?.downloadTask?.let {
            return !it.isDone
        }

        return false
    }

    companion object {
        /**
         * One-second delay before the single automatic retry.
         */
        const val DELAY_TIME_TO_RETRY : Long = 1000
        private var instance: FirmwareDownloadTask? = null

        /**
         * Checked again inside the lock so that two threads cannot each create an instance.
         */
        fun getInstance(): FirmwareDownloadTask {
            return instance ?: synchronized(this) {
                instance ?: FirmwareDownloadTask().also { instance = it }
            }
        }
    }

    fun getNotificationFirmwareStatus(printerInfo: PrinterInfo?): Boolean {
        // Returns the stored status only when a MAC address is stored and it matches this printer;
        // a null printer or a different one clears the record and returns false.
        return if(firmwareNotificationStatus.first != "" && printerInfo != null && firmwareNotificationStatus.first == printerInfo.macAddress){
            firmwareNotificationStatus.second
        }else{
            resetFirmwareNotificationStatus()
            false
        }
    }

    fun resetFirmwareNotificationStatus(){
        firmwareNotificationStatus = Pair("", false)
    }

    /**
     * A null printer clears the record instead of storing a status.
     */
    fun setFirmwareNotificationStatus(printerInfo: PrinterInfo?, isNewFirmwareToUpgrade : Boolean){
        if(printerInfo != null){
            firmwareNotificationStatus =  Pair(printerInfo.macAddress, isNewFirmwareToUpgrade)
        }else{
            resetFirmwareNotificationStatus()
        }
    }
}
