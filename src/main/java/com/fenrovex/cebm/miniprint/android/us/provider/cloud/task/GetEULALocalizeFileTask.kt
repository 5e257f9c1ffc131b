/*
 * Asks the server for localized EULA resource info with a GET to serverUrl plus /mob/eula. The
 * request carries the app version, region, language and app type as parameters, and the JSON
 * object is parsed into DownloadResourceServerItem. The controller is built once in the
 * constructor from the constructor's values, so changing them means creating a new task. request
 * and cancelRequest delegate to that controller.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud.task

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.NetworkRequest
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestMethod
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestNetworkController
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.DownloadResourceServerItem
import java.util.concurrent.ThreadPoolExecutor

class GetEULALocalizeFileTask(
    private val appType : Int,
    private val appVersion : String,
    private val regionCode : String,
    private val languageCode : String,
    completion : (DownloadResourceServerItem) -> Unit,
    executor: ThreadPoolExecutor? = null,
    errorCallback : (CloudAPIError) -> Unit
) : RequestNetworkController{

    private val mRequestController = NetworkRequest.Builder<DownloadResourceServerItem>()
        .setUrl("${APIConstant.serverUrl}$EULA_LOCALIZATION_PATH")
        .setRequestMethod(RequestMethod.GET)
        .setParsingJsonObjectFunction { DownloadResourceServerItem.convertFromJsonObject(it) }
        .setParameters {
            it.put(PARAM_APP_VERSION, appVersion)
            it.put(PARAM_REGION_CODE, regionCode)
            it.put(PARAM_LANGUAGE_CODE, languageCode)
            it.put(PARAM_APP_TYPE, appType.toString())
            it
        }
        .setOnCompletionListener({ info ->
            completion(info)
        }, errorCallback)
        .setExecutor(executor)
        .build()

    /**
     * Calls the controller's no-argument request, so isNeedRegion does not change this task's
     * request.
     */
    override fun request(isNeedRegion: Boolean) {
        mRequestController.request()
    }

    override fun cancelRequest() {
        mRequestController.cancelRequest()
    }

    companion object{
        /**
         * Appended directly to serverUrl to form the full endpoint.
         */
        private const val EULA_LOCALIZATION_PATH = "/mob/eula"
        private const val PARAM_APP_TYPE = "app"
        private const val PARAM_APP_VERSION = "appVersion"
        private const val PARAM_REGION_CODE = "regionCode"
        private const val PARAM_LANGUAGE_CODE = "languageCode"
    }
}
