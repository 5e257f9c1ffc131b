/*
 * On connection it clears cached files and starts the location polling service. It fetches printer
 * info only when the connected address matches the last selected printer's MAC address and
 * checking has not been stopped. Disconnects are ignored.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import com.fenrovex.cebm.miniprint.android.us.printer.service.RequestPrinterLocationTimerPullService
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ServiceUtils

class StartCheckingPrinterListener(private val service: PrinterService, private val connection: ISPPConnection?) : OnConnectingListener {
    override fun onConnected(deviceAddress: String) {
        FileUtils.clearSDCardCacheFile()
        ServiceUtils.startServiceClass(true, RequestPrinterLocationTimerPullService::class.java)
        val printer = service.getMLastSelectedPrinter()
        if (printer != null && printer.macAddress == deviceAddress && !service.mIsStopCheckListPrinter) {
            // connection must be non-null whenever a matching printer can connect, because it is
            // unwrapped with !! here.
            service.getPrinterInfoWithDevice(newConnection = connection!!, deviceAddress = deviceAddress)
        }
    }
    override fun onDisconnected(deviceAddress: String) {
    }
}
