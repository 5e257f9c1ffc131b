/*
 * Runnable that, when run, hands a received list of byte-array/int pairs, plus settings fixed at
 * construction, to the presenter's onReceiveBitmap.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

class PrintMultiImageReceiveTask(
  private val bitmapInfo: ArrayList<Pair<ByteArray, Int>>,
  private val printBitmapBytes: ByteArray,
  private val presenter: BasePrintingPresenter<*>,
  private val isSharedImage: Boolean,
  private val listEffects: String,
  private val callBackSaveQueueSuccessListener: (() -> Unit)?,
  private val isPreCut: Boolean,
  private val photoTrackingID: String,
  private val effectList: String,
  private val socialType: String,
  private val collageLayoutID: String,
  private val screenName: String,
  private val params: List<@JvmSuppressWildcards Pair<String, String?>>,
  private val numberImageClone: Int
) : Runnable {
  override fun run() {
    // startPrintImage runs on the thread executing this task, just before onReceiveBitmap, and its
    // result is the third argument; the count argument is always 1 and numberImageClone goes last.
    presenter.onReceiveBitmap(
      isSharedImage,
      bitmapInfo,
      presenter.startPrintImage(),
      listEffects,
      callBackSaveQueueSuccessListener,
      isPreCut,
      photoTrackingID,
      1,
      effectList,
      socialType,
      collageLayoutID,
      printBitmapBytes,
      screenName,
      params,
      numberImageClone
    )
  }
}
