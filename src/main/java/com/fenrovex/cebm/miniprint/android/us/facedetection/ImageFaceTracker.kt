/*
 * Converts a bitmap to a raw byte buffer of per-pixel red, green and blue values and hands it,
 * with its size and a frame index, to the shared FaceTracker, returning the faces it reports as a
 * list. Non-camera images are first scaled down to at most MAX_WIDTH wide. stopTracker acts on the
 * same shared tracker.
 */
package com.fenrovex.cebm.miniprint.android.us.facedetection

import android.graphics.Bitmap

class ImageFaceTracker {
    companion object {
        var MAX_WIDTH: Int = 1080
            private set
    }

    fun processImage(frameIndex: Int, bitmap: Bitmap, isCameraImage: Boolean = false): List<FaceInfo> {
        var width = bitmap.width

        var height = bitmap.height
        val targetWidth: Int
        val targetHeight: Int
        // Only non-camera images wider than MAX_WIDTH shrink, keeping aspect ratio: a 4000x3000
        // image gives ratio 1.333 and a 1080x810 target, while camera frames keep their size.
        if (!isCameraImage && width > MAX_WIDTH) {
            val ratio = width.toFloat() / height.toFloat()
            targetWidth = MAX_WIDTH
            targetHeight = Math.round(targetWidth / ratio)
        } else {
            targetWidth = width
            targetHeight = height
        }
        val newResizeBitmap =
                Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false)
        val bytes = convertToByte(newResizeBitmap)
        // createScaledBitmap can return the input itself when the size is unchanged, so this
        // identity check keeps the caller's bitmap from being recycled.
        if (newResizeBitmap !== bitmap) newResizeBitmap.recycle()
        return FaceTracker.shared.processImageFrame(frameIndex, targetWidth, targetHeight, bytes)
                .toList()
    }

    fun stopTracker() {
        FaceTracker.shared.stopTrackProcess()
    }

    private fun convertToByte(bitmap: Bitmap): ByteArray {
        val width = bitmap.width
        val height = bitmap.height
        val size = width * height

        val pixels = IntArray(size)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        val bytes = ByteArray(size * 4)
        var i = 0
        var j = 0
        // Each pixel is an ARGB int; the shifts drop alpha and write red, green and blue into
        // three consecutive bytes.
        while (i <= pixels.size - 1) {
            val red = (pixels[i] shr 16 and 0xff).toByte()
            val green = (pixels[i] shr 8 and 0xff).toByte()
            val blue = (pixels[i] and 0xff).toByte()

            bytes[j + 0] = red
            bytes[j + 1] = green
            bytes[j + 2] = blue
            i++
            j += 3
        }
        return bytes
    }
}
