/*
 * Pairs observable paged data with its refresh action and an optional full-list loader, which is
 * null by default.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository

import androidx.lifecycle.LiveData
import androidx.paging.PagedList

data class Listing<T>(
    val pagedList: LiveData<PagedList<T>>,
    val refresh: () -> Unit,
    val forceLoadData : ((allData : List<T>) -> Unit)? = null
)
