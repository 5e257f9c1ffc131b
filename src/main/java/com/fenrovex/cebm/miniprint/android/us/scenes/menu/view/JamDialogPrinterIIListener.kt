/*
 * Dialog callback that calls rebootPrinterIIDevice and then confirms PAPER_JAM on the fragment.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError

internal class JamDialogPrinterIIListener(private val fragment: BaseHandleErrorFragment): ((Int) -> Unit) {
    /**
     * The Int argument is ignored; the reboot call always runs before the confirmation.
     */
    override fun invoke(p1: Int) {
        fragment.rebootPrinterIIDevice()
        fragment.onClickedConfirmPrinterError(PrinterError.PAPER_JAM)
    }
}
