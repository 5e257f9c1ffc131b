/*
 * Fetches a country code for the device's IP address. One NetworkRequest is built at construction:
 * it sends a GET to APIConstant.countryCodeFromIPUrl and parses the JSON object with
 * CountryCodeIPItem.convertFromJsonObject. The result goes to completion and failures to
 * errorCallback, and request and cancelRequest only delegate to that controller.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud.task

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.NetworkRequest
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestMethod
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestNetworkController
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.CountryCodeIPItem
import java.util.concurrent.ThreadPoolExecutor

class GetCountryCodeFromIPTask(
    completion : (CountryCodeIPItem) -> Unit,
    executor: ThreadPoolExecutor? = null,
    errorCallback : (CloudAPIError) -> Unit
) : RequestNetworkController{

    /**
     * The executor, null by default, goes to the builder as it is.
     */
    private val mRequestController = NetworkRequest.Builder<CountryCodeIPItem>()
        .setUrl(APIConstant.countryCodeFromIPUrl)
        .setRequestMethod(RequestMethod.GET)
        .setParsingJsonObjectFunction { CountryCodeIPItem.convertFromJsonObject(it) }
        .setExecutor(executor)
        .setOnCompletionListener({ countryCode ->
            completion(countryCode)
        }, errorCallback).build()

    /**
     * Forwards isNeedRegion to the controller unchanged.
     */
    override fun request(isNeedRegion: Boolean) {
        mRequestController.request(isNeedRegion)
    }

    override fun cancelRequest() {
        mRequestController.cancelRequest()
    }
}
