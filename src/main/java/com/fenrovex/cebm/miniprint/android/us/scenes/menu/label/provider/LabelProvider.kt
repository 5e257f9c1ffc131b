/*
 * Copies the server's label categories and labels for the device region into the local database
 * and files, then reports when the copy is done. syncLabelData fetches the list and, if it is
 * empty, wipes local label data. Otherwise it runs a category task, then flattens the labels and
 * runs a label task, and finally marks completion on the main executor. A Timer started by
 * startTimerSyncLabel repeats this sync while the selector-screen flag is off. The flag, the
 * completion StateFlow and the timer field are shared between UI callers, the Timer thread and the
 * executors; the timer field is guarded by the provider's monitor.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.provider

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.IDatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.LocalFileManager
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.IServerAPI
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.ServerAPI
import com.fenrovex.cebm.miniprint.android.us.provider.effect.task.SynchronizeLabelCategoryTask
import com.fenrovex.cebm.miniprint.android.us.provider.effect.task.SynchronizeLabelsTask
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.converter.LabelCategoryConverter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.response.LabelResponse
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject

class LabelProvider @Inject constructor(
    private val serverAPI: IServerAPI,
    private val databaseManager: IDatabaseManager,
    private val fileManager: ILocalFileManager
) : ILabelsProvider {
    companion object {
        @Volatile
        private var instance: LabelProvider? = null

        /**
         * Double-checked locking: once instance is set, the unlocked read skips the monitor, and
         * the second check inside synchronized stops two threads that both saw null from building
         * two providers.
         */
        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: LabelProvider(
                    ServerAPI(),
                    DatabaseManager.getInstance(),
                    LocalFileManager.getInstance()
                ).also { instance = it }
            }
    }

    /**
     * Starts true, so nothing counts as running before the first sync. It turns false when a sync
     * begins and true again on each end path: empty response, finished tasks or error.
     */
    private var _isSyncLabelCompletely = MutableStateFlow(true)
    /**
     * @return whether all label data is synced
     */
    fun isSyncLabelCompletely(): StateFlow<Boolean> = _isSyncLabelCompletely

    /**
     * Volatile because it is written by UI callers but read on the Timer thread in each tick.
     */
    @Volatile
    private var isInSelectorScreen = false

    /// timer for sync label data
    private var syncLayoutTimer: Timer? = null

    /**
     * Single slot: a later listener replaces the earlier one. It fires after every sync end,
     * including the empty and error paths.
     */
    private var onSynchronizeEffectCompletely: (() -> Unit)? = null

    override fun setOnSynchronizeEffectCompletelyListener(listener: () -> Unit) {
        onSynchronizeEffectCompletely = listener
    }

    /**
     * Called when we are in Image Editing Mode
     * -> set flag and wait for sync layer data
     */
    override fun setFlagInSelectorScreen(flag: Boolean) {
        isInSelectorScreen = flag
    }


    override fun isSynchronizeTaskRunning(): Boolean {
        return !_isSyncLabelCompletely.value
    }

    override fun syncLabelData(callBackSyncFinish: (() -> Unit)?) {
        // Marked as running before the request is sent, so isSynchronizeTaskRunning reports true
        // while the response is pending.
        _isSyncLabelCompletely.value = false
        // 1. Call API list label
        val defaultExecutor = DefaultExecutor.getInstance()
        // Metadata is loaded before the region is read, so the region code sent to the server
        // comes from loaded data.
        val location = CanonLocationHelper.getInstances(PhotoPrinterApplication.getInstance()).apply { ensureLoadedMetaData() }
        val region = location.region.code
        serverAPI.listLabel(region,
            defaultExecutor.threadPoolApiRequest(),
            completion = { categoryResponse ->
                if (categoryResponse.isEmpty()) {
                    // remove all if server not have data
                    databaseManager.deleteAllLabelCategory()
                    // Category files live under the label folder, and the whole label folder is
                    // cleared next as well.
                    FileUtils.deleteAllFilesInFolder(ILocalFileManager.getLocalRootPath() + "/Effect/Label/Category")
                    databaseManager.deleteAllLabel()
                    FileUtils.deleteAllFilesInFolder(ILocalFileManager.getLocalRootPath() + "/Effect/Label")
                    defaultExecutor.mainTaskExecutor().execute {
                        _isSyncLabelCompletely.value = true
                        onSynchronizeEffectCompletely?.invoke()
                        callBackSyncFinish?.invoke()
                    }
                    // Only the completion lambda is exited here, so no conversion or tasks run for
                    // an empty response.
                    return@listLabel
                }

                val labelCategories = LabelCategoryConverter.convertToEntities(layoutCategoryResponses = categoryResponse)
                val labelCategoryTask = SynchronizeLabelCategoryTask(
                    databaseManager = databaseManager,
                    fileManager = fileManager,
                    categories = labelCategories
                ) {
                    // The category task calls this when it finishes, so the label task never
                    // starts before categories are stored.
                    defaultExecutor.mainTaskExecutor().execute {
                        // 2. sync list label task
                        val labelResponses = arrayListOf<LabelResponse>()
                        // Labels arrive nested in their category, so each one is tagged with its
                        // parent's id. For example, category 3 holding two labels adds two entries
                        // with category 3.
                        categoryResponse.forEach { categoryID ->
                            categoryID.labels.forEach { label ->
                                label.category = categoryID.categoryID
                            }
                            labelResponses.addAll(categoryID.labels)
                        }

                        val labelTask = SynchronizeLabelsTask(
                            databaseManager = databaseManager,
                            fileManager = fileManager,
                            labels = labelResponses) {
                            defaultExecutor.mainTaskExecutor().execute {
                                // all label sync jobs are done
                                _isSyncLabelCompletely.value = true
                                onSynchronizeEffectCompletely?.invoke()
                                callBackSyncFinish?.invoke()
                            }
                        }
                        defaultExecutor.threadPoolSyncRequest().execute(labelTask)
                    }
                }

                defaultExecutor.threadPoolSyncRequest().execute(labelCategoryTask)
            },
            errorCallback = {  ex ->
                _isSyncLabelCompletely.value = true
                onSynchronizeEffectCompletely?.invoke()
                callBackSyncFinish?.invoke()
                DebugLog.e("Call API Get Fonts Error: $ex")
            })
    }

    @Synchronized
    override fun startTimerSyncLabel() {
        cancelTimerSyncLabel()
        // The local timer is captured so a tick can compare it by identity with the field and
        // cancel only itself.
        val timer = Timer().also { syncLayoutTimer = it }
        timer.schedule(object : TimerTask() {
            override fun run() {
                // The flag is read on every tick. The first tick runs at once on the Timer thread.
                if (!isInSelectorScreen) {
                    syncLabelData()
                } else {
                    // A tick inside the selector screen stops its own timer and clears the field
                    // if it still holds that timer, which lets checkSynchronizeAgain start a new one later.
                    timer.cancel()
                    // Qualified this is needed because a bare this here would be the TimerTask,
                    // not the provider.
                    synchronized(this@LabelProvider) {
                        if (syncLayoutTimer === timer) syncLayoutTimer = null
                    }
                }
            }
        }, 0, 900000)   // delay 0 immediately, after 15 minutes execute again
    }

    @Synchronized
    override fun cancelTimerSyncLabel() {
        // cancel drops all pending runs, and purge removes the cancelled tasks from the timer's
        // queue.
        syncLayoutTimer?.apply {
            cancel()
            purge()
        }
        syncLayoutTimer = null
    }

    /**
     * The flag is cleared first, so the new timer's immediate tick syncs instead of cancelling
     * itself.
     */
    override fun checkSynchronizeOnExitEditingMode() {
        // the user exits Image Editor mode -> restart sync layer timer to sync data immediately
        setFlagInSelectorScreen(false)
        checkSynchronizeAgain()
    }

    /**
     * Restart timer to check and sync data again
     */
    @Synchronized
    override fun checkSynchronizeAgain() {
        // A live timer is left running on its own schedule. Only a null field, after a cancel or a
        // self-cancelled tick, starts a new one. The call is reentrant on the same monitor.
        if (syncLayoutTimer == null) {
            startTimerSyncLabel()
        }
    }
}
