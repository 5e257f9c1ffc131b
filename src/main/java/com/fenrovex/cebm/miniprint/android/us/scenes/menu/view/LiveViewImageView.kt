/*
 * RatioImageView that shifts its image by frame-edge percentages and can draw lines along its top
 * and bottom edges. setFrameConfig stores the four edges and invalidates. onDraw turns the edge
 * differences into a canvas translation for the image only, then draws the optional lines in the
 * untranslated canvas.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.RatioImageView

open class LiveViewImageView : RatioImageView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Edge values are on a 0 to 100 scale of the view's size, and all start at 0, which means no
     * shift.
     */
    private var topFrameEdge = 0
    private var bottomFrameEdge = 0
    private var leftFrameEdge = 0
    private var rightFrameEdge = 0

    /**
     * Built on first use, so context is ready by then. drawLine strokes with strokeWidth 4
     * whatever the FILL style says.
     */
    private val borderPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context,R.color.color_main)
            style = Paint.Style.FILL
            strokeWidth = 4f
        }
    }
    /**
     * Setting this redraws at once, so a toggle shows without an extra invalidate.
     */
    var enableBorder = false
        set(value){
            field = value
            invalidate()
        }

    /**
     * Set frame edge in [0 -> 100] scale
     * */
    fun setFrameConfig(top:Int, bottom:Int, left:Int, right:Int){
        // Identical edges skip the redraw.
        if(topFrameEdge == top && bottomFrameEdge == bottom && leftFrameEdge == left && rightFrameEdge == right){
            return
        }

        topFrameEdge = top
        bottomFrameEdge = bottom
        leftFrameEdge = left
        rightFrameEdge = right
        invalidate()
    }

    /**
     * Passes 2/3 to RatioImageView as its starting ratio.
     */
    override fun initFirstRatio(): Float {
        return 2f/3
    }

    /**
     * Image and border must be align point to zero point
     * */
    override fun onDraw(canvas: Canvas) {
        // The save and restore pair keeps the translation to the image, so the border lines below
        // stay at the view's own edges.
        canvas.save()

        //transform the image axis to draw (0,0) point
        val (translateX, translateY) = getTranslate(
            topFrameEdge,
            bottomFrameEdge,
            leftFrameEdge,
            rightFrameEdge,
            width,
            height)
        canvas.translate(translateX,translateY)

        super.onDraw(canvas)

        canvas.restore()

        //draw horizontal line
        if(enableBorder){
            // The line starts at -width, left of the view, and runs to width, so it spans the full
            // width however the canvas is clipped.
            canvas.drawLine(
                 -1f * width,
                 0f,
                 width.toFloat(),
                 0f,
                 borderPaint
            )
            // This second line sits at y = height, the bottom edge.
            canvas.drawLine(
                 -1f * width,
                 height.toFloat(),
                 width.toFloat(),
                 height.toFloat(),
                 borderPaint
            )
        }
    }

    /**
     * Get offset of (0,0) point
     * */
    private fun getTranslate(top:Int,
                             bottom:Int,
                             left:Int,
                             right:Int,
                             width:Int,
                             height:Int):Pair<Float,Float>{
        // Only the difference between opposite edges moves the image. Example: left 10, right 30,
        // width 400 gives (10 - 30) / 2 * 400 / 100 = -40 px. Equal edges give 0.
        val x = (left.toFloat() - right) / 2 * width/100
        val y = (top.toFloat() - bottom) / 2 * height/100
        return Pair(x,y)
    }
}
