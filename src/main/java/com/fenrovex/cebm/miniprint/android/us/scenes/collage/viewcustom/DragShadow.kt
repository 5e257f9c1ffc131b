/*
 * Builds a drag shadow from a bitmap at 1.2 times the dragged view's size, turned by an optional
 * angle in degrees. The framework calls onProvideShadowMetrics for the size and touch point, then
 * onDrawShadow to paint it; both take their size from getWidthHeightRotate, so the painted bitmap
 * fills the reported box. touchPointF must be set before the drag starts to place the hotspot
 * under the finger.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.viewcustom

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.PointF
import android.view.View

import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

class DragShadow(
    view: View,
    val bitmap: Bitmap,
    private val isPreCut: Boolean = false,
    private val rotate: Float? = 0f,
) : View.DragShadowBuilder(view) {

    companion object {
        /**
         * Factor applied to the view's width and height, both for the shadow size and for the
         * touch offset.
         */
        const val SCALE_RATIO: Float = 1.2f
    }

    /**
     * Size of the bounding box of a width x height rectangle rotated by [rotate].
     */
    private fun getWidthHeightRotate(width: Int, height: Int): Pair<Int, Int> {
        val m = Matrix().apply {
            setRotate(rotate?.let { if (it > 180f) it - 360 else it } ?: 0f)
        }
        val rotateRad = (if (rotate ?: 0f > 180f) {
            Math.toRadians((360 - (rotate ?: 0f)).toDouble())
        } else {
            Math.toRadians((rotate ?: 0f).toDouble())
        }).toFloat()

        var newWidth = width
        var newHeight = height

        // A null angle also enters here, but zero radians leave the size unchanged. At 30 degrees
        // a 120 x 60 box becomes 133 x 111 after truncation; at 90 degrees it becomes 60 x 120.
        if (rotate != 0f) {
            val cosRad = abs(cos(rotateRad.toDouble()))
            val sinRad = sin(rotateRad.toDouble())
            newWidth = (width * cosRad + height * sinRad).toInt()
            newHeight = (height * cosRad + width * sinRad).toInt()
        }

        return Pair(newWidth, newHeight)
    }

    override fun onProvideShadowMetrics(shadowSize: Point, shadowTouchPoint: Point) {
        val wRatio = (view.width * SCALE_RATIO).toInt()
        val hRatio = (view.height * SCALE_RATIO).toInt()
        val sizePair = getWidthHeightRotate(wRatio, hRatio)
        shadowSize.set(sizePair.first, sizePair.second)
        // The touch's offset from the view centre, scaled and turned as the shadow is, taken from
        // the shadow centre. An unrotated 100 x 50 view gives 120 x 60, and a touch at 30 becomes 36.
        val rad = Math.toRadians((rotate ?: 0f).toDouble())
        val dx = (touchPointF?.x ?: 0f) - view.width / 2f
        val dy = (touchPointF?.y ?: 0f) - view.height / 2f
        // Without a touch point the hotspot falls back to the view's unscaled width and height.
        val x = touchPointF?.let { (sizePair.first / 2f + (dx * cos(rad) - dy * sin(rad)) * SCALE_RATIO).toInt() } ?: view.width
        val y = touchPointF?.let { (sizePair.second / 2f + (dx * sin(rad) + dy * cos(rad)) * SCALE_RATIO).toInt() } ?: view.height
        DebugLog.d("x-$x, y-$y")
        shadowTouchPoint.set(x, y)
    }

    /**
     * Touch position in the dragged view's own pixels, measured against its centre in
     * onProvideShadowMetrics.
     */
    var touchPointF: PointF? = null

    override fun onDrawShadow(canvas: Canvas) {
        val wRatio = (view.width * SCALE_RATIO).toInt()
        val hRatio = (view.height * SCALE_RATIO).toInt()
        if (!isPreCut) {
            canvas.drawColor(Color.WHITE)
        }
        val sizePair = getWidthHeightRotate(wRatio, hRatio)
        val m = Matrix().apply {
            // Angles above 180 are shifted by 360, so 270 becomes -90, which is the same turn.
            setRotate(rotate?.let { if (it > 180f) it - 360 else it } ?: 0f)
        }
        val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
        // createBitmap with a rotation matrix grows the bitmap to its rotated bounds; scaling it
        // to the computed size makes it fill the shadow size reported in onProvideShadowMetrics.
        val resizedBitmap1 = Bitmap.createScaledBitmap(rotatedBitmap, sizePair.first, sizePair.second, false)
        canvas.drawBitmap(resizedBitmap1, 0f, 0f, null)
    }
}
