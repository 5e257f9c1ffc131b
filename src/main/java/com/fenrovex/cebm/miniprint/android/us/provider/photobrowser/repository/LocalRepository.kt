/*
 * Builds a paged list of local materials: the id "root" selects folder listing, and any other id,
 * null included, selects file listing. The chosen data source factory feeds a LivePagedListBuilder
 * that loads on the shared repository executor, and the returned Listing pairs that list with a
 * refresh action.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository

import android.content.ContentResolver
import androidx.paging.LivePagedListBuilder
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material

class LocalRepository(
    private val contentResolver: ContentResolver
) : SocialRepository {

    override fun requestMaterialList(pageSize: Int, parentFolderId: String?, screenMode: Int?, isGrantedPermission: Boolean?)
        : Listing<Material> {

        val fetchType = if (parentFolderId == "root") {
            LocalDataSource.FetchType.FOLDERS
        } else {
            LocalDataSource.FetchType.FILES
        }

        val sourceFactory = LocalDataSource.Factory(contentResolver, fetchType,
            screenMode, isGrantedPermission)

        val livePagedList = LivePagedListBuilder(sourceFactory, pageSize)
                .setFetchExecutor(SocialRepository.fetchExecutor)
                .build()
        // refresh invalidates whichever source the factory last published, if any, so the paged
        // list builds a new one from the factory.
        return Listing(
            pagedList = livePagedList,
            refresh = { sourceFactory.sourceLiveData.value?.invalidate() }
        )
    }
}
