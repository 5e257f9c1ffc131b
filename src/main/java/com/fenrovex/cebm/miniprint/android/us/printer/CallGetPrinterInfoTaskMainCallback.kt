/*
 * Runs after PlutoII settings are read. It sets the current printer, or falls back to the last
 * selected one, and on the main executor tells each last-printer listener that the printer
 * connected.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

internal class CallGetPrinterInfoTaskMainCallback(
    private val printerService: PrinterService,
    private val error: PrinterError
) : (PrinterInfo?) -> Unit
{

    override fun invoke(printer: PrinterInfo?) {
        with(printerService) {
            // The current printer is set before the listener task is queued, so listeners see it
            // already in place.
            setCurrentPrinter(printer ?: getMLastSelectedPrinter())
            DefaultExecutor.instance.mainTaskExecutor()
                .execute {
                    for (callback in mLastPrinterConnectListener) {
                        // The error is fixed when this callback is built; DISCONNECT stops the
                        // loop before any listener is called.
                        if (error == PrinterError.DISCONNECT) break
                        callback.get()
                            ?.onLastPrinterConnected(
                                printer = printer ?: getMLastSelectedPrinter()!!
                            )
                    }
                }
        }
    }

}
