/*
 * Encodes one bitmap to JPEG on whatever thread runs this task and passes the result, with the
 * print metadata it carries, on to the main-task executor. Only when col and row are both 1 does
 * it post a PrintImageBitmapJob directly, with a one-entry list. Every other pair, including 2 x 1
 * or 0 x 0, goes through BitmapUtils.cropBitmap, whose callback receives the pieces. Every
 * constructor value is forwarded unchanged to the next step.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.graphics.Bitmap
import com.fenrovex.cebm.miniprint.android.us.utils.BitmapUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

class PrintImageThumbnailTask(
    private val col: Int,
    private val row: Int,
    private val bitmap: Bitmap,
    private val executor: DefaultExecutor,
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
    private val params: List<Pair<ImageEffectParam, Any>>
) : Runnable {
    override fun run() {
        // A single tile is printed as is; otherwise the bitmap is split into col x row pieces
        if (col == 1 && row == 1){
            // The same bytes serve both as the only list entry and as the separate print-bytes
            // argument of the job.
            val bytes = ImageHelper.convertToJpeg444(bitmap, true)
            // The list holds one pair whose second value is 1.
            val bitmapInfo = arrayListOf(Pair(bytes, 1))
            // The job runs later on the main-task executor, not on this thread.
            executor.mainTaskExecutor().execute(
                    PrintImageBitmapJob(
                        bitmapInfo, bytes, presenter,
                        isSharedImage, listEffects, callBackSaveQueueSuccessListener,
                        isPreCut, isHeart, photoTrackingID, splitPrint, effectList, socialType,
                        collageLayoutID, screenName, params
                    )
            )
        }
        else{
            // The whole-bitmap encoding for printBitmapBytes happens here, on this thread, before
            // cropBitmap starts. It passes false where the single-tile path passes true.
            BitmapUtils.cropBitmap(
                bitmap, col, row,
                PrintImageBitmapCallback(
                    executor = executor,
                    printBitmapBytes = ImageHelper.convertToJpeg444(bitmap, false),
                    presenter = presenter,
                    isSharedImage = isSharedImage,
                    listEffects = listEffects,
                    callBackSaveQueueSuccessListener = callBackSaveQueueSuccessListener,
                    isPreCut = isPreCut,
                    isHeart = isHeart,
                    photoTrackingID = photoTrackingID,
                    splitPrint = splitPrint,
                    effectList = effectList,
                    socialType = socialType,
                    collageLayoutID = collageLayoutID,
                    screenName = screenName,
                    params = params
                )
            )
        }
    }
}
