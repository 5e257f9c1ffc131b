/*
 * Converts one bitmap of a batch to a byte array with ImageHelper.convertToJpeg444 and appends it,
 * with its two integers, to a list that all tasks in the batch share. Once that list is as long as
 * the source list, the whole list goes to the callback on the main executor.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.graphics.Bitmap
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

class CreateListThumbnailsTask(
    private val pair: Triple<Bitmap, Int, Int>,
    private val listBitmapInfo: ArrayList<Triple<ByteArray, Int, Int>>,
    private val listBitmap: List<Triple<Bitmap, Int, Int>>,
    private val executor: DefaultExecutor,
    private val cb: ((ArrayList<Triple<ByteArray, Int, Int>>) -> Unit)
) : Runnable {
    override fun run() {
        val bitmapByteArr = ImageHelper.convertToJpeg444(pair.first, true)
        val bitmapList = arrayListOf(Triple(bitmapByteArr, pair.second, pair.third))
        // Locking the shared list makes the append and the size check one step, so only the task
        // whose append reaches listBitmap.size sees true.
        val complete = synchronized(listBitmapInfo) {
            listBitmapInfo.addAll(bitmapList)
            listBitmapInfo.size == listBitmap.size
        }

        if (!complete) {
            return
        }

        // The callback gets the shared list itself, ordered by when tasks finished rather than by
        // input order.
        executor.mainTaskExecutor().execute {
            cb.invoke(listBitmapInfo)
        }
    }
}
