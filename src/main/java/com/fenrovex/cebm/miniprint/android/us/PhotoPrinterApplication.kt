/*
 * Sets up the printer app process. onCreate records the singleton and starts Firebase. It also
 * watches the process lifecycle, which sets isAppForceForceGround and can restart the location
 * pull service. It then creates the cache subfolders whose paths the companion exposes,
 * initializes user settings, firmware, terms and social photo managers, checks the last connected
 * printer's firmware against the server, and prunes the browser photo cache. The companion's
 * getInstance and folder paths only work after onCreate has run, because both are filled in there.
 * Of the four mutable flags on the instance, only isAppForceForceGround is set in this class.
 */
package com.fenrovex.cebm.miniprint.android.us

import android.app.Application
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import com.obnofen.photoprinter.coloreffect.sticker.utils.FirebaseHelperUtil
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.firmware.FirmwareManager
import com.fenrovex.cebm.miniprint.android.us.firmware.LocalFirmwareProvider
import com.fenrovex.cebm.miniprint.android.us.firmware.TmdManager
import com.fenrovex.cebm.miniprint.android.us.localization.EULAManager
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.DownloadFirmwareInfo
import com.fenrovex.cebm.miniprint.android.us.printer.model.FirmwareInfo
import com.fenrovex.cebm.miniprint.android.us.printer.service.RequestPrinterLocationTimerPullService
import com.fenrovex.cebm.miniprint.android.us.printer.task.FirmwareDownloadTask
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ServiceUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.google.firebase.FirebaseApp
import dagger.hilt.android.HiltAndroidApp
import java.io.File
import java.util.Calendar
import java.util.Date

@HiltAndroidApp(Application::class)
class PhotoPrinterApplication : Hilt_PhotoPrinterApplication() {
    var isShowedBuyPaperDialog: Boolean = false
    var isRecoverErrorWhenPrint: Boolean = false
    /**
     * Starts true and is flipped by the process lifecycle observer in onCreate; the private setter
     * means only this class can change it.
     */
    var isAppForceForceGround = true
        private set

    var isShowAlertScheduleExactAlarms: Boolean = true

    /**
     * MultiDex.install must run here, before onCreate, so that classes in secondary dex files can
     * be loaded by everything the app runs afterwards.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Set before anything else so that code started later in onCreate can reach the app
        // through getInstance without hitting its null assertion.
        mApplicationInstance = this
        FirebaseApp.initializeApp(this)
        // ProcessLifecycleOwner reports on the whole app, not single activities: onStart fires
        // when the first activity becomes visible and onStop after the last one stops, so the flag
        // tracks whether the app is in the foreground.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object: DefaultLifecycleObserver {
            override fun onStop(owner: LifecycleOwner) {
                isAppForceForceGround = false
            }

            override fun onStart(owner: LifecycleOwner) {
                isAppForceForceGround = true
                // Restarts the location pull service on return to the foreground only when three
                // things hold: the current printer's productCode_2 is one of the two listed
                // values, the service is not already running, and the user's GPS setting is true.
                // A null current printer fails both comparisons and skips this.
                if ((PrinterService.getInstance().getCurrentPrinter()?.productCode_2  == "0x10" ||
                            PrinterService.getInstance().getCurrentPrinter()?.productCode_2  == "0x11")
                    && !ServiceUtils.checkIsServiceRunning(RequestPrinterLocationTimerPullService::class.java)) {
                    val userSetting = UserDataDefaults.getInstance()
                    if (userSetting.getGPSON() == true) {
                        ServiceUtils.startServiceClass(true, RequestPrinterLocationTimerPullService::class.java)
                    }
                }
            }
        })
        // Each folder is made under the app's cache directory and its absolute path is stored in
        // the companion, so these lateinit paths can be read from this point on.
        internalPhotosFolderPathCanon = createCacheFolder(INTERNAL_PHOTOS_FOLDER_CANON)
        internalPhotosFolderPathQueue = createCacheFolder(INTERNAL_PHOTOS_FOLDER_QUEUE)
        internalPhotosFolderOriginPathQueue = createCacheFolder(INTERNAL_PHOTOS_FOLDER_ORIGIN_QUEUE)
        cacheThumbnailFolderPath = createCacheFolder(CACHE_THUMBNAIL_FOLDER)
        cacheThumbnailSDCardFolderPath = createCacheFolder(CACHE_THUMBNAIL_SDCARD_FOLDER)
        cacheThumbnailOrientationSDCardFolderPath = createCacheFolder(
            CACHE_THUMBNAIL_ORIENTATION_SDCARD_FOLDER
        )
        cacheHDSDCardFolderPath = createCacheFolder(CACHE_HD_SDCARD_FOLDER)
        cacheOriginSDCardFolderPath = createCacheFolder(CACHE_ORIGIN_SDCARD_FOLDER)
        cacheMaterialBrowserFolderPath = createCacheFolder(CACHE_URL_MATERIAL_BROWSER_FOLDER)
        val userSetting = UserDataDefaults.getInstance()
        userSetting.checkSettingsPreference()

        FirmwareManager.init()
        TmdManager.init()
        EULAManager.init()
        // The start-up firmware check runs only if a printer was connected before and a local
        // firmware exists for its product code. A server status of NEW_VERSION starts a background
        // download; any other status marks that product code's download state as IS_AVAILABLE.
        // Errors are only logged.
        userSetting.lastConnectPrinter?.let { printer ->
            LocalFirmwareProvider.getLocalFirmware(printer.productCode_2)?.let { localFirmware ->
                val downloadTask = FirmwareDownloadTask.getInstance()
                downloadTask.checkFirmwareOnServer(
                    localFirmware,
                    completion = { cloudFirmeware ->
                        if (cloudFirmeware.firmWareStatus == FirmwareInfo.NEW_VERSION) {
                            downloadTask.startAutoDownloadOnBackground(cloudFirmeware, onReady = {})
                        } else {
                            downloadTask.changStateFirmwareDownloadTask(
                                printer.productCode_2,
                                DownloadFirmwareInfo.DownloadFirmwareInfoState.IS_AVAILABLE
                            )
                        }
                    },
                    errorCallback = { error ->
                        DebugLog.e("On cached firmware : ${error.name}")
                    }
                )
            }
        }
        SocialPhotoManager.getInstance().initWith(this)

        FileUtils.deleteTempFolder()
        // Sends logging from FirebaseHelperUtil through this app's FirebaseHelper.log.
        FirebaseHelperUtil.proxy = FirebaseHelperUtil.Proxy {
            FirebaseHelper.log(it)
        }
        clearExpiredItemsCacheBrowser()
    }

    /**
     * Clears the browser photo cache when its stored last-modified time is more than 30 days old,
     * or when no time is stored. Example: a stored time at day 0 gives a limit of day 30, so a
     * launch on day 31 clears the folder while a launch on day 29 keeps it.
     */
    private fun clearExpiredItemsCacheBrowser() {
        val lastModified = SharedPreferenceCommon.getLastTimeModifiedItemBrowserCache()
        val dateNow = Date(Calendar.getInstance().timeInMillis)
        lastModified?.let {
            val time = Calendar.getInstance().apply {
                this.time = Date(it)
                // Calendar.DATE adds calendar days, so the limit is exactly 30 days, not a
                // calendar month.
                add(Calendar.DATE, 30)
            }.time
            //1 month
            if (dateNow.after(time)) {
                FileUtils.clearBrowserPhotoCacheFolder()
            }
        } ?: run {
            FileUtils.clearBrowserPhotoCacheFolder()
        }
    }

    /**
     * Increases the print count of the image that was being printed and puts it back in the queue
     */
    private fun handleCheckRemoveImagePrinting() {
        try {
            //Check flag printing image
            val isPrinting = SharedPreferenceCommon.getSentCompletelyPrintingState()
            val pathCurrent = SharedPreferenceCommon.getCurrentPrintImagePath()
            if (isPrinting == true) {
                if (pathCurrent == null || pathCurrent.isBlank()) {
                    return
                }
                val imageToRecover =
                    DatabaseManager
                        .getInstance()
                        .dao
                        .getPrintingImageByPrintPath(pathCurrent)!!
                imageToRecover.numberOfPrint += 1
                DatabaseManager
                    .getInstance()
                    .increaseImageQueue(imageToRecover, 0)
            }
        } catch (ex: NullPointerException) {
            DebugLog.e(ex.toString())
        }
    }

    /**
     * mkdir creates only the last path segment, which is enough because the cache directory
     * already exists. Its result is not checked, so the path is returned even if creation failed.
     */
    private fun createCacheFolder(folderName: String): String {
        val cacheFolder = File(cacheDir.absolutePath, folderName)
        if (!cacheFolder.exists()) {
            cacheFolder.mkdir()
        }
        return cacheFolder.absolutePath
    }

    companion object {
        /**
         * Holds the instance set in onCreate; getInstance throws through its null assertion if
         * called before then.
         */
        private var mApplicationInstance: PhotoPrinterApplication? = null

        /**
         * Reading any of these lateinit paths before onCreate assigns them throws
         * UninitializedPropertyAccessException.
         */
        lateinit var internalPhotosFolderPathCanon: String
        lateinit var internalPhotosFolderPathQueue: String
        lateinit var internalPhotosFolderOriginPathQueue: String
        lateinit var cacheThumbnailFolderPath: String
        lateinit var cacheThumbnailSDCardFolderPath: String
        lateinit var cacheThumbnailOrientationSDCardFolderPath: String
        lateinit var cacheHDSDCardFolderPath: String
        lateinit var cacheOriginSDCardFolderPath: String
        lateinit var cacheMaterialBrowserFolderPath: String

        fun getInstance(): PhotoPrinterApplication {
            return mApplicationInstance!!
        }

        /**
         * The property's default JVM getter would be getInstance(), which clashes with the
         * function above, so it is renamed for Java callers.
         */
        @get:JvmName("instance")
        val instance: PhotoPrinterApplication get() = getInstance()

        /**
         * Each JvmName avoids a clash with the getter Kotlin already generates for the lateinit
         * property of the same name, for example getInternalPhotosFolderPathCanon.
         */
        @JvmName("internalPhotosFolderPathCanonOf")
        fun getInternalPhotosFolderPathCanon() = internalPhotosFolderPathCanon

        @JvmName("internalPhotosFolderOriginPathQueueOf")
        fun getInternalPhotosFolderOriginPathQueue() = internalPhotosFolderOriginPathQueue

        @JvmName("internalPhotosFolderPathQueueOf")
        fun getInternalPhotosFolderPathQueue() = internalPhotosFolderPathQueue

        @JvmName("cacheThumbnailFolderPathOf")
        fun getCacheThumbnailFolderPath() = cacheThumbnailFolderPath

        @JvmName("cacheOriginSDCardFolderPathOf")
        fun getCacheOriginSDCardFolderPath() = cacheOriginSDCardFolderPath
        /**
         * Subfolder names under the cache directory, passed to createCacheFolder in onCreate.
         */
        const val INTERNAL_PHOTOS_FOLDER_CANON = "Canon"
        const val INTERNAL_PHOTOS_FOLDER_QUEUE = "PrintQueue"
        const val INTERNAL_PHOTOS_FOLDER_ORIGIN_QUEUE = "OriginPrintQueue"
        const val CACHE_THUMBNAIL_FOLDER = "thumbnails"
        const val CACHE_THUMBNAIL_SDCARD_FOLDER = "thumbSDCard"
        const val CACHE_THUMBNAIL_ORIENTATION_SDCARD_FOLDER = "thumbOrientationSDCard"
        const val CACHE_HD_SDCARD_FOLDER = "fileHDSDCard"
        const val CACHE_ORIGIN_SDCARD_FOLDER = "fileOriginSDCard"
        const val CACHE_URL_MATERIAL_BROWSER_FOLDER = "Browser"
    }
}
