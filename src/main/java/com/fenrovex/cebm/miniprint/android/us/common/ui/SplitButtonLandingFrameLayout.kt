/*
 * Fits the icon and title of a landing button to the space it gets. When both sides are below the
 * 160 threshold, the first child's image shrinks to three quarters of the standard size and the
 * title is held to one line. Otherwise the full size and two lines apply. The update runs only
 * when the measured size changes.
 */
package com.fenrovex.cebm.miniprint.android.us.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil

class SplitButtonLandingFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var lastWidth = -1
    var lastHeight = -1

    private fun Int.toPx() = context.resources.getDimensionPixelOffset(this)

    /**
     * Takes the spec sizes as its own size, then measures children against the parent's specs,
     * taking their margins into account.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val totalWidth = MeasureSpec.getSize(widthMeasureSpec)
        val totalHeight = MeasureSpec.getSize(heightMeasureSpec)

        setMeasuredDimension(totalWidth, totalHeight)

        // Runs before the children are measured, so the new image size takes effect in this same
        // pass.
        if (lastWidth != totalWidth || lastHeight != totalHeight) {
            updateCoordinates(totalWidth, totalHeight)
        }

        // measure children
        for (i in 0 until childCount) {
            measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
    }

    private fun updateCoordinates(width: Int, height: Int) {
        val threshmin = CommonUtil.toPixel(context, 160)
        val useMiniText = height < threshmin && width < threshmin

        // Integer math: a 100 px dimension gives 100 * 3 / 4 = 75 px.
        val sizePx = if (useMiniText){ R.dimen.home_screen_main_button_image_size.toPx() * 3 / 4 }
                        else{ R.dimen.home_screen_main_button_image_size.toPx() }


        // update image precise size
        val child = getChildAt(0)
        if (child is ImageView) {
            child.layoutParams = (child.layoutParams as ViewGroup.MarginLayoutParams).apply {
                this.width = sizePx
                this.height = sizePx
            }
        }

        // Which title gets adjusted depends on this view's own id, and the view must contain the
        // title with the matching id.
        if(id == R.id.baseWireless) {
            // global use mini text
            findViewById<TextView>(R.id.tvGoWirelessTitle).apply {
                if (useMiniText) maxLines = 1
                else maxLines = 2
            }
        }

        if(id == R.id.baseMobile) {
            // global use mini text
            findViewById<TextView>(R.id.tvSnapShotTitle).apply {
                if (useMiniText) maxLines = 1
                else maxLines = 2
            }
        }

        lastWidth = width
        lastHeight = height
    }
}
