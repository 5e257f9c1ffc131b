/*
 * Requests the label categories for a region from the layout-label endpoint with one GET call. The
 * controller is assembled as a property initializer, so the region code, the "uat" parameter fixed
 * at "0", the optional executor and both callbacks are bound at construction. A successful JSON
 * array reply becomes a list of LabelCategoryResponse objects and goes to completion; errors go
 * straight to errorCallback.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.task

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.NetworkRequest
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestMethod
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestNetworkController
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.response.LabelCategoryResponse

import java.util.concurrent.ThreadPoolExecutor

class GetListLabelsCategoryTask(
    regionCode: String,
    private val completion: (List<LabelCategoryResponse>) -> Unit,
    executor: ThreadPoolExecutor? = null,
    errorCallback: (CloudAPIError) -> Unit,
) : RequestNetworkController {
    /**
     * One controller per task, and both request() and cancelRequest() act on this same instance.
     */
    private val mRequestController =
        NetworkRequest.Builder<List<LabelCategoryResponse>>().
        setUrl(APIConstant.serverUrl + LABEL_PATH)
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
     * The isNeedRegion flag is ignored here, since the region code is already among the built
     * parameters.
     */
    override fun request(isNeedRegion: Boolean) {
        mRequestController.request()
    }

    override fun cancelRequest() {
        mRequestController.cancelRequest()
    }

    companion object {
        private const val REGION_CODE_PARAM = "region_code"
        private const val LABEL_PATH = "/mob/layout-label/label"
    }

}
