/*
 * Builds a LiveData paged list from a fresh FacebookDataSource factory on every request, with
 * pages fetched on the shared SocialRepository executor.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository

import androidx.paging.LivePagedListBuilder
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material

class FacebookRepository : SocialRepository {

    override fun requestMaterialList(pageSize: Int, parentFolderId: String?, screenMode: Int?, isGrantedPermission : Boolean?): Listing<Material> {
        val sourceFactory = FacebookDataSource.Factory(parentFolderId, screenMode)
        val livePagedList = LivePagedListBuilder(sourceFactory, pageSize)
                .setFetchExecutor(SocialRepository.fetchExecutor)
                .build()
        // refresh reads sourceLiveData when it is invoked, so it invalidates the latest posted
        // source, or does nothing if none has been posted yet.
        return Listing(livePagedList, { sourceFactory.sourceLiveData.value?.invalidate() })
    }
}
