/*
 * Encodes a bitmap as JPEG and passes per-cell thumbnail data, along with the full-image JPEG, to
 * a callback on the main dispatcher. A 1×1 grid reuses the full JPEG as its only entry, while
 * larger grids get their list from BitmapUtils.cropBitmap.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.viewmodel

import android.graphics.Bitmap
import com.fenrovex.cebm.miniprint.android.us.utils.BitmapUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun createThumbnailsCoroutine(
    col: Int,
    row: Int,
    bitmap: Bitmap,
    cb: ((ArrayList<Pair<ByteArray, Int>>, ByteArray) -> Unit)
) {
    if (col == 1 && row == 1) {
        // A single cell: the whole image is the only thumbnail
        val jpegData = ImageHelper.convertToJpeg444(bitmap, true)
        val jpegDataList = arrayListOf(Pair(jpegData, 1))
        withContext(Dispatchers.Main) { cb(jpegDataList, jpegData) }
    } else {
        // Encoding runs in the caller's context before the switch to Main, with a different flag
        // than in the single-cell case.
        val jpegData = ImageHelper.convertToJpeg444(bitmap, false)

        withContext(Dispatchers.Main) {
            BitmapUtils.cropBitmap(bitmap, col, row) { jpegBundleList ->
                cb(jpegBundleList, jpegData)
            }
        }
    }
}
