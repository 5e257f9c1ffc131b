/*
 * Defines both sides of the SD card image viewer screen: the presenter takes clicks and lifecycle
 * events, and answers through View callbacks that mostly come as success and failure pairs.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.SDCardItem
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingView
import com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.viewmodel.ImageOrientation

class SDCardImageViewerContract {
    interface View : BasePrintingView {
        /**
         * Orientation arrives here as a raw Int, while showRotateSuccessful takes an
         * ImageOrientation.
         */
        fun showImage(imagePath: String, imageOrientation: Int)
        fun showPrinterDisConnect()
        fun showSaveImageSuccessful()
        fun showSaveImageFail()
        fun showDeleteSuccessful(sdCardItem: SDCardItem)
        fun showDeleteFail()
        fun showRotateSuccessful(imageOrientation: ImageOrientation)
        fun showRotateFail()
        fun showPrintSuccessful()
        fun showPrintFail()
        /**
         * The error may be null, so the view must cope with a disconnect that carries no
         * PrinterError.
         */
        fun showSDCardDisconnect(error: PrinterError?)
        fun showLoadImageDetailFail()
    }

    abstract class Presenter : BasePrintingPresenter<View>() {
        abstract fun onDownloadClick()
        abstract fun onRotateClick()
        abstract fun onDeleteClick()
        abstract fun onPrintClick()
        /**
         * The item is nullable, so implementations must handle a launch without one.
         */
        abstract fun onScreenLaunch(sdCardItem: SDCardItem?)
        abstract fun onGoBackground()
    }
}
