package com.fenrovex.cebm.miniprint.android.us.printer

import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue

/**
 * Factory type for creating an instance of the [PrintImageQueue] class.
 *
 * The default implementation simply calls the constructor directly.
 */
typealias PrinterQueueProvider = () -> PrintImageQueue

/**
 * Each call builds a new queue, so callers never share one instance.
 */
val defaultPrinterQueueProvider: PrinterQueueProvider = { PrintImageQueue() }
