/*
 * Turns one bitmap into JPEG bytes and appends it, with its two integers, to a list that several
 * jobs share. The list is filled under its own lock, and whichever job brings its size up to the
 * size of listBitmap posts the callback to the main executor.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.graphics.Bitmap
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

class ListThumbnailJob(
    private val pair: Triple<Bitmap, Int, Int>,
    private val listBitmapInfo: ArrayList<Triple<ByteArray, Int, Int>>,
    private val listBitmap: List<Triple<Bitmap, Int, Int>>,
    private val executor: DefaultExecutor,
    private val callback: (ArrayList<Triple<ByteArray, Int, Int>>) -> Unit
): Runnable {
    override fun run() {
        val bitmap = ImageHelper.convertToJpeg444(pair.first, true)
        // The lock makes the append and the size check one step, so only the job that sees the
        // final count fires the callback. Entries land in completion order, not in the order of
        // listBitmap.
        val complete = synchronized(listBitmapInfo) {
            listBitmapInfo.addAll(arrayListOf(Triple(bitmap, pair.second, pair.third)))
            listBitmapInfo.size == listBitmap.size
        }

        // Deliver on the main thread once every bitmap has been converted
        if (complete)
            executor.mainTaskExecutor().execute {
                callback.invoke(listBitmapInfo)
            }
    }
}
