/*
 * Rotates an SD card image by sending the chosen orientation's bit code to the shared
 * SDCardManager. The manager's success flag, PrinterError and disconnected flag go back to the
 * caller unchanged.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.usecase

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.SDCardItem
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.SDCardManager
import com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.viewmodel.ImageOrientation

class RotateSdCardImageUseCase {
    fun rotateImage(sdCardItem: SDCardItem, orientation: ImageOrientation, isDone: (Boolean, PrinterError, Boolean) -> Unit) {
        // Only bitValue is sent, and the angle field is not used here.
        SDCardManager.getInstance().setOrientation(sdCardItem, orientation.bitValue) { status, error, disconnected ->
            if (status) {
                isDone.invoke(true, error, disconnected)
            } else {
                isDone.invoke(false, error, disconnected)
            }
        }
    }
}
