/*
 * Serves a fixed list of materials as a paged LiveData list through CalendarDataSource, loading
 * pages on the shared fetch executor.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository

import androidx.paging.LivePagedListBuilder
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import java.util.ArrayList

class CalendarRepository(private val materialsByDate: ArrayList<Material>?) : SocialRepository {
    override fun requestMaterialList(pageSize: Int, parentFolderId: String?, screenMode: Int?, isImageOnly: Boolean?): Listing<Material> {
        val sourceFactory = CalendarDataSource.Factory(materialsByDate)
        val livePagedList = LivePagedListBuilder(sourceFactory, pageSize)
                .setFetchExecutor(SocialRepository.fetchExecutor)
                .build()
        return Listing(
                pagedList = livePagedList,
                refresh = {
                    sourceFactory.sourceLiveData.value?.invalidate()
                }
        )
    }
}
