/*
 * Converts a bitmap into byte arrays for a col-by-row grid and passes them, with an encoding of
 * the whole image, to the callback on the main executor.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.graphics.Bitmap
import com.fenrovex.cebm.miniprint.android.us.utils.BitmapUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

class CreateThumbnailsTask(
    private val col: Int,
    private val row: Int,
    private val bitmap: Bitmap,
    private val executor: DefaultExecutor,
    private val cb: ((ArrayList<Pair<ByteArray, Int>>, ByteArray) -> Unit)
) : Runnable {
    override fun run() {
        // For a 1x1 grid the whole bitmap is encoded once with the flag true and paired with 1, so
        // both callback arguments hold the same array.
        if (col == 1 && row == 1) {
            val bitmapByteArr = ImageHelper.convertToJpeg444(bitmap, true)
            val bitmapList = arrayListOf(bitmapByteArr to 1)
            executor.mainTaskExecutor().execute {
                cb.invoke(bitmapList, bitmapByteArr)
            }
        } else {
            // Other grids encode the whole image with the flag false, and BitmapUtils.cropBitmap
            // produces the pieces; its result is posted to the main executor.
            val originBitmapInfo = ImageHelper.convertToJpeg444(bitmap, false)

            BitmapUtils.cropBitmap(
                bitmap,
                col,
                row
            ) { bitmapInfo ->
                executor.mainTaskExecutor().execute {
                    cb.invoke(bitmapInfo, originBitmapInfo)
                }
            }
        }
    }
}
