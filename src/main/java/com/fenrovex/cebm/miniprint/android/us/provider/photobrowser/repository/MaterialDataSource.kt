/*
 * Exposes an in-memory list of materials to the paging library as one page with no follow-up
 * loads.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository

import androidx.paging.PageKeyedDataSource
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material

/**
 * MaterialDataSource
 *
 *  Serves a fixed list of materials as a single initial page.
 */
class MaterialDataSource(
        private val items: List<Material>?
) : PageKeyedDataSource<Int, Material>() {

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, Material>
    ) {
        // A null list never calls onResult, so no page is delivered. This three-argument form
        // passes 0 and the list size as previous and next page keys, and loadAfter and loadBefore
        // ignore them, so no further page loads.
        items?.let {
            callback.onResult(it, 0, items.size)
        }
    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, Material>
    ) {
    }

    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, Material>
    ) {
    }

}
