/*
 * Builds the printer's battery-too-low message dialog on demand. Each invoke shows a
 * non-cancelable dialog through AlertDialogUtils and returns it, and confirming the dialog reports
 * PrinterError.BATTERY_LOW back to the CameraVoiceView through onClickedConfirmPrinterError.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import androidx.appcompat.app.AlertDialog
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils

internal class BatteryLowDialogProvider(private val view: CameraVoiceView) : () -> AlertDialog {

    override fun invoke(): AlertDialog {
        return AlertDialogUtils.showMessageDialog(
                view.context, message = view.getString(R.string.dialog_printer_error_battery_too_low),
                isCancelable = false,
                isCanceledOnTouchOutside = false,
                isConfirmDialog = false, callBack = { view.onClickedConfirmPrinterError(PrinterError.BATTERY_LOW) }
        )
    }
}
