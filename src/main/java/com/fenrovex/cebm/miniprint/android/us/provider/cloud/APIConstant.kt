package com.fenrovex.cebm.miniprint.android.us.provider.cloud

object APIConstant {
    /**
     * In milliseconds: 30 * 1000 is 30 seconds, for both connect and read.
     */
    const val CONNECT_TIMEOUT_DEFAULT = 30 * 1000
    const val READ_TIMEOUT_DEFAULT = 30 * 1000

    private const val BASE_STAGING_SERVER_URL = "https://api.photoprinter.example"
    private const val BASE_SERVER_URL = "https://api.photoprinter.example"
    private const val COUNTRY_CODE_FROM_IP_URL = "https://geo-ip.photoprinter.example/"

    val serverUrl: String
        get() = BASE_SERVER_URL

    val countryCodeFromIPUrl: String
        get() = COUNTRY_CODE_FROM_IP_URL

}
