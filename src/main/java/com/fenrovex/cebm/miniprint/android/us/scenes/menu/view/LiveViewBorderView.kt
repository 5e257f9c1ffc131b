/*
 * ImageView that always draws the live-view border background and shrinks its measured size to a
 * 3:2 width-to-height box. The box is the largest one that fits inside what the parent measured.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.fenrovex.cebm.miniprint.android.us.R

class LiveViewBorderView : ImageView {
    constructor(context: Context?) : super(context){
        setBackgroundResource(R.drawable.live_view_border_background)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
        setBackgroundResource(R.drawable.live_view_border_background)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ){
        setBackgroundResource(R.drawable.live_view_border_background)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        //Align aspect ratio 3:2
        val targetHeight:Float
        val targetWidth:Float
        // If a full-width 3:2 box fits in the height, keep the width. Example: 600x500 gives
        // 600*2/3 = 400 <= 500, so 600x400. Otherwise keep the height: 300x150 gives 200 > 150, so
        // 150 high and 150*3/2 = 225 wide.
        if((measuredWidth.toFloat() * 2 / 3) <= measuredHeight){
            targetHeight = measuredWidth * 2f / 3
            targetWidth = measuredWidth.toFloat()
        }else{
            targetHeight = measuredHeight.toFloat()
            targetWidth = measuredHeight * 3f / 2
        }

        // Float sizes are truncated toward zero by toInt.
        setMeasuredDimension(targetWidth.toInt(),targetHeight.toInt())
    }
}
