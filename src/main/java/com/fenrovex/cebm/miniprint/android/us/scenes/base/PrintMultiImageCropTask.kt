/*
 * Runnable that hands a list of encoded pieces and the whole-image bytes to the presenter's
 * onReceiveBitmap in one call.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

class PrintMultiImageCropTask(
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
     * PrintMultiImageCropCallback posts this task, so it runs on the main-task executor.
     */
    override fun run() {

        // startPrintImage is called while the arguments are built, so it runs once, before
        // onReceiveBitmap, and its result becomes imagePixelByte. isHeart is fixed to false and
        // splitPrint to 1 whatever the caller had, and numberImageClone is passed as numberImage.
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
