/*
 * Draws a caller-supplied path as an anti-aliased dashed stroke, 5 px wide, with 30 px dashes and
 * 10 px gaps, in the shape_dash_path_color color.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.fenrovex.cebm.miniprint.android.us.R

class ShapeDashPath : View {

    val paint: Paint
    val path = Path()

    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.shape_dash_path_color)
            pathEffect = DashPathEffect(floatArrayOf(30F, 10F), 0F)
            strokeWidth = 5F
            style = Paint.Style.STROKE
        }
    }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(path, paint)
    }

    /**
     * Copies the segments of p into the held path and drops the old ones. Later changes to p do
     * not show until updatePath is called again; invalidate schedules the redraw.
     */
    fun updatePath(p: Path){
        path.reset()
        path.addPath(p)
        invalidate()
    }
}
