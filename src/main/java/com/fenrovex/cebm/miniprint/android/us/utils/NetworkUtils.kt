package com.fenrovex.cebm.miniprint.android.us.utils

import android.content.Context
import android.webkit.CookieManager
import android.webkit.URLUtil
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication

/**
 * Network checks for the app's context, on top of [NetworkStateUtil.getConnectionState].
 */
object NetworkUtils {
    /** True when a Wi-Fi, Ethernet or mobile network is active. */
    fun isNetworkAvailable(): Boolean =
        NetworkStateUtil.getConnectionState(PhotoPrinterApplication.getInstance()) != NetworkStateUtil.NetworkState.NO_CONNECTED

    @get:JvmName("isNetworkAvailableValue")
    val isNetworkAvailable: Boolean
        get() = isNetworkAvailable()

    /** True when the active network is a mobile one. */
    fun isConnectedByMobile(): Boolean =
        NetworkStateUtil.getConnectionState(PhotoPrinterApplication.getInstance()) == NetworkStateUtil.NetworkState.MOBILE

    /** True for a well-formed URL of a scheme the web views open (http, https, file, content, ...). */
    fun isValidURL(url: String?): Boolean = URLUtil.isValidUrl(url)

    /** Removes the web views' cookies, so a signed-out account leaves no session behind. */
    fun clearCookies(context: Context) {
        CookieManager.getInstance().apply {
            removeAllCookies(null)
            flush()
        }
    }
}
