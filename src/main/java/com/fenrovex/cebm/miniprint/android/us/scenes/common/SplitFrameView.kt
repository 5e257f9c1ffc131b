/*
 * Draws a rows-by-columns grid of divider lines over its area and offers a picker for the split
 * count. Choosing n in the picker applies an n-by-n grid, stores n in Constant.SplitScreen, calls
 * back and closes the picker. enableSplitFrameView attaches the view to a container at most once.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.SplitOptionView
import com.fenrovex.cebm.miniprint.android.us.utils.Constant

class SplitFrameView: View{
    private val mPaint = Paint()
    /**
     * Read once from the context when the view is constructed.
     */
    private val splitFrameLineColor = ContextCompat.getColor(this.context, R.color.split_frame_view_line_color)
    private var mRows = 1
    private var mColumns = 1
    private var mOptionView: OptionOverlayView? = null

    constructor(context: Context): super(context){
        initTools()
    }

    constructor(context: Context, attributeSet: AttributeSet?): super(context, attributeSet){
        initTools()
    }

    private fun initTools(){
        mPaint.apply {
            isAntiAlias = true
            color = splitFrameLineColor
            strokeWidth = 3F
            style = Paint.Style.STROKE
            setShadowLayer(1F, 0.3F, 0.3f, Color.WHITE)
        }
        // Shadow layers on lines need software rendering on many Android versions, so the layer
        // type is set to software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mPaint)
    }

    /**
     * Only stores the counts; invalidate makes the next onDraw use them.
     */
    fun splitRequest(rows: Int, columns: Int){
        mRows = rows
        mColumns = columns
        invalidate()
    }

    fun getRow() = mRows

    fun getCol() = mColumns

    fun getOptionView(): OptionOverlayView? = mOptionView

    override fun onDraw(canvas: Canvas) {
        // DRAW DIVIDER LINE
        val widthCellSize = height / mRows  //FOR HORIZONTAL
        for(i in 1 until mRows){
            val startX = 0F // start x
            val startY = (i*widthCellSize).toFloat()
            val stopX = width.toFloat() //stop x
            val stopY = (i*widthCellSize).toFloat()
            canvas.drawLine(startX, startY, stopX, stopY, mPaint)
        }
        val heightCellSize = width / mColumns  //FOR VERTICAL
        for(i in 1 until mColumns){
            val startX = (i*heightCellSize).toFloat() // start x
            val startY = 0F
            val stopX = (i*heightCellSize).toFloat() //stop x
            val stopY = height.toFloat()
            canvas.drawLine(startX, startY, stopX, stopY, mPaint)
        }
    }

    /*
    This function is used to enable/disable the SplitFrameView
    enable: true, false
    view: the source view to contain SplitFrameView
    offset: the position that the SlitFrameView is added
     */
    fun enableSplitFrameView(enable: Boolean, view: ViewGroup, offset: Int = -1){
        // Disabling only records the state; the view stays attached.
        isEnabled = enable //Store the current state

        if (enable){
            // Any SplitFrameView child counts, so a second instance is not added beside another.
            val isExisted = view.children.find { it is SplitFrameView } != null

            if (!isExisted){
                // addView throws if the view already has a parent, so it is detached first.
                if (parent != null){
                    (parent as? ViewGroup)?.removeView(this)
                }

                // The default offset of -1 appends the view as the last child.
                view.addView(this, offset)
            }
        }
    }


    fun initSplitFrameView(view: View, activity: Activity, offset: Int = 0, callbacks: (Int) -> Unit) {
        val optionView = OptionOverlayView.Builder(activity)
                .setAnchorView(view)
                .setLayoutOption(R.layout.layout_list_split_item)
                .setMarginOffset(offset)
                .setOrientation(OptionOverlayView.Orientation.HORIZONTAL)
                .setSideLayoutOption(OptionOverlayView.Side.RIGHT)
                .build()

        (optionView.optionView as SplitOptionView).run {
            // Preselects the stored split count.
            splitCount = Constant.SplitScreen.rowSplit
            mFrameSelectedListener = {
                if (it != 0) {
                    this@SplitFrameView.splitRequest(it, it)
                    Constant.SplitScreen.rowSplit = it
                    Constant.SplitScreen.columnSplit = it
                }
                callbacks(it)
                optionView.dismiss()
            }
        }

        optionView.show()
        // Kept for dismissOptionView and getOptionView.
        mOptionView = optionView
    }

    fun dismissOptionView() {
        mOptionView?.dismiss()
    }
}
