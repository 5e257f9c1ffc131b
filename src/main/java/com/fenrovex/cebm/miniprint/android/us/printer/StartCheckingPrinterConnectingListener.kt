/*
 * On each connect event, clears the SD card cache and starts the location-timer pull service, then
 * asks the service for printer info only when the connected device is the last selected printer.
 * Disconnect events are ignored.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import com.fenrovex.cebm.miniprint.android.us.printer.service.RequestPrinterLocationTimerPullService
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ServiceUtils

internal class StartCheckingPrinterConnectingListener(
    private val service: PrinterService,
    private val connection: ISPPConnection
) : OnConnectingListener {
    override fun onConnected(deviceAddress: String) {
        FileUtils.clearSDCardCacheFile()
        ServiceUtils.startServiceClass(
            true,
            RequestPrinterLocationTimerPullService::class.java
        )
        val info = service.getMLastSelectedPrinter()
        // Needs a remembered printer whose macAddress matches and mIsStopCheckListPrinter false;
        // otherwise no info request is made.
        if (info != null && info.macAddress == deviceAddress && !service.mIsStopCheckListPrinter) {
            service.getPrinterInfoWithDevice(connection, deviceAddress)
        }
    }

    override fun onDisconnected(deviceAddress: String) {
    }
}
