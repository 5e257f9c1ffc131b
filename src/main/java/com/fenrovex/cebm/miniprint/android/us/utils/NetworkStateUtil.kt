/*
 * Sorts the active connection into mobile, Wi-Fi or none. On API 23 and later it uses
 * NetworkCapabilities, and on older versions it uses the NetworkInfo type. getConnectionState only
 * returns the result and never writes currentState.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

object NetworkStateUtil {
    var currentState = NetworkState.NO_CONNECTED

    enum class NetworkState {
        NO_CONNECTED,
        WIFI,
        MOBILE
    }

    fun getConnectionState(context: Context): NetworkState {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When there is no active network, the capabilities are null and the function returns
            // NO_CONNECTED at once.
            val netCapabilities = cm.getNetworkCapabilities(cm.activeNetwork)
                ?: return NetworkState.NO_CONNECTED
            return when {
                // Cellular is checked first, so a network that reports both cellular and Wi-Fi is
                // classed as MOBILE; Ethernet is grouped with WIFI.
                netCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkState.MOBILE
                netCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        netCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ->
                    NetworkState.WIFI
                else -> NetworkState.NO_CONNECTED
            }
        } else {
            // This path knows only TYPE_WIFI and TYPE_MOBILE, so Ethernet gives NO_CONNECTED here,
            // unlike the newer path.
            val netInfo = cm.activeNetworkInfo
            if (netInfo != null) {
                when {
                    netInfo.type == ConnectivityManager.TYPE_WIFI -> NetworkState.WIFI
                    netInfo.type == ConnectivityManager.TYPE_MOBILE -> NetworkState.MOBILE
                    else -> NetworkState.NO_CONNECTED
                }
            } else {
                NetworkState.NO_CONNECTED
            }
        }
    }
}
