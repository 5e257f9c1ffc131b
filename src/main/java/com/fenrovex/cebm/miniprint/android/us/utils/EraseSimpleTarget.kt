/*
 * Glide target that shrinks a loaded bitmap to fit within 2560x1440, either way round. It draws
 * the result on a new white or transparent ARGB_8888 bitmap and passes that to the subclass
 * through onErasedResourceReady.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import kotlin.math.roundToInt

abstract class EraseSimpleTarget(width: Int, height: Int, private val isTransparent: Boolean = false) : SimpleTarget<Bitmap>(width, height) {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        DebugLog.d("Resource size: width[${resource.width}], height [${resource.height}]")
        var width = resource.width
        var height = resource.height
        var copyBitmap = resource

        var ratio = 0f
        // The ratio is the larger of long side over 2560 and short side over 1440: 4000x3000 gives
        // max(1.5625, 2.083) = 2.083, which scales to 1920x1440.
        if (width > height) {
            ratio = width.toFloat() / MAX_WIDTH
            ratio = if (ratio <= (height.toFloat() / MAX_HEIGHT))
                height.toFloat() / MAX_HEIGHT
            else
                ratio
        } else {
            ratio = height.toFloat() / MAX_WIDTH
            ratio = if (ratio <= (width.toFloat() / MAX_HEIGHT))
                width.toFloat() / MAX_HEIGHT
            else
                ratio
        }
        // A ratio of 1 or less means the image already fits, so it keeps its size.
        if (ratio > DEFAULT_RATIO) {
            DebugLog.d("Ratio: $ratio")
            width = (width / ratio).roundToInt()
            height = (height / ratio).roundToInt()
            copyBitmap = Bitmap.createScaledBitmap(resource, width, height, true)
        }

        // The output bitmap is always ARGB_8888
        val bMap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bMap)

        // Without transparency, white shows through the transparent pixels of the source.
        if(isTransparent) {
            canvas.drawColor(Color.TRANSPARENT)
        } else {
            canvas.drawColor(Color.WHITE)
        }
        canvas.drawBitmap(copyBitmap, 0f, 0f, null)

        // Only the scaled copy is recycled, and the loaded resource itself is left alone.
        if (copyBitmap != resource) {
            copyBitmap.recycle()
        }
        onErasedResourceReady(bMap, transition)
    }

    abstract fun onErasedResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?)

    companion object {
        const val MAX_WIDTH = 2560
        const val MAX_HEIGHT = 1440
        const val DEFAULT_RATIO = 1f
    }
}
