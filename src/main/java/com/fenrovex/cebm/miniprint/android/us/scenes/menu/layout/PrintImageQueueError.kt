/*
 * Layouts-screen event whose only payload is a PrinterError value.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError

data class PrintImageQueueError(
    val printError: PrinterError
) : LayoutsEvent
