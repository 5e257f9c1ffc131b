/*
 * Adapts a crop result into a print step: the object is itself a function over the byte-array/int
 * pair list. Each call queues a PrintImageReceiveTask built from that list and the print settings
 * fixed at construction, on the executor's main task executor.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

class PrintImageCropCallback(
  private val executor: DefaultExecutor,
  private val printBitmapBytes: ByteArray,
  private val presenter: BasePrintingPresenter<*>,
  private val isSharedImage: Boolean,
  private val listEffects: String,
  private val callBackSaveQueueSuccessListener: (() -> Unit)?,
  private val isPreCut: Boolean,
  private val photoTrackingID: String,
  private val splitPrint: Int,
  private val effectList: String,
  private val socialType: String,
  private val collageLayoutID: String,
  private val screenName: String,
  private val params: List<@JvmSuppressWildcards Pair<String, String?>>,
) : (ArrayList<Pair<ByteArray, Int>>) -> Unit {
  override fun invoke(bitmapInfo: ArrayList<Pair<ByteArray, Int>>) {
    // The task is queued rather than run inline, so invoke returns before the presenter sees the
    // bitmaps, whatever thread delivered them.
    executor.mainTaskExecutor().execute(
      PrintImageReceiveTask(
        bitmapInfo,
        printBitmapBytes,
        presenter,
        isSharedImage,
        listEffects,
        callBackSaveQueueSuccessListener,
        isPreCut,
        photoTrackingID,
        splitPrint,
        effectList,
        socialType,
        collageLayoutID,
        screenName,
        params
      )
    )
  }
}
