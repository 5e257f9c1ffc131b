/*
 * Declares one callback, onDisConnectPrint, with no arguments or result.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

interface ISPPConnectionState {
    fun onDisConnectPrint()
}
