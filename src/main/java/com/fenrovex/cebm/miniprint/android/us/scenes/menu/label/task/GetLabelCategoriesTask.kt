/*
 * Fetches the label categories for one region from the cloud API with a single GET request. The
 * request is built once, when the object is created, with the region code and a fixed "uat" value
 * as parameters. request() sends it; the JSON array reply is parsed into LabelCategoryResponse
 * items and handed to completion, and failures go to errorCallback. cancelRequest() stops it
 * through the same controller.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.task

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.NetworkRequest
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestMethod
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestNetworkController
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.response.LabelCategoryResponse

import java.util.concurrent.ThreadPoolExecutor

class GetLabelCategoriesTask(
    regionCode: String,
    private val completion: (List<LabelCategoryResponse>) -> Unit,
    executor: ThreadPoolExecutor? = null,
    errorCallback: (CloudAPIError) -> Unit,
) : RequestNetworkController {
    /**
     * Built eagerly at construction, so regionCode, the executor and both callbacks stay fixed for
     * the object's life.
     */
    private val requestController =
        NetworkRequest.Builder<List<LabelCategoryResponse>>().setUrl(APIConstant.serverUrl + LABEL_PATH)
            .setRequestMethod(RequestMethod.GET)
            .setParsingJsonArrayFunction(LabelCategoryResponse.Companion::convertFromJsonArray)
            .setParameters { params ->
                params[REGION_CODE_PARAM] = regionCode
                params["uat"] = "0"
                params
            }.setExecutor(executor).setOnCompletionListener(listener = { labelCategory ->
                completion(labelCategory)
            }, error = errorCallback).build()

    /**
     * isNeedRegion is not passed on; the controller's argument-free request() is called instead.
     */
    override fun request(isNeedRegion: Boolean) {
        requestController.request()
    }

    override fun cancelRequest() {
        requestController.cancelRequest()
    }

    companion object {
        private const val REGION_CODE_PARAM = "region_code"
        private const val LABEL_PATH = "/mob/layout-label/label"
    }

}
