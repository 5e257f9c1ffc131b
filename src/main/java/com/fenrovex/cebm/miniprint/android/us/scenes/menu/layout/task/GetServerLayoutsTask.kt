/*
 * Fetches the layout list for a region from the server. The init block builds a GET NetworkRequest
 * to the server URL plus the label path, parses the JSON array into LayoutResponse items, and
 * keeps the built controller; request and cancelRequest simply forward to it. Callers construct
 * the task and then call request; parsed lists go to completion and failures to errorCallback.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.task

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.NetworkRequest
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestMethod
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestNetworkController
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.response.LayoutResponse

import java.util.concurrent.ThreadPoolExecutor

class GetServerLayoutsTask(
    regionCode: String,
    executor: ThreadPoolExecutor?,
    private val completion: (List<LayoutResponse>) -> Unit,
    errorCallback: ((CloudAPIError) -> Unit)
) : RequestNetworkController {

    /**
     * Assigned once in the init block below; the overrides above only run after construction, so
     * it is always set by then.
     */
    private val requestController: RequestNetworkController
    override fun request(isNeedRegion: Boolean) {
        requestController.request(isNeedRegion)
    }

    override fun cancelRequest() {
        requestController.cancelRequest()
    }

    init {
        requestController = NetworkRequest.Builder<List<LayoutResponse>>()
            .setUrl(APIConstant.serverUrl + LAYOUT_PATH)
            .setRequestMethod(RequestMethod.GET)
            .setParsingJsonArrayFunction(LayoutResponse::convertJsonToObject)
            .setParameters { param ->
                param[REGION_CODE_PARAM] = regionCode
                param["uat"] = "0"
                // The lambda must end with the filled map, since that is the value it hands back
                // to the builder.
                param
            }.setExecutor(executor)
            .setOnCompletionListener({ list -> completion(list) }, errorCallback)
            .build()
    }

    companion object {
        private const val REGION_CODE_PARAM = "region_code"
        private const val LAYOUT_PATH = "/mob/layout-label/label"
    }
}
