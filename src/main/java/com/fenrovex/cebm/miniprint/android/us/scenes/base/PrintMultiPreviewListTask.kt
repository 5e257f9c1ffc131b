/*
 * Encodes one bitmap of a multi-image batch and appends it to a list that every task in the batch
 * shares. The task whose append brings that list to the batch size posts a
 * PrintMultiPreviewReceiveTask to the main-task executor. With three bitmaps, the first two tasks
 * only append, and the third one posts.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.graphics.Bitmap
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

/**
 * pair holds the bitmap and two ints. The second is carried into the printed pair list, and the
 * third is only the sort key.
 */
class PrintMultiPreviewListTask(
    private val pair: Triple<Bitmap, Int, Int>,
    private val listBitmapInfo: ArrayList<Triple<ByteArray, Int, Int>>,
    private val listBitmap: List<Triple<Bitmap, Int, Int>>,
    private val executor: DefaultExecutor,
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
        val bytes = ImageHelper.convertToJpeg444(pair.first, true)
        // Entries land in completion order, which is why the receive task sorts them by the third
        // value.
        listBitmapInfo.addAll(arrayListOf(Triple(bytes, pair.second, pair.third)))
        // Once every image has been encoded, continue on the main thread
        if(listBitmapInfo.size == listBitmap.size){
            executor.mainTaskExecutor().execute(
                    PrintMultiPreviewReceiveTask(
                        listBitmapInfo, presenter,
                        isSharedImage, pairBitmapInfo, listEffects, callBackSaveQueueSuccessListener,
                        isPreCut, photoTrackingID, effectList, socialType, collageLayoutID, screenName, params,
                        listPhotoTrackingID
                    )
            )
        }
    }
}
