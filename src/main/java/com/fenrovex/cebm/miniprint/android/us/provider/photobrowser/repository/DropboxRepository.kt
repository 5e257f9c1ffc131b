/*
 * Builds a LiveData paged list of Dropbox materials for one folder request and pairs it with a
 * refresh action. Refresh invalidates the source the factory last published, so paging builds a
 * new one and reloads from the first page.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository

import androidx.paging.LivePagedListBuilder

import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.dropbox.core.v2.DbxClientV2

class DropboxRepository(private val dbxClient: DbxClientV2) : SocialRepository {

    override fun requestMaterialList(pageSize: Int, parentFolderId: String?, screenMode: Int?, isImageOnly: Boolean?): Listing<Material> {
        val sourceFactory = DropboxDataSource.Factory(dbxClient, parentFolderId, isImageOnly)

        // All calls share the repositories' one pool of five loader threads.
        val livePagedList = LivePagedListBuilder(sourceFactory, pageSize)
            .setFetchExecutor(SocialRepository.fetchExecutor)
            .build()

        return Listing(
            livePagedList,
            {
                // Before the first source has been posted the value is null, and refresh does
                // nothing.
                sourceFactory.sourceLiveData.value?.invalidate()
            }
        )
    }

}
