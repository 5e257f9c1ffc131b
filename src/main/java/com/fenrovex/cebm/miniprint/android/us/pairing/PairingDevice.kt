/*
 * Holds a device name and MAC, also parsed from hex to Long, else 0.
 */
package com.fenrovex.cebm.miniprint.android.us.pairing

data class PairingDevice(val name: String, val macAddress: String) {
    val macAddressAsLong: Long = try {
        macAddress.replace(":","").toLong(16)
    } catch (e: Exception) {
        0
    }
}
