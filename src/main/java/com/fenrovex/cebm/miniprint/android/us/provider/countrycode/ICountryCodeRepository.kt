/*
 * Contract for an IP-based lookup that yields only the country code string.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.countrycode

interface ICountryCodeRepository {
    fun getCountryCodeFromIP(
        callbackSuccess: ((String) -> Unit),
        errorCallback: () -> Unit
    )
}
