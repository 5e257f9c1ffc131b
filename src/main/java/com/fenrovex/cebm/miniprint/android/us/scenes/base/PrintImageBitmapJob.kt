/*
 * Runnable form of the same presenter hand-off: the bitmap list and all print settings are fixed
 * when the job is built, and run() passes them to onReceiveBitmap. Unlike the callback variant, it
 * does not switch threads itself.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

class PrintImageBitmapJob(
    private val bitmapInfo: ArrayList<Pair<ByteArray, Int>>,
    private val printBitmapBytes: ByteArray,
    private val presenter: BasePrintingPresenter<*>,
    private val isSharedImage: Boolean,
    private val listEffects: String,
    private val callBackSaveQueueSuccessListener: () -> Unit,
    private val isPreCut: Boolean,
    private val isHeart: Boolean,
    private val photoTrackingID: String,
    private val splitPrint: Int,
    private val effectList: String,
    private val socialType: String,
    private val collageLayoutID: String,
    private val screenName: String,
    private val params: List<Pair<String, Any>>

): Runnable {
    override fun run() {
        // startPrintImage() runs on whichever thread executes this job, so the caller's executor
        // decides where the presenter work happens.
        presenter.onReceiveBitmap(
            isSharedImage,
            bitmapInfo,
            presenter.startPrintImage(),
            listEffects,
            callBackSaveQueueSuccessListener,
            isPreCut,
            isHeart,
            photoTrackingID,
            splitPrint,
            effectList,
            socialType,
            collageLayoutID,
            printBitmapBytes,
            screenName,
            params
        )
    }
}
