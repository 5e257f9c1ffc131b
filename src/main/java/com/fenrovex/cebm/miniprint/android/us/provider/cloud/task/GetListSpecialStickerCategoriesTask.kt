/*
 * Fetches the special sticker categories with a GET request and passes the parsed
 * StickerCategoryItem list to the completion callback, or a CloudAPIError to the error callback.
 * One NetworkRequest is built in the constructor, and request and cancelRequest delegate to it, so
 * callers drive the task through the RequestNetworkController interface.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud.task

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.NetworkRequest
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestMethod
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestNetworkController
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.StickerCategoryItem

import java.util.concurrent.ThreadPoolExecutor

class GetListSpecialStickerCategoriesTask(
    completion: (List<StickerCategoryItem>) -> Unit,
    executor: ThreadPoolExecutor? = null,
    errorCallback: (CloudAPIError) -> Unit
) : RequestNetworkController {
    private val mRequestController: RequestNetworkController

    init {
        mRequestController = NetworkRequest.Builder<List<StickerCategoryItem>>()
            .setUrl(APIConstant.serverUrl + EFFECTS_PATH)
            .setRequestMethod(RequestMethod.GET)
            .setParsingJsonArrayFunction(StickerCategoryItem.Companion::convertFromJsonArray)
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
        const val EFFECTS_PATH = "/mob/special-category/sticker"
    }
}
