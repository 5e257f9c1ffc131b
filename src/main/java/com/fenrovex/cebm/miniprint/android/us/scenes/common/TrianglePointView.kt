/*
 * Draws a filled triangle whose tip touches the bottom edge at coordinateX. Its base lies
 * heightPoint above the tip and is twice heightPoint wide. For pointX 50, height 10 and a view
 * height of 40, the vertices are (40,30), (50,40) and (60,30).
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import androidx.core.content.ContextCompat
import com.fenrovex.cebm.miniprint.android.us.R

class TrianglePointView: View {
    private val color = ContextCompat.getColor(context, R.color.color_basic_new_ui)
    private val paint = Paint()
    private var coordinateX: Float = 0F
    private var heightPoint: Float = 0F

    constructor(context: Context): super(context) {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.color = color
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawTriangle(canvas, coordinateX, heightPoint)
    }

    private fun drawTriangle(canvas: Canvas?, pointX: Float, heightPoint: Float) {
        val path = Path()
        path.moveTo(pointX-heightPoint, (height - heightPoint).toFloat())
        path.lineTo(pointX, height.toFloat())
        path.lineTo(pointX+heightPoint, (height - heightPoint).toFloat())
        path.close()
        canvas?.drawPath(path, paint)
    }

    fun setCoordinateTriangle(pointX: Float, height: Float) {
        this.coordinateX = pointX
        // Both values default to 0, so the triangle has no area until this is called.
        this.heightPoint = height
        invalidate()
    }
}
