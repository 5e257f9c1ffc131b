package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.viewmodel

import android.graphics.Bitmap
import com.fenrovex.cebm.miniprint.android.us.utils.BitmapUtils

/**
 * Crops the given [bitmap] into sub-bitmaps
 * and forwards all resulting printable data to the [LayoutEditingViewModel] for processing and queueing.
 *
 * @param bitmap                    The final merged bitmap ready to be cropped
 * @param col                       Number of columns to split
 * @param row                       Number of rows to split
 * @param printBitmapBytes          Original bitmap bytes for printer use
 * @param model                     ViewModel responsible for print queue operations
 * @param isSharedImage             Whether the image is shared or not
 * @param listEffects               List of applied effects
 * @param callBackSaveQueueSuccessListener Callback triggered after saving is complete
 * @param isPreCut                  Whether pre-cut is enabled
 * @param photoTrackingID           Photo tracking identifier
 * @param splitPrint                Split print setting
 * @param effectList                Effects applied
 * @param socialType                Social type
 * @param layoutID                  Layout identifier
 * @param labelID                   Label identifier
 * @param screenName                Screen name
 * @param params                    Additional parameters
 */
fun cropAndReceiveBitmaps(
    bitmap: Bitmap,
    col: Int,
    row: Int,
    printBitmapBytes: ByteArray,
    model: LayoutEditingViewModel,
    isSharedImage: Boolean,
    listEffects: String,
    callBackSaveQueueSuccessListener: () -> Unit,
    isPreCut: Boolean,
    photoTrackingID: String,
    splitPrint: Int,
    effectList: String,
    socialType: String,
    layoutID: String,
    labelID: String,
    screenName: String,
    params: List<Pair<String, Any>>
) {
    // Named arguments keep the many String fields from being swapped when they are captured. The
    // callback holds all print metadata so the crop result can be forwarded without this
    // function's locals. printBitmapBytes is passed through unchanged and is not derived from the
    // bitmap here. Each time the callback is invoked, startPrintImage() is called again.
    BitmapUtils.cropBitmap(
        bitmap,
        col,
        row,
        CroppedBitmapsCallback(
            printBitmapBytes = printBitmapBytes,
            model = model,
            isSharedImage = isSharedImage,
            listEffects = listEffects,
            callBackSaveQueueSuccessListener = callBackSaveQueueSuccessListener,
            isPreCut = isPreCut,
            photoTrackingID = photoTrackingID,
            splitPrint = splitPrint,
            effectList = effectList,
            socialType = socialType,
            layoutID = layoutID,
            labelID = labelID,
            screenName = screenName,
            params = params
        )
    )
}
