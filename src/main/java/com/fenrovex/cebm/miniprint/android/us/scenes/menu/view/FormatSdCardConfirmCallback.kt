/*
 * Confirmation callback that starts SD card formatting through the presenter only when the action
 * is 1.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

class FormatSdCardConfirmCallback(private val view: PrinterSettingsView) : (Int) -> Unit {
    override fun invoke(action: Int) {
        if (action == 1) {
            view.mPresenter.setFormatSDCard()
        }
    }
}
