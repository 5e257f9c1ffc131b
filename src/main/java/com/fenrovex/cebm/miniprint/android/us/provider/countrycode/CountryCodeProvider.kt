/*
 * Fetches the device's country code by IP through ServerAPI and runs the request on the shared API
 * thread pool from DefaultExecutor. The item or the failure goes to the caller's callbacks
 * unchanged. The companion keeps one lazily built instance with its own ServerAPI for callers that
 * do not inject one.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.countrycode

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.ServerAPI
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.CountryCodeIPItem
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

class CountryCodeProvider(private val serverAPI: ServerAPI) : ICountryCodeProvider {
    companion object {
        private var countryCodeProvider: ICountryCodeProvider? = null

        fun getInstance(): ICountryCodeProvider {
            if (countryCodeProvider == null) countryCodeProvider = CountryCodeProvider(ServerAPI())

            return countryCodeProvider!!
        }
    }

    override fun getCountryCodeFromIP(
        callbackResult: ((CountryCodeIPItem) -> Unit),
        errorCallback: () -> Unit
    ) {
        // Both lambdas only forward, so any filtering or mapping belongs to the repository layer.
        serverAPI.requestCountryCodeFromIP(
            DefaultExecutor.getInstance().threadPoolApiRequest(),
            { countryCodeItem ->
                callbackResult.invoke(countryCodeItem)
            },
            {
                errorCallback.invoke()
            })
    }
}
