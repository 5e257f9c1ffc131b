/*
 * Runnable that sorts a list of byte-array/int/int triples and copies them as pairs into a
 * supplied pair list. It then passes that list to the presenter's onReceiveBitmap, flagged as a
 * multi-image print.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

class PrintMultiPreviewTask(
  private val listBitmapInfo: ArrayList<Triple<ByteArray, Int, Int>>,
  private val presenter: BasePrintingPresenter<*>,
  private val isSharedImage: Boolean,
  private val pairBitmapInfo: ArrayList<Pair<ByteArray, Int>>,
  private val listEffects: String,
  private val callBackSaveQueueSuccessListener: (() -> Unit)?,
  private val isPreCut: Boolean,
  private val photoTrackingID: String,
  private val effectList: String,
  private val socialType: String,
  private val collageLayoutID: String,
  private val screenName: String,
  private val params: List<@JvmSuppressWildcards Pair<String, String?>?>,
  private val listPhotoTrackingID: List<String>,
) : Runnable {
  override fun run() {
    // The sort is in place, so the caller's list is reordered too, and the pairs reach the
    // presenter in the comparator's order.
    listBitmapInfo.sortWith(PrintMultiPreviewTripleComparator<Triple<ByteArray, Int, Int>>())
    // Pairs are appended after any entries already in pairBitmapInfo, and the third element of
    // each triple is not passed on.
    listBitmapInfo.forEach { triple ->
      pairBitmapInfo.add(Pair(triple.first, triple.second))
    }
    // printBitmapBytes is an empty array here. isMulti and listPhotoTrackingID mark this
    // case.
    presenter.onReceiveBitmap(
      isSharedImage,
      pairBitmapInfo,
      presenter.startPrintImage(),
      listEffects,
      callBackSaveQueueSuccessListener,
      isPreCut,
      false,
      photoTrackingID,
      1,
      effectList,
      socialType,
      collageLayoutID,
      ByteArray(0),
      screenName,
      params,
      isMulti = true,
      listPhotoTrackingID = listPhotoTrackingID
    )
  }
}
