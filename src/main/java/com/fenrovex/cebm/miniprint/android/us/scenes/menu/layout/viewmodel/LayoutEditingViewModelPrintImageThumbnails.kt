/*
 * Routes a finished layout bitmap into the print flow, choosing by grid size. A 1x1 grid is
 * encoded once and handed on as a single-entry list, while any other grid passes the uncropped
 * bitmap and its encoding to the cropping path. Encoding runs on the caller's dispatcher, and only
 * the hand-off switches to the main thread.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.viewmodel

import android.graphics.Bitmap

import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LayoutEditingViewModel.printImageThumbnails(
    col: Int,
    row: Int,
    bitmap: Bitmap,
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
    // Only an exact 1x1 grid takes this branch; for example, col 2 and row 1 go to the cropping
    // path.
    if (col == 1 && row == 1) {
        val bytes = ImageHelper.convertToJpeg444(bitmap, true)
        // The same bytes serve both as the one list entry, paired with 1, and as the full-image
        // bytes argument.
        val list = arrayListOf(Pair(bytes, 1))
        withContext(Dispatchers.Main) {
            receiveBitmapInfo(
                list,
                bytes,
                this@printImageThumbnails,
                isSharedImage,
                listEffects,
                callBackSaveQueueSuccessListener,
                isPreCut,
                photoTrackingID,
                splitPrint,
                effectList,
                socialType,
                layoutID,
                labelID,
                screenName,
                params
            )
        }
    } else {
        val bytes = ImageHelper.convertToJpeg444(bitmap, false)
        withContext(Dispatchers.Main) {
            cropAndReceiveBitmaps(
                bitmap,
                col,
                row,
                bytes,
                this@printImageThumbnails,
                isSharedImage,
                listEffects,
                callBackSaveQueueSuccessListener,
                isPreCut,
                photoTrackingID,
                splitPrint,
                effectList,
                socialType,
                layoutID,
                labelID,
                screenName,
                params
            )
        }
    }
}
