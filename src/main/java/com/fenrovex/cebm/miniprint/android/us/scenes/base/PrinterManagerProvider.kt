/*
 * Wraps PrinterManager.getInstance() as a no-argument function object that returns the manager
 * typed as IPrinterManager.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.printer.IPrinterManager
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterManager

object PrinterManagerProvider : () -> IPrinterManager {
    override fun invoke(): IPrinterManager {
        return PrinterManager.getInstance()
    }
}
