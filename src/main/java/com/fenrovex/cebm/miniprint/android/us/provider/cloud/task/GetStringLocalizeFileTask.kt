/*
 * Fetches the localized string resource for one region, language, version and app type from the
 * server with a GET request, and turns the JSON reply into a DownloadResourceServerItem. The init
 * block builds one NetworkRequest controller that holds the URL, parameters, parser, listeners and
 * executor. request and cancelRequest only forward to that controller. A parsed reply reaches the
 * completion lambda, and a failure goes straight to errorCallback.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud.task

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.NetworkRequest
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestMethod
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestNetworkController
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.DownloadResourceServerItem
import java.util.concurrent.ThreadPoolExecutor

class GetStringLocalizeFileTask(appType:Int,
                                regionCode: String,
                                languageCode: String,
                                version: Int,
                                completion: (DownloadResourceServerItem) -> Unit,
                                            executor: ThreadPoolExecutor? = null,
                                            errorCallback: (CloudAPIError) -> Unit)
    : RequestNetworkController{
    private val mRequestController : RequestNetworkController

    private val completion: (DownloadResourceServerItem) -> Unit

    init {
        this.completion = completion
        // The path is appended to APIConstant.serverUrl, so the host is whatever that value holds
        // when the task is constructed.
        mRequestController = NetworkRequest.Builder<DownloadResourceServerItem>()
            .setUrl(APIConstant.serverUrl + STRING_LOCALIZATION_PATH)
            .setRequestMethod(RequestMethod.GET)
            .setParsingJsonObjectFunction { DownloadResourceServerItem.convertFromJsonObject(it) }
            .setParameters { params ->
                params[PARAM_REGION_CODE] = regionCode
                params[PARAM_LANGUAGE_CODE] = languageCode
                // Numeric arguments are sent as decimal text, so version 3 becomes "3" and appType
                // 1 becomes "1".
                params[PARAM_VERSION] = version.toString()
                params[PARAM_APP_TYPE] = appType.toString()
                return@setParameters params }
            .setOnCompletionListener({completion(it)}, errorCallback)
            .setExecutor(executor)
            .build()
    }

    /**
     * isNeedRegion is not passed on, and the region sent is always the regionCode given to the
     * constructor.
     */
    override fun request(isNeedRegion: Boolean) {
        mRequestController.request()
    }

    override fun cancelRequest() {
        mRequestController.cancelRequest()
    }

    companion object {
        const val STRING_LOCALIZATION_PATH = "/mob/localizable"
        const val PARAM_REGION_CODE = "regionCode"
        const val PARAM_LANGUAGE_CODE = "languageCode"
        const val PARAM_VERSION = "version"
        /**
         * The app type goes under the key "app", not "appType".
         */
        const val PARAM_APP_TYPE = "app"
    }

}
