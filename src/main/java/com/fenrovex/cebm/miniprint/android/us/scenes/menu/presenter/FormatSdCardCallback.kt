/*
 * Asks the SD card manager to format only after a successful first result, returning the view to
 * home on success. Either failure shows the format-failed message.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError

private class FormatSdCardCallback(private val presenter: PrinterSettingsPresenter) : (Boolean, PrinterError) -> Unit {
    override fun invoke(formatSuccess: Boolean, printerError: PrinterError) {
        if (formatSuccess) {
            presenter.sdCardManager.requestFormatSDCard { formatFlag, error ->
                if (formatFlag) {
                    presenter.view?.backToHomeView()
                } else {
                    presenter.view?.showFormatSDCardFail()
                }
            }
        } else {
            presenter.view?.showFormatSDCardFail()
        }
    }
}
