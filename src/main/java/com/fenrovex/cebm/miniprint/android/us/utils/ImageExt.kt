package com.fenrovex.cebm.miniprint.android.us.utils

import android.graphics.ImageFormat
import android.media.Image

/**
 * Generate NV21 byte array data from Image object.
 */
fun Image.generateNV21Data(): ByteArray {
    val crop = cropRect
    val format = format
    val width = crop.width()
    val height = crop.height()
    val planes = planes
    val pixelCount = width * height
    // For YUV_420_888 this is 12 bits per pixel, e.g. 640x480 gives 307200 luma plus 153600 chroma
    // bytes.
    val data = ByteArray(pixelCount * ImageFormat.getBitsPerPixel(format) / 8)
    val rowData = ByteArray(planes[0].rowStride)
    var channelOffset = 0
    var outputStride = 1
    for (planeIndex in planes.indices) {
        when (planeIndex) {
            0 -> {
                channelOffset = 0
                outputStride = 1
            }
            // NV21 stores the full Y plane, then interleaved V,U pairs, so U goes to odd offsets
            // from pixelCount+1 and V to even offsets from pixelCount.
            1 -> {
                channelOffset = pixelCount + 1
                outputStride = 2
            }
            2 -> {
                channelOffset = pixelCount
                outputStride = 2
            }
        }

        val buffer = planes[planeIndex].buffer
        val rowStride = planes[planeIndex].rowStride
        val pixelStride = planes[planeIndex].pixelStride
        // Get the number of pixels
        val shift = if (planeIndex == 0) 0 else 1
        // Chroma planes are half width and half height.
        val w = width shr shift
        val h = height shr shift
        // Set to the first pixel of the current line in the upper left corner
        buffer.position(rowStride * (crop.top shr shift) + pixelStride * (crop.left shr shift))
        for (row in 0 until h) {
            var length: Int
            if (pixelStride == 1 && outputStride == 1) {
                length = w
                buffer.get(data, channelOffset, length)
                channelOffset += length
            } else {
                // Reads only up to the last sample of the row, since a final row may lack trailing
                // padding.
                length = (w - 1) * pixelStride + 1
                buffer.get(rowData, 0, length)
                for (col in 0 until w) {
                    data[channelOffset] = rowData[col * pixelStride]
                    channelOffset += outputStride
                }
            }
            // No skip after the last row, which could move past the buffer limit.
            if (row < h - 1) {
                buffer.position(buffer.position() + rowStride - length)
            }
        }
    }
    return data
}
