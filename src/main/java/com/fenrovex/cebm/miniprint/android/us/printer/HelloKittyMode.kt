package com.fenrovex.cebm.miniprint.android.us.printer

/**
 * this class supports to check HelloKitty device
 */
object HelloKittyMode {

    /**
     * This value is set false , if not detected.
     */
    var isKittyDeviceConnected : Boolean = false

    var isKittyIPSupport : Boolean = false
}
