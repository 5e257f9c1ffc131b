package com.fenrovex.cebm.printPreprocessing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.Log
import java.nio.IntBuffer
import java.util.stream.IntStream
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.random.Random
import unnamed.ImageAutoAdjust

class ImageProcessingImpl26 : ImageProcessing() {

    /**
     * PV223 decides whether to enhance the image or not by analyzing the image properties.
     */
    override fun enhancePV223(
        image: Bitmap,
        config: PrintConfiguration
    ): Bitmap {
        // Log the input dimensions of the image
        Log.e("ImageProcessing", "enhancePV223 input ${image.width}, ${image.height}")

        val width = image.width
        val height = image.height
        // When no enhancement is needed, the input bitmap is returned as is. Otherwise rgbToYxy
        // recycles it, and the caller must not use it again.
        if(!enhanceImageCheck(image, width, height, config))
            return image

        // Convert RGB to Yxy color space, enhance the luminance and convert back
        val yxy = rgbToYxy(image, width, height)
        // This rewrites yxy.first in place, so yxyToRgb reads the changed luminance.
        generatePV223EnhancedImage(yxy.first, width, height)
        return yxyToRgb(yxy, width, height)
    }

    /**
     * PV223 decides whether to enhance the image or not by analyzing the histogram.
     * Returns true when the number of histogram peaks lies outside the configured peak range.
     */
    override fun enhanceImageCheck(
        image: Bitmap,
        width: Int,
        height: Int,
        config: PrintConfiguration
    ): Boolean {
        val pixelCount = width * height
        val imageBuffer = IntBuffer.allocate(pixelCount)
        image.copyPixelsToBuffer(imageBuffer)

        val rgbPixels = imageBuffer.array()

        // Histogram of the channel sums (0..765), every bin starting at 1
        val histogram = IntArray(766) {1}

        // Calculate histogram
        IntStream.range(0, (pixelCount + 0xffff) / 0x10000).parallel().forEach {
            // Pixels are split into blocks of 65536, using ceiling division. For example,
            // 1,000,000 pixels give 16 blocks, and the last one covers 983040..999999.
            val startIdx = it * 0x10000
            val endIdx = ((it + 1) * 0x10000).coerceAtMost(pixelCount)
            val localHistogram = IntArray(766)
            for (i in startIdx until endIdx) {
                // The sum of the three bytes does not depend on which byte holds which channel.
                // Sums run from 0 to 765, hence 766 bins.
                val red = (rgbPixels[i] and 0x00FF0000) shr 16
                val green = (rgbPixels[i] and 0x0000FF00) shr 8
                val blue = rgbPixels[i] and 0x000000FF
                localHistogram[red + green + blue] += 1
            }
            // Merge the block's counts; blocks run on several threads
            synchronized(histogram) {
                for (h in localHistogram.indices) histogram[h] += localHistogram[h]
            }
        }

        val peakList = ArrayList<Int>()
        // Check for peaks in the histogram
        histogram.forEachIndexed { index, value ->
            val isPeak: Boolean = if (index in config.histogramRange) {
                // Every bin starts at 1, so these ratios never divide by zero. histogramRange must
                // lie within 1..764 so that index - 1 and index + 1 exist.
                value > histogram[index - 1] && value > histogram[index + 1] &&
                        (value / histogram[index - 1].toFloat()) > config.histogramThreshold &&
                        (value / histogram[index + 1].toFloat()) > config.histogramThreshold
            } else {
                false
            }

            peakList.add(if (isPeak) 1 else 0)
        }

        // True means the image gets enhanced.
        return (peakList.sum() !in config.histogramPeakRange)
    }

    /**
     * Converts an RGB image to Yxy color space.
     */
    override fun rgbToYxy(
        image: Bitmap,
        width: Int,
        height: Int
    ): Triple<FloatArray, FloatArray, FloatArray> {
        val pixelCount = width * height

        val imageBuffer = IntBuffer.allocate(pixelCount)
        image.copyPixelsToBuffer(imageBuffer)
        // The input bitmap is recycled here, and callers must not touch it afterwards.
        image.recycle()

        val rgbPixels = imageBuffer.array()

        val bufferX = FloatArray(pixelCount)
        val bufferY = FloatArray(pixelCount)
        val bufferZ = FloatArray(pixelCount)

        IntStream.range(0, (pixelCount + 0xffff) / 0x10000).parallel().forEach {
            val startIdx = it * 0x10000
            val endIdx = ((it + 1) * 0x10000).coerceAtMost(pixelCount)

            for (i in startIdx until endIdx) {
                val color = rgbPixels[i]

                // Extract the color channels (red in the low byte)
                val red = color and 0x000000FF
                val green = (color and 0x0000FF00) shr 8
                val blue = (color and 0x00FF0000) shr 16

                // Convert sRGB to linear RGB using the inverse sRGB transformation
                val rlinear: Float
                val glinear: Float
                val blinear: Float
                // This is the inverse sRGB curve written with 200/211 = 1/1.055 and 11/211 =
                // 0.055/1.055, with 25/323 = 1/12.92 below the cut. The cut at 10 is close to
                // 0.04045 * 255, about 10.3. For example, 128 maps to about 0.216 and 255 maps to
                // 1.
                blinear = if (blue > (10)) {
                    ((11 + (200 * blue / 255f)) / 211f).pow(2.4f)
                } else {
                    (25.0f * blue / 323f / 255f)
                }
                glinear = if (green > (10)) {
                    ((11 + (200 * green / 255f)) / 211f).pow(2.4f)
                } else {
                    (25.0f * green / 323f / 255f)
                }
                rlinear = if (red > (10)) {
                    ((11 + (200 * red / 255f)) / 211f).pow(2.4f)
                } else {
                    (25.0f * red / 323f / 255f)
                }


                // Convert linear RGB to CIE XYZ
                val X = 0.4124564f * rlinear + 0.3575761f * glinear + 0.1804375f * blinear
                // The coefficients in sum are the column totals of the XYZ matrix, so it equals X
                // + Y + Z without computing Z. The floor keeps black from giving 0/0, and black
                // gets x = y = 0.
                val Y = 0.2126729f * rlinear + 0.7151522f * glinear + 0.0721750f * blinear

                // X + Y + Z
                val sum = (rlinear * 0.6444632f + glinear * 1.1919203f + blinear * 1.2029166f)
                    .coerceAtLeast(Float.MIN_VALUE)

                // Calculate xy chromaticity coordinates and assign them to the result buffers
                val x = X / sum
                val y = Y / sum

                // The Triple is (Y, x, y): bufferX holds x and bufferZ holds the y chromaticity.
                bufferY[i] = Y
                bufferX[i] = x
                bufferZ[i] = y
            }
        }

        return Triple(bufferY, bufferX, bufferZ)
    }

    /**
     * Converts a Yxy image back to RGB color space.
     */
    override fun yxyToRgb(
        yxy: Triple<FloatArray, FloatArray, FloatArray>,
        width: Int,
        height: Int
    ): Bitmap {
        val pixelCount = width * height
        val outRgbPixels = IntArray(pixelCount)

        IntStream.range(0, (pixelCount + 0xffff) / 0x10000).parallel().forEach {
            val startIdx = it * 0x10000
            val endIdx = ((it + 1) * 0x10000).coerceAtMost(pixelCount)

            for (i in startIdx until endIdx) {
                outRgbPixels[i] = ColorSpaceCompat.fromYxy(yxy.first[i], yxy.second[i], yxy.third[i])
            }
        }

        // Create a new bitmap and set its pixels (ARGB ints, as fromYxy packs them)
        val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        image.setPixels(outRgbPixels, 0, width, 0, 0, width, height)

        return image
    }

    /**
     * Generates an enhanced Y channel image.
     */
    override fun generatePV223EnhancedImage(bufferY: FloatArray, width: Int, height: Int) {
        val pixelCount = width * height
        // bufferY must be non-empty; maxOrNull()!! throws on zero pixels.
        val ymax = Ref.FloatRef().apply { element = bufferY.maxOrNull()!!.coerceAtLeast(java.lang.Float.MIN_NORMAL) }
        // ymin is never the real minimum; it only fixes the lower end of the log scale.
        val ymin = Ref.FloatRef().apply { element = java.lang.Float.MIN_NORMAL }

        val ymaxlog = ln(ymax.element)
        val yminlog = ln(ymin.element)

        val meanSum = Ref.FloatRef()
        val mutex = Any()

        IntStream.range(0, (pixelCount + 0xffff) / 0x10000).parallel().forEach {
            val startIdx = it * 0x10000
            val endIdx = ((it + 1) * 0x10000).coerceAtMost(pixelCount)
            val block = bufferY.copyOfRange(startIdx, endIdx)
            // Adding Float.MIN_VALUE keeps ln finite for black pixels (ln of 1.4e-45 is about
            // -103.3). The blocks are summed in no fixed order, so logMean may vary in its last
            // bits between runs.
            val sum = block.map { y -> ln(y + Float.MIN_VALUE) }.sum()
            synchronized(mutex) { meanSum.element += sum }
        }

        val logMean = meanSum.element / pixelCount
        val gaussianLuminance = exp(logMean)

        // ymin is fixed at Float.MIN_NORMAL, so yminlog is about -87.34. With ymaxlog near 0
        // (white is Y of about 1), delta = -logMean / 87.34. Only delta in [0.014, 0.1] passes the
        // check below, which means a log-mean luminance between about -8.73 and -1.22 (mean of
        // about 0.00016 to 0.29).
        val normLogLuminance = (ymaxlog - logMean) / (ymaxlog - yminlog)
        // If denominator is 0, use the default value
        val delta = if (ymaxlog == yminlog) 0.0 else normLogLuminance.toDouble()

        // The exponent grows with delta, e.g. delta 0.05 gives 0.05^1.4 * 0.7 + 0.3, about 0.311.
        val a = delta.pow(1.4f.toDouble()).toFloat() * 0.7f + 0.3f


        // Return if enhancement is not required
        if (abs(ymaxlog - logMean) < 0.0001 || delta > 0.1 || delta < 0.014)
            return


        var f = INITIAL_F // Initial value for f
        if (delta < 0.01) { // Intensify the enhancement effect
            f = -9f
        }
        // With the default f of -6, k = e^6, about 403.4.
        val k = exp(-f)

        // Enhance contrast by applying non-linear scaling
        IntStream.range(0, (pixelCount + 0xffff) / 0x10000).parallel().forEach {
            val startIdx = it * 0x10000
            val endIdx = ((it + 1) * 0x10000).coerceAtMost(pixelCount)
            for (i in startIdx until endIdx) {
                val y = bufferY[i]
                // Each pixel is divided by itself plus a mix of 10% its own Y and 90% the log-mean
                // luminance, so the result stays below 1 for positive Y.
                bufferY[i] = y / (y + (k * (INITIAL_A * y + (1 - INITIAL_A) * gaussianLuminance)).pow(a))
            }
        }

        // Normalize the Y channel to [0, 1] range
        ymax.element = bufferY.maxOrNull()!!
        ymin.element = bufferY.minOrNull()!!

        // A flat result would make the stretch divide by zero, so it is left as is.
        if (ymax.element == ymin.element) {
            return
        }

        IntStream.range(0, (pixelCount + 0xffff) / 0x10000).parallel().forEach {
            val startIdx = it * 0x10000
            val endIdx = ((it + 1) * 0x10000).coerceAtMost(pixelCount)
            for (i in startIdx until endIdx) {
                val y = bufferY[i]
                bufferY[i] = (y - ymin.element) / (ymax.element - ymin.element)
            }
        }
    }

    /**
     * PV223 sharpens the image by adjusting the luminance channel.
     */
    override fun sharpenPV223(image: Bitmap, config: PrintConfiguration): Bitmap {
        Log.e("ImageProcessing", "sharpenPV223 input ${image.width}, ${image.height}")

        val width = image.width
        val height = image.height

        // Convert to Ycbcr then get the mask
        val (bufferY, bufferCb, bufferCr) = rgbToYcbcr(image, width, height)
        val mask = getGaussianFilter(
            config.convLength,
            config.convSigma,
            config.convStep
        )

        // Starting from a copy keeps the border of width radius at its original luminance, since
        // the loop skips it. The convolution reads only inputY, so every pixel sees unsharpened
        // neighbours.
        val newY = bufferY.clone()
        val chanelRadius = (config.convLength - 1) / 2
        generatePV223SharpenedImage(bufferY, width, height, mask,
            chanelRadius, config.sharpenScale, newY)
        return ycbcrToRgb(Triple(newY, bufferCb, bufferCr), width, height)
    }

    /**
     * Converts an RGB image to YCbCr color space.
     */
    override fun rgbToYcbcr(
        image: Bitmap,
        width: Int,
        height: Int
    ): Triple<FloatArray, FloatArray, FloatArray> {
        val pixelCount = width * height

        val imageBuffer = IntBuffer.allocate(pixelCount)
        image.copyPixelsToBuffer(imageBuffer)
        image.recycle()

        val rgbPixels = imageBuffer.array()

        val bufferY = FloatArray(pixelCount)
        val bufferCb = FloatArray(pixelCount)
        val bufferCr = FloatArray(pixelCount)

        IntStream.range(0, (pixelCount + 0xffff) / 0x10000).parallel().forEach {
            val startIdx = it * 0x10000
            val endIdx = ((it + 1) * 0x10000).coerceAtMost(pixelCount)

            for (i in startIdx until endIdx) {
                val color = rgbPixels[i]

                // Extract the color channels (red in the low byte)
                val r = color and 0x000000FF
                val g = (color and 0x0000FF00) shr 8
                val b = (color and 0x00FF0000) shr 16



                // Convert RGB to YCbCr using the standard conversion formulas
                val Y = 0.299f * r + 0.587f * g + 0.114f * b
                val Cb = -0.168736f * r - 0.331264f * g + 0.5f * b + 128f
                val Cr = 0.5f * r - 0.418688f * g - 0.081312f * b + 128f

                bufferY[i] = Y
                bufferCb[i] = Cb
                bufferCr[i] = Cr
            }
        }

        return Triple(bufferY, bufferCb, bufferCr)
    }

    /**
     * Converts a YCbCr image back to RGB color space.
     */
    override fun ycbcrToRgb(
        ycbcr: Triple<FloatArray, FloatArray, FloatArray>,
        width: Int,
        height: Int
    ): Bitmap {
        val pixelCount = width * height
        val outRgbPixels = IntArray(pixelCount)

        IntStream.range(0, (pixelCount + 0xffff) / 0x10000).parallel().forEach {
            val startIdx = it * 0x10000
            val endIdx = ((it + 1) * 0x10000).coerceAtMost(pixelCount)

            for (i in startIdx until endIdx) {
                // Retrieve YCbCr color components
                val Y = ycbcr.first[i] // Luminance
                val Cb = ycbcr.second[i] // Chrominance
                val Cr = ycbcr.third[i] // Chrominance

                // Convert from YCbCr to RGB
                val r = Y + 1.402f * (Cr - 128f)
                val g = Y - 0.344136f * (Cb - 128f) - 0.714136f * (Cr - 128f)
                val b = Y + 1.772f * (Cb - 128f)


                // Assemble the final color (red in the low byte)
                val rInt = r.toInt().coerceIn(0, 255)
                val gInt = g.toInt().coerceIn(0, 255)
                val bInt = b.toInt().coerceIn(0, 255)

                outRgbPixels[i] = (0xFF shl 24) or (bInt shl 16) or (gInt shl 8) or rInt
            }
        }

        // Create a new bitmap and set its pixels
        val outputBuffer = IntBuffer.wrap(outRgbPixels)
        val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        image.copyPixelsFromBuffer(outputBuffer)

        return image
    }

    /**
     * Generates a sharpened image by applying a convolution operation.
     */
    override fun generatePV223SharpenedImage(
        inputY: FloatArray,
        width: Int,
        height: Int,
        conv: Array<FloatArray>,
        radius: Int,
        sharpenScale: Float,
        outputY: FloatArray
    ) {
        // Limit for the difference between a pixel and its blurred value
        val t = 255.0f * 0.5f / sharpenScale / 3f

        IntStream.range(radius, height - radius).parallel().forEach { y ->
            for (x in radius until width - radius) {
                val pixelIdx = y * width + x

                val tmp = inputY[pixelIdx]

                // use conv kernel values to get y_out
                var sum = 0.0f
                // conv must be at least (2 * radius + 1) square; it is indexed from 0 to 2 *
                // radius.
                for (ky in -radius..radius) { // shift
                    for (kx in -radius..radius) { //shift
                        sum += inputY[pixelIdx + ky * width + kx] * conv[radius + ky][radius + kx]
                    }
                }


                // Clamps
                val value = sum + (tmp - sum).coerceIn(-t, t) * sharpenScale
                val value1 = value.coerceIn(0f, 255f)

                //set
                outputY[pixelIdx] = value1
            }
        }
    }

    /**
     * Applies error diffusion dithering to the red and blue channels of a bitmap.
     *
     * @param image The input bitmap to be dithered.
     * @param config Configuration for printing which includes dither levels.
     * @return The dithered bitmap.
     */
    override fun ditherPV223(image: Bitmap, config: PrintConfiguration): Bitmap {
        Log.e("ImageProcessing", "ditherPV223 input ${image.width}, ${image.height}")

        val width = image.width
        val height = image.height

        // A 256x256 image is returned unchanged
        if (width == 256 && height == 256) {
            return image
        }

        val pixelCount = width * height
        val iArr = IntBuffer.allocate(pixelCount) //where the data of the original image will be contained
        image.copyPixelsToBuffer(iArr)
        image.recycle()
        val pixels = iArr.array()

        val rPixels = FloatArray(pixelCount) { 0f} //where the red data of the image will be extracted in normalized form (0.0 to 1.0)
        val bPixels = FloatArray(pixelCount) { 0f} //where the blue data of the image will be extracted in normalized form (0.0 to 1.0)

        //iterate through the image and extract red and blue data
        for(i in rPixels.indices){
            // rPixels takes the low byte and bPixels bits 16..23; the write-back puts each into
            // the same place.
            rPixels[i] = (pixels[i] and 0xFF) / 255f //red data
            bPixels[i] = ((pixels[i] and 0xFF0000) shr 16) / 255f //blue data
        }

        // Build the wavefronts of pixels that are dithered together; a coordinate is stored as (y, x)
        val indexMap = ArrayList<List<IntArray>>()
        var startX = 1
        var startY = 0
        // Wavefront n holds the pixels with x + 2y = n + 1, stepping one row down and two columns
        // left. All four error sources of a pixel (left, and the three above) fall on lower n.
        // Only pixels with 1 <= x <= width - 2 and y <= height - 2 are listed, so every neighbour
        // index stays in bounds. For width 5 the start points are (0,1), (0,2), (0,3), then (1,2),
        // (1,3), (2,2) and so on, until startY reaches height - 1.
        while (startX < width - 1) {
            if (startY >= height - 1) break
            val innerList = ArrayList<IntArray>()
            var x = startX; var y = startY
            while (x > 0 && y < height - 1) {
                val cord = intArrayOf(y, x); y++; x -= 2
                innerList.add(cord)
            }
            indexMap.add(innerList)
            // Once the right edge is reached, the wavefronts start further down
            if (startX == width - 2) {
                startY++
                startX--
            } else {
                startX++
            }
        }


        // Each wavefront runs after all earlier ones. Pixels on one wavefront run in parallel, and
        // none of them is among the written neighbours of another on the same wavefront.
        for (i in indexMap.indices){ //iterate through the wavefronts
            // this "foreach" will perform the actual dithering
            IntStream.range(0, indexMap[i].size).parallel().forEach {
                    j -> //loop through each coordinate from the values in indexMap
                val idx = indexMap[i][j][0] * width + indexMap[i][j][1] //the index of the current pixel being dithered
                val nidx = IntArray(4){-1} //ints containing the various indices for the neighbor pixels used by the dithering algorithm
                nidx[0] = idx+1
                nidx[1] = idx+width-1; nidx[2] = idx+width; nidx[3] = idx+width+1
                val clri = listOf(bPixels[idx], rPixels[idx]) //colors b and r (g color omitted)
                // nearest dither level for each channel
                val qtz = clri.zip(config.ditherLevels){
                        // An empty level list quantizes the channel to 0.
                        a, b -> //a - color
                    //b - the levels available for this channel
                    b.minByOrNull { abs(a - it) } ?: 0f
                }

                val derr = clri.zip(qtz) { a, b -> a - b} //difference in color between dithered pixel and non-dithered pixel

                // current values of the neighbor pixels
                val neighb = nidx.map { floatArrayOf(bPixels[it], rPixels[it]) }


                // k = 0 is bPixels and k = 1 is rPixels, matching clri and ditherLevels. neighb
                // holds the values read before this pixel's error is added.
                IntStream.range(0, qtz.size).parallel().forEach { k ->
                    if (derr[k] == 0f) {/*no op*/
                    } else {
                        if (k == 0) bPixels[idx] = qtz[k]
                        else rPixels[idx] = qtz[k]

                        // Errors under 1/51 (5 of 255) are not spread, but the pixel still takes
                        // its quantized value.
                        if (abs(derr[k]) >= 1f / 51f) {
                            // fsWeights needs at least four entries, one per neighbour. Each
                            // weight is scaled by the squared distance of the neighbour from the
                            // quantized value, plus a random amount in [0, 1).
                            val wgts = config.fsWeights.toMutableList() // copy of the configured weights
                            neighb.forEachIndexed { index, ints ->
                                wgts[index] *= (ints[k] - qtz[k]).pow(2f) + Random.nextFloat()
                            }

                            val sumw = wgts.sum()
                            // Dividing by the weight sum makes the amounts added to the four
                            // neighbours total derr[k]. A zero sum spreads the error undivided.
                            val distributedError = if (sumw == 0f) derr[k] else derr[k] / sumw
                            val target = if (k == 0) bPixels else rPixels
                            // Neighbours can be shared with adjacent pixels on the same wavefront
                            synchronized(target) {
                                neighb.zip(wgts, { _, w -> w * distributedError }).forEachIndexed { index, fl ->
                                    target[nidx[index]] += fl
                                }
                            }
                        }
                    }
                }
            }


        }

        IntStream.range(0, pixels.size).parallel().forEach {
            // Diffused error can push values outside [0, 1], so they are rounded and then clamped.
            val red = (rPixels[it] * 255f).roundToInt().coerceAtLeast(0).coerceAtMost(255)

            val blue = (bPixels[it] * 255f).roundToInt().coerceAtLeast(0).coerceAtMost(255)
            pixels[it] =
                (pixels[it] and 0xFF00FF.inv()) or (blue shl 16) or red // green and alpha are kept
        }

        val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        image.copyPixelsFromBuffer(IntBuffer.wrap(pixels))
        return image
    }

    /**
     * Generates a thermal effect on a bitmap: the alpha becomes the inverse of the low byte
     * and the gray level its product with that byte.
     *
     * @param image The input bitmap to which the thermal effect will be applied.
     * @return The resulting bitmap with the thermal effect applied.
     */
    override fun generateThermalEditImage(image: Bitmap): Bitmap {
        val iArr = IntBuffer.allocate(image.width * image.height)
        image.copyPixelsToBuffer(iArr)
        image.recycle()
        val bufferi = iArr.array()

        IntStream.range(0, (bufferi.size + 0xffff) / 0x10000).parallel().forEach {
            val startIdx = it * 0x10000
            val endIdx = ((it + 1) * 0x10000).coerceAtMost(bufferi.size)
            for (i in startIdx until endIdx) {
                val rgb: Int = bufferi[i]
                val blue = rgb and 0x000000FF
                val orig = 255 - blue
                // With low byte b, alpha is 255 - b and gray is (255 - b) * b / 255, e.g. b = 128
                // gives alpha 127 and gray 64. Both b = 0 and b = 255 give gray 0.
                val shade = (orig * blue).toDouble() / 255
                val shade_final = shade.roundToInt()
                bufferi[i] = (shade_final shl 16) + (shade_final shl 8) + (shade_final)
                // The bytes don't overlap, so + acts as or; an alpha of 128 or more sets the sign
                // bit.
                bufferi[i] += orig shl 24
            }
        }

        return Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888).also {
            it.copyPixelsFromBuffer(IntBuffer.wrap(bufferi))
        }
    }

    /**
     * Generates a white background bitmap.
     */
    override fun generateWhiteBackgroundImage(image: Bitmap): Bitmap {
        // Create a new bitmap with the same dimensions
        val newBitmap = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)

        // Create a canvas to draw on the new bitmap
        val canvas = Canvas(newBitmap)
        // Transparent parts of the input come out white, and the input bitmap is not recycled.
        val paint = Paint()

        // Set the background color to white
        paint.color = Color.WHITE

        // Draw a white rectangle that covers the entire bitmap
        canvas.drawRect(0f, 0f, image.width.toFloat(), image.height.toFloat(), paint)

        // Draw the original bitmap onto the canvas
        canvas.drawBitmap(image, 0f, 0f, null)

        return newBitmap
    }

    /**
     * Automatically adjusts the image with ImageAutoAdjust.
     */
    override suspend fun generateAutoAdjustedImage(image: Bitmap): Bitmap {
        // processImage may return null, in which case the input is returned unchanged.
        val newBitmap = ImageAutoAdjust.processImage(image)

        // Return the adjusted image or the original if none was produced
        return newBitmap ?: image
    }

    /**
     * Automatically enhances the image with ImageAutoAdjust.
     */
    override suspend fun generateAutoEnhancedImage(image: Bitmap): Bitmap {
        val newBitmap = ImageAutoAdjust.processImage(image)

        // Return the enhanced image or the original if none was produced
        return newBitmap ?: image
    }

    /**
     * Makes every pixel of the image fully opaque.
     */
    override fun removeAlphaChannel(image: Bitmap): Bitmap {
        // Calculate the total number of pixels in the image
        val width = image.width
        val height = image.height
        val pixelCount = width * height

        // Create a buffer to hold the image pixels
        val buffer = IntBuffer.allocate(pixelCount)
        image.copyPixelsToBuffer(buffer)

        // Recycle the original image to free up memory
        image.recycle()

        // Convert the buffer to an array of pixels
        val pixels = buffer.array()

        // Process each pixel in parallel to set the alpha channel to fully opaque
        IntStream.range(0, (pixelCount + 0xffff) / 0x10000).parallel().forEach {
            val startIdx = it * 0x10000
            val endIdx = ((it + 1) * 0x10000).coerceAtMost(pixelCount)

            // Set the alpha channel to 0xFF (fully opaque) for each pixel
            for (i in startIdx until endIdx) {
                // Colour bytes are kept unchanged; only the top byte is forced to 0xFF.
                pixels[i] = pixels[i] or (0xFF shl 24)
            }
        }

        // Create a new bitmap from the processed pixel buffer
        val buffernew = IntBuffer.wrap(pixels)
        val image2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        image2.copyPixelsFromBuffer(buffernew)

        return image2
    }

    companion object {
        /**
         * Weight of a pixel's own luminance against the log-average luminance in tone mapping.
         */
        const val INITIAL_A = 0.1f

        const val INITIAL_M = 0.0f

        /**
         * Default value of f; the tone mapping scale is exp(-f).
         */
        const val INITIAL_F = -6.0f
    }

}
