package com.fenrovex.cebm.printPreprocessing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.RectF
import android.util.Log
import java.nio.IntBuffer
import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.pow
import kotlin.experimental.or
import kotlin.math.roundToInt

abstract class ImageProcessing {

    companion object {
        const val PAGE_SIZE = 65536
    }

    /**
     * Generate the content-sized image for the print.
     * @param image Base image
     * @param config Config for the print
     * @return Content-sized image
     */
    fun generateContentSizeImage(image: Bitmap, config: PrintConfiguration): Bitmap {
        Log.e("ImageProcessing", "generateContentSizeImage input ${image.width}, ${image.height}")
        // SPLIT_PRINT_FOUR passes 2 and SPLIT_PRINT_NINE passes 3, one tile count per side (2x2,
        // 3x3); UNKNOWN is treated like no split.
        val contentSize = when (config.tileMode) {
            TileMode.UNKNOWN, TileMode.SPLIT_PRINT_NONE -> config.fullContentSize(1)
            TileMode.SPLIT_PRINT_FOUR -> config.fullContentSize(2)
            TileMode.SPLIT_PRINT_NINE -> config.fullContentSize(3)
        }
        Log.e("ImageProcessing", "generateContentSizeImage output ${contentSize.width}, ${contentSize.height}")

        // Label printers scale the image to the label width on a white background
        if (config.product == Product.TLP_12 || config.product == Product.TDP_18) {
            // An input already at content size with pixel ratio 1 is returned as the same
            // instance.
            if (config.pixelRatio != 1.toFloat() ||
                image.width != contentSize.width ||
                image.height != contentSize.height
            ) {
                // Keeps the aspect ratio: a 1152x800 image on Inch_2 (576) scales by 0.5 to
                // 576x400.
                val scale = config.label.width / image.width.toFloat()
                // Filtering is off, so scaling picks nearest pixels rather than blending.
                val newImage = Bitmap.createScaledBitmap(
                    image,
                    config.label.width,
                    (image.height * scale).roundToInt(),
                    false,
                )
                // One extra white column on each side and one white row at the bottom; for 576x400
                // the canvas is 578x401, the margin generateThermalDitherImage2 crops so error
                // spreading stays in bounds.
                val canvasImage = Bitmap.createBitmap(
                    config.label.width + 2,
                    newImage.height + 1,
                    image.config,
                )
                val canvas = Canvas(canvasImage)
                canvas.drawColor(Color.WHITE)
                canvas.drawBitmap(newImage, 1f, 0f, null)
                return canvasImage
            }
            return image
        }

        if (config.pixelRatio == 1.toFloat()
            && image.width == contentSize.width && image.height == contentSize.height
        ) {
            return image
        }

        // max gives a cover fit: the content area is filled and overflow is cropped evenly.
        // Content 600x400 with a 300x300 image and ratio 1 gives ratio 2, 600x600, top -100.
        val ratio = max(
            contentSize.width / image.width.toFloat(),
            contentSize.height / (image.height * config.pixelRatio)
        )
        val scaledWidth = ratio * image.width
        val scaledHeight = ratio * image.height * config.pixelRatio
        val left = (contentSize.width - scaledWidth) / 2f
        val top = (contentSize.height - scaledHeight) / 2f
        val rectImage = RectF(left, top, left + scaledWidth, top + scaledHeight)
        val canvasImage = Bitmap.createBitmap(
            contentSize.width,
            contentSize.height,
            image.config,
        )
        val canvas = Canvas(canvasImage)
        // FILTER_BITMAP_FLAG smooths the scaled pixels.
        canvas.drawBitmap(image, null, rectImage, Paint(Paint.FILTER_BITMAP_FLAG))
        return canvasImage
    }

    /**
     * Extract a tile from content-sized image.
     * @param image Content-sized image
     * @param config Config for the print
     * @return Tile image which was cropped from the content-sized image
     */
    fun generateTileImage(image: Bitmap, config: PrintConfiguration): Bitmap {
        Log.e("ImageProcessing", "generateTileImage input ${image.width}, ${image.height}")
        // Tiles step by size minus overlap, so neighbours share the overlap: width 1000, overlap
        // 50, col 2 gives originX 1900. createBitmap throws if the tile runs past the image.
        val originX = config.col * (config.contentSize.width - config.tilePrintOverlapX)
        val originY = config.row * (config.contentSize.height - config.tilePrintOverlapY)

        Log.e("ImageProcessing", "generateTileImage printConfig sizeX ${config.contentSize.width}, sizeY ${config.contentSize.height}")
        Log.e("ImageProcessing", "generateTileImage printConfig overlapX ${config.tilePrintOverlapX}, overlapY ${config.tilePrintOverlapY}")
        Log.e("ImageProcessing", "generateTileImage config col ${config.col}, row ${config.row}")
        Log.e("ImageProcessing", "generateTileImage origin X $originX, Y $originY")

        val resultImage = Bitmap.createBitmap(
            image,
            originX,
            originY,
            config.contentSize.width,
            config.contentSize.height,
        )
        return resultImage
    }

    // A negative offset draws the image shifted into a new white bitmap;
    // otherwise the row above the last [offset] rows is repeated over them in place.
    fun upperAlignment(image: Bitmap, config: PrintConfiguration, offset: Int): Bitmap {
        val printoutSize = config.printoutSize
        val contentSize = config.contentSize
        val offsetX = (printoutSize.width - contentSize.width) / 2
        val offsetY = (printoutSize.height - contentSize.height) / 2

        val resultImage = Bitmap.createBitmap(
            printoutSize.width,
            printoutSize.height,
            Bitmap.Config.ARGB_8888
        )

        if (offset < 0) {
            Canvas(resultImage).apply {
                // drawColor ignores the translation and fills everything. Net draw position is x
                // 0, y offsetY - offset, so the image moves down by -offset rows from centre.
                translate(-offsetX.toFloat(), -offset.toFloat())
                drawColor(Color.WHITE)
                drawBitmap(image, offsetX.toFloat(), offsetY.toFloat(), null)
            }
            return resultImage
        } else {
            // One int per pixel, so image must be printout-size with 4 bytes per pixel and mutable
            // for copyPixelsFromBuffer.
            val buffer = IntBuffer.allocate(printoutSize.width * printoutSize.height)
            val line = IntArray(printoutSize.width)

            // Height 100 and offset 3: row 96 is copied over rows 97 to 99. Offset 0 leaves the
            // pixels unchanged.
            val targetIndex = printoutSize.width * (printoutSize.height - offset)
            image.copyPixelsToBuffer(buffer)
            buffer.position(targetIndex - printoutSize.width)
            buffer.get(line, 0, printoutSize.width)
            buffer.position(targetIndex)

            repeat(offset) {
                buffer.put(line, 0, printoutSize.width)
            }
            // copyPixelsFromBuffer reads from the current position, so it must start at 0.
            buffer.rewind()

            image.copyPixelsFromBuffer(buffer)
        }
        // The negative-offset path returns a new bitmap; this path returns the input, modified.
        return image
    }

    /**
     * Shift the printout-size image down by [PrintConfiguration.shiftOffset] rows and fill its edges.
     * If the shift offset exceeds the printout height, the image isn't shifted.
     * @param image Printout-size image in ARGB_8888
     * @param config Config for the print
     * @param offset Unused
     * @return The same image with its pixels updated
     */
    fun Alignment(image: Bitmap, config: PrintConfiguration, offset: Int): Bitmap {
        val printoutSize = config.printoutSize
        val contentSize = config.contentSize
        val offsetY = if (config.shiftOffset > printoutSize.height) {
            0
        } else {
            config.shiftOffset
        }

        val buffer = IntBuffer.allocate(printoutSize.width * printoutSize.height)
        image.copyPixelsToBuffer(buffer)
        // copyPixelsToBuffer leaves the position at the end.
        buffer.rewind()

        fillEdgePixels(buffer, printoutSize, contentSize, offsetY)

        // fillEdgePixels leaves the position moved; copyPixelsFromBuffer needs it at 0.
        buffer.rewind()
        image.copyPixelsFromBuffer(buffer)
        return image
    }

    /**
     * Shift the pixels down by [offset] rows, then fill the top rows with the first content row
     * and the last [offset] rows with the last content row.
     * @param byteBuffer generated bitmap data
     * @param printoutSize print paper size
     * @param contentSize actual image size
     * @param offset number of rows to shift
     */
    fun fillEdgePixels(byteBuffer: IntBuffer, printoutSize: Size, contentSize: Size, offset: Int) {
        // Both rows are saved before the shift, which overwrites them.
        val duplicatedPixels = IntArray(printoutSize.width * 2) // First and last content rows
        // Printout height 1000 and content 900: first content row 50, last row 949.
        var startIndex = printoutSize.width * ((printoutSize.height - contentSize.height) / 2) // First content row
        var endIndex = printoutSize.width * ((printoutSize.height + contentSize.height) / 2 - 1) // Last content row

        byteBuffer.position(startIndex) // Set position of buffer
        byteBuffer.get(duplicatedPixels, 0, printoutSize.width) // Copy the first content row
        byteBuffer.position(endIndex)
        byteBuffer.get(duplicatedPixels, printoutSize.width, printoutSize.width)

        // Walking from the end reads each source, offset rows earlier, before it is overwritten.
        startIndex = byteBuffer.capacity() - 1
        endIndex = printoutSize.width * offset
        var offsetIndex: Int
        // Shift pixels down by offset rows, starting from the end
        for (index in startIndex downTo endIndex) {
            offsetIndex = index - printoutSize.width * offset
            byteBuffer.put(index, byteBuffer.get(offsetIndex))
        }

        // Fill the top rows with the first content row
        for (row in 0 until (printoutSize.height - contentSize.height) / 2 + offset) {
            byteBuffer.position(printoutSize.width * row)
            byteBuffer.put(duplicatedPixels, 0, printoutSize.width)
        }

        // Fill the bottom rows with the last content row
        startIndex = printoutSize.width * (printoutSize.height - offset)
        byteBuffer.position(startIndex)
        for (row in 0 until offset) {
            byteBuffer.put(duplicatedPixels, printoutSize.width, printoutSize.width)
        }
    }

    /**
     * Generate the print-out size image based on content-size generated image, rotated by 180 degrees.
     * @param image Content-size image generated with [generateContentSizeImage]
     * @param config Config for the print
     * @return Print-out size image in ARGB_8888
     */
    fun generatePrintoutSizeImage(image: Bitmap, config: PrintConfiguration): Bitmap {
        Log.e("ImageProcessing", "generatePrintoutSizeImage input ${image.width}, ${image.height}")
        val printoutSize = config.printoutSize
        val contentSize = config.contentSize
        var resultImage = Bitmap.createBitmap(printoutSize.width, printoutSize.height, Bitmap.Config.ARGB_8888)

        val offsetX = (printoutSize.width - contentSize.width) / 2
        val offsetY = (printoutSize.height - contentSize.height) / 2

        Canvas(resultImage).apply {
            // Rotation plus translation maps (x, y) to (width - x, height - y), so the centred
            // content lands centred and upside down.
            rotate(180f)
            translate(-printoutSize.width.toFloat(), -printoutSize.height.toFloat())
            drawColor(Color.WHITE)
            drawBitmap(image, offsetX.toFloat(), offsetY.toFloat(), null)
        }

        return resultImage
    }

    fun getGaussianFilter(length: Int, sigma: Float, step: Pair<Float, Float>): Array<FloatArray> {
        val output = Array(length) { FloatArray(length) }
        // An even length has no centre cell and yields an all-zero kernel.
        if (length % 2 == 0) return output

        val center = (length - 1) / 2f
        var valuesSum = 0f
        for (y in 0 until length) {
            // step scales the sample spacing on each axis; the normalisation cancels the 2πσ²
            // factor.
            val fy = (y - center) * (step.second)
            for (x in 0 until length) {
                val fx = (x - center) * (step.first)
                val value = exp(-(fx.pow(2) + fy.pow(2)) / (2f * sigma.pow(2))) /
                        (sigma.pow(2) * (PI.toFloat() * 2f))
                output[y][x] = value
                valuesSum += value
            }
        }

        // Normalize values so sum on final kernel is 1
        return output.map { row ->
            row.map { it / valuesSum }.toFloatArray()
        }.toTypedArray()
    }

    /**
     * Generate a monochrome image.
     * @param image Content-size image in ARGB_8888
     * @return Monochrome image
     */
    fun generateMonochromeImage(image: Bitmap): Bitmap {
        val resultImage = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(resultImage)
        val paint = Paint()

        val matrix = ColorMatrix(floatArrayOf(
            10f, 0f, 0f, 0f, 255f,
            0f, 10f, 0f, 0f, 255f,
            0f, 0f, 10f, 0f, 255f,
            0f, 0f, 0f, 1f, 0f
        ))
        // Converting to grayscale
        matrix.setSaturation(0f)
        // Apply the filter
        paint.colorFilter = ColorMatrixColorFilter(matrix)
        canvas.drawBitmap(image, 0f, 0f, paint)

        return resultImage
    }

    fun generateThermalDitherImage2(bitmap: Bitmap, config: PrintConfiguration): Pair<Bitmap, ByteArray> {
        val note = ByteArray(0)
        // Other products get the input back and an empty byte array.
        if (config.product != Product.TLP_12) {
            return Pair(bitmap, note)
        }

        // Get Y values (Size: bitmap.width * bitmap.height)
        val yValues = rgbToYxy(bitmap, bitmap.width, bitmap.height).first

        // Floyd-Steinberg neighbour offsets: right, lower left, lower, lower right
        val baseErrorShiftOffsets = intArrayOf(1, bitmap.width - 1, bitmap.width, bitmap.width + 1)

        // Reading from column 1 to width - 2 and rows up to height - 2 keeps every neighbour
        // offset inside yValues; 578x401 gives 576x400.
        val width = bitmap.width - 2 // Crop right edge
        val height = bitmap.height - 1 // Crop bottom edge
        val newImageSize = width * height

        // 1 bit per pixel, set bits are black
        val byteImage = ByteArray(newImageSize / 8)
        // Preview pixels, opaque black by default
        val binaryValues = IntArray(newImageSize) { -0x1000000 }
        var black = true
        var binaryValue = 0f

        var ditherIndex = 0
        var pixelValue: Float
        var errorValue: Float
        var targetIndex: Int
        var imageIndex: Int

        for (y in 0 until height) {
            for (x in 0 until width) {
                imageIndex = (y * bitmap.width) + x + 1 // Skip the first column
                pixelValue = yValues[imageIndex]
                // Luminance above 0.2 becomes white with target 1; otherwise black with target 0.
                if (pixelValue > 0.2) {
                    binaryValue = 1f
                    black = false // WHITE
                }
                if (black) {
                    byteImage[ditherIndex / 8] =
                        byteImage[ditherIndex / 8].or((0x80 shr (ditherIndex % 8)).toByte()) // Black
                } else {
                    binaryValues[(y * width) + x] = Color.WHITE // White
                }

                // yValues is changed in place, so later pixels see the error pushed onto them.
                errorValue = pixelValue - binaryValue
                // Reset value
                black = true
                binaryValue = 0f
                if (errorValue == 0f) {
                    ditherIndex += 1
                    continue
                }

                // Distribute the error to the neighbours with the Floyd-Steinberg weights
                for (baseErrorIndex in config.fsWeights.indices) {
                    targetIndex = imageIndex + baseErrorShiftOffsets[baseErrorIndex]
                    pixelValue = yValues[targetIndex]
                    yValues[targetIndex] = pixelValue + (config.fsWeights[baseErrorIndex] * errorValue)
                }
                ditherIndex += 1
            }
        }

        return Pair(Bitmap.createBitmap(binaryValues, width, height, Bitmap.Config.ARGB_8888), byteImage)
    }

    // Repeats the content row above the last yOffset content rows over them.
    fun fillBottomBorder(image: Bitmap, config: PrintConfiguration, yOffset: Int = 10): Bitmap {
        val printoutSize = config.printoutSize
        val contentSize = config.contentSize
        val buffer = IntBuffer.allocate(printoutSize.width * printoutSize.height)
        val line = IntArray(printoutSize.width)
        image.copyPixelsToBuffer(buffer)
        // Printout 1000, content 900, yOffset 10: source row 50 + 900 - 10 - 1 = 939 is written
        // over rows 940 to 949, the last content rows.
        val sourceIndex = printoutSize.width *
                ((printoutSize.height - contentSize.height) / 2 + contentSize.height - yOffset - 1)

        buffer.position(sourceIndex)
        buffer.get(line)

        for (i in 0 until yOffset) {
            // get advances the position, so each target row is set explicitly.
            buffer.position(sourceIndex + printoutSize.width * (i + 1))
            buffer.put(line)
        }
        buffer.rewind()

        image.copyPixelsFromBuffer(buffer)
        return image
    }

    abstract fun ditherPV223(image: Bitmap, config: PrintConfiguration): Bitmap

    abstract fun enhanceImageCheck(image: Bitmap, width: Int, height: Int, config: PrintConfiguration): Boolean

    abstract fun enhancePV223(image: Bitmap, config: PrintConfiguration): Bitmap

    abstract suspend fun generateAutoAdjustedImage(image: Bitmap): Bitmap

    abstract suspend fun generateAutoEnhancedImage(image: Bitmap): Bitmap

    abstract fun generatePV223EnhancedImage(bufferY: FloatArray, width: Int, height: Int)

    @Throws(InterruptedException::class)
    abstract fun generatePV223SharpenedImage(
        inputY: FloatArray,
        width: Int,
        height: Int,
        conv: Array<FloatArray>,
        radius: Int,
        sharpenScale: Float,
        outputY: FloatArray,
    )

    abstract fun generateThermalEditImage(image: Bitmap): Bitmap

    abstract fun generateWhiteBackgroundImage(image: Bitmap): Bitmap

    abstract fun removeAlphaChannel(image: Bitmap): Bitmap

    @Throws(InterruptedException::class)
    abstract fun rgbToYcbcr(image: Bitmap, width: Int, height: Int): Triple<FloatArray, FloatArray, FloatArray>

    abstract fun rgbToYxy(image: Bitmap, width: Int, height: Int): Triple<FloatArray, FloatArray, FloatArray>

    abstract fun sharpenPV223(image: Bitmap, config: PrintConfiguration): Bitmap

    @Throws(InterruptedException::class)
    abstract fun ycbcrToRgb(ycbcr: Triple<FloatArray, FloatArray, FloatArray>, width: Int, height: Int): Bitmap

    abstract fun yxyToRgb(yxy: Triple<FloatArray, FloatArray, FloatArray>, width: Int, height: Int): Bitmap

}
