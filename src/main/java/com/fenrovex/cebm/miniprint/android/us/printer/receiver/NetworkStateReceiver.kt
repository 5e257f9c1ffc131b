/*
 * Broadcast receiver that reads the current connection state on each broadcast and passes it to
 * one optional listener.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.fenrovex.cebm.miniprint.android.us.utils.NetworkStateUtil

class NetworkStateReceiver : BroadcastReceiver() {
    private var stateListener: NetworkStateListener? = null

    fun setStateListener(listener: NetworkStateListener?) {
        stateListener = listener
    }

    /**
     * The intent is not read, and a null context or an unset listener makes the call do nothing.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.apply {
            val networkState = NetworkStateUtil.getConnectionState(context)
            stateListener?.onNetworkStateChange(networkState)
        }
    }

    companion object {
        const val ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE"
    }
}
