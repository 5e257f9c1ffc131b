/*
 * Fetches the localized URL resource for a region, version and app type with a GET request, and
 * parses the JSON reply into a DownloadResourceServerItem. It has the same shape as the string
 * task: the init block builds one NetworkRequest controller, and request and cancelRequest forward
 * to it. Here the completion lambda is not kept in a field, because the listener captures the
 * constructor parameter directly.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud.task

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.NetworkRequest
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestMethod
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestNetworkController
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.DownloadResourceServerItem
import java.util.concurrent.ThreadPoolExecutor

class GetURLLocalizeFileTask(regionCode: String,
                             versionUrl : Int,
                             appType: Int,
                             completion: (DownloadResourceServerItem) -> Unit,
                             executor: ThreadPoolExecutor? = null,
                             errorCallback: (CloudAPIError) -> Unit)
    : RequestNetworkController{

    private val mRequestController : RequestNetworkController

    init {
        mRequestController = NetworkRequest.Builder<DownloadResourceServerItem>()
            .setUrl(APIConstant.serverUrl + URL_LOCALIZATION_PATH)
            .setRequestMethod(RequestMethod.GET)
            .setParsingJsonObjectFunction { DownloadResourceServerItem.convertFromJsonObject(it)  }
            .setParameters { params ->
                params[PARAM_REGION_CODE] = regionCode
                // versionUrl goes out under the key "version", the same key the string
                // localization task uses for its version.
                params[PARAM_VERSION_URL] = versionUrl.toString()
                params[PARAM_APP_TYPE] = appType.toString()
                // The lambda returns the same map it filled in, so the builder gets back the map
                // it passed in.
                return@setParameters params }
            .setOnCompletionListener({completion(it)}, errorCallback)
            .setExecutor(executor)
            .build()
    }

    /**
     * isNeedRegion has no effect here, and the constructor's regionCode is always sent.
     */
    override fun request(isNeedRegion: Boolean) {
        mRequestController.request()
    }

    override fun cancelRequest() {
        mRequestController.cancelRequest()
    }

    companion object {
        const val URL_LOCALIZATION_PATH = "/mob/url"
        const val PARAM_REGION_CODE = "regionCode"
        const val PARAM_VERSION_URL = "version"
        const val PARAM_APP_TYPE = "app"
    }
}
