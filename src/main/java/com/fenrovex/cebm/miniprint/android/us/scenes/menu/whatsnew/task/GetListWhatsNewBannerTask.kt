/*
 * Fetches the list of what's-new banners with a GET request that is built once, when the task is
 * constructed. The region code and app version go in as request parameters, and the reply is
 * parsed as a JSON array of banner item responses. The result goes to the completion callback and
 * failures go to the error callback. request and cancelRequest just forward to the built
 * controller.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.task

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.NetworkRequest
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestMethod
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestNetworkController
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.banner.responses.WhatsNewBannerItemResponse

import java.util.concurrent.ThreadPoolExecutor

/**
 * Task to get banner information
 */
class GetListWhatsNewBannerTask(
    regionCode: String,
    appVersion: String,
    executor: ThreadPoolExecutor? = null,
    private val completion: (List<WhatsNewBannerItemResponse>) -> Unit,
    errorCallback: (CloudAPIError) -> Unit
) :
    RequestNetworkController {

    /**
     * Built eagerly, so region code, app version and executor are fixed for the task's lifetime;
     * other values need a new task.
     */
    private val mRequestController = NetworkRequest.Builder<List<WhatsNewBannerItemResponse>?>()
        .run {
            // The full endpoint is the shared server URL followed by "/mob/banner".
            setUrl(APIConstant.serverUrl + WHAT_NEW_PATH)
            setRequestMethod(RequestMethod.GET)
            setParsingJsonArrayFunction(WhatsNewBannerItemResponse.Companion::convertJsonToObject)
            setParameters { params ->
                params.put(PARAM_REGION_CODE, regionCode)
                params.put(PARAM_APP_VERSION, appVersion)
                params.put("uat", "0")
                params
            }
            setExecutor(executor)
            setOnCompletionListener({ whatNews ->
                completion.invoke(whatNews!!)
            }, errorCallback)
            build()
        }

    /**
     * The isNeedRegion flag is passed through unchanged to the underlying request.
     */
    override fun request(isNeedRegion: Boolean) = mRequestController.request(isNeedRegion)

    override fun cancelRequest() = mRequestController.cancelRequest()

    companion object {
        const val WHAT_NEW_PATH = "/mob/banner"
        const val PARAM_REGION_CODE = "region_code"
        const val PARAM_APP_VERSION = "version"
    }
}
