package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.graphics.Bitmap
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

/**
 * One job per entry of listBitmap, all sharing listBitmapInfo, so results land in completion order
 * with their two Ints carried alongside.
 */
class ListThumbnailJob(
    private val pair: Triple<Bitmap, Int, Int>,
    private val listBitmapInfo: ArrayList<Triple<ByteArray, Int, Int>>,
    private val listBitmap: List<Triple<Bitmap, Int, Int>>,
    private val executor: DefaultExecutor,
    private val callback: (ArrayList<Triple<ByteArray, Int, Int>>) -> Unit
): Runnable {
    override fun run() {
        val bitmap = ImageHelper.convertToJpeg444(pair.first, true)
        listBitmapInfo.addAll(arrayListOf(Triple(bitmap, pair.second, pair.third)))

        // Deliver on the main thread once every bitmap has been converted
        if (listBitmapInfo.size == listBitmap.size)
            executor.mainTaskExecutor().execute {
                callback.invoke(listBitmapInfo)
            }
    }
}
