/*
 * Runs the caller's done callback, then clears the service's live-view and print-image accessory
 * references.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

internal class StopLiveViewCallback(
    private val doneCb: () -> Unit,
    private val service: PrinterService
) : () -> Unit {
    override fun invoke() {
        doneCb()
        service.mLiveViewAccessory = null
        service.mRequestPrintImageAccessory = null
    }
}
