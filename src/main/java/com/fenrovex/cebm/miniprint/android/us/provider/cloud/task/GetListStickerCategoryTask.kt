/*
 * Fetches the sticker category list with a GET request carrying a fixed uat parameter. It passes
 * the parsed StickerCategoryItem list to the completion callback, or a CloudAPIError to the error
 * callback. The NetworkRequest is built once in the constructor, and request and cancelRequest
 * forward to it, so the task acts as a RequestNetworkController.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud.task

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.NetworkRequest
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestMethod
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestNetworkController
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.StickerCategoryItem

import java.util.concurrent.ThreadPoolExecutor

class GetListStickerCategoryTask(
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
            .setParameters {
                // Adds uat with the text value 0. The lambda then returns the same object it
                // received, now holding that entry.
                it.put("uat", "0")
                it
            }
            .setExecutor(executor)
            .setOnCompletionListener({
                completion(it)
            }, errorCallback)
            .build()
    }

    override fun request(isNeedRegion: Boolean) {
        // Passes the caller's region flag through to the controller
        mRequestController.request(isNeedRegion)
    }

    /**
     * Cancellation goes to the same single controller that request started, since each task owns
     * exactly one.
     */
    override fun cancelRequest() {
        mRequestController.cancelRequest()
    }

    companion object {
        const val EFFECTS_PATH = "/mob/sticker-category"
    }
}
