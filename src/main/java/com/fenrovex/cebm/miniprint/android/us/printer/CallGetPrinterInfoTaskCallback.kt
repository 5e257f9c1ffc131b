/*
 * Handles the result of a printer-info read for the last-printer listeners. A PlutoII paper jam,
 * or an unrecognized incompatible printer whose product code matches the last selected printer, is
 * reported to the listeners, and the last selected printer's MAC address is emptied. Any other
 * result sets the printer as current and notifies the listeners, directly or after PlutoII
 * settings are read. Those results may also start a location timer and are always tracked.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import android.bluetooth.BluetoothAdapter

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterQueueStatus
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

internal class CallGetPrinterInfoTaskCallback(
    private val isPlutoII: Boolean,
    private val printerService: PrinterService,
    private val deviceAddress: String,
    private val connection: ISPPConnection
) : (
    PrinterInfo?,
    String,
    PrinterError
) -> Unit {
    override fun invoke(printer: PrinterInfo?, brand: String, error: PrinterError) {
        // This is null when no info came back, so the incompatible branch can only match a
        // non-null printer, and its printer!! holds.
        val compatibility = printer?.let { PrinterUtils.getPrinterCompatibility(it) }
        val isPaperJamOnPlutoII = isPlutoII &&
                printer != null &&
                printer.printerQueueStatus == PrinterQueueStatus.PAPER_JAM.hex

        when {
            // This case is checked first, so a jammed PlutoII is reported as jammed even if it is
            // also incompatible.
            isPaperJamOnPlutoII -> {
                printerService.mLastPrinterConnectListener.forEach {
                    it.get()?.onReconnectPrinterPaperJam()
                }
                printerService.getMLastSelectedPrinter()?.macAddress = ""
            }
            // If the product code differs, or the error is DISCONNECT, this case does nothing: no
            // listener call, no current printer and no tracking.
            compatibility == PrinterUtils.Compatibility.NOT_COMPATIBLE_UNRECOGNIZED_DEVICE ->
                if (printer!!.productCode_2 == printerService.getMLastSelectedPrinter()?.productCode_2 &&
                    error != PrinterError.DISCONNECT) {
                    printerService.mLastPrinterConnectListener.forEach {
                        it.get()?.onReconnectPrinterNotSupported()
                    }
                    printerService.getMLastSelectedPrinter()?.macAddress = ""
                }

            else -> {
                // The device lookup runs even for a null printer; only the name assignment is
                // skipped.
                val adapter = BluetoothAdapter.getDefaultAdapter()
                val device = adapter.getRemoteDevice(deviceAddress)
                printer?.name = device.name
                when {
                    // For a PlutoII with null info, both the settings read and the listener calls
                    // are skipped.
                    isPlutoII ->
                        printer?.let {
                            printerService.getSettingPlutoII(
                                connection,
                                it,
                                CallGetPrinterInfoTaskMainCallback(
                                    printerService,
                                    error
                                )
                            )
                        }
                    else -> with(printerService) {
                        setCurrentPrinter(printer ?: getMLastSelectedPrinter())
                        DefaultExecutor.instance.mainTaskExecutor()
                            .execute {
                                for (callback in mLastPrinterConnectListener) {
                                    // A DISCONNECT error breaks on the first pass, so no listener
                                    // is told, although the current printer is already set.
                                    if (error == PrinterError.DISCONNECT) break
                                    callback.get()
                                        ?.onLastPrinterConnected(
                                            printer = printer ?: getMLastSelectedPrinter()!!
                                        )
                                }
                            }
                    }
                }

                // For example, "0x10" or "0x11" starts a timer keyed by the MAC address, while
                // "0x12" or a null printer skips it.
                val availableToShowLocation =
                        printer?.productCode_2 == "0x10" || printer?.productCode_2 == "0x11"
                if (printer != null && availableToShowLocation) {
                    printerService.setLocationTimer(printer.macAddress)
                }
                printerService.trackingConnectPrinterAmplitude(printer)
            }
        }

    }
}
