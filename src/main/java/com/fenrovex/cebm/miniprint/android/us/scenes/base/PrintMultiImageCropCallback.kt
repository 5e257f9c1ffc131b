/*
 * Receives the list of encoded pieces from a crop and posts a PrintMultiImageCropTask to the
 * main-task executor, carrying that list plus every stored value.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

/**
 * Implements Function1 so an instance can be passed wherever an (ArrayList<Pair<ByteArray, Int>>)
 * -> Unit lambda is expected, such as BitmapUtils.cropBitmap.
 */
class PrintMultiImageCropCallback(
    private val executor: DefaultExecutor,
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
) : Function1<ArrayList<Pair<ByteArray, Int>>, Unit> {
    /**
     * Does no encoding itself; the list it is given goes straight into the task.
     */
    override fun invoke(bitmapInfo: ArrayList<Pair<ByteArray, Int>>) {
        executor.mainTaskExecutor().execute(
                PrintMultiImageCropTask(
                    bitmapInfo, printBitmapBytes, presenter,
                    isSharedImage, listEffects,
                    callBackSaveQueueSuccessListener,
                    isPreCut, photoTrackingID,
                    effectList,
                    socialType, collageLayoutID, screenName, params, numberImageClone
                )
        )
    }
}
