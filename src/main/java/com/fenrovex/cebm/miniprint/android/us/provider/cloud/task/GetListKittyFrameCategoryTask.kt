/*
 * Requests the frame categories from the kitty-category frame endpoint through one NetworkRequest
 * built at construction. The GET carries a fixed "uat" parameter, and the JSON array in the
 * response is parsed into FrameCategoryItem objects. The resulting list goes to completion, and
 * errors go to errorCallback. request passes the caller's region flag on to the inner controller,
 * and cancelRequest just cancels it.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud.task

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.NetworkRequest
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestMethod
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestNetworkController
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.FrameCategoryItem

import java.util.concurrent.ThreadPoolExecutor

class GetListKittyFrameCategoryTask(
    private val completion: ((List<FrameCategoryItem>) -> Unit),
    executor: ThreadPoolExecutor? = null,
    errorCallback: ((CloudAPIError) -> Unit)
) : RequestNetworkController {

    companion object {
        const val EFFECTS_PATH = "/mob/kitty-category/frame"
    }

    /**
     * Configured once in the property initializer, so the server URL is fixed when the task object
     * is created.
     */
    private val mRequestController: RequestNetworkController =
        NetworkRequest.Builder<List<FrameCategoryItem>>()
            .setUrl(APIConstant.serverUrl + EFFECTS_PATH)
            .setRequestMethod(RequestMethod.GET)
            .setParsingJsonArrayFunction { jsonArray ->
                return@setParsingJsonArrayFunction FrameCategoryItem.convertFromJsonArray(jsonArray)
            }
            .setParameters { params ->
                params.apply {
                    put("uat", "0")
                }
            }
            .setExecutor(executor)
            .setOnCompletionListener({ frameCatItem ->
                completion.invoke(frameCatItem)
            }, errorCallback)
            .build()

    override fun request(isNeedRegion: Boolean) {
        // Unlike the effects and frame-category tasks, the region flag reaches the inner
        // controller here.
        mRequestController.request(isNeedRegion)
    }

    override fun cancelRequest() {
        // Cancelling only delegates, so no error is reported to errorCallback by this task itself.
        mRequestController.cancelRequest()
    }

}
