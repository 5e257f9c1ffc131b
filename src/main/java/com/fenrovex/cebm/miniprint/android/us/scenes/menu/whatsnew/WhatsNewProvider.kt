/*
 * Keeps the local What's New banner store in step with the server and downloads each banner image
 * to disk. startSyncWhatsNew fetches the banner list for the device's region. When that list is
 * empty it clears the database and the WhatsNew folder; otherwise it hands the converted entities
 * to SynchronizeWhatsNewTask on a single-thread executor. When that task finishes,
 * downloadWhatsNewByLanguage reads the stored banners back, downloads each image and fires
 * whatsNewDownloadCompletelyCb on the main executor once every download has reported. A
 * java.util.Timer can repeat the sync periodically, and starting it always cancels any previous
 * timer first.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew

import com.fenrovex.cebm.miniprint.android.us.ConfigurationConstant
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.IDatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.LocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.converter.WhatsNewEntityConverter
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.FileDownloader
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.IServerAPI
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.ServerAPI
import com.fenrovex.cebm.miniprint.android.us.provider.effect.converter.WhatsNewConverter
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.WhatsNewInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.task.SynchronizeWhatsNewTask
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

class WhatsNewProvider(
    private val serverAPI: IServerAPI,
    private val databaseManager: IDatabaseManager,
    private val fileManager: ILocalFileManager
) : IWhatsNewProvider {
    private var syncWhatsNewTimer: Timer? = null

    /**
     * Invoked on the main executor after all banner downloads of one downloadWhatsNewByLanguage
     * pass have reported, whether they succeeded or not.
     */
    var whatsNewDownloadCompletelyCb: (() -> Unit)? = null
    companion object {
        @Volatile
        private var instances: WhatsNewProvider? = null
        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second check inside synchronized stops two threads from each building one.
         */
        fun getInstance(): WhatsNewProvider = instances ?: synchronized(this) {
            instances ?: WhatsNewProvider(
                ServerAPI(),
                DatabaseManager.getInstance(),
                LocalFileManager.getInstance()
            ).also {
                instances = it
            }
        }
    }

    override fun startSyncWhatsNew(callBackSyncFinish: (() -> Unit)?) {
        // A new single-thread executor is created for each call, so the database writes of one
        // sync run one after another on their own thread.
        val executorThreadWriteDb = Executors.newSingleThreadExecutor()
        val executors = DefaultExecutor.getInstance()
        val canonLocationHelper =
            CanonLocationHelper.getInstances(PhotoPrinterApplication.getInstance())
        // Metadata must be loaded before the region is read, because its code selects which banner
        // list the server returns.
        canonLocationHelper.ensureLoadedMetaData()
        val countryCode = canonLocationHelper.region.code
        val version = "3.8.5"
        serverAPI.listBannerWhatsNew(countryCode, version, executors.threadPoolSyncRequest(), {
            val convertWhatsNew = it.map { item ->
                WhatsNewEntityConverter.convertFromWhatsNewItem(item)
            }
            // An empty server list means there are no banners, so stored rows and downloaded image
            // files are removed and the caller is notified without any download pass.
            if (convertWhatsNew.isEmpty()) {
                databaseManager.deleteAllWhatsNewBanner()

                val myFolder = ILocalFileManager.localRootPath + "/WhatsNew"

                FileUtils.deleteAllFilesInFolder(myFolder)

                executors.mainTaskExecutor().execute {
                    callBackSyncFinish?.invoke()
                }
            } else {
                executorThreadWriteDb.execute(
                    SynchronizeWhatsNewTask(
                        databaseManager,
                        fileManager,
                        convertWhatsNew
                    ) {
                        // Images are downloaded only after the task has written the new entities,
                        // because downloadWhatsNewByLanguage takes its list from the database.
                        downloadWhatsNewByLanguage()
                        executors.mainTaskExecutor().execute {
                            callBackSyncFinish?.invoke()
                        }
                    }
                )
            }
        }, { error ->
            callBackSyncFinish?.invoke()
            DebugLog.e("Call API Get What's New Error: " + error)
        })

    }

    override fun downloadWhatsNewByLanguage() {
        val defaultExecutor = DefaultExecutor.getInstance()
        val listDbItem = databaseManager.getAllWhatsNewBanner()
        // Counts outstanding downloads, and each report decrements it. The report that reaches
        // zero, for example the third of three, posts the completion callback. With no stored
        // banners no report ever arrives, so whatsNewDownloadCompletelyCb is not invoked.
        val remaining = AtomicInteger(listDbItem.size)
        listDbItem.forEach {
            val cloudWhatsNew = WhatsNewConverter.convertFromEntity(it)
            downloadWhatsNewWithCheckExpired(cloudWhatsNew) { _, _, _ ->
                if (remaining.decrementAndGet() == 0) {
                    defaultExecutor.mainTaskExecutor().execute {
                        whatsNewDownloadCompletelyCb?.invoke()
                    }
                }
            }
        }
    }

    private fun downloadWhatsNewWithCheckExpired(
        cloudWhatsNew: WhatsNewInfo,
        dateCb: (WhatsNewInfo, Boolean, Any?) -> Unit
    ) {
        downloadCloudWhatsNew(cloudWhatsNew, dateCb)
    }

    private fun downloadCloudWhatsNew(
        cloudWhatsNew: WhatsNewInfo,
        dateCb: (WhatsNewInfo, Boolean, Any?) -> Unit
    ) {
        // Entries missing a URL or a target path are skipped and report back as not downloaded.
        if (cloudWhatsNew.actualPath == null || cloudWhatsNew.image_url == null) {
            dateCb(cloudWhatsNew, false, null)
            return
        }
        // The Boolean given to dateCb tells whether the download succeeded, and the third argument
        // carries the failure value from the error callback.
        FileDownloader.getInstance().downloadFile(
            cloudWhatsNew.image_url!!,
            cloudWhatsNew.actualPath!!,
            null,
            {
                dateCb(cloudWhatsNew, true, null)
            },
            {
                dateCb(cloudWhatsNew, false, it)
            }, null
        )
    }

    override fun startTimerSyncWhatsNew() {
        // Cancelling first means this method never leaves two timers running. The first sync fires
        // after one period rather than immediately, then repeats at that period.
        cancelTimerSyncWhatsNew()
        syncWhatsNewTimer = Timer()
        syncWhatsNewTimer?.schedule(object : TimerTask() {
            override fun run() {
                // Runs on the timer's background thread and passes no finish callback.
                startSyncWhatsNew()
            }
        }, ConfigurationConstant.SYNC_WHATS_NEW_PERIOD_TIME, ConfigurationConstant.SYNC_WHATS_NEW_PERIOD_TIME)
    }

    override fun cancelTimerSyncWhatsNew() {
        syncWhatsNewTimer?.cancel()
        // purge drops cancelled tasks from the timer queue. The field is then cleared so that a
        // later start builds a new Timer, since a cancelled Timer cannot schedule again.
        syncWhatsNewTimer?.purge()
        syncWhatsNewTimer = null
    }
}
