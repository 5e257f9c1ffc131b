/*
 * Provides the three geometric steps that ImageProcessLibCompat.convertImage chains: cover-scaling
 * to the content area, cutting one tile, and centring on a rotated printout page. All sizes,
 * overlaps and the tile's col and row come from PrintConfiguration. The tile step reads from the
 * full tiled area that the first step built, so the two must use matching sizes.
 */
package com.fenrovex.cebm.printPreprocessingCompat

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.Log
import com.fenrovex.cebm.printPreprocessing.PrintConfiguration
import com.fenrovex.cebm.printPreprocessing.Size
import com.fenrovex.cebm.printPreprocessing.TileMode

class ImageProcessingCompat {
    fun generateContentSizeImage(image: Bitmap, config: PrintConfiguration): Bitmap {
        Log.e("ImageProcessing", "generateContentSizeImage input " + image.width + ", " + image.height )

        // fullContentSize is called with the number of tiles per side: 2 for a four-way split, 3
        // for nine, and 1 otherwise.
        val contentSize: Size = when (config.tileMode) {
            TileMode.SPLIT_PRINT_FOUR -> config.fullContentSize(2)
            TileMode.SPLIT_PRINT_NINE -> config.fullContentSize(3)
            else -> config.fullContentSize(1)
        }

        Log.e("ImageProcessing", "generateContentSizeImage output " + contentSize.width  + ", " + contentSize.height )

        // Returns the input object itself, not a copy, when scaling would change nothing.
        if (config.pixelRatio == 1f &&
            image.width == contentSize.width && image.height == contentSize.height) {
            return image
        }
        val scaleX = contentSize.width.toFloat() / image.width.toFloat()
        val scaleY = contentSize.height.toFloat() / (image.height.toFloat() * config.pixelRatio)
        // The larger scale makes the image cover the whole area and crops the overflow; for
        // example, 200x100 into 300x300 at pixelRatio 1 gives scaleX 1.5, scaleY 3, scale 3, w
        // 600, h 300, x -150, y 0.
        val scale = Math.max(scaleX, scaleY)
        val w = image.width.toFloat() * scale
        // pixelRatio stretches only the vertical axis, matching its divisor in scaleY.
        val h = image.height.toFloat() * scale * config.pixelRatio
        val x= (contentSize.width.toFloat() - w) / 2f
        val y= (contentSize.height.toFloat() - h) / 2f
        val rect = RectF(x, y, x + w, y + h)

        val contentSizeImage = Bitmap.createBitmap(contentSize.width, contentSize.height, image.config)
        val canvas = Canvas(contentSizeImage)
        // A null source rect draws the whole bitmap, and the filter flag smooths the scaled
        // pixels.
        canvas.drawBitmap(image, null, rect, Paint(Paint.FILTER_BITMAP_FLAG))
        return contentSizeImage
    }


    fun generateTileImage(image: Bitmap, config: PrintConfiguration): Bitmap {
        Log.e("ImageProcessing", "generateTileImage input " + image.width + ", " + image.height )
        // Tiles step by content size minus overlap, so neighbours share overlap pixels; width
        // 1000, overlap 50 and col 2 give originX 1900. The crop must lie inside image, or
        // createBitmap throws IllegalArgumentException.
        val originX = (config.contentSize.width - config.tilePrintOverlapX) * config.col
        val originY = (config.contentSize.height - config.tilePrintOverlapY) * config.row
        Log.e("ImageProcessing", "generateTileImage printConfig sizeX " + config.contentSize.width + ", sizeY " + config.contentSize.height)
        Log.e("ImageProcessing", "generateTileImage printConfig overlapX " + config.tilePrintOverlapX + ", overlapY " + config.tilePrintOverlapY)
        Log.e("ImageProcessing", "generateTileImage config col " + config.col + ", row " + config.row)
        Log.e("ImageProcessing", "generateTileImage origin X " + originX + ", Y " + originY)
        val tiledImage = Bitmap.createBitmap(
            image,
            originX,
            originY,
            config.contentSize.width,
            config.contentSize.height
        )

        return tiledImage
    }

    fun generatePrintoutSizeImage(image: Bitmap, config: PrintConfiguration): Bitmap {
        Log.e("ImageProcessing", "generatePrintoutSizeImage input " + image.width + ", " + image.height )
        val printoutSize: Size = config.printoutSize
        val contentSize: Size = config.contentSize

        var printoutSizeImage = Bitmap.createBitmap(printoutSize.width, printoutSize.height, Bitmap.Config.ARGB_8888)
        // Integer division puts the extra pixel of an odd margin on the far side.
        val moveXToCenter = (printoutSize.width - contentSize.width) / 2
        val moveYToCenter = (printoutSize.height - contentSize.height) / 2
        val canvas = Canvas(printoutSizeImage)
        // printout is rotated by 180 degrees
        canvas.rotate(180f)
        // After the 180-degree turn about the origin, this shift maps page point (px, py) to
        // (W-px, H-py), so the page stays on the bitmap but flipped both ways.
        canvas.translate(-(printoutSize.width.toFloat()), -(printoutSize.height.toFloat()))
        // drawColor fills the whole page regardless of the transform, so margins around the
        // content stay white.
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(image, moveXToCenter.toFloat(), moveYToCenter.toFloat(), null)
        return printoutSizeImage
    }

}
