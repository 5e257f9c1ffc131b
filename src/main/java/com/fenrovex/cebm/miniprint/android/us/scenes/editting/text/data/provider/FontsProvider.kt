/*
 * Fetches the font list for the device's region from the server and passes the converted entities
 * to a background task that stores them through the database and file managers. A state flow
 * tracks whether a sync is running. It is set false when a sync starts and set true again on API
 * failure or when the task finishes. A lazily built shared instance wires in the default
 * collaborators for callers that don't use injection.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.provider

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.IDatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.LocalFileManager
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.IServerAPI
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.ServerAPI
import com.fenrovex.cebm.miniprint.android.us.provider.effect.converter.FontsConverter
import com.fenrovex.cebm.miniprint.android.us.provider.effect.task.SynchronizeFontsTask
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class FontsProvider @Inject constructor(
    private val serverAPI: IServerAPI,
    private val databaseManager: IDatabaseManager,
    private val fileManager: ILocalFileManager): IFontsProvider {

    companion object {
        @Volatile private var instance: FontsProvider? = null
        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: FontsProvider(
                    ServerAPI(),
                    DatabaseManager.getInstance(),
                    LocalFileManager.getInstance()
                ).also {
                    instance = it
                }
            }
    }

    /**
     * Starts true, meaning no sync is pending, until syncFontsData begins one.
     */
    private var _isSyncFontCompletely = MutableStateFlow(true)
    val isSyncFontCompletely: StateFlow<Boolean>
        get() = _isSyncFontCompletely

    override fun syncFontsData() {
        _isSyncFontCompletely.value = false
        val defaultExecutor = DefaultExecutor.getInstance()
        val locationHelper = CanonLocationHelper.getInstances(PhotoPrinterApplication.getInstance())
        // Metadata is loaded before reading region so the code sent with the request comes from
        // loaded data.
        locationHelper.ensureLoadedMetaData()
        val region = locationHelper.region
        serverAPI.listFont(region.code, defaultExecutor.threadPoolApiRequest(), {
            val fontEntities = FontsConverter.convertToEntities(it)
            val task = SynchronizeFontsTask(
                databaseManager,
                fileManager,
                fontEntities
            ) {
                // The completion callback posts the flag update to the main executor rather than
                // setting it on the task's thread.
                defaultExecutor.mainTaskExecutor().execute {
                    _isSyncFontCompletely.value = true
                }
            }
            // Storage runs on the sync pool, separate from the API request pool passed to
            // listFont.
            defaultExecutor.threadPoolSyncRequest().execute(task)
        }, {
            // On failure the flag is reset directly so observers stop waiting, and no entities are
            // stored.
            _isSyncFontCompletely.value = true
            DebugLog.e("Call API Get Fonts Error: $it")
        })
    }
}
