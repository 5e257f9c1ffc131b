/*
 * Encodes one bitmap to JPEG and forwards it toward the presenter together with a clone count,
 * numberImageClone, in place of the heart and split settings PrintImageThumbnailTask carries. For
 * exactly 1 x 1 it posts a PrintMultiImageSingleTask to the main-task executor. Any other col and
 * row go through BitmapUtils.cropBitmap with a PrintMultiImageCropCallback, which posts a
 * PrintMultiImageCropTask when it is invoked with the pieces.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.graphics.Bitmap
import com.fenrovex.cebm.miniprint.android.us.utils.BitmapUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

class PrintMultiImageThumbnailTask(
    private val col: Int,
    private val row: Int,
    private val bitmap: Bitmap,
    private val executor: DefaultExecutor,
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
) : Runnable {
    override fun run() {
        // A single tile is printed as is; otherwise the bitmap is split into col x row pieces
        if (col == 1 && row == 1){
            // Encoded with true here, while the crop path below encodes the whole bitmap with
            // false.
            val bytes = ImageHelper.convertToJpeg444(bitmap, true)
            // One entry with second value 1; the same bytes are also passed as printBitmapBytes.
            val bitmapInfo = arrayListOf(Pair(bytes, 1))
            executor.mainTaskExecutor().execute(
                    PrintMultiImageSingleTask(
                        bitmapInfo, bytes, presenter,
                        isSharedImage, listEffects, callBackSaveQueueSuccessListener,
                        isPreCut,  photoTrackingID,
                        effectList, socialType, collageLayoutID, screenName, params, numberImageClone
                    )
            )
        }
        else{
            // The whole-bitmap encoding runs on this thread before cropping starts and is held in
            // the callback for the later task.
            BitmapUtils.cropBitmap(
                bitmap, col, row,
                PrintMultiImageCropCallback(
                    executor, ImageHelper.convertToJpeg444(bitmap, false),
                    presenter, isSharedImage,
                    listEffects, callBackSaveQueueSuccessListener,
                    isPreCut, photoTrackingID, effectList, socialType,
                    collageLayoutID, screenName, params, numberImageClone
                )
            )
        }
    }
}
