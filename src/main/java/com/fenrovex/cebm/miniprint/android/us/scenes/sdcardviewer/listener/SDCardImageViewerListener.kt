/*
 * Callbacks for an SD card image viewer: SD card or printer disconnects, a deleted item, and
 * updated thumbnail data.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.listener

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.SDCardItem

interface SDCardImageViewerListener {
    fun onDisConnectSDCard(error: PrinterError?)
    fun onDeleteSuccess(sdCardItem: SDCardItem)
    fun onUpdateDataThumbnail()
    fun onDisConnectPrinter()
}
