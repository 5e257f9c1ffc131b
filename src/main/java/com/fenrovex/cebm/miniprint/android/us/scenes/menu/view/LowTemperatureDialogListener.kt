/*
 * Dialog callback that confirms LOW_TEMPERATURE on the fragment it holds.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError

internal class LowTemperatureDialogListener(private val fragment: BaseHandleErrorFragment): ((Int) -> Unit) {
    /**
     * The Int argument is ignored, so every tap confirms alike.
     */
    override fun invoke(p1: Int) {
        fragment.onClickedConfirmPrinterError(PrinterError.LOW_TEMPERATURE)
    }
}
