/*
 * Narrows the provider's IP lookup to just the country_code string and keeps the error path
 * unchanged.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.countrycode

class CountryCodeRepository : ICountryCodeRepository {
    /**
     * Taken from getInstance, so every repository shares the one cached provider.
     */
    private val countryCodeProvider = CountryCodeProvider.getInstance()

    override fun getCountryCodeFromIP(callbackSuccess: (String) -> Unit, errorCallback: () -> Unit) {
        countryCodeProvider.getCountryCodeFromIP(
            { countryCodeIPItem ->
                callbackSuccess.invoke(countryCodeIPItem.country_code)
            },{
                errorCallback.invoke()
        })
    }
}
