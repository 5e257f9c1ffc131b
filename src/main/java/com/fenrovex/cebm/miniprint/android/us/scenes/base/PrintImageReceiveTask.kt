/*
 * A Runnable that forwards a received print image and its metadata to the presenter's
 * onReceiveBitmap. It calls presenter.startPrintImage() when run, not when the task is built.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

class PrintImageReceiveTask(
  private val bitmapInfo: ArrayList<Pair<ByteArray, Int>>,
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
  private val params: List<@JvmSuppressWildcards Pair<String, String?>>
) : Runnable {
  override fun run() {
    // The save-queue listener is asserted non-null here, so a task built with null throws
    // NullPointerException when run; isHeart is always passed as false.
    presenter.onReceiveBitmap(
      isSharedImage,
      bitmapInfo,
      presenter.startPrintImage(),
      listEffects,
      callBackSaveQueueSuccessListener!!,
      isPreCut,
      isHeart = false,
      photoTrackingID,
      splitPrint,
      effectList,
      socialType,
      collageLayoutID,
      printBitmapBytes,
      screenName,
      params,
    )
  }
}
