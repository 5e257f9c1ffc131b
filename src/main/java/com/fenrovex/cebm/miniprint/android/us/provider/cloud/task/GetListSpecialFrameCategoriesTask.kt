/*
 * Fetches the special frame categories with a GET request that sets no parameters. It parses the
 * JSON array into FrameCategoryItem objects and passes the list to the completion callback, or a
 * CloudAPIError to the error callback. The request is built once in the constructor, and request
 * and cancelRequest forward to it, so the task itself serves as a RequestNetworkController.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud.task

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.NetworkRequest
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestMethod
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestNetworkController
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.FrameCategoryItem

import java.util.concurrent.ThreadPoolExecutor

class GetListSpecialFrameCategoriesTask(
    completion: (List<FrameCategoryItem>) -> Unit,
    executor: ThreadPoolExecutor? = null,
    errorCallback: (CloudAPIError) -> Unit
) : RequestNetworkController {
    private val mRequestController: RequestNetworkController

    init {
        mRequestController = NetworkRequest.Builder<List<FrameCategoryItem>>()
            .setUrl(APIConstant.serverUrl + EFFECTS_PATH)
            .setRequestMethod(RequestMethod.GET)
            .setParsingJsonArrayFunction(FrameCategoryItem.Companion::convertFromJsonArray)
            .setExecutor(executor)
            .setOnCompletionListener({
                completion(it)
            }, errorCallback)
            .build()
    }

    override fun request(isNeedRegion: Boolean) {
        mRequestController.request(isNeedRegion)
    }

    override fun cancelRequest() {
        mRequestController.cancelRequest()
    }

    companion object {
        const val EFFECTS_PATH = "/mob/special-category/frame"
    }
}
