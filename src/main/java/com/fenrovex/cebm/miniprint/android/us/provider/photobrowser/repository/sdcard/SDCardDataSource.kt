/*
 * Loads the SD card view for one parent folder as a single paged-list page: the "root" id lists
 * folders under DCIM, and any other id lists the images in that folder. A load hands a TaskManager
 * to onTaskExecute, waits on a flag that the task's result callback sets, and then returns the
 * collected list with null page keys, so no further pages are requested. Its Factory publishes
 * each new source through sourceLiveData and can seed it with data to show instead of querying the
 * card.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository.sdcard

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.task.sdcardbrowser.TaskManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.SDCardManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * SDCardDataSource
 *
 *  DataSource listing the folders or the images of a folder on the SD card.
 *  The whole list is delivered in the initial load.
 */
class SDCardDataSource(
        private val parentFolderId: String?,
        private val onTaskExecute: (TaskManager) -> Unit,
        private val screenMode: Int?
) : PageKeyedDataSource<String, Material>() {

    /**
     * Set by forceReloadWithData; the next loadInitial consumes it once and then clears it.
     */
    private var forceLoadData: List<Material>? = null
    private val sdCardManager by lazy { SDCardManager.getInstance() }

    override fun loadInitial(
        params: LoadInitialParams<String>,
        callback: LoadInitialCallback<String, Material>
    ) {
        forceLoadData?.let {
            callback.onResult(it, null, null)
            forceLoadData = null
            return
        }

        sdCardManager.apply {

            // When the card mode is anything but ON, the load returns without calling the
            // callback.
            if (this.modeSDCard != SDCardManager.SDCardMode.ON) {
                return
            }

            val result = ArrayList<Material>()
            val taskId: TaskManager?
            val isLoaded = AtomicBoolean(false)

            if (parentFolderId == "root") {
                taskId = getAllFolderOnDCIM { folders, _ ->
                    if (folders.size == 1) { //Condition that exports only one folder, then automatically navigates to the subfolder.
                        val nextInnerId = folders[0].name
                        val nextFolderTaskId = getListImageOnDirectory(nextInnerId) { files, _ ->
                            result.addAll(files)
                            isLoaded.set(true)
                        }
                        // If no nested task is created, the flag is set at once, so the wait below
                        // ends with an empty result.
                        nextFolderTaskId?.let { onTaskExecute.invoke(it) } ?: isLoaded.set(true)
                    } else {
                        //List<Folder>
                        result.addAll(folders)
                        isLoaded.set(true)
                    }
                }
            } else {

                //List<Photo>
                taskId = parentFolderId?.let {
                    getListImageOnDirectory(it) { files, error ->
                        if (error == PrinterError.SD_CARD_REQUEST_FILE_LIST_ERROR
                            || error == PrinterError.SD_CARD_NOT_EXIST) {
                            // These two errors set the mode to ERROR_REQUEST, which makes later
                            // loads return early at the mode check above; the files received are
                            // still added.
                            sdCardManager.modeSDCard = SDCardManager.SDCardMode.ERROR_REQUEST
                        }
                        result.addAll(files)
                        isLoaded.set(true)
                    }
                }
            }
            // A null task, for example from a null parentFolderId, sets the flag directly, so the
            // loop below does not wait.
            taskId?.let { onTaskExecute.invoke(it) } ?: isLoaded.set(true)

            // wait until the callback has delivered the result
            while (!isLoaded.get()) {
                // Polls every 50 ms and blocks the loading thread until a result callback sets
                // isLoaded.
                Thread.sleep(50)
            }

            callback.onResult(result, null, null)
        }

    }

    override fun loadAfter(
            params: LoadParams<String>,
            callback: LoadCallback<String, Material>
    ) {

    }

    override fun loadBefore(
        params: LoadParams<String>,
        callback: LoadCallback<String, Material>
    ) {

    }

    class Factory (
            private val parentFolderId: String?,
            private val onTaskExecute: (TaskManager) -> Unit,
            private val screenMode: Int?
    ) : DataSource.Factory<String, Material>() {

        val sourceLiveData: MutableLiveData<SDCardDataSource> = MutableLiveData()
        var forceLoadInitData: List<Material>? = null

        /**
         * Every source created, including after an invalidation, receives the current
         * forceLoadInitData, which the factory keeps until it is reassigned. postValue publishes
         * the source asynchronously, so sourceLiveData may briefly still hold the previous one.
         */
        override fun create(): PageKeyedDataSource<String, Material> {
            val source = SDCardDataSource(parentFolderId, onTaskExecute, screenMode)
            source.forceReloadWithData(forceLoadInitData)
            sourceLiveData.postValue(source)
            return source
        }
    }

    // Data served by the next initial load instead of querying the SD card
    fun forceReloadWithData(data: List<Material>?) {
        forceLoadData = data
    }
}
