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

    /**
     * The one setting that points every cloud host at another server, such as the stand-in in
     * stubs/: the system property of this name, e.g. "http://127.0.0.1:8080". Unset, the constants
     * are used.
     */
    const val CLOUD_URL_SETTING = "miniprint.cloud.url"

    /**
     * The URL as given while the setting is unset. Otherwise the main server's paths go under the
     * setting as they are, and any other host's under it as /<host><path>, e.g.
     * "https://geo-ip.photoprinter.example/" becomes "<setting>/geo-ip.photoprinter.example/".
     */
    @JvmStatic
    fun hostUrl(url: String): String {
        val base = System.getProperty(CLOUD_URL_SETTING) ?: return url
        if (url.startsWith(BASE_SERVER_URL)) return base + url.substring(BASE_SERVER_URL.length)
        val uri = java.net.URI(url)
        return base + "/" + uri.host + uri.rawPath + (uri.rawQuery?.let { "?$it" } ?: "")
    }

    val serverUrl: String
        get() = hostUrl(BASE_SERVER_URL)

    val countryCodeFromIPUrl: String
        get() = hostUrl(COUNTRY_CODE_FROM_IP_URL)

}
