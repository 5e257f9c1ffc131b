/*
 * Loads the frame categories from the cloud server through one NetworkRequest that is built when
 * the task is created. The request is a GET on the frame-category path with a fixed "uat"
 * parameter. Its JSON array is parsed into FrameCategoryItem objects, and the resulting list is
 * handed to completion while errors go straight to errorCallback. The task itself only forwards
 * request and cancelRequest to that inner controller.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud.task

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.NetworkRequest
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestMethod
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestNetworkController
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.FrameCategoryItem

import java.util.concurrent.ThreadPoolExecutor

class GetListFramesCategoryTask(
    private val completion: ((List<FrameCategoryItem>) -> Unit),
    executor: ThreadPoolExecutor? = null,
    errorCallback: ((CloudAPIError) -> Unit)
) : RequestNetworkController {

    companion object {
        const val EFFECTS_PATH = "/mob/frame-category"
    }

    /**
     * The URL is concatenated once at construction, so a later change to APIConstant.serverUrl
     * does not reach an existing task.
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

    /**
     * isNeedRegion is dropped here; the inner controller's no-argument request is used.
     */
    override fun request(isNeedRegion: Boolean) {
        mRequestController.request()
    }

    override fun cancelRequest() {
        // Only delegates; unlike the effects task, no error callback is fired on cancel.
        mRequestController.cancelRequest()
    }

}
