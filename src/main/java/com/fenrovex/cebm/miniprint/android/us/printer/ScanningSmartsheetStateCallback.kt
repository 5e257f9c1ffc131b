/*
 * Forwards each scanning flag unchanged to the wrapped lambda, as a named function object.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

internal class ScanningSmartsheetStateCallback(
    private val callback: (Boolean) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(scanning: Boolean) {
        callback(scanning)
    }
}
