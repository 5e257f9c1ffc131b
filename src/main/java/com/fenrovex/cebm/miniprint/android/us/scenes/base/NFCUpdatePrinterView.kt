/*
 * Single callback receiving the PrinterInfo of a printer added by NFC.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo

interface NFCUpdatePrinterView  {
    fun updateAddedPrinterByNFC(added: PrinterInfo)
}
