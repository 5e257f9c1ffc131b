/*
 * Prepares image data for printing from one bitmap and a column and row count, then posts the
 * result to the main executor. The callback gets a list of byte-array and integer pairs together
 * with the bytes for the whole image.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.graphics.Bitmap
import com.fenrovex.cebm.miniprint.android.us.utils.BitmapUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

class ThumbnailTask(
    private val col: Int,
    private val row: Int,
    private val bitmap: Bitmap,
    private val executor: DefaultExecutor,
    private val callback: (ArrayList<Pair<ByteArray, Int>>, ByteArray) -> Unit
): Runnable {
    override fun run() {
        // For a 1 by 1 grid, one JPEG conversion, with the flag passed as true, serves as both the
        // single list entry, numbered 1, and the whole-image bytes.
        if (col == 1 && row == 1) {
            val bitmapByteArray = ImageHelper.convertToJpeg444(bitmap, true)
            val bitmapInfo = arrayListOf(Pair(bitmapByteArray, 1))
            executor.mainTaskExecutor().execute {
                callback.invoke(bitmapInfo, bitmapByteArray)
            }
        } else {
            // The whole image is kept as print data while the tiles are cropped separately
            val platenThumbnail = ImageHelper.convertToJpeg444(bitmap, false)
            // Tiles are delivered through cropBitmap's own callback. That callback is then posted
            // to the main executor, so the callback passed to this task also runs on the main
            // thread.
            BitmapUtils.cropBitmap(bitmap, col, row) { bitmapInfo ->
                executor.mainTaskExecutor().execute {
                    callback.invoke(bitmapInfo, platenThumbnail)
                }
            }
        }
    }
}
