package com.fenrovex.cebm.miniprint.android.us.scenes.base

class PrintImageReceiveTask(
    private val bitmapInfo: ArrayList<Pair<ByteArray, Int>>,
    private val printBitmapBytes: ByteArray?,
    private val presenter: BasePrintingPresenter,
    private val isSharedImage: Boolean,
    private val listEffects: String?,
    private val callBackSaveQueueSuccessListener: () -> Unit,
    private val isPreCut: Boolean,
    private val photoTrackingId: String?,
    private val splitPrint: Int,
    private val effectList: String?,
    private val socialType: String?,
    private val collageLayoutId: String?,
    private val screenName: String?,
    private val params: List<Any>?
) : Runnable {
    override fun run() {
        // startPrintImage() runs when run is called, not at construction, and before
        // onReceiveBitmap starts. Its result is the third argument; the other fields pass through
        // as stored.
        presenter.onReceiveBitmap(
            isSharedImage,
            bitmapInfo,
            presenter.startPrintImage(),
            listEffects,
            callBackSaveQueueSuccessListener,
            isPreCut,
            photoTrackingId,
            splitPrint,
            effectList,
            socialType,
            collageLayoutId,
            printBitmapBytes,
            screenName,
            params
        )
    }
}
