/*
 * Singleton callback that ignores both the printer info and the error it receives and only writes
 * a debug log line, even when an error is passed.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo3
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog

internal object SetLocationTimerCallback : (PrinterInfo3?, PrinterError) -> Unit {
    override fun invoke(info: PrinterInfo3?, error: PrinterError) {
        DebugLog.d("Set success")
    }
}
