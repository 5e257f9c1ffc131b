package com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.usecase

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.SDCardItem
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.SDCardManager

class PrintSdCardImageUseCase {

    /**
     * Request printing image from SDCard.
     * @param sdCardItem the [SDCardItem] to print.
     * @param isDone will be invoked to indicate that the print process is done or not.
     */
    fun requestPrint(sdCardItem: SDCardItem, isDone: (Boolean, PrinterError, Boolean) -> Unit) {
        // Both branches forward error and disconnected unchanged, so a true status can still
        // arrive with an error or a disconnect.
        SDCardManager.getInstance().requestPrintImage(sdCardItem) {status, error, disconnected ->
            if (status) {
                isDone(true, error, disconnected)
            } else {
                isDone(false, error,  disconnected)
            }
        }
    }
}
