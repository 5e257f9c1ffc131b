/*
 * Contract between the SD card viewer screen and its presenter. The presenter previews, prints one
 * or several, and rotates SD card items. It reports back through View callbacks for print success
 * or failure, printer and card disconnects, an image with its orientation, rotation results, and
 * image-detail load failures.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.SDCardItem
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingView
import com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.viewmodel.ImageOrientation

import java.util.ArrayList

interface ISdcardView {
    interface View : BasePrintingView {

        fun showPrintSuccessful()

        fun showPrintFail()

        fun showPrinterDisConnect()

        fun showSDCardDisconnect(error: PrinterError?)

        fun showImage(imagePath: String?, orientation: Int)

        fun showRotateSuccessful(orientation: ImageOrientation)

        fun showRotateFail()

        fun showLoadImageDetailFail()
    }

    abstract class Presenter : BasePrintingPresenter<View>() {
        abstract fun onPreviewImage(sdCardItem: SDCardItem)

        /**
         * The list parameter is nullable, so implementations must handle a null list.
         */
        abstract fun onMultiPrintImage(listCardItem: ArrayList<SDCardItem>?)

        abstract fun onRotateClick(sdCardItem: SDCardItem)
    }
}
