/*
 * Fetches the list of effects of one type from the cloud server by wrapping a single
 * NetworkRequest that is configured when the task is constructed. The builder sets the URL, the
 * GET method, fixed parameters, the executor and a parser that turns the JSON array into
 * EffectItem objects. The parsed list goes to completion and failures go to errorCallback. request
 * and cancelRequest delegate to that inner controller, and a cancel is also reported through
 * errorCallback.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud.task

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.NetworkRequest
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestMethod
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestNetworkController
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.EffectItem

import java.util.concurrent.ThreadPoolExecutor

class GetListEffectsTask(
    private val effectType: Int,
    private val completion: ((List<EffectItem>) -> Unit),
    executor: ThreadPoolExecutor? = null,
    private val errorCallback: ((CloudAPIError) -> Unit)
) : RequestNetworkController {

    companion object {
        const val EFFECTS_PATH = "/mob/effects"
        const val CURRENT_VERSION = "2"

        /*param*/
        const val PARAM_EFFECT_TYPE = "effect_type_id"
        const val PARAM_PLATFORM = "platform"
        const val PARAM_VERSION = "api_version"

        /*element*/
        const val ELEMENT_ANDROID = "android"
    }

    /**
     * Built once per task, so APIConstant.serverUrl and effectType are read at construction, not
     * each time request is called.
     */
    private val mRequestController: RequestNetworkController =
        NetworkRequest.Builder<List<EffectItem>>()
            .setUrl(APIConstant.serverUrl + EFFECTS_PATH)
            .setRequestMethod(RequestMethod.GET)
            .setParameters { params ->
                params.apply {
                    put("uat", "0")
                    // effectType is sent as its decimal string, so 3 becomes "3".
                    put(PARAM_EFFECT_TYPE, effectType.toString())
                    put(PARAM_PLATFORM, ELEMENT_ANDROID)
                    put(PARAM_VERSION, CURRENT_VERSION)
                }
            }
            .setExecutor(executor)
            .setParsingJsonArrayFunction { jsonArray ->
                return@setParsingJsonArrayFunction EffectItem.convertFromJsonArray(jsonArray)
            }
            .setOnCompletionListener({ effectItem ->
                completion.invoke(effectItem)
            }, errorCallback)
            .build()

    /**
     * The isNeedRegion argument is not forwarded; the inner controller is always called through
     * its no-argument request.
     */
    override fun request(isNeedRegion: Boolean) {
        mRequestController.request()
    }

    override fun cancelRequest() {
        //to notify the request is cancelled
        errorCallback(CloudAPIError.DOWNLOAD_FAILED)
        // Runs after errorCallback, so the caller receives DOWNLOAD_FAILED before the inner
        // request is cancelled, even when no request is running.
        mRequestController.cancelRequest()
    }

}
