/*
 * Turns a source Bitmap into a printer-ready Bitmap and then into JPEG bytes. convertImage runs
 * three ImageProcessingCompat steps in order: it scales the bitmap to cover the content size, cuts
 * out one tile when a four- or nine-way split is set, and places the result, rotated 180 degrees,
 * on a white printout-size page. With resize false, the first and last steps are skipped, so the
 * bitmap must already have the size each later step expects. The two JPEG methods compress a final
 * bitmap and recycle it by default. Construction starts a background thread that runs one
 * conversion to warm up the pipeline and logs how long it took.
 */
package com.fenrovex.cebm.printPreprocessingCompat

import android.graphics.Bitmap
import android.os.SystemClock
import android.util.Log
import com.fenrovex.cebm.printPreprocessing.ImageType
import com.fenrovex.cebm.printPreprocessing.Label
import com.fenrovex.cebm.printPreprocessing.PrintConfiguration
import com.fenrovex.cebm.printPreprocessing.Product
import com.fenrovex.cebm.printPreprocessing.TileMode
import java.io.ByteArrayOutputStream

class ImageProcessLibCompat {
    private val imageProcessing: ImageProcessingCompat

    init {
        imageProcessing = ImageProcessingCompat()
        // warm up
        Thread {
            // The thread lets the constructor return at once; its result bitmap is discarded, and
            // only the elapsed time is kept.
            val startNano = SystemClock.elapsedRealtimeNanos()
            val bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888)
            val defaultPrintInfo = PrintConfiguration(
                Product.PV_223,
                TileMode.SPLIT_PRINT_NONE,
                1,
                ImageType.Color,
                Label.Inch_2
            )
            // Runs the resize and printout steps with PV_223, no tiling and Label.Inch_2 on a
            // blank 256x256 bitmap.
            convertIVY(defaultPrintInfo, bitmap)
            val endNano = SystemClock.elapsedRealtimeNanos()
            val dt = endNano - startNano
            // Dividing by 1000 turns nanoseconds into microseconds, and %,d adds grouping
            // separators.
            Log.i("ImageProcessLibCompat", String.format("Init elapsed: %,d μs", dt / 1000))
        }.start()
    }

    fun convertIVY(config: PrintConfiguration, bitmap: Bitmap): Bitmap {
        return convertImage(config = config, bitmap = bitmap)
    }

    fun convertImage(config: PrintConfiguration, bitmap: Bitmap, resize: Boolean = true): Bitmap {
        val startNano = SystemClock.elapsedRealtimeNanos()
        // Starts as the input, so with resize false the caller's bitmap flows unchanged into the
        // tiling step.
        var contentSizeImage = bitmap

        // レイアウト
        if (resize) {
            // なくてもBitmapサイズが一致していたら問題ない
            contentSizeImage = imageProcessing.generateContentSizeImage(bitmap, config)
        }
        val afterLayoutNano = SystemClock.elapsedRealtimeNanos()

        val correctionImage = contentSizeImage

        // タイル印刷のときのみ
        val afterCorrectionNano = SystemClock.elapsedRealtimeNanos()
        val tiledImage: Bitmap
        val tileMode = config.tileMode
        // Only the split modes cut a tile; SPLIT_PRINT_NONE and UNKNOWN pass the whole
        // content-size image on.
        if (tileMode == TileMode.SPLIT_PRINT_FOUR || tileMode == TileMode.SPLIT_PRINT_NINE) {
            tiledImage = imageProcessing.generateTileImage(correctionImage, config)
        } else {
            tiledImage = correctionImage
        }
        val afterTileingNano = SystemClock.elapsedRealtimeNanos()

        // 出力サイズの画像
        val beforePrintoutNano = SystemClock.elapsedRealtimeNanos()
        val printoutSizeImage: Bitmap
        if (resize) {
            printoutSizeImage = imageProcessing.generatePrintoutSizeImage(tiledImage, config)
        } else {
            printoutSizeImage = tiledImage
        }
        val afterPrintoutNano = SystemClock.elapsedRealtimeNanos()

        return printoutSizeImage
    }

    fun convertToJpeg444(bitmap: Bitmap, recycle: Boolean = true): ByteArray {
        val baos = ByteArrayOutputStream()
        // Encodes at quality 100 whatever the product, unlike convertToJpegForPrint.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        // Recycling frees the pixels, so when recycle is true the caller must not touch the bitmap
        // afterwards.
        if (recycle) {
            bitmap.recycle()
        }
        return baos.toByteArray()
    }

    fun convertToJpegForPrint(config: PrintConfiguration, bitmap: Bitmap, recycle: Boolean = true): ByteArray {
        val baos = ByteArrayOutputStream()
        // Quality is 90 for the three PV_123 generations and both ZV products, and 100 for the
        // three PV_223 entries, TLP_12 and TDP_18.
        when (config.product) {
            Product.PV_123_GEN_1 -> bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos)
            Product.PV_123_GEN_2 -> bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos)
            Product.PV_123_GEN_3 -> bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos)
            Product.ZV_123 -> bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos)
            Product.ZV_223 ->bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos)
            Product.PV_223 ->bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            Product.PV_223_GEN_1 -> bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            Product.PV_223_GEN_2 ->bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            Product.TLP_12 -> bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            Product.TDP_18 ->bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        }

        if (recycle) {
            bitmap.recycle()
        }
        return baos.toByteArray()
    }
}
