/*
 * Callback that receives the connected printer, which may be null.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo

interface IHomePrinterConnect {

    fun onPrinterConnect(printer: PrinterInfo?)
}
