/*
 * Declares the contract for a printer connection identified by deviceAddress: connect and
 * disconnect variants, connecting-listener registration, state checks and a ping.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

interface IPrinterConnection {
    fun connect(cb: OnConnectingListener? = null)
    fun disconnect(isResetOppConnection: Boolean = false)
    fun disconnectWithoutNotify(willReconnect: Boolean = false)
    fun subscribeConnecting(listener: OnConnectingListener, removeImmediately: Boolean = false)
    fun unsubscribeConnecting(listener: OnConnectingListener)
    fun isConnected(): Boolean
    fun isConnecting(): Boolean
    fun pingConnection()
    val deviceAddress: String
}
