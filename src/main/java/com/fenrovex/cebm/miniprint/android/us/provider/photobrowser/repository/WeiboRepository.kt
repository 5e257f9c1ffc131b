/*
 * Builds a LiveData paged list of Weibo pictures from a WeiboDataSource factory and returns it
 * together with a refresh action.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository

import androidx.paging.LivePagedListBuilder
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material

class WeiboRepository(private val accessToken: String?, private val uid: String?) : SocialRepository {
    override fun requestMaterialList(
        pageSize: Int,
        parentFolderId: String?,
        screenMode: Int?,
        isGrantedPermission: Boolean?
    ): Listing<Material> {
        val sourceFactory = WeiboDataSource.Factory(accessToken, uid, screenMode)
        // All calls share one five-thread fetch pool.
        val livePagedList = LivePagedListBuilder(sourceFactory, pageSize)
            .setFetchExecutor(SocialRepository.fetchExecutor)
            .build()
        // refresh invalidates the latest source, so Paging asks the factory for a new one and
        // reloads from the first page; before any source exists it does nothing.
        return Listing(
            pagedList = livePagedList,
            refresh = { sourceFactory.sourceLiveData.value?.invalidate() }
        )
    }
}
