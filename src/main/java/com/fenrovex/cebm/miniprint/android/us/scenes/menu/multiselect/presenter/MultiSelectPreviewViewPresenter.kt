package com.fenrovex.cebm.miniprint.android.us.scenes.menu.multiselect.presenter

import android.graphics.Bitmap
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingView

/**
 * Presenter of the multi-select preview: puts the previewed images, each with its clone count and
 * list index, into the print queue.
 */
class MultiSelectPreviewViewPresenter : BasePrintingPresenter<BasePrintingView>() {

    override fun checkingPrinterInfo(): Boolean = true

    /**
     * With isNeedToClearPrintQueue the images already queued are removed first. The images of
     * listGallery arrive as bitmaps in listBitMapMulti, so only those are queued.
     */
    fun printMultiPreviewImage(
        isNeedToClearPrintQueue: Boolean,
        listBitMapMulti: List<Triple<Bitmap, Int, Int>>,
        listGallery: List<Material>,
        listPhotoTrackingID: List<String>,
        callBackSaveQueueSuccessListener: () -> Unit
    ) {
        if (isNeedToClearPrintQueue) {
            mPrinterService.getListPrintingImageQueue().toList().forEach {
                mPrinterService.removePrinterQueue(it)
            }
        }
        printMultiPreviewImage(
            isSharedImage = false,
            listBitmap = listBitMapMulti,
            listPhotoTrackingID = listPhotoTrackingID.toMutableList(),
            callBackSaveQueueSuccessListener = callBackSaveQueueSuccessListener
        )
    }
}
