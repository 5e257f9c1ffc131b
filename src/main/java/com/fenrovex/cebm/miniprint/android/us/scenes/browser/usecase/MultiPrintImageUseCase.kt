/*
 * Prints a list of SD card items one after another on the connected printer, reporting each
 * success and then a final result. multiPrintImage checks for a connection and passes its
 * callbacks on to printImage. printImage takes the head item off the list, asks SDCardManager to
 * print it, and calls itself again from that item's completion callback. The caller's list is
 * therefore used up in place, and items print strictly in order.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.usecase

import com.fenrovex.cebm.miniprint.android.us.printer.IPrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.SDCardItem
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.SDCardManager

class MultiPrintImageUseCase(
        private val sdCardManager: SDCardManager,
        private val printerService: IPrinterService) {

    fun multiPrintImage(listCardItem: java.util.ArrayList<SDCardItem>, callback: (Boolean, PrinterError, Boolean) -> Unit,
                        callbackItem: (Boolean, SDCardItem, PrinterError, Boolean) -> Unit) {
        // Without a connection nothing is printed, the final callback gets DISCONNECT at once, and
        // the list is left untouched.
        if (printerService.getCurrentConnection() != null) {
            printImage(listCardItem, { isSuccess, error, isAllowPrintNative ->
                callback(isSuccess, error, isAllowPrintNative)
            }, { isSuccess, item, error, isAllowPrintNative ->
                callbackItem(isSuccess, item, error, isAllowPrintNative)
            })
        } else {
            callback(false, PrinterError.DISCONNECT, false)
        }
    }

    private fun printImage(listCardItem: java.util.ArrayList<SDCardItem>, callback: (Boolean, PrinterError, Boolean) -> Unit,
                           callbackItem: (Boolean, SDCardItem, PrinterError, Boolean) -> Unit) {
        if (listCardItem.isNotEmpty()) {
            val item = listCardItem[0]
            // Removing the head changes the caller's list, so afterwards it holds only the items
            // not yet requested; for example, a failure on the second of three items leaves only
            // the third.
            listCardItem.removeAt(0)
            sdCardManager.requestPrintImage(item) { isSuccess, error, isAllowPrintNative ->
                if (isSuccess) {
                    callbackItem(isSuccess, item, error, isAllowPrintNative)
                    // The next item is requested only after this one reports success, so prints
                    // never overlap.
                    printImage(listCardItem, callback, callbackItem)
                } else {
                    // The first failure ends the run: callbackItem is not called for the failed
                    // item, and the remaining items stay in the list.
                    callback(false, error, isAllowPrintNative)
                }
            }
        } else {
            // This is reached once the list is drained, or when it starts empty, so an empty list
            // reports success with NO_ERROR.
            callback(true, PrinterError.NO_ERROR, false)
        }
    }
}
