/*
 * Builds a LiveData paged list of SD-card materials for one parent folder and screen mode, and
 * pairs it with a refresh action inside a Listing. The onTaskExecute callback is passed unchanged
 * to each data source factory this repository creates.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository.sdcard

import androidx.paging.LivePagedListBuilder

import com.fenrovex.cebm.miniprint.android.us.printer.task.sdcardbrowser.TaskManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository.Listing
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository.SocialRepository


class SDCardRepository(private val onTaskExecute: (TaskManager) -> Unit) : SocialRepository {

    override fun requestMaterialList(pageSize: Int, parentFolderId: String?, screenMode: Int?, isImageOnly: Boolean?): Listing<Material> {
        val factory = SDCardDataSource.Factory(parentFolderId, onTaskExecute, screenMode)
        // All requests share one pool of five threads that runs the page loads for each
        // listing.
        val data = LivePagedListBuilder(factory, pageSize)
                .setFetchExecutor(SocialRepository.fetchExecutor)
                .build()
        // The lambda invalidates the data source the factory last published, so the paged list
        // builds a new one. Before any source exists the value is null and the call does nothing.
        return Listing(data,
        { factory.sourceLiveData.value?.invalidate() })
    }
}
