/*
 * Deletes several images from the printer's SD card, one at a time. multiDeleteImage checks for a
 * live connection and enters the directory of the first item. deleteImage then removes items from
 * the front of the list and asks SDCardManager to delete each one. It recurses from the completion
 * callback, so requests never overlap. callbackItem reports each deleted item, and callback
 * reports the overall outcome once.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.usecase

import com.fenrovex.cebm.miniprint.android.us.printer.IPrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.SDCardItem
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.SDCardManager

import java.util.ArrayList

class MultiDeleteImageUseCase(
    private val sdCardManager: SDCardManager,
    private val printerService: IPrinterService
) {

    fun multiDeleteImage(
        listCardItem: ArrayList<SDCardItem>,
        callback: (success: Boolean, errorCode: PrinterError, rebootMode: Boolean) -> Unit,
        callbackItem: (success: Boolean, sdCardItem: SDCardItem, errorCode: PrinterError, rebootMode: Boolean) -> Unit
    ) {
        // Without a connection, callback gets DISCONNECT and nothing is deleted. The list must not
        // be empty, because first() throws on an empty list. Only the first item's directory is
        // entered.
        printerService.getCurrentConnection()?.let { connection ->
            sdCardManager.checkAndCdToDirectory(connection, listCardItem.first().directory) {
                deleteImage(listCardItem, callback, callbackItem)
            }
        } ?: callback(false, PrinterError.DISCONNECT, false)
    }

    private fun deleteImage(
        listCardItem: ArrayList<SDCardItem>,
        callback: (success: Boolean, errorCode: PrinterError, rebootMode: Boolean) -> Unit,
        callbackItem: (success: Boolean, sdCardItem: SDCardItem, errorCode: PrinterError, rebootMode: Boolean) -> Unit
    ) {
        // Items are removed from the caller's own ArrayList. An empty list here means every item
        // was deleted, so callback gets success with NO_ERROR.
        if (listCardItem.isEmpty()) {
            callback(true, PrinterError.NO_ERROR, false)
        } else {
            val item = listCardItem.removeAt(0)
            sdCardManager.requestDeleteImage(item) { success, updatePrinter, rebootMode ->
                if (success) {
                    callbackItem(success, item, updatePrinter, rebootMode)
                    deleteImage(listCardItem, callback, callbackItem)
                } else {
                    // The first failure stops the chain. The remaining items stay in the list and
                    // get no callbackItem.
                    callback(false, updatePrinter, rebootMode)
                }
            }
        }
    }
}
