/*
 * Keeps local layout categories and layouts in step with the server for the device's region, and
 * runs that sync on a repeating timer. syncLayoutsData fetches the categories, then either wipes
 * local data or chains a category task and a layout task on the sync pool, with completion posted
 * to the main executor. The timer syncs at once and every 15 minutes until it sees the
 * selector-screen flag set, then stops itself, and checkSynchronizeAgain restarts it. A state flow
 * tracks whether a sync is in progress, and timer start, cancel and restart share the instance
 * lock.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.provider

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.IDatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.LocalFileManager
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.IServerAPI
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.ServerAPI
import com.fenrovex.cebm.miniprint.android.us.provider.effect.task.SynchronizeLayoutCategoryTask
import com.fenrovex.cebm.miniprint.android.us.provider.effect.task.SynchronizeLayoutsTask
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.converter.LayoutCategoryConverter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.response.LayoutResponse
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

import java.util.Timer
import java.util.TimerTask

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class LayoutsProvider @Inject constructor(
    private val serverAPI: IServerAPI,
    private val databaseManager: IDatabaseManager,
    private val fileManager: ILocalFileManager,
) : ILayoutsProvider {

    /**
     * Lazily built shared instance with concrete API, database and file-manager singletons; an
     * instance made through the injected constructor shares no timer, flag or listener with it.
     */
    companion object {
        @Volatile
        private var instance: LayoutsProvider? = null

        fun getInstance(): LayoutsProvider =
            instance ?: synchronized(this) {
                instance ?: LayoutsProvider(
                    serverAPI = ServerAPI(),
                    databaseManager = DatabaseManager.getInstance(),
                    fileManager = LocalFileManager.getInstance(),
                ).also {
                    instance = it
                }
            }
    }

    /**
     * Current repeating timer, or null when none is scheduled; replaced only under the instance
     * lock.
     */
    private var syncLayoutTimer: Timer? = null

    /**
     * Written by callers and read on the Timer thread, so volatile makes the latest value visible
     * to the next tick.
     */
    @Volatile
    private var isInSelectorScreen = false

    /**
     * Single listener: setting a new one replaces the old. It fires on every sync exit path,
     * before the per-call callback.
     */
    private var onSynchronizeEffectCompletely: (() -> Unit)? = null

    /**
     * True means no sync is in progress; it starts true, turns false when a sync begins and
     * returns to true on each exit path.
     */
    private val _isSyncLayoutCompletely = MutableStateFlow(true)
    val isSyncLayoutCompletely: StateFlow<Boolean> = _isSyncLayoutCompletely

    /**
     * Synchronize layout data:
     *
     * - Call API to get the layout categories of the current region.
     * - If none are returned, all local layout categories and layouts are deleted together with their files.
     * - Otherwise the categories are synchronized first, then the layouts they contain.
     */
    override fun syncLayoutsData(callBackSyncFinish: (() -> Unit)?) {
        // Set before any async work, so isSynchronizeTaskRunning reports true at once, even while
        // the region and the request are pending.
        _isSyncLayoutCompletely.value = false
        DefaultExecutor.getInstance().apply {
            // Metadata is loaded before the region is read, so the request uses the resolved
            // region code.
            val region = CanonLocationHelper.getInstances(PhotoPrinterApplication.getInstance())
                .also { it.ensureLoadedMetaData() }
                .region
            serverAPI.listLayoutsCategories(region.code, threadPoolApiRequest(), {
                // The deletions run on whatever thread delivers the API result; only the
                // completion signalling is posted to the main executor.
                if (it.isEmpty()) {
                    // Delete all layout categories and layouts with their files
                    databaseManager.deleteAllLayoutCategory()
                    FileUtils.deleteAllFilesInFolder("${ILocalFileManager.getLocalRootPath()}/Effect/Layout/Category")
                    databaseManager.deleteAllLayout()
                    FileUtils.deleteAllFilesInFolder("${ILocalFileManager.getLocalRootPath()}/Effect/Layout")
                    mainTaskExecutor()
                        .execute {
                            _isSyncLayoutCompletely.value = true
                            onSynchronizeEffectCompletely?.invoke()
                            callBackSyncFinish?.invoke()
                        }
                } else {
                    // Synchronize categories, then the layouts they contain
                    val task = SynchronizeLayoutCategoryTask(
                        databaseManager,
                        fileManager,
                        LayoutCategoryConverter.convertToEntities(it),
                    ) {
                        // Save layout list
                        mainTaskExecutor().execute {
                            val layoutResponses = mutableListOf<LayoutResponse>()
                            // Flattens the categories into one list and stamps each layout with
                            // its category; e.g. category 3 with two layouts and category 5 with
                            // one give three responses with categories 3, 3, 5.
                            it.forEach {
                                val category = it.categoryID
                                it.layouts.forEach { res ->
                                    res.category = category
                                }
                                layoutResponses.addAll(it.layouts)
                            }
                            // Created only after the category task reports back, so layouts are
                            // processed after their categories.
                            val task = SynchronizeLayoutsTask(
                                databaseManager,
                                fileManager,
                                layoutResponses,
                            ) {
                                mainTaskExecutor()
                                    .execute {
                                        _isSyncLayoutCompletely.value = true
                                        onSynchronizeEffectCompletely?.invoke()
                                        callBackSyncFinish?.invoke()
                                    }
                            }
                            threadPoolSyncRequest().execute(task)
                        }
                    }
                    threadPoolSyncRequest().execute(task)
                }
            }) {
                // The failure path still clears the in-progress flag and fires the listener and
                // the callback, but it runs directly on the error callback's thread.
                _isSyncLayoutCompletely.value = true
                onSynchronizeEffectCompletely?.invoke()
                callBackSyncFinish?.invoke()
                DebugLog.e("Call API Get Fonts Error: $it")
            }
        }
    }

    /**
     * Synchronizes layouts every 15 minutes; stops once the selector screen is shown.
     */
    @Synchronized
    override fun startTimerSyncLayout() {
        // Cancelling first keeps at most one timer alive; the nested call re-enters the same lock,
        // which @Synchronized allows.
        cancelTimerSyncLayout()
        syncLayoutTimer = Timer().also {
            // Zero initial delay, then every 900000 ms, i.e. 15 minutes.
            it.schedule(object : TimerTask() {
                override fun run() {
                    if (!isInSelectorScreen) {
                        syncLayoutsData()
                    } else {
                        // Here it is the enclosing Timer; cancelling it from its own task lets
                        // this run finish and stops later runs.
                        it.cancel()
                        synchronized(this@LayoutsProvider) {
                            // The identity check leaves a newer timer's reference in place if one
                            // replaced this timer meanwhile.
                            if (syncLayoutTimer === it) syncLayoutTimer = null
                        }
                    }
                }
            }, 0L, 900000L)
        }
    }

    @Synchronized
    override fun cancelTimerSyncLayout() {
        syncLayoutTimer?.let {
            it.cancel()
            // purge removes the cancelled tasks from the timer's queue.
            it.purge()
        }
        syncLayoutTimer = null
    }

    override fun checkSynchronizeOnExitEditingMode() {
        // Clearing the flag first makes the restarted timer's first tick sync instead of stopping.
        setFlagInSelectorScreen(false)
        checkSynchronizeAgain()
    }

    override fun setFlagInSelectorScreen(flag: Boolean) {
        isInSelectorScreen = flag
    }

    @Synchronized
    override fun checkSynchronizeAgain() {
        // Restarts only when no timer exists, e.g. after it stopped itself on the selector screen,
        // so a running schedule is not reset.
        if (syncLayoutTimer == null) {
            startTimerSyncLayout()
        }
    }

    override fun setOnSynchronizeEffectCompletelyListener(listener: () -> Unit) {
        onSynchronizeEffectCompletely = listener
    }

    override fun isSynchronizeTaskRunning(): Boolean {
        // True from the start of syncLayoutsData until one of its completion paths runs.
        return !_isSyncLayoutCompletely.value
    }
}
