package com.fenrovex.cebm.miniprint.android.us.printer

/**
 * Factory type for fetching the [IPrinterManager] singleton.
 *
 * The default implementation simply calls `PrinterManager.instance`.
 */
typealias PrinterManagerProvider = () -> IPrinterManager

/**
 * Reads PrinterManager.instance on every call rather than caching it.
 */
val defaultPrinterManagerProvider: PrinterManagerProvider = { PrinterManager.getInstance() }
