/*
 * Builds a drag shadow that draws the bitmap scaled to 1.2 times the dragged view's size, on white
 * unless isPreCut is true. It also shifts the touch point so the grabbed spot stays under the
 * finger after scaling.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.PointF
import android.view.View
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog

class DragShadow(
    view: View,
    val bitmap: Bitmap,
    private val isPreCut: Boolean = false
) : View.DragShadowBuilder(view) {

    var touchPointF: PointF? = null

    companion object {
        const val SCALE_RATIO = 1.2f
    }

    override fun onDrawShadow(canvas: Canvas) {
        // The scaled bitmap is recreated on every draw from the view's current size, not from the
        // bitmap's own size.
        val newWidth = (view.width * SCALE_RATIO).toInt()
        val newHeight = (view.height * SCALE_RATIO).toInt()
        if (!isPreCut) canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(
            Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false),
            0f,
            0f,
            null
        )
    }

    override fun onProvideShadowMetrics(shadowSize: Point, shadowTouchPoint: Point) {
        val width = (view.width * SCALE_RATIO).toInt()
        val height = (view.height * SCALE_RATIO).toInt()
        shadowSize.set(width, height)
        // Growth from scaling up to the touch point. A 100 px view gives a 120 px shadow and a touch
        // at 30 gets dx 6, so it becomes 36.
        val dx: Float = if(SCALE_RATIO >= 1.0f){
            (touchPointF?.x ?: 0.0f) * (SCALE_RATIO - 1.0f)
        }else 0.0f
        val dy: Float = if(SCALE_RATIO < 1.0f){
            0.0f
        }else{
            (touchPointF?.y ?: 0.0f) * (SCALE_RATIO - 1.0f)
        }

        // Set touchPointF before the drag starts, because the system reads these metrics then.
        // Without it, the touch point falls at the view's width and height, for example (100, 100)
        // inside a 120 px shadow.
        val x = (if (touchPointF != null) touchPointF?.x?.plus(dx)
            ?: view.width else view.width).toInt()
        val y = (if (touchPointF != null) touchPointF?.y?.plus(dy)
            ?: view.height else view.height).toInt()
        DebugLog.d("x-${x}, y-${y}")
        shadowTouchPoint.set(x,y)
    }
}
