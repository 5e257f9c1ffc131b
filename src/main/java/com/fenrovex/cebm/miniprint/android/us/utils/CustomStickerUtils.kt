/*
 * Tints sticker bitmaps, detects outline stickers and converts background colors for GImageView.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView

object CustomStickerUtils {

    /**
     * SRC_ATOP paints the color only where the source has alpha, so transparent areas stay
     * transparent; the result is a new ARGB_8888 bitmap and the input is unchanged.
     */
    fun tintColorToBitmap(bitmap: Bitmap, color: Int): Bitmap {
        val paint = Paint()
        paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        val dstBmp = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(dstBmp)
        canvas.drawColor(Color.TRANSPARENT)
        canvas.drawBitmap(bitmap, 0.toFloat(), 0.toFloat(), paint)
        return dstBmp
    }

    fun isStickerOutline(gpuImageView: GImageView): Boolean {
        // The tag must be a Material or null, since any other type makes the cast throw; a null
        // tag gives false.
        val material = gpuImageView.tag as Material?
        val hasOutlineFileType = material?.let {
            it.fileType == Material.FILE_TYPE_PRECUT_STICKER
        } ?: false

        val hasOutlineSticker = material?.url?.contains("_outline_sticker") ?: false

        // Both checks must hold: the precut file type and a URL containing "_outline_sticker".
        return hasOutlineFileType && hasOutlineSticker
    }

    fun setBackgroundColor(color: Int, gpuImageView: GImageView) {
        // Each channel is scaled from 0–255 to 0–1 and alpha is dropped, e.g. 255 gives 1.0 and
        // 128 gives about 0.502.
        gpuImageView.setBackgroundColor(
                Color.red(color) / 255f,
                Color.green(color) / 255f,
                Color.blue(color) / 255f)
    }
}
