/*
 * Callback that receives each network state reported by the receiver.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.receiver

import com.fenrovex.cebm.miniprint.android.us.utils.NetworkStateUtil

interface NetworkStateListener {
    fun onNetworkStateChange(state: NetworkStateUtil.NetworkState)
}
