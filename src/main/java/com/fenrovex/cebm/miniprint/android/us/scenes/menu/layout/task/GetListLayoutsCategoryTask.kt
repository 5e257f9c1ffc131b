/*
 * Builds a GET request for the layout categories of one region, sending the region code and the
 * device SDK level. The JSON array reply is parsed into LayoutCategoryResponse items, which go to
 * completion, while failures go to errorCallback. request and cancelRequest both hand off to the
 * one controller built at construction.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.task

import android.os.Build
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.NetworkRequest
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestMethod
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestNetworkController
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.response.LayoutCategoryResponse
import java.util.concurrent.ThreadPoolExecutor

class GetListLayoutsCategoryTask(
    regionCode: String,
    private val completion: (List<LayoutCategoryResponse>) -> Unit,
    executor: ThreadPoolExecutor? = null,
    errorCallback: (CloudAPIError) -> Unit
) : RequestNetworkController {

    /**
     * Built once when the task is created, so the region code and SDK level are fixed from that
     * point.
     */
    private val mRequestController = NetworkRequest.Builder<List<LayoutCategoryResponse>>()
        .setUrl("${APIConstant.serverUrl}$LAYOUT_PATH")
        .setRequestMethod(RequestMethod.GET)
        .setParsingJsonArrayFunction(LayoutCategoryResponse.Companion::convertFromJsonArray)
        .setParameters {
            it[REGION_CODE_PARAM] = regionCode
            // Always sent as "0".
            it["uat"] = "0"
            it[ANDROID_VERSION] = Build.VERSION.SDK_INT.toString()
            it
        }
        .setExecutor(executor)
        .setOnCompletionListener({ categories -> completion(categories) }, errorCallback)
        .build()

    /**
     * isNeedRegion is ignored; the region always comes from the constructor.
     */
    override fun request(isNeedRegion: Boolean) {
        mRequestController.request()
    }

    override fun cancelRequest() {
        mRequestController.cancelRequest()
    }

    companion object {
        private const val LAYOUT_PATH = "/mob/layout-label/layout"
        private const val REGION_CODE_PARAM = "region_code"
        private const val ANDROID_VERSION = "android_version"
    }
}
