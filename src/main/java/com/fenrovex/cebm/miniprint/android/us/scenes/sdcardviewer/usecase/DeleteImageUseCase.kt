/*
 * Deletes an image from the SD card by passing it to the shared SDCardManager singleton, then
 * reports the manager's result to the caller's callback.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.usecase

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.SDCardItem
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.SDCardManager

class DeleteImageUseCase {
    fun deleteFileSDCard(sdCardItem: SDCardItem, isDone: (Boolean, PrinterError, Boolean) -> Unit) {
        // Both branches pass the status through unchanged, with the manager's error and
        // disconnected flags.
        SDCardManager.getInstance().requestDeleteImage(sdCardItem) { status, error, disconnected ->
            if (status) {
                isDone.invoke(true, error, disconnected)
            } else {
                isDone.invoke(false, error, disconnected)
            }
        }
    }
}
