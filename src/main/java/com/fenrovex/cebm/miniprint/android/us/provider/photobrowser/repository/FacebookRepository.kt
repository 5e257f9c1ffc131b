package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository

import androidx.paging.LivePagedListBuilder
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import java.util.concurrent.Executors

class FacebookRepository : SocialRepository {

    private companion object {
        val fetchExecutor = Executors.newFixedThreadPool(5)
    }

    override fun requestMaterialList(pageSize: Int, parentFolderId: String?, screenMode: Int?, isGrantedPermission : Boolean?): Listing<Material> {
        val sourceFactory = FacebookDataSource.Factory(parentFolderId, screenMode)
        val livePagedList = LivePagedListBuilder(sourceFactory, pageSize)
                .setFetchExecutor(fetchExecutor)
                .build()
        // Refresh invalidates the latest source, so the factory builds a new one and loading
        // restarts. It does nothing if no source exists yet.
        return Listing(livePagedList, { sourceFactory.sourceLiveData.value?.invalidate() })
    }
}
