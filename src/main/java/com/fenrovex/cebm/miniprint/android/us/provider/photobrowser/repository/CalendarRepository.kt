package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository

import androidx.paging.LivePagedListBuilder
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import java.util.ArrayList
import java.util.concurrent.Executors

class CalendarRepository(private val materialsByDate: ArrayList<Material>?) : SocialRepository {
    private companion object {
        val FETCH_EXECUTOR = Executors.newFixedThreadPool(5)
    }
    override fun requestMaterialList(pageSize: Int, parentFolderId: String?, screenMode: Int?, isImageOnly: Boolean?): Listing<Material> {
        val sourceFactory = CalendarDataSource.Factory(materialsByDate)
        val livePagedList = LivePagedListBuilder(sourceFactory, pageSize)
                .setFetchExecutor(FETCH_EXECUTOR)
                .build()
        return Listing(
                pagedList = livePagedList,
                refresh = {
                    sourceFactory.sourceLiveData.value?.invalidate()
                }
        )
    }
}
