/*
 * Function object that, when invoked, tells the firmware-upgrade progress listener that the
 * connection reset succeeded, through resetConnectSuccess.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import com.fenrovex.cebm.miniprint.android.us.printer.task.printer2.Printer2UpgradeFirmwareTask

internal class UpgradeFirmwarePrinter2SuccessCallback(
    private val listener: Printer2UpgradeFirmwareTask.Printer2ProgressChangedListener
) : () -> Unit {
    override fun invoke() {
        listener.resetConnectSuccess()
    }
}
