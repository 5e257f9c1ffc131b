/*
 * Acts as a function value that receives a list of byte-array and integer pairs and hands it, with
 * the print settings captured at construction, to the presenter's onReceiveBitmap. The call is
 * always posted to the main executor, whatever thread invokes it.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

class PrintImageBitmapCallback(
    private val executor: DefaultExecutor,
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
    private val params: List<Pair<String, Any>>,
): (ArrayList<Pair<ByteArray, Int>>) -> Unit {
    override fun invoke(bitmapInfo: ArrayList<Pair<ByteArray, Int>>) {
        executor.mainTaskExecutor().execute {
            // presenter.startPrintImage() is evaluated on the main thread at delivery time, not
            // when this object is built. printBitmapBytes is passed after collageLayoutID, which
            // differs from the constructor order, so keep the argument positions aligned with
            // onReceiveBitmap when editing.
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
}
