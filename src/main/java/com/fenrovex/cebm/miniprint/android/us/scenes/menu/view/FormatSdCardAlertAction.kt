/*
 * Function object that, when invoked, asks the settings view to show its SD card format
 * confirmation.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

class FormatSdCardAlertAction(private val view: PrinterSettingsView) : () -> Unit {
    override fun invoke() {
        view.showAlertConfirmFormatSDCard()
    }
}
