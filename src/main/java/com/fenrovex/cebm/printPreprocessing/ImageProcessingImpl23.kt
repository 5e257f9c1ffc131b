/*
 * Converts bitmaps between RGB and two float-plane forms, luminance Y with chromaticity x,y and
 * Y/Cb/Cr, and applies a luminance tone curve and an unsharp-mask style sharpening to the Y plane.
 * enhancePV223 first runs enhanceImageCheck on a histogram of per-pixel R+G+B sums; only if it
 * passes does the bitmap go through rgbToYxy, then generatePV223EnhancedImage rewrites Y in place,
 * then yxyToRgb builds a new bitmap. sharpenPV223 goes through rgbToYcbcr, sharpens a copy of Y,
 * then calls ycbcrToRgb. Every per-pixel loop is split into blocks of 65536 indices (single rows
 * for sharpening) on a fresh ForkJoinPool, whose tasks write disjoint indices, and each method
 * waits for termination before reading results. Both RGB-to-float conversions recycle their input
 * bitmap, so callers must not use it afterwards.
 */
package com.fenrovex.cebm.printPreprocessing

import android.graphics.Bitmap
import android.util.Log
import java.nio.IntBuffer
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow

class ImageProcessingImpl23 : ImageProcessing() {
    override fun rgbToYxy(
        image: Bitmap,
        width: Int,
        height: Int
    ): Triple<FloatArray, FloatArray, FloatArray> {
        val dataSize = width * height

        val pixelBuffer = IntBuffer.allocate(dataSize)
        image.copyPixelsToBuffer(pixelBuffer)
        // The pixels are copied out before recycle() frees the bitmap.
        image.recycle()
        val pixels = pixelBuffer.array()

        val bufferY = FloatArray(dataSize)
        val buffery = FloatArray(dataSize)
        val bufferx = FloatArray(dataSize)

        // Pixels are processed in chunks of 65536 on a ForkJoinPool
        val iterations = (dataSize + 65535) / 65536
        val pool = ForkJoinPool()
        // With the ceiling division above, 200000 pixels give 4 tasks, the last covering 196608
        // until 200000; coerceAtMost keeps the final end at dataSize.
        for (index in 0 until iterations) {
            val start = index * 65536
            val end = ((index + 1) * 65536).coerceAtMost(dataSize)
            pool.submit(Runnable {
                for (i in start until end) {
                    val pixel = pixels[i]
                    // Red comes from the low byte and blue from bits 16 to 23, the same layout
                    // rgbToYcbcr reads.
                    val r = pixel and 0xFF
                    val g = (pixel and 0xFF00) shr 8
                    val b = (pixel and 0xFF0000) shr 16

                    // Linearize the 8-bit channel values
                    val rl: Float =
                        if (r > 10) ((r * 200 / 255f + 11) / 211f).pow(2.4f) else r * 25 / 323f / 255f
                    // The formula is the sRGB decoding curve rearranged: (c*200/255+11)/211 equals
                    // (c/255+0.055)/1.055, and 25/323 equals 1/12.92; the cut at 10 (about 0.039
                    // of full scale) selects the linear segment.
                    val gl: Float =
                        if (g > 10) ((g * 200 / 255f + 11) / 211f).pow(2.4f) else g * 25 / 323f / 255f
                    val bl: Float =
                        if (b > 10) ((b * 200 / 255f + 11) / 211f).pow(2.4f) else b * 25 / 323f / 255f

                    // Rows of the sRGB-to-XYZ (D65) matrix; only X and Y are kept, and Z enters
                    // only through base below.
                    val x =
                        0.4124564f * rl + 0.3575761f * gl + 0.1804375f * bl
                    val y =
                        0.2126729f * rl + 0.7151522f * gl + 0.0721750f * bl

                    // X + Y + Z
                    val base = (0.6444632f * rl + 1.1919203f * gl + 1.2029166f * bl).coerceAtLeast(Float.MIN_VALUE)

                    // base uses the column sums of the matrix, so x and y are chromaticities; the
                    // MIN_VALUE floor makes a black pixel give 0 instead of NaN from 0/0.
                    bufferY[i] = y
                    bufferx[i] = x / base
                    buffery[i] = y / base
                }
            })
        }
        pool.shutdown()
        // Blocks until every task has run; the arrays are only complete after this returns.
        pool.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS)

        // Order is Y, x, y; yxyToRgb reads the triple back in this same order.
        return Triple(bufferY, bufferx, buffery)
    }

    override fun yxyToRgb(
        yxy: Triple<FloatArray, FloatArray, FloatArray>,
        width: Int,
        height: Int
    ): Bitmap {
        val dataSize = width * height
        val pixels = IntArray(dataSize)
        val iterations = (dataSize + 65535) / 65536
        val pool = ForkJoinPool()
        for (index in 0 until iterations) {
            val start = index * 65536
            val end = ((index + 1) * 65536).coerceAtMost(dataSize)
            pool.submit(Runnable {
                for (i in start until end) {
                    // Block ranges are disjoint, so each index is written by one task and the
                    // shared array needs no locking.
                    pixels[i] = ColorSpaceCompat.fromYxy(yxy.first[i], yxy.second[i], yxy.third[i])
                }
            })
        }
        pool.shutdown()
        pool.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // ARGB ints, as fromYxy packs them
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    /**
     * 获取帝国基准图的核心方法
     */
    override fun generatePV223EnhancedImage(bufferY: FloatArray, width: Int, height: Int) {
        val dataSize = width * height
        // Rewrites bufferY in place as tone-mapped luminance rescaled to 0..1. An empty bufferY
        // makes maxOrNull return null and the !! throw. The floor keeps ln finite when every value
        // is zero.
        var maxValue = bufferY.maxOrNull()!!.coerceAtLeast(java.lang.Float.MIN_NORMAL)
        // The lower end of the log range is fixed at the smallest normal float, whose ln is about
        // -87.3, not at the data's minimum.
        var minValue = java.lang.Float.MIN_NORMAL
        val logMax = ln(maxValue)
        val logMin = ln(minValue)

        val iterations = (dataSize + 65535) / 65536
        val sumLArray = FloatArray(iterations)
        val sumPool = ForkJoinPool()
        for (index in 0 until iterations) {
            val start = index * 65536
            val end = ((index + 1) * 65536).coerceAtMost(dataSize)
            sumPool.submit(Runnable {
                // Each block stores its partial log sum in its own slot, so no synchronisation is
                // needed; adding MIN_VALUE turns ln(0) into about -103.3 instead of -infinity.
                sumLArray[index] = bufferY.copyOfRange(start, end)
                    .map { ln(it + Float.MIN_VALUE) }.sum()
            })
        }
        sumPool.shutdown()
        sumPool.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS)

        // lv is the mean log luminance and ga its exponential, the geometric mean; p places lv
        // within [logMin, logMax], e.g. logMax 0 and lv -3 give p = 3/87.3, about 0.034.
        val lv = sumLArray.sum() / dataSize
        val ga = exp(lv)
        val p = if (logMax == logMin) 0f else (logMax - lv) / (logMax - logMin)

        // For p = 0.034, bc is 0.7 * 0.0089 + 0.3, about 0.306.
        val bc = 0.7f * p.pow(1.4f) + 0.3f

        // Images whose p falls outside 0.014..0.1, or whose mean log sits at the maximum, leave
        // bufferY untouched.
        if (abs(logMax - lv) < 0.0001 || p > 0.1 || p < 0.014) {
            return
        }

        // For any p that passes the guard above, f is exp(6), about 403.4.
        val f = exp(-(if (p < 0.01) -9f else -6f))
        val lg = ga

        val adjustPool = ForkJoinPool()
        for (index in 0 until iterations) {
            val start = index * 65536
            val end = ((index + 1) * 65536).coerceAtMost(dataSize)
            adjustPool.submit(Runnable {
                for (i in start until end) {
                    val ld = bufferY[i]
                    // sh mixes 10% of the pixel with 90% of the geometric mean, and the curve
                    // ld/((f*sh)^bc + ld) stays below 1 for positive ld. With ga 0.0498, bc 0.306
                    // and ld = ga, (403.4*0.0498)^0.306 is about 2.50, so 0.0498 becomes about
                    // 0.0195.
                    val sh = 0.1f * ld + (1 - 0.1f) * lg
                    bufferY[i] = ld / ((f * sh).pow(bc) + ld)
                }
            })
        }
        adjustPool.shutdown()
        adjustPool.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS)

        // Min and max are read only after adjustPool has terminated, so they see every adjusted
        // value.
        maxValue = bufferY.maxOrNull()!!
        minValue = bufferY.minOrNull()!!

        // A flat result would divide by zero below, so it is left adjusted but not rescaled.
        if (maxValue == minValue) return

        val normalizePool = ForkJoinPool()
        for (index in 0 until iterations) {
            val start = index * 65536
            val end = ((index + 1) * 65536).coerceAtMost(dataSize)
            normalizePool.submit(Runnable {
                for (i in start until end) {
                    // Stretches linearly so the smallest value becomes 0 and the largest 1.
                    bufferY[i] = (bufferY[i] - minValue) / (maxValue - minValue)
                }
            })
        }
        normalizePool.shutdown()
        normalizePool.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS)
    }

    override fun sharpenPV223(image: Bitmap, config: PrintConfiguration): Bitmap {
        Log.e("ImageProcessing", "sharpenPV223 input ${image.width}, ${image.height}")
        val width = image.width
        val height = image.height

        // rgbToYcbcr recycles image, so only the width and height read above remain usable.
        val (bufferY, bufferCb, bufferCr) = rgbToYcbcr(image, image.width, image.height)
        val conv = getGaussianFilter(config.convLength, config.convSigma, config.convStep)
        // The copy is the output buffer: border pixels the filter does not reach keep their
        // original Y, and the filter keeps reading unmodified input.
        val bufferYc = bufferY.copyOf()
        // Kernel radius, e.g. convLength 5 gives 2.
        val padding = (config.convLength - 1) / 2
        generatePV223SharpenedImage(
            bufferY,
            width,
            height,
            conv,
            padding,
            config.sharpenScale,
            bufferYc
        )
        return ycbcrToRgb(Triple(bufferYc, bufferCb, bufferCr), width, height)
    }

    override fun rgbToYcbcr(
        image: Bitmap,
        width: Int,
        height: Int
    ): Triple<FloatArray, FloatArray, FloatArray> {
        val pixelBuffer = IntBuffer.allocate(width * height)
        image.copyPixelsToBuffer(pixelBuffer)
        // The pixels are copied out before recycle() frees the bitmap.
        image.recycle()
        val pixels = pixelBuffer.array()

        val totalPixels = width * height
        val bufferY = FloatArray(totalPixels)
        val bufferCb = FloatArray(totalPixels)
        val bufferCr = FloatArray(totalPixels)

        val iterations = (totalPixels + 65535) / 65536
        val pool = ForkJoinPool()
        for (index in 0 until iterations) {
            val start = index * 65536
            val end = ((index + 1) * 65536).coerceAtMost(totalPixels)
            pool.submit(Runnable {
                for (i in start until end) {
                    val pixel = pixels[i]
                    val r = (pixel and 0x0000FF).toFloat()
                    val g = ((pixel and 0x00FF00) shr 8).toFloat()
                    val b = ((pixel and 0xFF0000) shr 16).toFloat()

                    // Full-range BT.601 (JPEG) coefficients; Cb and Cr are offset by 128, so
                    // neutral grey sits at 128.
                    val y = 0.299f * r + 0.587f * g + 0.114f * b
                    val cb = -0.168736f * r - 0.331264f * g + 0.5f * b + 128f
                    val cr = 0.5f * r - 0.418688f * g - 0.081312f * b + 128f

                    bufferY[i] = y
                    bufferCb[i] = cb
                    bufferCr[i] = cr
                }
            })
        }
        pool.shutdown()
        pool.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS)

        return Triple(bufferY, bufferCb, bufferCr)
    }

    override fun ycbcrToRgb(
        ycbcr: Triple<FloatArray, FloatArray, FloatArray>,
        width: Int,
        height: Int
    ): Bitmap {
        val (bufferY, bufferCb, bufferCr) = ycbcr
        val totalPixels = width * height
        val pixels = IntArray(totalPixels)

        val iterations = (totalPixels + 65535) / 65536
        val pool = ForkJoinPool()
        for (index in 0 until iterations) {
            val start = index * 65536
            val end = ((index + 1) * 65536).coerceAtMost(totalPixels)
            pool.submit(Runnable {
                for (i in start until end) {
                    val y = bufferY[i]
                    val cb = bufferCb[i] - 128
                    val cr = bufferCr[i] - 128

                    // toInt truncates toward zero before the clamp to 0..255, so 254.9 becomes
                    // 254.
                    val r = (y + 1.402f * cr).toInt().coerceIn(0, 255)
                    val g = (y - 0.344136f * cb - 0.714136f * cr).toInt().coerceIn(0, 255)
                    val b = (y + 1.772f * cb).toInt().coerceIn(0, 255)

                    // Packs red in the low byte and blue at bits 16 to 23, the layout rgbToYcbcr
                    // reads, with alpha forced to 255.
                    pixels[i] = 0xFF shl 24 or (b shl 16) or (g shl 8) or r
                }
            })
        }
        pool.shutdown()
        pool.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS)

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.copyPixelsFromBuffer(IntBuffer.wrap(pixels))
        return bitmap
    }

    override fun generatePV223SharpenedImage(
        inputY: FloatArray,
        width: Int,
        height: Int,
        conv: Array<FloatArray>,
        radius: Int,
        sharpenScale: Float,
        outputY: FloatArray
    ) {
        // Only rows radius..height-radius-1 and columns radius..width-radius-1 are computed, so
        // every kernel tap stays inside inputY; e.g. width 100 and radius 2 give columns 2 to 97.
        // Other outputY entries are not written.
        val processingHeight = height - 2 * radius
        val processingWidth = width - radius

        // Caps the detail term: with sharpenScale 2 the difference is clipped to ±21.25, so
        // sharpening moves a pixel by at most 42.5 before the 0..255 clamp.
        val yClipLimit = 127.5f / sharpenScale / 3f
        val yLowerBound = -yClipLimit
        val yUpperBound = yClipLimit

        // One task per row
        val pool = ForkJoinPool()
        for (row in 0 until processingHeight) {
            val start = row
            // end is always row + 1, so each task handles exactly one row.
            val end = (row + 1).coerceAtMost(processingHeight)
            pool.submit(Runnable {
                for (i in start until end) {
                    val actualI = i + radius
                    for (j in radius until processingWidth) {
                        val actualJ = j

                        val centerIndex = actualI * width + actualJ

                        val colorY = inputY[centerIndex]
                        var pixelY = 0f

                        // Weighted sum over the (2*radius+1) square around the pixel; conv must be
                        // at least that size in both dimensions.
                        for (y in -radius..radius) {
                            for (x in -radius..radius) {
                                val neighborIndex = (actualI + y) * width + actualJ + x

                                val value = inputY[neighborIndex]
                                val weight = conv[y + radius][x + radius]
                                pixelY += (value * weight)
                            }
                        }
                        // Adds back sharpenScale times the clipped difference between the pixel
                        // and its filtered value; inputY and outputY must be different arrays, or
                        // neighbouring rows would read already sharpened values.
                        val diffY = (colorY - pixelY).coerceIn(
                            yLowerBound, yUpperBound
                        )
                        outputY[centerIndex] = (pixelY + sharpenScale * diffY).coerceIn(0f, 255f)
                    }
                }
            })
        }
        pool.shutdown()
        pool.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS)
    }

    /**
     * Returns the input bitmap itself; no copy is made.
     */
    override fun ditherPV223(image: Bitmap, config: PrintConfiguration): Bitmap {
        return image
    }

    /**
     * This and the overrides below likewise return their argument unchanged.
     */
    override fun generateThermalEditImage(image: Bitmap): Bitmap {
        return image
    }
    override fun generateWhiteBackgroundImage(image: Bitmap): Bitmap {
        return image
    }
    override suspend fun generateAutoEnhancedImage(image: Bitmap): Bitmap {
        return image
    }
    override suspend fun generateAutoAdjustedImage(image: Bitmap): Bitmap {
        return image
    }

    override fun removeAlphaChannel(image: Bitmap): Bitmap {
        return image
    }

    /**
     * 图像处理的核心方法，负责完整处理管线调用。
     */
    override fun enhancePV223(image: Bitmap, config: PrintConfiguration): Bitmap {
        Log.e("ImageProcessing", "enhancePV223 input ${image.width}, ${image.height}")
        val width = image.width
        val height = image.height
        // enhanceImageCheck does not recycle image, so rgbToYxy can still read it; when the check
        // fails, the same bitmap object is returned.
        val dst = if (enhanceImageCheck(image, width, height, config)) {
            // The local names differ from rgbToYxy's, but the triple's order reaches yxyToRgb
            // unchanged.
            val (bufferY, buffery, bufferx) = rgbToYxy(image, width, height)
            // Modifies bufferY in place; the chromaticity planes are not touched.
            generatePV223EnhancedImage(bufferY, width, height)
            yxyToRgb(Triple(bufferY, buffery, bufferx), width, height)
        } else {
            image
        }
        return dst
    }

    /**
     * 判断是否需要启动帝国基准算法
     */
    override fun enhanceImageCheck(
        image: Bitmap,
        width: Int,
        height: Int,
        config: PrintConfiguration
    ): Boolean {
        val dataSize = width * height
        val pixelBuffer = IntBuffer.allocate(dataSize)
        image.copyPixelsToBuffer(pixelBuffer)
        val pixels = pixelBuffer.array()

        // Histogram of the R + G + B sum of each pixel, every bin starting at 1
        val rgb = IntArray(766) { 1 }
        val iterations = (dataSize + 65535) / 65536
        val pool = ForkJoinPool()
        for (index in 0 until iterations) {
            val start = index * 65536
            val end = ((index + 1) * 65536).coerceAtMost(dataSize)
            pool.submit(Runnable {
                // Each task counts into its own histogram and merges it under the rgb lock, so
                // only the merge is serialised; sums run 0..765, hence 766 bins.
                val local = IntArray(766)
                for (i in start until end) {
                    val p = pixels[i]
                    local[(p and 0xFF) + ((p and 0xFF00) shr 8) + ((p and 0xFF0000) shr 16)]++
                }
                synchronized(rgb) {
                    for (k in local.indices) rgb[k] += local[k]
                }
            })
        }
        pool.shutdown()
        pool.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS)

        // Marks bins inside the histogram range that stand out from both neighbours
        val red: List<Int> = rgb.mapIndexed { index, value ->
            if (
                config.histogramRange.contains(index) &&
                value > rgb[index - 1] &&
                value > rgb[index + 1] &&
                value.toFloat() / rgb[index - 1] > config.histogramThreshold &&
                value.toFloat() / rgb[index + 1] > config.histogramThreshold
            ) {
                // A bin counts as a peak when it exceeds both neighbours by more than
                // histogramThreshold times; e.g. threshold 1.5 with counts 40, 90, 50 gives ratios
                // 2.25 and 1.8, so it counts. The range test runs first and && short-circuits, so
                // neighbours are read only for indices in histogramRange, which must exclude 0 and
                // 765; the initial 1s keep every divisor positive.
                1
            } else 0
        }

        val redC = red.sum()

        // Enhancement is requested only when the number of peaks falls outside histogramPeakRange.
        return !(config.histogramPeakRange.contains(redC))
    }

    /**
     * INITIAL_A and INITIAL_F hold the same values as the 0.1f and -6f literals used in
     * generatePV223EnhancedImage.
     */
    companion object {
        const val INITIAL_A = 0.1f // 图像平均L渐变系数
        const val INITIAL_M = 0.0f // 视觉适应计算系数m
        const val INITIAL_F = -6f // 基准缩放在对数域上的缩放系数f（默认值）
    }

}
