package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository

import androidx.paging.LivePagedListBuilder
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import java.util.concurrent.Executors

class WeiboRepository(private val accessToken: String?, private val uid: String?) : SocialRepository {
    override fun requestMaterialList(
        pageSize: Int,
        parentFolderId: String?,
        screenMode: Int?,
        isGrantedPermission: Boolean?
    ): Listing<Material> {
        val sourceFactory = WeiboDataSource.Factory(accessToken, uid, screenMode)
        // Every call creates a new five-thread fetch pool.
        val livePagedList = LivePagedListBuilder(sourceFactory, pageSize)
            .setFetchExecutor(Executors.newFixedThreadPool(5))
            .build()
        return Listing(
            pagedList = livePagedList,
            refresh = { sourceFactory.sourceLiveData.value?.invalidate() }
        )
    }
}
