/*
 * Runs bitmaps through printer-specific pipelines on one shared ImageProcessing instance. The
 * photo path resizes to content size, then, for the PV_223 family, enhances, tiles for split
 * modes, sharpens and dithers in four quadrants, then fits to printout size and aligns. The
 * thermal paths convert to monochrome on a white background and then dither or adjust. The JPEG
 * methods encode the resulting pixels with TurboJPEG. Constructing the class starts a background
 * thread that runs convertIVY once on a blank 256x256 bitmap and logs how long it took.
 */
package com.fenrovex.cebm.printPreprocessing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.SystemClock
import android.util.Log

import java.util.stream.IntStream

import java.nio.ByteBuffer

import kotlinx.coroutines.runBlocking

import org.libjpegturbo.turbojpeg.TJ
import org.libjpegturbo.turbojpeg.TJCompressor

class ImageProcessLib {

    /**
     * ImageProcessingImpl26 is chosen on API 26 (O) and later, ImageProcessingImpl23 below that;
     * the same instance is used by every pipeline and by all four dithering tasks at once.
     */
    private val imageProcessing: ImageProcessing = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ImageProcessingImpl26() else ImageProcessingImpl23()

    // Dithers the four quadrants in parallel and draws each result back onto the same bitmap
    private fun parallelDithering(config: PrintConfiguration, resizedImage: Bitmap): Bitmap {
        // Canvas(Bitmap) throws IllegalStateException for an immutable bitmap, so the caller must
        // pass a mutable one; the dithered quadrants are painted straight into it.
        val canvas = Canvas(resizedImage)
        // Index 0 falls to the else branch (bottom-right). Odd remainders go to the right column
        // and bottom row: for width 5 and height 3, the left tiles are 2 wide and the right 3
        // wide, the top tiles 1 high and the bottom 2 high, so the four tiles cover every pixel
        // exactly once.
        IntStream.range(0, 4).parallel().forEach { i ->
            when (i) {
                1 -> {
                    val image = Bitmap.createBitmap(resizedImage, 0, 0, resizedImage.width / 2, resizedImage.height / 2)
                    val processedImage = imageProcessing.ditherPV223(image, config)
                    // Each task holds the canvas lock while drawing, so only one draw runs on the
                    // shared Canvas at a time.
                    synchronized(canvas) { canvas.drawBitmap(processedImage, 0f, 0f, null) }
                }
                2 -> {
                    val image = Bitmap.createBitmap(resizedImage, resizedImage.width / 2, 0, resizedImage.width - resizedImage.width / 2, resizedImage.height / 2)
                    val processedImage = imageProcessing.ditherPV223(image, config)
                    synchronized(canvas) { canvas.drawBitmap(processedImage, (resizedImage.width / 2).toFloat(), 0f, null) }
                }
                3 -> {
                    val image = Bitmap.createBitmap(resizedImage, 0, resizedImage.height / 2, resizedImage.width / 2, resizedImage.height - resizedImage.height / 2)
                    val processedImage = imageProcessing.ditherPV223(image, config)
                    synchronized(canvas) { canvas.drawBitmap(processedImage, 0f, (resizedImage.height / 2).toFloat(), null) }
                }
                else -> {
                    val image = Bitmap.createBitmap(resizedImage, resizedImage.width / 2, resizedImage.height / 2, resizedImage.width - resizedImage.width / 2, resizedImage.height - resizedImage.height / 2)
                    val processedImage = imageProcessing.ditherPV223(image, config)
                    synchronized(canvas) { canvas.drawBitmap(processedImage, (resizedImage.width / 2).toFloat(), (resizedImage.height / 2).toFloat(), null) }
                }
            }
        }
        System.gc()
        return resizedImage
    }

    init {
        // Runs off the constructor's thread, so construction does not wait for this pass; PV_223
        // with Color and Inch_2 sends it through the full dithering path.
        Thread(){
            val start = SystemClock.elapsedRealtimeNanos()
            val bitmap = Bitmap.createBitmap(256,256, Bitmap.Config.ARGB_8888);
            convertIVY(
                    PrintConfiguration(
                            Product.PV_223,
                            TileMode.UNKNOWN,
                            1,
                            ImageType.Color,
                            Label.Inch_2),
                    bitmap
            )
            val end = SystemClock.elapsedRealtimeNanos()
            val elapsed = end - start
            // Nanoseconds divided by 1000 give microseconds, for example 1234567000 ns is logged
            // as "1,234,567 μs".
            Log.i("ImageProcessLib", String.format("Init elapsed: %,d \u03bcs", elapsed / 1000))
        }.start()
    }

    /**
     * Returns the pair of dithered bitmap and data from generateThermalDitherImage2; for any
     * product other than TLP_12 or TDP_18 it returns the input bitmap with an empty array.
     */
    fun convertThermal(config: PrintConfiguration, bitmap: Bitmap): Pair<Bitmap, ByteArray> {
        var tmpByteArray = ByteArray(0)

        if ((config.product != Product.TLP_12) && (config.product != Product.TDP_18)) {
            return Pair(bitmap, tmpByteArray);
        }

        // Only Color input is converted to monochrome; other image types go on unchanged.
        val monoImage = if (config.imageType == ImageType.Color) {
            imageProcessing.generateMonochromeImage(bitmap)
        } else {
            bitmap
        }
        val whiteBackImage = imageProcessing.generateWhiteBackgroundImage(monoImage)
        val resizedImage = imageProcessing.generateContentSizeImage(whiteBackImage, config)
        val pair = imageProcessing.generateThermalDitherImage2(resizedImage, config)

        return Pair(pair.first, pair.second)
    }

    @Throws(InterruptedException::class)
    fun generateThermalEditImage(image: Bitmap, imageType: ImageType, enhanceType: EnhanceType) : Bitmap {
        var whiteBackImage = imageProcessing.generateWhiteBackgroundImage(image)
        if (imageType == ImageType.Color) {
            whiteBackImage = imageProcessing.generateMonochromeImage(whiteBackImage)
        }

        if (enhanceType == EnhanceType.Normal) {
            return runBlocking { imageProcessing.generateAutoAdjustedImage(whiteBackImage) }
        }
        else if (enhanceType == EnhanceType.Auto) {
            return runBlocking { imageProcessing.generateAutoEnhancedImage(whiteBackImage) }
        }

        return imageProcessing.generateThermalEditImage(whiteBackImage)
    }

    fun convertIVY(config: PrintConfiguration, bitmap: Bitmap): Bitmap {
        // Same as convertImage with needsResize left at true.
        return convertImage(config, bitmap)
    }

    fun convertImage(config: PrintConfiguration, bitmap: Bitmap, needsResize: Boolean = true): Bitmap {

        var processedImage = bitmap

        // Content Size
        SystemClock.elapsedRealtimeNanos()
        // With needsResize false, both this resize and the final printout-size and alignment step
        // are skipped.
        if (needsResize) {
            processedImage = imageProcessing.generateContentSizeImage(processedImage, config)
        }
        SystemClock.elapsedRealtimeNanos()

        // enhanceImage
        SystemClock.elapsedRealtimeNanos()
        when (config.product) {
            Product.PV_223, Product.PV_223_GEN_1, Product.PV_223_GEN_2 -> {
                processedImage = imageProcessing.enhancePV223(processedImage, config)
            }
            else -> {}
        }
        SystemClock.elapsedRealtimeNanos()

        // Split Print
        SystemClock.elapsedRealtimeNanos()
        // Tiling runs after enhancement and before sharpening, so sharpening and dithering act on
        // the tiled image.
        if ((config.tileMode == TileMode.SPLIT_PRINT_FOUR) || (config.tileMode == TileMode.SPLIT_PRINT_NINE)) {
            processedImage = imageProcessing.generateTileImage(processedImage, config)
        }
        SystemClock.elapsedRealtimeNanos()

        // Sharpen Filter
        SystemClock.elapsedRealtimeNanos()
        when (config.product) {
            Product.PV_223, Product.PV_223_GEN_1, Product.PV_223_GEN_2 -> {
                processedImage = imageProcessing.sharpenPV223(processedImage, config)
            }
            else -> {}
        }
        SystemClock.elapsedRealtimeNanos()

        // Dithering
        SystemClock.elapsedRealtimeNanos()
        when (config.product) {
            Product.PV_223, Product.PV_223_GEN_1, Product.PV_223_GEN_2 -> {
                // parallelDithering draws into the bitmap it is given and returns that same
                // bitmap.
                processedImage = parallelDithering(config, processedImage)
            }
            else -> {}
        }
        SystemClock.elapsedRealtimeNanos()

        // Alignment
        SystemClock.elapsedRealtimeNanos()
        if (needsResize) {
            val printoutSizeImage = imageProcessing.generatePrintoutSizeImage(processedImage, config)
            // The offset is half the height difference with integer division, for example (1001 -
            // 900) / 2 = 50.
            processedImage = imageProcessing.Alignment(printoutSizeImage,
                    config,
                    (config.printoutSize.height - config.contentSize.height) / 2) // 中央寄せ
        }
        SystemClock.elapsedRealtimeNanos()

        System.gc()

        return processedImage
    }

    fun convertToJpeg444(bitmap: Bitmap, needsRecycle: Boolean = true): ByteArray {
        // The buffer holds 4 bytes per pixel, which matches ARGB_8888; copyPixelsToBuffer throws
        // if the buffer is smaller than the bitmap's pixel data.
        val inputPtr = ByteBuffer.allocate(bitmap.width * bitmap.height * 4)
        bitmap.copyPixelsToBuffer(inputPtr)
        // Width and height are read before the optional recycle, because a recycled bitmap can no
        // longer be used.
        val width = bitmap.width
        val height = bitmap.height
        if (needsRecycle) {
            bitmap.recycle()
        }
        // Pitch 0 tells TurboJPEG that rows are packed at width times 4 bytes; TJ.PF_RGBA matches
        // the byte order in which ARGB_8888 pixels are copied out.
        val compressor = TJCompressor(inputPtr.array(), 0, 0, width, 0, height, TJ.PF_RGBA)

        // compress returns a buffer that can be longer than the JPEG, so only the first
        // compressedSize bytes are copied out.
        val outputArray = compressor.apply { setSubsamp(TJ.SAMP_444); setJPEGQuality(100) }.compress(0)
        val output = ByteArray(compressor.compressedSize)
        outputArray.copyInto(output, 0, 0, compressor.compressedSize)
        compressor.close()

        return output
    }

    fun convertToJpegForPrint(
        config: PrintConfiguration,
        bitmap: Bitmap,
        needsRecycle: Boolean = true
    ): ByteArray {
        val inputPtr = ByteBuffer.allocate(bitmap.width * bitmap.height * 4)
        bitmap.copyPixelsToBuffer(inputPtr)
        val width = bitmap.width
        val height = bitmap.height
        if (needsRecycle) {
            bitmap.recycle()
        }
        val compressor = TJCompressor(inputPtr.array(), 0, 0, width, 0, height, TJ.PF_RGBA)

        // Every product uses quality 90 here; only the chroma subsampling differs by product.
        val quality = 90
        // Used as an expression with no else, this when must list every Product, so a new product
        // will not compile until it is placed in one group. The PV_223 family and the thermal
        // printers keep full chroma (4:4:4); the PV_123 and ZV models halve chroma resolution in
        // both directions (4:2:0).
        val outputArray = when (config.product) {
            Product.PV_223,
            Product.PV_223_GEN_1,
            Product.PV_223_GEN_2,
            Product.TDP_18, Product.TLP_12 -> {
                compressor.apply { setSubsamp(TJ.SAMP_444); setJPEGQuality(quality) }.compress(0)
            }
            Product.PV_123_GEN_1,
            Product.PV_123_GEN_2,
            Product.PV_123_GEN_3,
            Product.ZV_123,
            Product.ZV_223 -> {
                compressor.apply { setSubsamp(TJ.SAMP_420); setJPEGQuality(quality) }.compress(0)
            }
        }
        val output = ByteArray(compressor.compressedSize)
        outputArray.copyInto(output, 0, 0, compressor.compressedSize)
        compressor.close()

        return output
    }
}
