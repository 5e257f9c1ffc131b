/*
 * Loads the list of color sticker categories. One NetworkRequest sends a GET to serverUrl plus
 * EFFECTS_PATH and parses the top-level JSON array with StickerCategoryItem.convertFromJsonArray.
 * It passes the list to completion, or a CloudAPIError to errorCallback, and the task only
 * delegates request and cancelRequest to that controller.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud.task

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.NetworkRequest
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestMethod
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestNetworkController
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.StickerCategoryItem
import java.util.concurrent.ThreadPoolExecutor

class GetListColorStickerCategoriesTask(
    completion : (List<StickerCategoryItem>) -> Unit,
    executor: ThreadPoolExecutor? = null,
    errorCallback : (CloudAPIError) -> Unit
) : RequestNetworkController{
    private val mRequestController = NetworkRequest.Builder<List<StickerCategoryItem>>()
        .setUrl("${APIConstant.serverUrl}$EFFECTS_PATH")
        .setRequestMethod(RequestMethod.GET)
        .setParsingJsonArrayFunction{ StickerCategoryItem.convertFromJsonArray(it) }
        .setExecutor(executor)
        .setOnCompletionListener({ categories ->
            completion(categories)
        }, errorCallback).build()

    override fun request(isNeedRegion: Boolean) {
        // Forwards isNeedRegion to the controller unchanged.
        mRequestController.request(isNeedRegion)
    }

    override fun cancelRequest() {
        mRequestController.cancelRequest()
    }
    companion object {
        /**
         * Public, unlike the other path constants, so code outside the class can read it.
         */
        const val EFFECTS_PATH = "/mob/special-category/sticker-colors"

    }
}
