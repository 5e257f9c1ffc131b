/*
 * Contract for an IP-based country lookup that hands back the whole CountryCodeIPItem, or calls
 * errorCallback with no detail.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.countrycode

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.CountryCodeIPItem

interface ICountryCodeProvider {
    fun getCountryCodeFromIP(callbackResult: ((CountryCodeIPItem) -> Unit),
                             errorCallback: () -> Unit)
}
