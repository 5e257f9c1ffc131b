/*
 * Runs on the main-task executor once every image of a batch is encoded. It sorts the encoded
 * triples by their third value, copies each one as (bytes, second) into pairBitmapInfo, then calls
 * onReceiveBitmap once with that list.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

class PrintMultiPreviewReceiveTask(
    private val listBitmapInfo: ArrayList<Triple<ByteArray, Int, Int>>,
    private val presenter: BasePrintingPresenter<*>,
    private val isSharedImage: Boolean,
    private val pairBitmapInfo: ArrayList<Pair<ByteArray, Int>>,
    private val listEffects: String,
    private val callBackSaveQueueSuccessListener: () -> Unit,
    private val isPreCut: Boolean,
    private val photoTrackingID: String,
    private val effectList: String,
    private val socialType: String,
    private val collageLayoutID: String,
    private val screenName: String,
    private val params: List<Pair<ImageEffectParam, Any>>,
    private val listPhotoTrackingID: List<String>,
) : Runnable {
    override fun run() {
        // Restore the original order of the images before printing
        listBitmapInfo.sortWith(PrintMultiPreviewTripleComparator<Triple<ByteArray, Int, Int>>())
        // The third value is dropped here. pairBitmapInfo is appended to rather than cleared, so
        // any entries it already held stay in front. With third values 2, 0, 1, the pairs come out
        // in the order of 0, 1, 2.
        listBitmapInfo.forEach {
            pairBitmapInfo.add(Pair(it.first, it.second))
        }
        // Unlike the single-image tasks, this passes an empty printBitmapBytes, sets
        // isPrintNowWithMultiImage and forwards listPhotoTrackingID, and it supplies no
        // numberImage.
        presenter.onReceiveBitmap(
            isSharedImage = isSharedImage,
            bitmapInfo = pairBitmapInfo,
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
            printBitmapBytes = ByteArray(0),
            screenName = screenName,
            params = params,
            isPrintNowWithMultiImage = true,
            listPhotoTrackingID = listPhotoTrackingID
        )
    }
}
