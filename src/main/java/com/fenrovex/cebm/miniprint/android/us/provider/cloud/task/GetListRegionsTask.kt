/*
 * Fetches region metadata with a GET request that carries the caller's version and app type, then
 * passes one parsed RegionManagementItem to the completion callback or a CloudAPIError to the
 * error callback. The request is assembled once in the constructor, and request and cancelRequest
 * forward to it unchanged.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud.task

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.NetworkRequest
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestMethod
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestNetworkController
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.RegionManagementItem

import java.util.concurrent.ThreadPoolExecutor

class GetListRegionsTask(
    appType: Int,
    version: String,
    completion: (RegionManagementItem) -> Unit,
    executor: ThreadPoolExecutor? = null,
    errorCallback: (CloudAPIError) -> Unit
) : RequestNetworkController {
    private val mRequestController: RequestNetworkController

    init {
        mRequestController = NetworkRequest.Builder<RegionManagementItem>()
            .setUrl(APIConstant.serverUrl + REGION_PATH)
            .setRequestMethod(RequestMethod.GET)
            .setParsingJsonObjectFunction(RegionManagementItem.Companion::convertFromJsonObject)
            .setParameters {
                // apply runs both puts on the parameter object and returns that same object, which
                // becomes the lambda's result.
                it.apply {
                    // Both values are captured when the task is built, so sending a different
                    // version or app type needs a new task.
                    put(PARAM_VERSION, version)
                    // The app type goes out as its decimal text, so an appType of 2 is sent as
                    // "2".
                    put(PARAM_APP_TYPE, appType.toString())
                }
            }
            .setOnCompletionListener({
                completion(it)
            }, errorCallback)
            .setExecutor(executor)
            .build()
    }

    override fun request(isNeedRegion: Boolean) {
        mRequestController.request(isNeedRegion)
    }

    override fun cancelRequest() {
        mRequestController.cancelRequest()
    }

    companion object {
        const val REGION_PATH = "/mob/v3/region_meta_data"
        const val PARAM_VERSION = "version"
        const val PARAM_APP_TYPE = "app"
    }
}
