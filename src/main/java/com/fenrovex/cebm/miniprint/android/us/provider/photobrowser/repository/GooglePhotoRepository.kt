/*
 * Builds a LiveData paged list from a fresh GooglePhotoDataSource factory, handing the exception
 * handler to every source it creates, and fetches pages on the shared SocialRepository executor.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository

import androidx.paging.LivePagedListBuilder
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material

class GooglePhotoRepository(private val handleException:(e: Exception)-> Unit):SocialRepository {

    override fun requestMaterialList(pageSize: Int, parentFolderId: String?, screenMode: Int?, isGrantedPermission : Boolean?) : Listing<Material> {
        val sourceFactory = GooglePhotoDataSource.Factory(handleException, parentFolderId, screenMode)
        val livePagedList = LivePagedListBuilder(sourceFactory, pageSize)
                .setFetchExecutor(SocialRepository.fetchExecutor)
                .build()
        // Invalidating the latest published source makes the paged list ask the factory for a new
        // one, which restarts loading.
        return Listing(livePagedList, { sourceFactory.sourceLiveData.value?.invalidate() })
    }
}
