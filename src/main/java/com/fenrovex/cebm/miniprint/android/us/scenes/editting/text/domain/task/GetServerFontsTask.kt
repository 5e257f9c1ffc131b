/*
 * Fetches the server's font list for one region. The request is built once, when the task is
 * constructed, with the region code and a fixed uat value as parameters, the array parser from
 * FontResponse, and the given executor. request and cancelRequest only forward to it, so each task
 * object owns exactly one request.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.task

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.NetworkRequest
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestMethod
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestNetworkController
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.response.FontResponse
import java.util.concurrent.ThreadPoolExecutor

class GetServerFontsTask(regionCode: String,
                         executor: ThreadPoolExecutor?,
                         private val completion: (List<FontResponse>) -> Unit,
                         errorCallback: (CloudAPIError) -> Unit)
    : RequestNetworkController {

    companion object {
        private const val REGION_CODE_PARAM = "region_code"
        private const val FONT_PATH = "/mob/font"
    }

    /**
     * The address is APIConstant.serverUrl plus /mob/font. The parsed list reaches completion, and
     * any CloudAPIError reaches errorCallback unchanged.
     */
    private val requestController: RequestNetworkController = NetworkRequest
            .Builder<List<FontResponse>>()
            .setUrl(APIConstant.serverUrl + FONT_PATH)
            .setRequestMethod(RequestMethod.GET)
            .setParsingJsonArrayFunction(FontResponse.Companion::convertJsonToObject)
            .setParameters {
                it[REGION_CODE_PARAM] = regionCode
                it["uat"] = "0"
                it
            }
            .setExecutor(executor)
            .setOnCompletionListener(
                    {
                        completion.invoke(it)
                    }, errorCallback)
            .build()

    /**
     * isNeedRegion is passed through as given, and this class does not read it.
     */
    override fun request(isNeedRegion: Boolean) = requestController.request(isNeedRegion)

    override fun cancelRequest() = requestController.cancelRequest()
}
