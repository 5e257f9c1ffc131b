/*
 * Loads the server's labels for a region through one GET request to the label path. The init block
 * builds the controller with the region code and a fixed "uat" of "0". The JSON array reply is
 * parsed into LabelResponse items and routed to completion, while errors reach errorCallback.
 * request() forwards its isNeedRegion flag to the controller, and cancelRequest() cancels through
 * the same controller.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.task

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.NetworkRequest
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestMethod
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestNetworkController
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.response.LabelResponse

import java.util.concurrent.ThreadPoolExecutor

class GetServerLabelsTask(
    regionCode: String,
    executor: ThreadPoolExecutor?,
    private val completion: (List<LabelResponse>) -> Unit,
    errorCallback: (CloudAPIError) -> Unit,
) : RequestNetworkController {

    /**
     * Assigned exactly once in init; as a val, it is set before any method can reach it.
     */
    private val requestController: RequestNetworkController

    init {
        requestController =
            NetworkRequest.Builder<List<LabelResponse>>().setUrl(APIConstant.serverUrl + LAYOUT_PATH)
                .setRequestMethod(RequestMethod.GET)
                .setParsingJsonArrayFunction(LabelResponse.Companion::convertJsonToObject)
                .setParameters { params ->
                    params[REGION_CODE_PARAM] = regionCode
                    params["uat"] = "0"
                    params
                }.setExecutor(executor).setOnCompletionListener(listener = { layouts ->
                    completion(layouts)
                }, error = errorCallback).build()
    }

    override fun request(isNeedRegion: Boolean) {
        requestController.request(isNeedRegion)
    }

    override fun cancelRequest() {
        requestController.cancelRequest()
    }

    companion object {
        private const val REGION_CODE_PARAM = "region_code"
        private const val LAYOUT_PATH = "/mob/label"
    }

}
