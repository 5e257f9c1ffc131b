/*
 * Serves an already loaded list of materials to the Paging library as one page. The factory wraps
 * the list in a new source and publishes it through LiveData, so a caller can invalidate it later.
 * loadInitial hands over the whole list with no keys, so no further page is ever requested.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material

class CalendarDataSource(private val materialsByDate : ArrayList<Material>?):PageKeyedDataSource<String, Material>() {

    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, Material>) {
        //Do Nothing
    }

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, Material>) {
        //Do Nothing
    }

    override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<String, Material>) {
        // A null list produces no callback at all; a non-null list, even an empty one, is
        // delivered whole with null previous and next keys.
        materialsByDate?.let { callback.onResult(it, null, null) }
    }

    class Factory(private val materialsByDate : ArrayList<Material>?):DataSource.Factory<String,Material>(){
        val sourceLiveData = MutableLiveData<CalendarDataSource>()

        override fun create(): DataSource<String, Material> {
            val source = CalendarDataSource(materialsByDate)
            // postValue publishes asynchronously and may be called from any thread.
            sourceLiveData.postValue(source)
            return source
        }
    }
}
