/*
 * Fetches the sticker category list from the v2 kitty-category endpoint with a GET request and
 * passes the parsed list to the completion callback, or a CloudAPIError to the error callback. The
 * constructor builds one NetworkRequest. request and cancelRequest only forward to it, so the task
 * can be used anywhere a RequestNetworkController is expected.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud.task

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.NetworkRequest
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestMethod
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestNetworkController
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.StickerCategoryItem

import java.util.concurrent.ThreadPoolExecutor

class GetListKittyStickerCategoryTaskV2(
    completion: (List<StickerCategoryItem>) -> Unit,
    executor: ThreadPoolExecutor? = null,
    errorCallback: (CloudAPIError) -> Unit
) : RequestNetworkController {
    private val mRequestController: RequestNetworkController

    init {
        // The controller is built once in init and kept in a val, so repeated request calls reuse
        // the same URL, parameter and callbacks.
        mRequestController = NetworkRequest.Builder<List<StickerCategoryItem>>()
            .setUrl(APIConstant.serverUrl + EFFECTS_PATH)
            .setRequestMethod(RequestMethod.GET)
            .setParsingJsonArrayFunction(StickerCategoryItem.Companion::convertFromJsonArray)
            .setParameters {
                // Adds the fixed parameter uat with the text value 0. The lambda then returns the
                // same object it was given, now holding that entry.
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
        mRequestController.request(isNeedRegion)
    }

    override fun cancelRequest() {
        mRequestController.cancelRequest()
    }

    companion object {
        const val EFFECTS_PATH = "/mob/v2/kitty-category/sticker"
    }
}
