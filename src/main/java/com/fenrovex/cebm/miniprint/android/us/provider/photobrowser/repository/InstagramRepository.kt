/*
 * Builds a LiveData paged list of Instagram materials from a fresh InstagramDataSource factory
 * that shares this repository's token and error listener. Pages are fetched on the shared
 * SocialRepository executor.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository

import androidx.paging.LivePagedListBuilder
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.HandleErrorListener
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material

class InstagramRepository(private val accessToken: String?, private val listener: HandleErrorListener) : SocialRepository {

    override fun requestMaterialList(pageSize: Int, parentFolderId: String?, screenMode: Int?, isGrantedPermission : Boolean?): Listing<Material> {
        val sourceFactory = InstagramDataSource.Factory(accessToken, listener, screenMode)
        val livePagedList = LivePagedListBuilder(sourceFactory, pageSize)
                .setFetchExecutor(SocialRepository.fetchExecutor)
                .build()
        // refresh invalidates whichever source the factory last posted, and the paged list then
        // creates a new one.
        return Listing(livePagedList, { sourceFactory.sourceLiveData.value?.invalidate() })
    }

}
