/*
 * Runnable that passes an already-encoded single-image list and its bytes to the presenter's
 * onReceiveBitmap; PrintMultiImageThumbnailTask posts it for the 1 x 1 case.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

class PrintMultiImageSingleTask(
    private val bitmapInfo: ArrayList<Pair<ByteArray, Int>>,
    private val printBitmapBytes: ByteArray,
    private val presenter: BasePrintingPresenter<*>,
    private val isSharedImage: Boolean,
    private val listEffects: String,
    private val callBackSaveQueueSuccessListener: () -> Unit,
    private val isPreCut: Boolean,
    private val photoTrackingID: String,
    private val effectList: String,
    private val socialType: String,
    private val collageLayoutID: String,
    private val screenName: String,
    private val params: List<Pair<ImageEffectParam, Any>>,
    private val numberImageClone: Int
) : Runnable {
    /**
     * Its call matches PrintMultiImageCropTask argument for argument; here bitmapInfo holds one
     * pair, and printBitmapBytes is that pair's own bytes.
     */
    override fun run() {
        // Building the arguments calls startPrintImage first. isHeart false and splitPrint 1 are
        // fixed regardless of the caller.
        presenter.onReceiveBitmap(
            isSharedImage = isSharedImage,
            bitmapInfo = bitmapInfo,
            imagePixelByte = presenter.startPrintImage(),
            listEffects = listEffects,
            callBackSaveQueueSuccessListener = callBackSaveQueueSuccessListener,
            isPreCut = isPreCut,
            isHeart = false,
            QRvalue = photoTrackingID,
            splitPrint = 1,
            effectList = effectList,
            socialType = socialType,
            collageLayoutID = collageLayoutID,
            printBitmapBytes = printBitmapBytes,
            screenName = screenName,
            params = params,
            numberImage = numberImageClone
        )
    }
}
