/*
 * Named function object that passes each error and integer value unchanged, in the same order, to
 * the wrapped callback.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError

internal class StartSessionCallback(
    private val callBack: (PrinterError, Int) -> Unit
) : (PrinterError, Int) -> Unit {
    override fun invoke(error: PrinterError, value: Int) {
        callBack(error, value)
    }
}
